package me.DrameNix.PerWorldChat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.bukkit.configuration.file.YamlConfiguration;

import server.ConsoleServer;

/**
 * The stand-in server in a folder of its own, with the plug-in loaded from target/classes as the
 * server loads its jar.
 */
class Console {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final File folder;
	private final ConsoleServer server;

	Console(File folder, String... standIns) throws Exception {
		this.folder = folder;
		server = new ConsoleServer(folder, new PrintStream(printed, true, "UTF-8"));
		server.start(new File("target/classes"), standIns);
	}

	/**
	 * Runs the console lines and returns what they printed, with the colour codes left out.
	 */
	String run(String... lines) throws IOException {
		printed.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return printed.toString("UTF-8").replaceAll("\u00A7.", "");
	}

	/**
	 * A file of the plug-in's data folder, as saved.
	 */
	YamlConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File(folder, "plugins/PerWorldChat/" + name));
	}
}
