package me.DrameNix.PerWorldChat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Named links of worlds, kept in links.yml: one key per link, holding the names of its worlds. Chat
 * in a world also reaches the worlds that share a link with it. Each change is saved at once.
 */
public class WorldLink {
	public static YamlConfiguration config;
	private static File file;

	public static void load(File folder) {
		file = new File(folder, "links.yml");
		config = YamlConfiguration.loadConfiguration(file);
		save();
	}

	public static String createLink(String name) {
		if (config.contains(name)) {
			return ChatColor.RED + "Link " + name + " already exists.";
		}
		config.set(name, new ArrayList<String>());
		save();
		return ChatColor.GREEN + "Link " + name + " has been created.";
	}

	public static String deleteLink(String name) {
		if (!config.contains(name)) {
			return ChatColor.RED + "Link " + name + " does not exist.";
		}
		config.set(name, null);
		save();
		return ChatColor.GREEN + "Link " + name + " has been deleted.";
	}

	/**
	 * Only a world that the server has loaded can be added.
	 */
	public static String addToLink(String link, String world) {
		if (!config.contains(link)) {
			return ChatColor.RED + "Link " + link + " does not exist.";
		}
		if (Bukkit.getWorld(world) == null) {
			return ChatColor.RED + "World " + world + " is not loaded.";
		}
		List<String> worlds = config.getStringList(link);
		if (worlds.contains(world)) {
			return ChatColor.RED + "World " + world + " is already in link " + link + ".";
		}
		worlds.add(world);
		config.set(link, worlds);
		save();
		return ChatColor.GREEN + "World " + world + " has been added to link " + link + ".";
	}

	public static String removeFromLink(String link, String world) {
		if (!config.contains(link)) {
			return ChatColor.RED + "Link " + link + " does not exist.";
		}
		List<String> worlds = config.getStringList(link);
		if (!worlds.remove(world)) {
			return ChatColor.RED + "World " + world + " is not in link " + link + ".";
		}
		config.set(link, worlds);
		save();
		return ChatColor.GREEN + "World " + world + " has been removed from link " + link + ".";
	}

	/**
	 * The names of the links that hold the world.
	 */
	public static List<String> getLinks(World world) {
		List<String> links = new ArrayList<String>();
		for (String link : config.getKeys(false)) {
			if (config.getStringList(link).contains(world.getName())) {
				links.add(link);
			}
		}
		return links;
	}

	/**
	 * The loaded worlds of the link, less the given one, whose players already got the message.
	 */
	public static List<World> worldsInLink(String link, World world) {
		List<World> worlds = new ArrayList<World>();
		for (String name : config.getStringList(link)) {
			World w = Bukkit.getWorld(name);
			if (w != null && w != world) {
				worlds.add(w);
			}
		}
		return worlds;
	}

	private static void save() {
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
