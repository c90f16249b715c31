/*
 * Maps player names to UUIDs and back through Bukkit's offline-player lookups.
 */
package me.Normerix.Friends;

import java.util.UUID;

import org.bukkit.Bukkit;

public class UUIDFetcher {

	public static UUID getUUID(String name) {
		return Bukkit.getOfflinePlayer(name).getUniqueId();
	}

	public static String getName(UUID uuid) {
		return Bukkit.getOfflinePlayer(uuid).getName();
	}

}
