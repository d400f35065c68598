// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

public interface World {
	String getName();

	/**
	 * The online players in this world.
	 */
	List<Player> getPlayers();
}
