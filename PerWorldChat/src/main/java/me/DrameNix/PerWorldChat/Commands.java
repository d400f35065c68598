/*
 * Handles the perworldchat command, picking a branch first by the number of arguments and then by
 * the first argument. Settings live in the plugin's config under "enabled", "spies" and
 * "overriding", and the spy and override lists hold player UUID strings. Changes to those lists
 * are written back with set and then saveConfig. Link commands pass their arguments to WorldLink
 * and send its returned text back to the sender. A false return makes Bukkit show the command's
 * usage text, so most permission refusals also print usage.
 */
package me.DrameNix.PerWorldChat;

import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Bukkit.getOfflinePlayer(String) is deprecated in Bukkit, and the two-argument spy and override
 * branches look players up by name through it.
 */
@SuppressWarnings("deprecation")
public class Commands implements CommandExecutor {
	/**
	 * Source of the config, saveConfig and hasVault for every branch below.
	 */
	private PerWorldChat plugin;

	public Commands(PerWorldChat plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (cmd.getName().equalsIgnoreCase("perworldchat")) {
			// && binds tighter than ||, so this reads as (no args, or exactly "help") and the help
			// permission; without it, no args falls to the outer default (false), and "help" falls
			// to the one-argument default (invalidargs message).
			if ((args.length == 0 || args.length == 1 && args[0].equalsIgnoreCase("help"))
					&& sender.hasPermission("perworldchat.help")) {
				return help(sender, label);
			}
			// Stays null for console senders, so the self-targeted spy, override and setformat
			// branches can refuse them.
			Player player = null;
			if (sender instanceof Player) {
				player = (Player) sender;
			}
			switch (args.length) {
			case 1:
				// This match is case-sensitive, unlike the help check above, so "Toggle" reaches
				// the default branch.
				switch (args[0]) {
				case "toggle":
					if (!sender.hasPermission("perworldchat.toggle")) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
								plugin.getConfig().getString("nopermission")));
						return false;
					}
					// Flips the flag that Listeners.onChat checks on every message, then reads it
					// back so the reply shows the new state.
					plugin.getConfig().set("enabled",
							!plugin.getConfig().getBoolean("enabled"));
					sender.sendMessage(ChatColor.BLUE + "PerWorldChat is now "
							+ (plugin.getConfig().getBoolean("enabled") ? ChatColor.GREEN
									+ "on" : ChatColor.RED + "off"));
					return true;
				case "view":
					if (!sender.hasPermission("perworldchat.view")) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
								plugin.getConfig().getString("nopermission")));
						return false;
					}
					sender.sendMessage(ChatColor.BLUE
							+ "PerWorldChat is "
							+ (plugin.getConfig().getBoolean("enabled") ? ChatColor.GREEN
									+ "on" : ChatColor.RED + "off"));
					return true;
				case "spy":
					// No message is sent here; the false return alone makes Bukkit print the usage
					// text.
					if (!sender.hasPermission("perworldchat.spy")
							|| player == null) {
						return false;
					}
					// Toggles membership by UUID string: a present entry is removed, otherwise one
					// is added, and either way the list is written back and saved.
					List<String> spies = plugin.getConfig().getStringList(
							"spies");
					if (spies.contains(player.getUniqueId().toString())) {
						spies.remove(player.getUniqueId().toString());
						plugin.getConfig().set("spies", spies);
						plugin.saveConfig();
						sender.sendMessage(ChatColor.BLUE + "You"
								+ ChatColor.RED + " are no longer a spy.");
						return true;
					}
					spies.add(player.getUniqueId().toString());
					plugin.getConfig().set("spies", spies);
					plugin.saveConfig();
					sender.sendMessage(ChatColor.BLUE + "You"
							+ ChatColor.GREEN + " are now a spy.");
					return true;
				case "setformat":
					if (!sender.hasPermission("perworldchat.setformat")) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
								plugin.getConfig().getString("nopermission")));
						return false;
					}
					if (player != null) {
						// Any result other than "success" (compared ignoring case) is relayed to
						// the player unchanged as the reason.
						String result = Format.changeFormat(player);
						if (result.equalsIgnoreCase("success")) {
							player.sendMessage(ChatColor.BLUE
									+ "Please type the format that you wish to have");
							player.sendMessage(ChatColor.GOLD + "%PLAYER% "
									+ ChatColor.BLUE
									+ "will be replaced with the display name of the player.");
							player.sendMessage(ChatColor.GOLD + "%MESSAGE% "
									+ ChatColor.BLUE
									+ "will be replaced with the message sent");
							player.sendMessage(ChatColor.GOLD + "%WORLD% "
									+ ChatColor.BLUE
									+ "will be replaced with the name of the world the player is in");
							// Prefix and suffix are only advertised when Vault is present, because
							// the chat listener only fills those placeholders when it has a Vault
							// chat component.
							if (plugin.hasVault()) {
								player.sendMessage(ChatColor.GOLD + "%PREFIX% "
										+ ChatColor.BLUE
										+ "will be replaced with the prefix of the player");
								player.sendMessage(ChatColor.GOLD + "%SUFFIX% "
										+ ChatColor.BLUE
										+ "will be replaced with the suffix of the player");
							}
							player.sendMessage(ChatColor.BLUE
									+ "Type "
									+ ChatColor.RED
									+ "cancel "
									+ ChatColor.BLUE
									+ "to stop changing the format.");
							return true;
						}
						player.sendMessage(result);
						return true;
					}
					sender.sendMessage(ChatColor.RED
							+ "You must be a player to do that!");
					return true;
				case "override":
					if (!sender.hasPermission("perworldchat.override")
							|| player == null) {
						return false;
					}
					List<String> overriding = plugin.getConfig()
							.getStringList("overriding");
					if (overriding.contains(player.getUniqueId().toString())) {
						overriding.remove(player.getUniqueId().toString());
						sender.sendMessage(ChatColor.BLUE + "You"
								+ ChatColor.RED + " are no longer overriding.");
						plugin.getConfig().set("overriding", overriding);
						plugin.saveConfig();
						return true;
					}
					overriding.add(player.getUniqueId().toString());
					plugin.getConfig().set("overriding", overriding);
					plugin.saveConfig();
					sender.sendMessage(ChatColor.BLUE + "You"
							+ ChatColor.GREEN + " are now overriding.");
					return true;
				case "llink":
					if (!sender.hasPermission("perworldchat.llink")) {
						return false;
					}
					// getKeys(false) returns only top-level keys, so each key is one link name.
					Set<String> links = WorldLink.config
							.getKeys(false);
					if (links.isEmpty()) {
						sender.sendMessage(ChatColor.RED + "No links.");
						// Returns false after the message, so the usage text follows "No links.".
						return false;
					}
					StringBuilder sb = new StringBuilder();
					int count = 0;
					for (String s : links) {
						// Joins names with ", " by spotting the last element through the counter;
						// for keys a, b, c, count reaches 2 on c, which is appended without a
						// separator, giving "a, b, c".
						if (links.size() - 1 == count) {
							sb.append(ChatColor.GREEN + s);
							break;
						}
						sb.append(ChatColor.GREEN + s + ChatColor.WHITE
								+ ", ");
						count++;
					}
					sender.sendMessage(sb.toString());
					return true;
				default:
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
							plugin.getConfig().getString("invalidargs")));
					return true;
				}
			case 2:
				switch (args[0]) {
				case "spy":
					if (!sender.hasPermission("perworldchat.spy.other")) {
						return false;
					}

					List<String> spies = plugin.getConfig().getStringList(
							"spies");
					// The target is resolved by name and stored by UUID; the reply echoes args[1]
					// exactly as typed.
					OfflinePlayer p = Bukkit.getOfflinePlayer(args[1]);
					if (spies.contains(p.getUniqueId().toString())) {
						spies.remove(p.getUniqueId().toString());
						plugin.getConfig().set("spies", spies);
						plugin.saveConfig();
						sender.sendMessage(ChatColor.BLUE + args[1]
								+ ChatColor.RED + " is no longer a spy.");
						return true;
					}
					spies.add(p.getUniqueId().toString());
					plugin.getConfig().set("spies", spies);
					plugin.saveConfig();
					sender.sendMessage(ChatColor.BLUE + args[1]
							+ ChatColor.GREEN + " is now a spy.");
					return true;
				case "override":
					if (!sender.hasPermission("perworldchat.override.other")) {
						return false;
					}

					List<String> overriding = plugin.getConfig()
							.getStringList("overriding");
					OfflinePlayer op = Bukkit.getOfflinePlayer(args[1]);
					if (overriding.contains(op.getUniqueId().toString())) {
						overriding.remove(op.getUniqueId().toString());
						plugin.getConfig().set("overriding", overriding);
						plugin.saveConfig();
						sender.sendMessage(ChatColor.BLUE + args[1]
								+ ChatColor.RED + " is no longer overriding.");
						return true;
					}
					overriding.add(op.getUniqueId().toString());
					plugin.getConfig().set("overriding", overriding);
					plugin.saveConfig();
					sender.sendMessage(ChatColor.BLUE + args[1]
							+ ChatColor.GREEN + " is now overriding.");
					return true;
				case "clink":
					if (!sender.hasPermission("perworldchat.clink")) {
						return false;
					}
					// WorldLink builds the whole reply, whether it reports success or a failure.
					sender.sendMessage(WorldLink.createLink(args[1]));
					return true;
				case "dlink":
					if (!sender.hasPermission("perworldchat.dlink")) {
						return false;
					}
					sender.sendMessage(WorldLink.deleteLink(args[1]));
					return true;
				default:
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
							plugin.getConfig().getString("invalidargs")));
					return true;
				}
			case 3:
				switch (args[0]) {
				case "alink":
					if (!sender.hasPermission("perworldchat.alink")) {
						return false;
					}
					sender.sendMessage(WorldLink.addToLink(args[1], args[2]));
					return true;
				case "rlink":
					if (!sender.hasPermission("perworldchat.rlink")) {
						return false;
					}
					sender.sendMessage(WorldLink.removeFromLink(args[1],
							args[2]));
					return true;
				default:
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
							plugin.getConfig().getString("invalidargs")));
					return true;
				}
			// No arguments without help permission, or more than three arguments, end here and
			// show usage.
			default:
				return false;
			}
		}
		// Reached only when this executor is called for a command with some other name.
		return false;
	}

	/**
	 * Prints one help page, showing each line only if the sender holds its permission; command is
	 * the label the sender typed, so an alias appears in the lines.
	 */
	private boolean help(CommandSender sender, String command) {
		String prefix = ChatColor.AQUA + "[" + ChatColor.DARK_GREEN
				+ "PWC" + ChatColor.AQUA + "]";
		// Prefix reused by every line below, e.g. label "pwc" gives "/pwc ".
		command = ChatColor.DARK_AQUA + "/" + command + " ";
		sender.sendMessage(prefix + ChatColor.LIGHT_PURPLE
				+ " Displaying help page " + ChatColor.YELLOW + "1"
				+ ChatColor.DARK_GRAY + "/" + ChatColor.RED + "1");
		msgIfPermitted(sender, command + "help " + ChatColor.DARK_GRAY
				+ "| " + ChatColor.DARK_GREEN + "Displays this page",
				"perworldchat.help");
		msgIfPermitted(
				sender,
				command
						+ "view "
						+ ChatColor.DARK_GRAY
						+ "| "
						+ ChatColor.DARK_GREEN
						+ "Displays the active state of the plugin",
				"perworldchat.view");
		msgIfPermitted(
				sender,
				command
						+ "toggle "
						+ ChatColor.DARK_GRAY
						+ "| "
						+ ChatColor.DARK_GREEN
						+ "Toggles the active state of the plugin",
				"perworldchat.toggle");
		msgIfPermitted(sender, command + "llink " + ChatColor.DARK_GRAY
				+ "| " + ChatColor.DARK_GREEN + "Lists all links",
				"perworldchat.llink");
		msgIfPermitted(sender, command + "clink <name> " + ChatColor.DARK_GRAY
				+ "| " + ChatColor.DARK_GREEN
				+ "Creates a link with the given name", "perworldchat.clink");
		msgIfPermitted(sender, command + "alink <link> <world> " + ChatColor.DARK_GRAY
				+ "| " + ChatColor.DARK_GREEN + "Adds the given world to the given link", "perworldchat.alink");
		msgIfPermitted(sender, command + "dlink <name> " + ChatColor.DARK_GRAY
				+ "| " + ChatColor.DARK_GREEN
				+ "Removes the link with the given name", "perworldchat.dlink");
		msgIfPermitted(
				sender,
				command
						+ "rlink <link> <world> "
						+ ChatColor.DARK_GRAY
						+ "| "
						+ ChatColor.DARK_GREEN
						+ "Removes the given world from the given link", "perworldchat.rlink");
		msgIfPermitted(
				sender,
				command + "setformat " + ChatColor.DARK_GRAY + "| "
						+ ChatColor.DARK_GREEN + "Enters format change mode", "perworldchat.setformat");
		// The "[player]" forms are gated by the .other permissions, and the plain forms further
		// down appear only when those are lacking, so each sender sees at most one spy line and
		// one override line.
		msgIfPermitted(sender, command + "spy [player] " + ChatColor.DARK_GRAY
				+ "| " + ChatColor.DARK_GREEN
				+ "Makes you or the given player a spy, removes if you/given player already is a spy", "perworldchat.spy.other");
		msgIfPermitted(sender, command + "override [player] "
				+ ChatColor.DARK_GRAY + "| " + ChatColor.DARK_GREEN
				+ "Makes you override, removes if you are already overriding", "perworldchat.override.other");
		if (!sender.hasPermission("perworldchat.spy.other"))
			msgIfPermitted(sender, command + "spy " + ChatColor.DARK_GRAY
				+ "| " + ChatColor.DARK_GREEN
				+ "Makes you a spy, removes if you are already a spy", "perworldchat.spy");
		if (!sender.hasPermission("perworldchat.override.other"))
		msgIfPermitted(sender, command + "override " + ChatColor.DARK_GRAY
				+ "| " + ChatColor.DARK_GREEN
				+ "Makes you override, removes if you are already overriding", "perworldchat.override");
		return true;
	}

	/**
	 * Sends message only when sender holds permission; used for every help line.
	 */
	private void msgIfPermitted(CommandSender sender, String message,
			String permission) {
		if (sender.hasPermission(permission))
			sender.sendMessage(message);
	}

}
