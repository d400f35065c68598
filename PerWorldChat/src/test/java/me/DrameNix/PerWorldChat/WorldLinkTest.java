/*
 * Runs the link commands clink, alink, rlink, dlink and llink from the console, checking each
 * reply and what links.yml holds afterwards. A link is a named list of world names, and clink
 * creates it empty. alink accepts only loaded worlds not already in the list. rlink and dlink need
 * the link to exist, and rlink also needs the world to be in it.
 */
package me.DrameNix.PerWorldChat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldLinkTest {
	@TempDir
	File folder;
	Console console;

	@BeforeEach
	void start() throws Exception {
		// No players join; every command comes from the console sender, whose permission checks
		// always pass.
		console = new Console(folder);
	}

	@Test
	void clinkCreatesOnce() throws Exception {
		assertEquals("[console] Link north has been created.\n", console.run("cmd console pwc clink north"));
		assertEquals(Arrays.asList(), console.file("links.yml").getStringList("north"));
		assertEquals("[console] Link north already exists.\n", console.run("cmd console pwc clink north"));
	}

	@Test
	void alinkAddsLoadedWorldsOnce() throws Exception {
		assertEquals("[console] Link north does not exist.\n", console.run("cmd console pwc alink north world"));
		console.run("cmd console pwc clink north");
		assertEquals("[console] World world has been added to link north.\n",
				console.run("cmd console pwc alink north world"));
		assertEquals("[console] World world is already in link north.\n", console.run("cmd console pwc alink north world"));
		// moon is not one of the server's loaded worlds, so it is refused even though the link
		// exists, and the file still lists world once.
		assertEquals("[console] World moon is not loaded.\n", console.run("cmd console pwc alink north moon"));
		assertEquals(Arrays.asList("world"), console.file("links.yml").getStringList("north"));
	}

	@Test
	void rlinkRemovesWhatIsThere() throws Exception {
		console.run("cmd console pwc clink north", "cmd console pwc alink north world");
		assertEquals("[console] World world_nether is not in link north.\n",
				console.run("cmd console pwc rlink north world_nether"));
		assertEquals("[console] World world has been removed from link north.\n",
				console.run("cmd console pwc rlink north world"));
		assertEquals(Arrays.asList(), console.file("links.yml").getStringList("north"));
		// With no link called south, the missing link is reported rather than the world.
		assertEquals("[console] Link south does not exist.\n", console.run("cmd console pwc rlink south world"));
	}

	@Test
	void dlinkDeletes() throws Exception {
		console.run("cmd console pwc clink north");
		assertEquals("[console] Link north has been deleted.\n", console.run("cmd console pwc dlink north"));
		assertFalse(console.file("links.yml").contains("north"));
		assertEquals("[console] Link north does not exist.\n", console.run("cmd console pwc dlink north"));
	}

	@Test
	void llinkListsLinksInOrder() throws Exception {
		// Only the start of the reply is checked, so anything printed after "No links." doesn't
		// matter.
		assertTrue(console.run("cmd console pwc llink").startsWith("[console] No links.\n"));
		console.run("cmd console pwc clink a", "cmd console pwc clink b", "cmd console pwc clink c");
		// The names come back comma-separated, in the order the links were created.
		assertEquals("[console] a, b, c\n", console.run("cmd console pwc llink"));
	}
}
