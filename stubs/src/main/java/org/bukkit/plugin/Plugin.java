// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
	/**
	 * The plug-in's folder: plugins/<name>.
	 */
	File getDataFolder();
}
