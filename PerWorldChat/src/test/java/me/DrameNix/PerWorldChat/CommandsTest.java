/*
 * Drives the command executor through console lines and checks both the printed replies and the
 * saved config. Each test gets a new server in its own temporary folder, where Alex joins world
 * and is made operator, and Sam joins world_nether with no permissions granted at the start.
 * Replies come back with colour codes stripped and each line prefixed by the sender's name in
 * brackets.
 */
package me.DrameNix.PerWorldChat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
	/**
	 * Only the start of the usage text is matched, since a false return makes Bukkit print the
	 * whole usage after any message the command sent.
	 */
	private static final String USAGE = "/pwc [help|view|toggle|";
	@TempDir
	File folder;
	Console console;

	@BeforeEach
	void start() throws Exception {
		console = new Console(folder);
		console.run("join Alex world", "op Alex", "join Sam world_nether");
	}

	/**
	 * Uses the same by-name lookup as the two-argument spy and override forms, so the result
	 * matches the stored entry even for a player who never joined.
	 */
	private String uuid(String name) {
		return Bukkit.getOfflinePlayer(name).getUniqueId().toString();
	}

	@Test
	void startWritesDefaultsAndLinks() {
		assertTrue(console.file("config.yml").getBoolean("enabled"));
		assertTrue(console.file("config.yml").getString("format").contains("%MESSAGE%"));
		assertTrue(new File(folder, "plugins/PerWorldChat/links.yml").exists());
	}

	@Test
	void helpShowsOnlyPermittedLinesUnderTheTypedLabel() throws Exception {
		// Alex is operator and so holds every permission, which shows the "[player]" forms; the
		// typed label "pwc" appears in each line.
		String all = console.run("cmd Alex pwc");
		assertTrue(all.contains("[Alex] /pwc rlink <link> <world> | Removes"));
		assertTrue(all.contains("[Alex] /pwc spy [player] | "));
		assertTrue(all.contains("[Alex] /pwc override [player] | "));
		// With only help and spy, Sam sees the plain spy line, and no view line and no "[player]"
		// line.
		console.run("perm Sam perworldchat.help", "perm Sam perworldchat.spy");
		String some = console.run("cmd Sam perworldchat help");
		assertTrue(some.contains("[Sam] /perworldchat spy | Makes you a spy"));
		assertFalse(some.contains("view"));
		assertFalse(some.contains("[player]"));
	}

	@Test
	void viewAndToggle() throws Exception {
		assertEquals("[Alex] PerWorldChat is on\n", console.run("cmd Alex pwc view"));
		assertEquals("[console] PerWorldChat is now off\n", console.run("cmd console pwc toggle"));
		assertEquals("[Alex] PerWorldChat is off\n", console.run("cmd Alex pwc view"));
	}

	@Test
	void spySelfTogglesAndSaves() throws Exception {
		assertEquals("[Alex] You are now a spy.\n", console.run("cmd Alex pwc spy"));
		assertTrue(console.file("config.yml").getStringList("spies").contains(uuid("Alex")));
		assertEquals("[Alex] You are no longer a spy.\n", console.run("cmd Alex pwc spy"));
		assertTrue(console.file("config.yml").getStringList("spies").isEmpty());
	}

	@Test
	void spyOtherStoresTheNamedPlayersUuid() throws Exception {
		// Kim never joined, yet the by-name lookup still yields a UUID to store.
		assertEquals("[console] Kim is now a spy.\n", console.run("cmd console pwc spy Kim"));
		assertTrue(console.file("config.yml").getStringList("spies").contains(uuid("Kim")));
		assertEquals("[console] Kim is no longer a spy.\n", console.run("cmd console pwc spy Kim"));
	}

	@Test
	void overrideSelfTogglesAndSaves() throws Exception {
		assertEquals("[Alex] You are now overriding.\n", console.run("cmd Alex pwc override"));
		assertTrue(console.file("config.yml").getStringList("overriding").contains(uuid("Alex")));
		assertEquals("[Alex] You are no longer overriding.\n", console.run("cmd Alex pwc override"));
		assertTrue(console.file("config.yml").getStringList("overriding").isEmpty());
	}

	@Test
	void overrideOtherStoresTheNamedPlayersUuid() throws Exception {
		assertEquals("[Alex] Sam is now overriding.\n", console.run("cmd Alex pwc override Sam"));
		assertTrue(console.file("config.yml").getStringList("overriding").contains(uuid("Sam")));
	}

	@Test
	void mistakesGetTheirMessages() throws Exception {
		assertTrue(console.run("cmd Alex pwc bogus").contains("[Alex] Unknown arguments."));
		assertTrue(console.run("cmd Alex pwc bogus a").contains("[Alex] Unknown arguments."));
		String denied = console.run("cmd Sam pwc toggle");
		// A denied toggle sends the nopermission message first, then the usage text, because it
		// returns false.
		assertTrue(denied.startsWith("[Sam] You do not have permission to do that.\n[Sam] " + USAGE));
		// Spy for another player returns false without the nopermission message, so the usage text
		// comes first.
		assertTrue(console.run("cmd Sam pwc spy Alex").startsWith("[Sam] " + USAGE));
		assertTrue(console.run("cmd Alex pwc a b c d").startsWith("[Alex] " + USAGE));
		// The console has no UUID to keep as a spy.
		assertTrue(console.run("cmd console pwc spy").startsWith("[console] " + USAGE));
		// Sam's denied toggle left the saved enabled flag as it was.
		assertTrue(console.file("config.yml").getBoolean("enabled"));
	}
}
