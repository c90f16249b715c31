// Stand-in for the Bukkit server API (org.bukkit.Bukkit): the static calls the plug-in makes, answered by StandInServer.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	/**
	 * Matches case-sensitively here, whereas Bukkit's getPlayerExact ignores case.
	 */
	public static Player getPlayerExact(String name) {
		return StandInServer.online.get(name);
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return StandInServer.online.values();
	}

	public static BukkitScheduler getScheduler() {
		return StandInServer.scheduler;
	}

	public static PluginManager getPluginManager() {
		return StandInServer.pluginManager;
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return StandInServer.players.getOrDefault(name, new StandInServer.StandInPlayer(name));
	}

	public static OfflinePlayer getOfflinePlayer(UUID uuid) {
		for (StandInServer.StandInPlayer player : StandInServer.players.values()) {
			if (player.getUniqueId().equals(uuid)) {
				return player;
			}
		}
		return new StandInServer.StandInPlayer(null, uuid);
	}

}
