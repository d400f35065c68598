// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit.command;

public interface CommandExecutor {
	/**
	 * Returns false to have the command's usage line sent to the sender.
	 */
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
