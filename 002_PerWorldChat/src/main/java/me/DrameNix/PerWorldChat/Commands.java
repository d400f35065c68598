package me.DrameNix.PerWorldChat;

import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /perworldchat by dispatching first on the number of arguments and then on the first
 * argument. A count with no matching case falls through to return false.
 */
public class Commands implements CommandExecutor {

	private PerWorldChat plugin;

	public Commands(PerWorldChat plugin) {
		this.plugin = plugin;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,String[] args) {
		if (cmd.getName().equalsIgnoreCase("perworldchat")) {
			// Help is shown for no arguments or a bare "help", but only with perworldchat.help.
			// Without it, zero arguments reach the switch, which has no case for 0, so the method
			// returns false.
			if((args.length == 0 || (args.length == 1 && args[0].equalsIgnoreCase("help")))&&sender.hasPermission("perworldchat.help")){
				return help(sender,label);
			}
			// Bukkit shows the plugin.yml usage text when onCommand returns false. The denied
			// branches that return false without a message therefore still give the sender some
			// feedback.
			switch(args.length){
			case 1:
				// A String switch is case-sensitive, unlike the command-name check above. For
				// example, "View" is not matched and gets the invalidargs message.
				switch(args[0]){
				case "view":
					if(!sender.hasPermission("perworldchat.view")){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("nopermission")));
						return false;
					}
					sender.sendMessage(ChatColor.BLUE+"PerWorldChat is "+(plugin.getConfig().getBoolean("enabled")
							?ChatColor.GREEN+"on":ChatColor.RED+"off"));
					return true;
				case "toggle":
					if(!sender.hasPermission("perworldchat.toggle")){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("nopermission")));
						return false;
					}
					// This only flips the flag in the loaded config and does not call saveConfig,
					// unlike the spy and override toggles.
					plugin.getConfig().set("enabled", !plugin.getConfig().getBoolean("enabled"));
					sender.sendMessage(ChatColor.BLUE+"PerWorldChat is now "+(plugin.getConfig().getBoolean("enabled")?ChatColor.GREEN+"on":ChatColor.RED+"off"));
					return true;
				case "llink":
					if(!sender.hasPermission("perworldchat.llink")){
						return false;
					}
					// Only top-level keys are read (getKeys(false)), so each key is taken as one
					// link name.
					Set<String> links = WorldLink.config.getKeys(false);
					if(links.isEmpty()){
						sender.sendMessage(ChatColor.RED+"No links.");
						return false;
					}
					StringBuilder sb = new StringBuilder();
					int count = 0;
					// Comma-separated list, no separator after the last entry
					for(String s : links){
						// The last entry is found by position, so it gets no trailing separator.
						// For example, with 3 links, entries 0 and 1 get ", " and entry 2 ends the
						// loop.
						if(links.size()-1 == count){
							sb.append(ChatColor.GREEN+s);
							break;
						}
						sb.append(ChatColor.GREEN+s+ChatColor.WHITE+", ");
						count++;
					}
					sender.sendMessage(sb.toString());
					return true;
				case "spy":
					if(!sender.hasPermission("perworldchat.spy")){
						return false;
					}
					// This is a toggle. A name already present is removed, otherwise it is added.
					// The edited list is written back with set and then saved to disk. Matching is
					// by exact, case-sensitive player name.
					List<String> spies = plugin.getConfig().getStringList("spies");
					if(spies.contains(sender.getName())){
						spies.remove(sender.getName());
						plugin.getConfig().set("spies", spies);
						plugin.saveConfig();
						sender.sendMessage(ChatColor.BLUE+"You"+ChatColor.RED+" are no longer a spy.");
						return true;
					}
					spies.add(sender.getName());
					plugin.getConfig().set("spies", spies);
					plugin.saveConfig();
					sender.sendMessage(ChatColor.BLUE+"You"+ChatColor.GREEN+" are now a spy.");
					return true;
				case "override":
					if(!sender.hasPermission("perworldchat.override")){
						return false;
					}
					List<String> overriding = plugin.getConfig().getStringList("overriding");
					if(overriding.contains(sender.getName())){
						overriding.remove(sender.getName());
						sender.sendMessage(ChatColor.BLUE+"You"+ChatColor.RED+" are no longer overriding.");
						plugin.getConfig().set("overriding", overriding);
						plugin.saveConfig();
						return true;
					}
					overriding.add(sender.getName());
					plugin.getConfig().set("overriding", overriding);
					plugin.saveConfig();
					sender.sendMessage(ChatColor.BLUE+"You "+ChatColor.GREEN+" are now overriding.");
					return true;
				case "setformat":
					if(!sender.hasPermission("perworldchat.setformat")){
						return false;
					}
					// Senders that are not players, such as the console, get no message and still
					// return true.
					if(sender instanceof Player){
						Player player = (Player) sender;
						String retrn;
						// changeFormat returns the literal "success" when this player now owns the
						// single edit session. Otherwise it returns a ready-to-send error text.
						if((retrn = Format.changeFormat(player)).equalsIgnoreCase("success")){
							player.sendMessage(ChatColor.BLUE+"Please type the format that you wish to have");
							player.sendMessage(ChatColor.GOLD+"%PLAYER% "+ChatColor.BLUE+"will be replaced with the display name of the player.");
							player.sendMessage(ChatColor.GOLD+"%MESSAGE% "+ChatColor.BLUE+"will be replaced with the message sent");
							player.sendMessage(ChatColor.GOLD+"%WORLD% "+ChatColor.BLUE+"will be replaced with the name of the world the player is in");
							// The %PREFIX% and %SUFFIX% placeholders are listed only when Vault is
							// present, because they are substituted only then.
							if(plugin.hasVault()){
								player.sendMessage(ChatColor.GOLD+"%PREFIX% "+ChatColor.BLUE+"will be replaced with the prefix of the player");
								player.sendMessage(ChatColor.GOLD+"%SUFFIX% "+ChatColor.BLUE+"will be replaced with the suffix of the player");
							}
							player.sendMessage(ChatColor.BLUE+"Type "+ChatColor.RED+"cancel "+ChatColor.BLUE+"to stop changing the format.");
							return true;
						}
						else{
							player.sendMessage(retrn);
						}
					}
					return true;
				}
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("invalidargs")));
				return true;
			case 2:
				switch(args[0]){
				case "clink":
					if(!sender.hasPermission("perworldchat.clink")){
						return false;
					}
					sender.sendMessage(WorldLink.createLink(args[1]));
					return true;
				case "dlink":
					if(!sender.hasPermission("perworldchat.dlink")){
						return false;
					}
					sender.sendMessage(WorldLink.deleteLink(args[1]));
					return true;
				case "spy":
					if(!sender.hasPermission("perworldchat.spy.other")){
						return false;
					}
					// The target name is stored as typed and is not checked against known or
					// online players. The spy loop resolves it by name at chat time.
					List<String> spies = plugin.getConfig().getStringList("spies");
					if(spies.contains(args[1])){
						spies.remove(args[1]);
						plugin.getConfig().set("spies", spies);
						plugin.saveConfig();
						sender.sendMessage(ChatColor.BLUE+args[1]+ChatColor.RED+" is no longer a spy.");
						return true;
					}
					spies.add(args[1]);
					plugin.getConfig().set("spies", spies);
					plugin.saveConfig();
					sender.sendMessage(ChatColor.BLUE+args[1]+ChatColor.GREEN+" is now a spy.");
					return true;
				case "override":
					if(!sender.hasPermission("perworldchat.override.other")){
						return false;
					}
					// This mirrors the self override toggle but acts on the named player. The name
					// is not validated.
					List<String> overriding = plugin.getConfig().getStringList("overriding");
					if(overriding.contains(args[1])){
						overriding.remove(args[1]);
						plugin.getConfig().set("overriding", overriding);
						plugin.saveConfig();
						sender.sendMessage(ChatColor.BLUE+args[1]+ChatColor.RED+" is no longer overriding.");
						return true;
					}
					overriding.add(args[1]);
					plugin.getConfig().set("overriding", overriding);
					plugin.saveConfig();
					sender.sendMessage(ChatColor.BLUE+args[1]+ChatColor.GREEN+" is now overriding.");
					return true;
				}
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("invalidargs")));
				return true;
			case 3:
				switch(args[0]){
				case "alink":
					if(!sender.hasPermission("perworldchat.clink")){
						return false;
					}
					sender.sendMessage(WorldLink.addToLink(args[1], args[2]));
					return true;
				case "rlink":
					if(!sender.hasPermission("perworldchat.rlink")){
						return false;
					}
					sender.sendMessage(WorldLink.removeFromLink(args[1], args[2]));
					return true;
				}
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("invalidargs")));
				return true;
			}					
		}
		return false;
	}

	/**
	 * Help is a single fixed page. Each line appears only if the sender holds that command's
	 * permission, so each sender sees only the commands available to them.
	 */
	private boolean help(CommandSender sender, String command) {
		String prefix = ChatColor.AQUA + "[" + ChatColor.DARK_GREEN + "PWC" + ChatColor.AQUA + "]";
		command = ChatColor.DARK_AQUA + "/" + command +" ";
        sender.sendMessage(prefix +
                ChatColor.LIGHT_PURPLE + " Displaying help page " +
                ChatColor.YELLOW + "1" +
                ChatColor.DARK_GRAY + "/" +
                ChatColor.RED + "1");
        msgIfPermitted(sender, command + "help " +ChatColor.DARK_GRAY+"| "+
                        ChatColor.DARK_GREEN + "Displays this page", "perworldchat.help");
        msgIfPermitted(sender, command + "view " +ChatColor.DARK_GRAY+"| "+
                        ChatColor.DARK_GREEN + "Displays the active state of the plugin", "perworldchat.view");
        msgIfPermitted(sender, command + "toggle " +ChatColor.DARK_GRAY+"| "+
                ChatColor.DARK_GREEN + "Toggles the active state of the plugin", "perworldchat.toggle");
        msgIfPermitted(sender, command + "llink " +ChatColor.DARK_GRAY+"| "+
                ChatColor.DARK_GREEN + "Lists all links", "perworldchat.llink");
        msgIfPermitted(sender, command + "clink <name> " +ChatColor.DARK_GRAY+"| "+
                ChatColor.DARK_GREEN + "Creates a link with the given name", "perworldchat.clink");
        msgIfPermitted(sender, command + "alink <link> <world> " +ChatColor.DARK_GRAY+"| "+
                ChatColor.DARK_GREEN + "Adds the given world to the given link", "perworldchat.alink");
        msgIfPermitted(sender, command + "dlink <name> " +ChatColor.DARK_GRAY+"| "+
                ChatColor.DARK_GREEN + "Removes the link with the given name", "perworldchat.dlink");
        msgIfPermitted(sender, command + "rlink <link> <world> " +ChatColor.DARK_GRAY+"| "+
                ChatColor.DARK_GREEN + "Removes the given world from the given link", "perworldchat.rlink");
        msgIfPermitted(sender, command + "setformat " +ChatColor.DARK_GRAY+"| "+
                ChatColor.DARK_GREEN + "Enters format change mode", "perworldchat.setformat");
        // The spy and override lines here need the ".other" permissions. Senders with only the
        // self permission get the variants below instead.
        msgIfPermitted(sender, command + "spy [player] " +ChatColor.DARK_GRAY+"| "+
                ChatColor.DARK_GREEN + "Makes you or the given player a spy, removes if you/given player already is a spy", "perworldchat.spy.other");
        msgIfPermitted(sender, command + "override " +ChatColor.DARK_GRAY+"| "+
                ChatColor.DARK_GREEN + "Makes you override, removes if you are already overriding", "perworldchat.override.other");
        // Self-only variants, shown only when the broader permission is missing
        if(!sender.hasPermission("perworldchat.spy.other")){
            msgIfPermitted(sender, command + "spy [player] " +ChatColor.DARK_GRAY+"| "+
                    ChatColor.DARK_GREEN + "Makes you a spy, removes if you are already a spy", "perworldchat.spy");
        }
        if(!sender.hasPermission("perworldchat.override.other")){
            msgIfPermitted(sender, command + "override " +ChatColor.DARK_GRAY+"| "+
                    ChatColor.DARK_GREEN + "Makes you override, removes if you are already overriding", "perworldchat.override");
        }
        return true;
    }

	/**
	 * Sends the message only when the sender holds the given permission. Otherwise it does
	 * nothing.
	 */
	private void msgIfPermitted(CommandSender sender, String message, String permission) {
        if (sender.hasPermission(permission))
            sender.sendMessage(message);
    }
}
