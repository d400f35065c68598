// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {
	Collection<? extends Player> getOnlinePlayers();

	/**
	 * The player of that name, online or not; a name keeps its UUID.
	 */
	OfflinePlayer getOfflinePlayer(String name);

	OfflinePlayer getOfflinePlayer(UUID id);

	CommandSender getConsoleSender();

	/**
	 * The loaded world of that name, or null.
	 */
	World getWorld(String name);

	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	PluginCommand getPluginCommand(String name);
}
