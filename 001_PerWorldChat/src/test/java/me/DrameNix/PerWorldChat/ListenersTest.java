package me.DrameNix.PerWorldChat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListenersTest {
	@TempDir
	File folder;

	/**
	 * Alex and Bob in world, linked to Sam's world_nether; Kim in world_the_end.
	 */
	private Console linked(String... standIns) throws Exception {
		Console console = new Console(folder, standIns);
		console.run("join Alex world", "op Alex", "join Bob world", "join Sam world_nether", "join Kim world_the_end",
				"cmd console pwc clink north", "cmd console pwc alink north world",
				"cmd console pwc alink north world_nether");
		return console;
	}

	@Test
	void chatReachesTheWorldItsLinksAndSpies() throws Exception {
		Console console = linked();
		String line = "[world] Bob: &chi\n";
		assertEquals("[console] Bob: &chi\n[Alex] " + line + "[Bob] " + line + "[Sam] " + line,
				console.run("chat Bob &chi"));
		console.run("cmd console pwc spy Kim", "cmd console pwc spy Alex");
		line = "[world] Bob: hi\n";
		assertEquals("[console] Bob: hi\n[Alex] " + line + "[Bob] " + line + "[Sam] " + line + "[Kim] " + line,
				console.run("chat Bob hi"));
		assertEquals("[console] Kim: hi\n[Kim] [world_the_end] Kim: hi\n[Alex] [world_the_end] Kim: hi\n",
				console.run("chat Kim hi"));
	}

	@Test
	void messageCodesNeedThePermissionAndNamesStayLiteral() throws Exception {
		Console console = linked();
		assertTrue(console.run("chat Sam &chi").contains("[Alex] [world_nether] Sam: &chi\n"));
		console.run("join Al$1\\ world", "perm Al$1\\ perworldchat.colorcodes");
		assertTrue(console.run("chat Al$1\\ &chi").contains("[Alex] [world] Al$1\\: hi\n"));
	}

	@Test
	void overridingReachesEveryone() throws Exception {
		Console console = linked();
		console.run("cmd console pwc override Kim");
		String heard = console.run("chat Kim hi");
		for (String name : new String[] { "Alex", "Bob", "Sam", "Kim" }) {
			assertTrue(heard.contains("[" + name + "] [world_the_end] Kim: hi"));
		}
		console.run("cmd console pwc override Kim");
		assertFalse(console.run("chat Kim hi").contains("[Alex]"));
	}
}
