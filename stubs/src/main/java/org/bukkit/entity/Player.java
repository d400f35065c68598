// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {
	String getDisplayName();

	World getWorld();
}
