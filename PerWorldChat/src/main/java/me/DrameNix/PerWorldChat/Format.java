/*
 * Runs a chat dialog in which one player at a time sets the chat format saved in the plugin config
 * under "format". changeFormat claims the single session, onChat then treats each chat message
 * from that player as a candidate format, a "yes" confirmation or "cancel", and onQuit releases
 * the session. All state is static, so every Format instance shares one session and uses the
 * plugin passed to the most recent constructor.
 */
package me.DrameNix.PerWorldChat;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Format implements Listener {

	/**
	 * A non-null value means an edit session is in progress and belongs to this player. It is
	 * cleared on confirm, on cancel, or when the player quits.
	 */
	private static Player player;
	/**
	 * True once a candidate format has been shown, so the next message is read as the final yes or
	 * no.
	 */
	private static boolean confirm;
	/**
	 * True once a format without %MESSAGE% was typed; a yes moves on to confirm and anything else
	 * restarts the prompt.
	 */
	private static boolean confirmnm;
	/**
	 * Candidate format held between messages; it reaches the config only on the final yes.
	 */
	private static String format;
	private static PerWorldChat plugin;

	public Format(PerWorldChat plugin) {
		Format.plugin = plugin;
	}

	/**
	 * Returns "success" only when the session was free and now belongs to the given player;
	 * otherwise the session is unchanged and a red refusal message is returned.
	 */
	public static String changeFormat(Player player) {
		if (Format.player != null){
			return ChatColor.RED + "Somebody is already changing the format";
		}
		Format.player = player;
		return "success";
	}

	/**
	 * A player who quits mid-edit ends the session, so that the format can be changed again.
	 */
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		if (Format.player == event.getPlayer()) {
			Format.player = null;
			format = "";
			confirm = false;
			confirmnm = false;
		}
	}

	/**
	 * HIGH priority puts the cancellation in place before HIGHEST and MONITOR listeners see the
	 * event.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onChat(AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		if (Format.player != player)
			return;
		// Cancelling keeps the typed formats and answers from being broadcast to other players.
		event.setCancelled(true);
		// confirm: waiting for final yes; confirmnm: waiting for yes on a format without %MESSAGE%
		if (confirm) {
			// The match ignores case, so "YES" saves, but "y" counts as a no.
			if (event.getMessage().equalsIgnoreCase("Yes")) {
				plugin.getConfig().set("format", format);
				plugin.saveConfig();
				player.sendMessage(ChatColor.BLUE + "Format has been changed to " + ChatColor.RESET + format);
				format = "";
				confirm = false;
				Format.player = null;
			} else {
				// A no keeps the session and returns to the prompt state; the old candidate stays
				// until the next message overwrites it.
				confirm = false;
				player.sendMessage(ChatColor.BLUE + "Please type the format that you wish to have");
				player.sendMessage(ChatColor.GOLD + "%PLAYER% " + ChatColor.BLUE
						+ "will be replaced with the display name of the player.");
				player.sendMessage(ChatColor.GOLD + "%MESSAGE% " + ChatColor.BLUE
						+ "will be replaced with the message sent");
				player.sendMessage(ChatColor.GOLD + "%WORLD% " + ChatColor.BLUE
						+ "will be replaced with the name of the world the player is in");
				if(plugin.hasVault()){
					player.sendMessage(ChatColor.GOLD + "%PREFIX% " + ChatColor.BLUE
							+ "will be replaced with the prefix of the player");
					player.sendMessage(ChatColor.GOLD + "%SUFFIX% " + ChatColor.BLUE
							+ "will be replaced with the suffix of the player");
				}
				player.sendMessage(ChatColor.BLUE + "Type " + ChatColor.RED + "cancel " + ChatColor.BLUE
						+ "to stop changing the format.");

			}
		} else {
			if (confirmnm) {
				if (event.getMessage().equalsIgnoreCase("Yes")) {
					player.sendMessage(
							ChatColor.BLUE + "Are you sure you want to change the format to " + ChatColor.RESET
									+ format + ChatColor.BLUE);
					player.sendMessage("Type yes if you want to, anything else will be treated as a no");
					confirm = true;
					confirmnm = false;
				} else {
					confirmnm = false;
					confirm = false;
					player.sendMessage(ChatColor.BLUE + "Please type the format that you wish to have");
					player.sendMessage(ChatColor.GOLD + "%PLAYER% " + ChatColor.BLUE
							+ "will be replaced with the display name of the player.");
					player.sendMessage(ChatColor.GOLD + "%MESSAGE% " + ChatColor.BLUE
							+ "will be replaced with the message sent");
					player.sendMessage(ChatColor.GOLD + "%WORLD% " + ChatColor.BLUE
							+ "will be replaced with the name of the world the player is in");
					if(plugin.hasVault()){
						player.sendMessage(ChatColor.GOLD + "%PREFIX% " + ChatColor.BLUE
								+ "will be replaced with the prefix of the player");
						player.sendMessage(ChatColor.GOLD + "%SUFFIX% " + ChatColor.BLUE
								+ "will be replaced with the suffix of the player");
					}
					player.sendMessage(ChatColor.BLUE + "Type " + ChatColor.RED + "cancel " + ChatColor.BLUE
							+ "to stop changing the format.");
				}

			} else {
				// Cancel is only recognised in this prompt state; typed while a confirmation is
				// pending, it counts as a no and restarts the prompt.
				if (event.getMessage().equalsIgnoreCase("cancel")) {
					// Both confirmation flags are already false here, so only the owner and the
					// candidate need clearing.
					Format.player = null;
					format = "";
					player.sendMessage(ChatColor.RED + "Operation has been cancelled");
					return;
				}
				// The check is case-sensitive, so "%message%" still triggers the warning, and such
				// a format needs two yes answers before it is saved.
				if (!event.getMessage().contains("%MESSAGE%")) {
					player.sendMessage(ChatColor.GOLD + "%MESSAGE% " + ChatColor.RED
							+ "is not anywhere in the format, meaning that the players message will not be displayed, if you want to continue anyway, type yes");
					format = event.getMessage();
					confirmnm = true;
				} else {
					format = event.getMessage();
					player.sendMessage(ChatColor.BLUE + "Are you sure you want to change the format to " + ChatColor.RESET
							+ format + ChatColor.BLUE);
					player.sendMessage(ChatColor.BLUE + "Type" + ChatColor.GREEN + " yes " + ChatColor.BLUE
							+ "if you want to, anything else will be treated as a" + ChatColor.RED + " no");
					confirm = true;
				}
			}
		}

	}
}
