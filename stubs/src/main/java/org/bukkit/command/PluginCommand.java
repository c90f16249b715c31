// Stand-in for the Bukkit server API (org.bukkit.command.PluginCommand): a command from plugin.yml and its executor.
package org.bukkit.command;

public class PluginCommand extends Command {

	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		// Sends "/" plus the name; Bukkit sends the plugin.yml usage text, which defaults to that.
		if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage("/" + getName());
		}
		return true;
	}

}
