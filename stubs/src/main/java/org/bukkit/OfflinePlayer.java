// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	UUID getUniqueId();

	boolean isOnline();

	/**
	 * The online player, or null.
	 */
	Player getPlayer();
}
