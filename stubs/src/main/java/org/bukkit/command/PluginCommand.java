// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit.command;

/**
 * A command that a plug-in declares in its plugin.yml.
 */
public class PluginCommand extends Command {
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Runs the executor, and sends the usage line, with the label for <command>, when it returns
	 * false.
	 */
	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(usage.replace("<command>", label));
		}
		return true;
	}
}
