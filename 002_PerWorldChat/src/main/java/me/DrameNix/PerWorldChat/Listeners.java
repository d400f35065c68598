package me.DrameNix.PerWorldChat;

import java.util.logging.Level;
import java.util.regex.Matcher;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Routes each chat message to the sender's world, its linked worlds, and online spies, or to
 * everyone when the sender is overriding.
 */
public class Listeners implements Listener {

	private PerWorldChat plugin;
	private Chat chat;

	public Listeners(PerWorldChat plugin) {
		this.plugin = plugin;
		if (plugin.hasVault()) {
			this.chat = plugin.getChat();
		}
	}

	/**
	 * HIGHEST runs after the Format handler, so messages that handler has already cancelled are
	 * skipped here.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onChat(AsyncPlayerChatEvent event) {
		if (event.isCancelled())
			return;
		Player player = event.getPlayer();
		// The event is cancelled and delivery is done by hand below. The console still gets a
		// plain "name: message" line.
		event.setCancelled(true);
		Bukkit.getConsoleSender().sendMessage(player.getName() + ": " + event.getMessage());
		// The & codes in the format are translated before the message is inserted, so players
		// without perworldchat.colorcodes cannot colour their text. quoteReplacement stops a "$"
		// or "\" in a name from being read as a group reference.
		String format = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("format")
				.replaceAll("%PLAYER%", Matcher.quoteReplacement(player.getDisplayName()))
				.replaceAll("%WORLD%", Matcher.quoteReplacement(player.getWorld().getName())));
		if (!player.hasPermission("perworldchat.colorcodes")) {
			format = format.replaceAll("%MESSAGE%", Matcher.quoteReplacement(event.getMessage()));
		} else {
			format = ChatColor.translateAlternateColorCodes('&',
					format.replaceAll("%MESSAGE%", Matcher.quoteReplacement(event.getMessage())));
		}
		// chat is null without Vault, and then %PREFIX% and %SUFFIX% stay literally in the output.
		if (chat != null) {
			format = format.replaceAll("%PREFIX%", Matcher.quoteReplacement(ChatColor.translateAlternateColorCodes('&',
					chat.getPlayerPrefix(player.getWorld().getName(), Bukkit.getOfflinePlayer(player.getUniqueId())))));
			format = format.replaceAll("%SUFFIX%", Matcher.quoteReplacement(ChatColor.translateAlternateColorCodes('&',
					chat.getPlayerSuffix(player.getWorld().getName(), Bukkit.getOfflinePlayer(player.getUniqueId())))));
		} else if (plugin.hasVault()) {
			plugin.getLogger().log(Level.WARNING, "Vault is installed, but no chat component was found.");
		}
		// An overriding sender reaches every online player, and the return skips link and spy
		// delivery.
		if (plugin.getConfig().getStringList("overriding") != null
				&& plugin.getConfig().getStringList("overriding").contains(player.getName())) {
			for (Player p : Bukkit.getOnlinePlayers()) {
				p.sendMessage(format);
			}
			return;
		}
		for (Player p : player.getWorld().getPlayers()) {
			p.sendMessage(format);
		}
		if (WorldLink.getLinks(player.getWorld()) != null) {
			for (String link : WorldLink.getLinks(player.getWorld())) {
				for (World w : WorldLink.worldsInLink(link, player.getWorld())) {
					for (Player p : w.getPlayers()) {
						p.sendMessage(format);
					}
				}
			}
		}
		if(plugin.getConfig().getStringList("spies") == null){return;}
		// Spies in the sender's own world already received the message
		for(String s : plugin.getConfig().getStringList("spies")){
			// Spies are stored by name, so the lookup is by name, and only online spies receive
			// the message.
			OfflinePlayer op = Bukkit.getOfflinePlayer(s);
			if(op.isOnline()){
				Player p = op.getPlayer();
				if(p.getWorld() == player.getWorld()){
					continue;
				}
				p.sendMessage(format);
			}
		}
	}
}
