/*
 * Drives the pwc setformat dialog through Console lines, then checks each reply, the format saved
 * in config.yml and how later chat looks. Every test starts with Alex and Sam as ops in world. The
 * command asks for a format, and the next chat line is taken as the proposed format. A yes saves
 * it, any other answer asks for the format again, and cancel ends the dialog.
 */
package me.DrameNix.PerWorldChat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The setformat dialog. Each test ends its dialog, as only one edit may run at a time.
 */
class FormatTest {
	/**
	 * The format that config.yml is expected to hold when no edit has been saved; a cancelled
	 * dialog must leave it untouched.
	 */
	private static final String DEFAULT = "&7[&a%WORLD%&7] &f%PLAYER%&7: &f%MESSAGE%";
	@TempDir
	File folder;
	Console console;

	@BeforeEach
	void start() throws Exception {
		console = new Console(folder);
		// Both players are ops, so either may open the dialog, and each can hear the other's chat
		// in the shared world.
		console.run("join Alex world", "op Alex", "join Sam world", "op Sam");
	}

	@Test
	void typedFormatIsSavedOnYes() throws Exception {
		assertTrue(console.run("cmd Alex pwc setformat").startsWith("[Alex] Please type the format"));
		String typed = console.run("chat Alex <%PLAYER%> %MESSAGE%");
		assertTrue(typed.startsWith("[Alex] Are you sure you want to change the format to <%PLAYER%> %MESSAGE%"));
		assertEquals("[Alex] Format has been changed to <%PLAYER%> %MESSAGE%\n", console.run("chat Alex yes"));
		assertEquals("<%PLAYER%> %MESSAGE%", console.file("config.yml").getString("format"));
		// With <%PLAYER%> %MESSAGE% saved, Sam's hi reaches Alex as <Sam> hi, so the new format
		// applies to the very next line.
		assertTrue(console.run("chat Sam hi").contains("[Alex] <Sam> hi"));
	}

	@Test
	void anythingButYesAsksAgainAndCancelEnds() throws Exception {
		console.run("cmd Alex pwc setformat", "chat Alex %PLAYER%: %MESSAGE%");
		assertTrue(console.run("chat Alex no").startsWith("[Alex] Please type the format"));
		assertEquals("[Alex] Operation has been cancelled\n", console.run("chat Alex cancel"));
		assertEquals(DEFAULT, console.file("config.yml").getString("format"));
		// Once the dialog has ended, a second cancel is no longer taken by it and goes out as
		// ordinary chat, seen by Sam in the default format.
		assertTrue(console.run("chat Alex cancel").contains("[Sam] [world] Alex: cancel"));
	}

	@Test
	void formatWithoutMessageAsksFirst() throws Exception {
		console.run("cmd Alex pwc setformat");
		// A format without %MESSAGE% first draws a warning; the first yes only gets past it to the
		// usual confirmation, and the second yes saves.
		assertTrue(console.run("chat Alex %PLAYER% was here").startsWith("[Alex] %MESSAGE% is not anywhere"));
		assertTrue(console.run("chat Alex yes").startsWith("[Alex] Are you sure"));
		console.run("chat Alex yes");
		assertEquals("%PLAYER% was here", console.file("config.yml").getString("format"));
	}

	@Test
	void oneEditAtATimeAndNotFromTheConsole() throws Exception {
		console.run("cmd Alex pwc setformat");
		// While Alex's edit is open, Sam is refused and the console may not start one at all; only
		// after Alex cancels may Sam begin.
		assertEquals("[Sam] Somebody is already changing the format\n", console.run("cmd Sam pwc setformat"));
		assertEquals("[console] You must be a player to do that!\n", console.run("cmd console pwc setformat"));
		console.run("chat Alex cancel");
		assertTrue(console.run("cmd Sam pwc setformat").startsWith("[Sam] Please type"));
		console.run("chat Sam cancel");
	}

	@Test
	void quittingEndsTheEdit() throws Exception {
		// Alex quits after typing a format but before confirming; the quit alone must free the
		// edit for Sam.
		console.run("cmd Alex pwc setformat", "chat Alex %MESSAGE%", "quit Alex");
		assertTrue(console.run("cmd Sam pwc setformat").startsWith("[Sam] Please type"));
		assertTrue(console.run("chat Sam %PLAYER%: %MESSAGE%").startsWith("[Sam] Are you sure"));
		// The first cancel ends Sam's dialog at the confirmation step; the second goes out as
		// chat.
		console.run("chat Sam cancel", "chat Sam cancel");
	}
}
