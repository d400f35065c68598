/*
 * Replaces the server's chat broadcast with per-world delivery. For each chat event while the
 * plugin is enabled, it cancels the event, logs the line to the console, builds the text from the
 * config "format" with placeholders, and sends it itself. Senders in the overriding list reach
 * everyone online; other senders reach their own world and worlds linked through WorldLink, and
 * then spies in other worlds. When Essentials is installed, each sender's and recipient's
 * Essentials userdata file is read from disk to drop muted senders and to skip recipients who
 * ignore the sender.
 */
package me.DrameNix.PerWorldChat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.regex.Matcher;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

@SuppressWarnings("deprecation")
public class Listeners implements Listener {

	private PerWorldChat plugin;
	/**
	 * Stays null when Vault is absent or supplies no chat component, and the %PREFIX%/%SUFFIX%
	 * substitution is then skipped.
	 */
	private Chat chat = null;

	public Listeners(PerWorldChat plugin) {
		this.plugin = plugin;
		if (plugin.hasVault()) {
			chat = plugin.getChat();
		}
	}

	/**
	 * HIGHEST priority lets lower-priority listeners cancel first, and cancelled chat is ignored.
	 * While the plugin is toggled off, all chat is left to the server.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onChat(AsyncPlayerChatEvent event) {
		if (event.isCancelled() || !plugin.getConfig().getBoolean("enabled")) {
			return;
		}
		Player player = event.getPlayer();
		//Check if the player is muted with Essentials
		if (plugin.hasEssentials()) {
			// A read or parse failure prints the stack trace and the message is handled as if the
			// sender were not muted.
			try {
				YamlConfiguration userCfg = this
						.getEssentialsPlayerConfig(player);
				if (userCfg != null && userCfg.contains("muted")) {
					if (userCfg.getBoolean("muted")) {
						// Returns before cancelling, so a muted sender's event is left for the
						// server and other plugins.
						return;
					}
				}
			} catch (IOException | InvalidConfigurationException e) {
				e.printStackTrace();
			}
		}
		// Cancelling stops the server's own broadcast and log line, which is why the console gets
		// a plain "name: message" line here.
		event.setCancelled(true);
		Bukkit.getConsoleSender().sendMessage(player.getName() + ": " + event.getMessage());
		// quoteReplacement keeps "$" and "\" in names and messages literal in replaceAll. Colours
		// are translated before %MESSAGE% is inserted, so without the colorcodes permission a
		// message "&cHi" stays as typed; with it, translation runs again over the whole line.
		String format = ChatColor.translateAlternateColorCodes('&', plugin
				.getConfig().getString("format")
				.replaceAll("%PLAYER%", Matcher.quoteReplacement(player.getDisplayName()))
				.replaceAll("%WORLD%", Matcher.quoteReplacement(player.getWorld().getName())));
		if (!player.hasPermission("perworldchat.colorcodes")) {
			format = format.replaceAll("%MESSAGE%",
					Matcher.quoteReplacement(event.getMessage()));
		} else {
			format = ChatColor.translateAlternateColorCodes('&', format
					.replaceAll("%MESSAGE%",
							Matcher.quoteReplacement(event.getMessage())));
		}
		if (chat != null) {
			// Prefix and suffix are looked up for the sender's current world name, so per-world
			// values apply.
			format = format
					.replaceAll(
							"%PREFIX%",
							Matcher.quoteReplacement(ChatColor.translateAlternateColorCodes('&',
									chat.getPlayerPrefix(player.getWorld()
											.getName(), Bukkit
											.getOfflinePlayer(player
													.getUniqueId())))));
			format = format
					.replaceAll(
							"%SUFFIX%",
							Matcher.quoteReplacement(ChatColor.translateAlternateColorCodes('&',
									chat.getPlayerSuffix(player.getWorld()
											.getName(), Bukkit
											.getOfflinePlayer(player
													.getUniqueId())))));
		} else if (plugin.hasVault()){
			// Logged on every chat message while Vault lacks a chat component.
			plugin.getLogger().log(Level.WARNING, "Vault is installed, but no chat component was found.");
		}
		/* Order of priority: 
		 * 1. Overriding
		 * 2. World and linked worlds
		 * 3. Spies
		 */
		
		//Overriding
		if (plugin.getConfig().getStringList("overriding") != null
				&& plugin.getConfig().getStringList("overriding")
						.contains(player.getUniqueId().toString())) {
			// Overriding skips world, link and spy delivery entirely because of the returns below.
			if (!plugin.hasEssentials()) {
				for (Player p : Bukkit.getOnlinePlayers()) {
					p.sendMessage(format);
				}
				return;
			}
			for (Player p : Bukkit.getOnlinePlayers()) {
				try {
					YamlConfiguration userCfg = this
							.getEssentialsPlayerConfig(p);
					//Check if the player is ignoring the other player
					if (userCfg != null && userCfg.contains("ignore")) {
						// Essentials ignore lists are matched against the sender's name; a
						// recipient with no userdata file or no "ignore" key gets the message.
						if (!userCfg.getStringList("ignore").contains(
								player.getName())) {
							p.sendMessage(format);
						}
					} else {
						p.sendMessage(format);
					}
				} catch (IOException | InvalidConfigurationException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		
		//World
		if (!plugin.hasEssentials()) {
			// The sender is in their own world, so they receive their own message here.
			for (Player p : player.getWorld().getPlayers()) {
				p.sendMessage(format);
			}
		} else {
			for (Player p : player.getWorld().getPlayers()) {
				try {
					YamlConfiguration userCfg = this
							.getEssentialsPlayerConfig(p);
					//Check if the player is ignoring the other player
					if (userCfg != null && userCfg.contains("ignore")) {
						if (!userCfg.getStringList("ignore").contains(
								player.getName())) {
							p.sendMessage(format);
						}
					} else {
						p.sendMessage(format);
					}
				} catch (IOException | InvalidConfigurationException e) {
					e.printStackTrace();
				}
			}
		}
		//Check if there are links
		if (WorldLink.getLinks(player.getWorld()) != null) {
			for (String link : WorldLink.getLinks(player.getWorld())) {
				for (World w : WorldLink.worldsInLink(link, player.getWorld())) {
					if (!plugin.hasEssentials()) {
						for (Player p : w.getPlayers()) {
							p.sendMessage(format);
						}
					} else {
						for (Player p : w.getPlayers()) {
							try {
								YamlConfiguration userCfg = this
										.getEssentialsPlayerConfig(p);
								//Check if the player is ignoring the other player
								if (userCfg != null && userCfg.contains("ignore")) {
									if (!userCfg.getStringList("ignore")
											.contains(player.getName())) {
										p.sendMessage(format);
									}
								} else {
									p.sendMessage(format);
								}
							} catch (IOException | InvalidConfigurationException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		
		//Spies
		if (plugin.getConfig().getStringList("spies") == null) {
			return;
		}
		// Collects every world linked to the sender's world, so spies already reached through
		// world or link delivery are skipped below.
		List<World> linkedWorlds = new ArrayList<World>();
		for (String link : WorldLink.getLinks(player.getWorld())) {
			linkedWorlds.addAll(WorldLink.worldsInLink(link, player.getWorld()));
		}
		//UUIDs
		for (String s : plugin.getConfig().getStringList("spies")) {
			//Check if the spy is online and isn't in the same or a linked world
			OfflinePlayer op;
			try {
				op = Bukkit.getOfflinePlayer(UUID.fromString(s));
			} catch (IllegalArgumentException e) {
				// Entries that are not valid UUID strings are skipped instead of stopping
				// delivery.
				continue;
			}
			if (op.isOnline()) {
				Player p = op.getPlayer();
				// Spies in the sender's world or a linked world already got the message above, so
				// this avoids a duplicate.
				if (p.getWorld() != player.getWorld() && !linkedWorlds.contains(p.getWorld())) {
					p.sendMessage(format);
				}

			}
		}

	}

	/**
	 * Gets a player's Essentials configuration file.
	 * 
	 * @param player
	 *            The player, whose configuration file should be gotten
	 * @return The userdata configuration file or null if data file wasn't
	 *         found.
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws InvalidConfigurationException
	 */
	private YamlConfiguration getEssentialsPlayerConfig(Player player)
			throws FileNotFoundException, IOException,
			InvalidConfigurationException {
		// Path is Essentials' data folder plus userdata/<uuid>.yml; it is read from disk on each
		// call, once for each recipient of each message when Essentials is present.
		File userFile = new File(plugin.getServer().getPluginManager().getPlugin("Essentials").getDataFolder(), "userdata/" + player.getUniqueId().toString() + ".yml");
		if (userFile.exists()) {
			YamlConfiguration userConfig = new YamlConfiguration();
			userConfig.load(userFile);
			return userConfig;
		}

		// null makes callers treat the player as neither muted nor ignoring anyone.
		return null;
	}
}
