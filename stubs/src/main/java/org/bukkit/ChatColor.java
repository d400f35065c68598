// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit;

/**
 * Minecraft's colour codes: each prints as the section sign followed by its code.
 */
public enum ChatColor {
	DARK_GREEN('2'), DARK_AQUA('3'), GOLD('6'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'),
	RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), RESET('r');

	private static final String CODES = "0123456789abcdefklmnor";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	/**
	 * Turns each altColorChar that stands before a colour or format code into the section sign,
	 * so "&cRed" becomes "\u00A7cRed". Others stay as they are.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			char next = Character.toLowerCase(chars[i + 1]);
			if (chars[i] == altColorChar && CODES.indexOf(next) > -1) {
				chars[i] = '\u00A7';
				chars[i + 1] = next;
			}
		}
		return new String(chars);
	}
}
