/*
 * Checks where a chat line goes: to the sender's world, to worlds linked to it, to spies and
 * overriders, back to the server's own chat when the plug-in is toggled off, and through the Vault
 * and Essentials hooks. Each test builds the same layout through linked and names the extra
 * plug-ins the Console should bring in. It then compares the "[receiver] text" lines that one chat
 * produces.
 */
package me.DrameNix.PerWorldChat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListenersTest {
	@TempDir
	File folder;

	/**
	 * Alex and Bob in world, linked to Sam's world_nether; Kim in world_the_end.
	 */
	private Console linked(String... standIns) throws Exception {
		// The names passed on pick extra plug-ins for the server, such as Vault, Chat and
		// Essentials in the tests below.
		Console console = new Console(folder, standIns);
		// Only Alex is an op; link north joins world and world_nether, and world_the_end is in no
		// link, so Kim hears neither group.
		console.run("join Alex world", "op Alex", "join Bob world", "join Sam world_nether", "join Kim world_the_end",
				"cmd console pwc clink north", "cmd console pwc alink north world",
				"cmd console pwc alink north world_nether");
		return console;
	}

	@Test
	void chatReachesTheWorldItsLinksAndSpies() throws Exception {
		Console console = linked();
		String line = "[world] Bob: &chi\n";
		// The first line is the console's copy, without the world tag. Bob lacks
		// perworldchat.colorcodes, so &chi stays as typed, and Kim, outside the link, hears
		// nothing.
		assertEquals("[console] Bob: &chi\n[Alex] " + line + "[Bob] " + line + "[Sam] " + line,
				console.run("chat Bob &chi"));
		// With Kim and Alex spying, Kim gets Bob's line despite being outside the link. Kim's own
		// chat then reaches only Kim and the spy Alex, not Bob or Sam.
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
		// Sam has no colour permission, so &chi arrives unchanged. Al$1\ has it, so the expected
		// text no longer holds the &c. The name, made of characters special in regex replacements,
		// must still print exactly as typed.
		assertTrue(console.run("chat Sam &chi").contains("[Alex] [world_nether] Sam: &chi\n"));
		console.run("join Al$1\\ world", "perm Al$1\\ perworldchat.colorcodes");
		assertTrue(console.run("chat Al$1\\ &chi").contains("[Alex] [world] Al$1\\: hi\n"));
	}

	@Test
	void overridingReachesEveryone() throws Exception {
		Console console = linked();
		// override is a toggle: the first call lets Kim's line reach all four players, and the
		// second takes that back.
		console.run("cmd console pwc override Kim");
		String heard = console.run("chat Kim hi");
		for (String name : new String[] { "Alex", "Bob", "Sam", "Kim" }) {
			assertTrue(heard.contains("[" + name + "] [world_the_end] Kim: hi"));
		}
		console.run("cmd console pwc override Kim");
		assertFalse(console.run("chat Kim hi").contains("[Alex]"));
	}

	@Test
	void toggledOffChatIsTheServersOwn() throws Exception {
		Console console = linked();
		// Toggled off, the plug-in leaves Bob's line to the server's plain "<Bob> hi" broadcast to
		// everyone, with no console copy; toggling again restores world routing.
		console.run("cmd console pwc toggle");
		assertEquals("[Alex] <Bob> hi\n[Bob] <Bob> hi\n[Sam] <Bob> hi\n[Kim] <Bob> hi\n", console.run("chat Bob hi"));
		console.run("cmd console pwc toggle");
		assertFalse(console.run("chat Bob hi").contains("[Kim]"));
	}

	@Test
	void vaultChatFillsPrefixAndSuffix() throws Exception {
		// With Vault and a Chat provider, setformat mentions %SUFFIX%, and the server's prefix and
		// suffix fill the placeholders. Sam has neither, so both become empty.
		Console console = linked("Vault", "Chat");
		assertTrue(console.run("cmd Alex pwc setformat").contains("[Alex] %SUFFIX% will be replaced"));
		console.run("chat Alex %PREFIX%%PLAYER%%SUFFIX%: %MESSAGE%", "chat Alex yes");
		console.run("prefix Bob &c[Admin] ", "suffix Bob &7!");
		assertTrue(console.run("chat Bob hi").contains("[Alex] [Admin] Bob!: hi\n"));
		assertTrue(console.run("chat Sam hi").contains("[Alex] Sam: hi\n"));
	}

	@Test
	void vaultWithoutChatWarns() throws Exception {
		// Collects the messages logged through the PerWorldChat logger, so the warning can be
		// looked for after the chat line.
		List<String> logged = new ArrayList<>();
		Logger.getLogger("PerWorldChat").addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		// Vault without a Chat service: a chat line must still go through, and the warning must
		// have been logged by then.
		linked("Vault").run("chat Bob hi");
		assertTrue(logged.contains("Vault is installed, but no chat component was found."));
	}

	@Test
	void essentialsMutedChatIsLeftToTheServer() throws Exception {
		Console console = linked("Essentials");
		// mute flips Essentials' muted flag in Bob's userdata. While it is set, the plug-in leaves
		// Bob's line to the server, which broadcasts it to everyone, Kim included; a second mute
		// restores routing.
		console.run("mute Bob");
		assertTrue(console.run("chat Bob hi").contains("[Kim] <Bob> hi"));
		console.run("mute Bob");
		assertFalse(console.run("chat Bob hi").contains("[Kim]"));
	}

	@Test
	void essentialsIgnoringPlayersDoNotGetTheSendersChat() throws Exception {
		Console console = linked("Essentials");
		// Bob and Sam ignore Alex, so Alex's line reaches only Alex and the console. Ignoring is
		// one-way, since Bob's line still reaches Sam. Even with override on, Kim, once ignoring
		// Alex, misses the line as well.
		console.run("ignore Bob Alex", "ignore Sam Alex");
		assertEquals("[console] Alex: hi\n[Alex] [world] Alex: hi\n", console.run("chat Alex hi"));
		assertTrue(console.run("chat Bob hi").contains("[Sam] [world] Bob: hi"));
		console.run("cmd Alex pwc override", "ignore Kim Alex");
		assertEquals("[console] Alex: hi\n[Alex] [world] Alex: hi\n", console.run("chat Alex hi"));
	}

	@Test
	void essentialsPlayersWithoutUserdataStillChatAndHear() throws Exception {
		Console console = linked("Essentials");
		// Deletes every userdata file made at join. Players without one must be treated as neither
		// muted nor ignoring: Alex's line reaches world and the linked Sam, and Kim once Alex
		// overrides.
		for (File user : new File(folder, "plugins/Essentials/userdata").listFiles()) {
			assertTrue(user.delete());
		}
		String line = "[world] Alex: hi\n";
		assertEquals("[console] Alex: hi\n[Alex] " + line + "[Bob] " + line + "[Sam] " + line, console.run("chat Alex hi"));
		console.run("cmd Alex pwc override");
		assertTrue(console.run("chat Alex hi").contains("[Kim] " + line));
	}
}
