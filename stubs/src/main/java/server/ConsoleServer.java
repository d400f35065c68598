// The stand-in server: a plain console host in place of a Minecraft server, which can't be had
// here. It loads a plug-in jar as a server does, brings in stand-in Vault, Chat and Essentials
// plug-ins by name, and takes one line at a time: join, quit, op, perm, cmd, chat, prefix, suffix,
// mute, ignore and stop. Every message that a player or the console receives is printed as
// "[name] text".
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Logger;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server {
	private final File pluginsFolder;
	private final PrintStream out;
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final Map<String, Person> players = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<UUID, String> prefixes = new HashMap<>();
	private final Map<UUID, String> suffixes = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final CommandSender console = new Sender("console");

	/**
	 * A server whose plugins folder is in the given folder, printing to out.
	 */
	public ConsoleServer(File folder, PrintStream out) {
		this.pluginsFolder = new File(folder, "plugins");
		this.out = out;
		for (String name : new String[] { "world", "world_nether", "world_the_end" }) {
			worlds.put(name, new Place(name));
		}
		Bukkit.setServer(this);
	}

	/**
	 * java -jar server.jar PerWorldChat.jar [Vault] [Chat] [Essentials], then lines on standard
	 * input.
	 */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
		ConsoleServer server = new ConsoleServer(new File("."),
				new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		server.start(new File(args[0]), Arrays.copyOfRange(args, 1, args.length));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.handle(line);
			} catch (RuntimeException | IOException e) {
				server.out.println("[server] Could not run \"" + line + "\": " + e);
			}
		}
	}

	/**
	 * Brings in the named stand-in plug-ins, then loads the plug-in from its jar (or classes
	 * folder) as its plugin.yml says, and enables it.
	 */
	public void start(File jar, String... standIns) throws Exception {
		for (String name : standIns) {
			if (name.equals("Chat")) {
				servicesManager.register(Chat.class, new Chat() {
					@Override
					public String getPlayerPrefix(String world, OfflinePlayer player) {
						return prefixes.getOrDefault(player.getUniqueId(), "");
					}

					@Override
					public String getPlayerSuffix(String world, OfflinePlayer player) {
						return suffixes.getOrDefault(player.getUniqueId(), "");
					}
				});
			} else if (name.equals("Vault") || name.equals("Essentials")) {
				File folder = new File(pluginsFolder, name);
				pluginManager.addPlugin(name, () -> folder);
			} else {
				throw new IllegalArgumentException("No stand-in plug-in is called " + name);
			}
		}
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		@SuppressWarnings("unchecked")
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			PluginCommand command = new PluginCommand(entry.getKey(), (String) entry.getValue().get("usage"));
			commands.put(entry.getKey(), command);
			for (Object alias : (List<?>) entry.getValue().getOrDefault("aliases", new ArrayList<>())) {
				commands.put(alias.toString(), command);
			}
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
				.getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name));
		pluginManager.addPlugin(name, plugin);
		plugin.onEnable();
		Logger.getLogger("Server").info(name + " enabled");
	}

	/**
	 * Runs one console line.
	 */
	public void handle(String line) throws IOException {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "join":
			join(player(words[1]), words[2]);
			break;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(online(words[1])));
			player(words[1]).online = false;
			break;
		case "op":
			player(words[1]).op = true;
			break;
		case "perm":
			player(words[1]).permissions.add(words[2]);
			break;
		case "cmd":
			CommandSender sender = words[1].equals("console") ? console : online(words[1]);
			PluginCommand command = commands.get(words[2].toLowerCase());
			if (command == null) {
				sender.sendMessage("Unknown command.");
			} else {
				command.execute(sender, words[2], Arrays.copyOfRange(words, 3, words.length));
			}
			break;
		case "chat":
			Person player = online(words[1]);
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, rest(line));
			// The chat event runs on the thread that reads the line, before any broadcast, whereas
			// Bukkit fires AsyncPlayerChatEvent for player chat off the main thread.
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				for (Player p : getOnlinePlayers()) {
					// An uncancelled line goes to every online player as "<name> message" and is
					// not printed for the console, while Bukkit also logs chat to the console and
					// sends it only to the event's recipients.
					p.sendMessage("<" + player.getName() + "> " + event.getMessage());
				}
			}
			break;
		case "prefix":
			prefixes.put(player(words[1]).getUniqueId(), rest(line));
			break;
		case "suffix":
			suffixes.put(player(words[1]).getUniqueId(), rest(line));
			break;
		case "mute":
			essentials(player(words[1]), user -> user.set("muted", !user.getBoolean("muted")));
			break;
		case "ignore":
			essentials(player(words[1]), user -> {
				List<String> ignored = user.getStringList("ignore");
				ignored.add(words[2]);
				user.set("ignore", ignored);
			});
			break;
		case "":
			break;
		default:
			throw new IllegalArgumentException("unknown line");
		}
	}

	/**
	 * The line after its first two words, as typed.
	 */
	private static String rest(String line) {
		return line.stripLeading().split(" ", 3)[2];
	}

	private void join(Person player, String world) throws IOException {
		player.world = worlds.computeIfAbsent(world, Place::new);
		player.online = true;
		if (pluginManager.getPlugin("Essentials") != null) {
			essentials(player, user -> {
			});
		}
	}

	/**
	 * Changes the player's userdata/<uuid>.yml in Essentials' folder, creating it if absent.
	 */
	private void essentials(Person player, Consumer<YamlConfiguration> change) throws IOException {
		Plugin essentials = pluginManager.getPlugin("Essentials");
		if (essentials == null) {
			throw new IllegalStateException("Essentials is not on this server");
		}
		File file = new File(essentials.getDataFolder(), "userdata/" + player.getUniqueId() + ".yml");
		YamlConfiguration user = YamlConfiguration.loadConfiguration(file);
		change.accept(user);
		user.save(file);
	}

	private Person player(String name) {
		return (Person) getOfflinePlayer(name);
	}

	private Person online(String name) {
		Person player = players.get(name);
		if (player == null || !player.online) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	@Override
	public Collection<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<>();
		for (Person player : players.values()) {
			if (player.online) {
				online.add(player);
			}
		}
		return online;
	}

	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		return players.computeIfAbsent(name, Person::new);
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		for (Person player : players.values()) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return new Person(null, id);
	}

	@Override
	public CommandSender getConsoleSender() {
		return console;
	}

	@Override
	public World getWorld(String name) {
		return worlds.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	/**
	 * The console: prints what it gets, and holds every permission.
	 */
	private class Sender implements CommandSender {
		private final String name;

		Sender(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	}

	/**
	 * A player, known by name from the first time it is named, with the UUID that name gives.
	 */
	private class Person extends Sender implements Player {
		private final UUID id;
		private final Set<String> permissions = new HashSet<>();
		private World world;
		private boolean online;
		private boolean op;

		Person(String name) {
			this(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
		}

		Person(String name, UUID id) {
			super(name);
			this.id = id;
		}

		@Override
		public boolean hasPermission(String permission) {
			return op || permissions.contains(permission);
		}

		@Override
		public String getDisplayName() {
			return getName();
		}

		@Override
		public World getWorld() {
			return world;
		}

		@Override
		public UUID getUniqueId() {
			return id;
		}

		@Override
		public boolean isOnline() {
			return online;
		}

		@Override
		public Player getPlayer() {
			return online ? this : null;
		}
	}

	private class Place implements World {
		private final String name;

		Place(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public List<Player> getPlayers() {
			List<Player> here = new ArrayList<>();
			for (Player player : getOnlinePlayers()) {
				if (player.getWorld() == this) {
					here.add(player);
				}
			}
			return here;
		}
	}
}
