package me.DrameNix.PerWorldChat;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server loads: it writes the default config, loads the links, and hands the command
 * and the chat listeners to the server.
 */
public class PerWorldChat extends JavaPlugin {

	@Override
	public void onEnable() {
		saveDefaultConfig();
		WorldLink.load(getDataFolder());
		getCommand("perworldchat").setExecutor(new Commands(this));
		getServer().getPluginManager().registerEvents(new Listeners(this), this);
		getServer().getPluginManager().registerEvents(new Format(this), this);
	}

	public boolean hasVault() {
		return getServer().getPluginManager().getPlugin("Vault") != null;
	}

	/**
	 * The chat provider registered with Vault, or null when there is none.
	 */
	public Chat getChat() {
		return getServer().getServicesManager().load(Chat.class);
	}

	public boolean hasEssentials() {
		return getServer().getPluginManager().getPlugin("Essentials") != null;
	}
}
