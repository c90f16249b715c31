// Stand-in for the Bukkit server API (org.bukkit.plugin.java.JavaPlugin).
package org.bukkit.plugin.java;

import org.bukkit.StandInServer;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	public void onEnable() {
	}

	public void onDisable() {
	}

	/**
	 * Exact-key lookup here, whereas Bukkit lowercases the name first.
	 */
	public PluginCommand getCommand(String name) {
		return StandInServer.commands.get(name);
	}

}
