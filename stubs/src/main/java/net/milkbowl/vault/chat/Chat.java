// Stand-in for Vault's chat service API, which no registry here serves: only what PerWorldChat calls.
package net.milkbowl.vault.chat;

import org.bukkit.OfflinePlayer;

/**
 * The chat service that a permissions or chat plug-in provides through Vault.
 */
public abstract class Chat {
	public abstract String getPlayerPrefix(String world, OfflinePlayer player);

	public abstract String getPlayerSuffix(String world, OfflinePlayer player);
}
