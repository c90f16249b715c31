/*
 * Tells online players when someone on their friend list joins or leaves. On join it first makes
 * sure the joining player has a row in the friends table. Each event loads a Friend record for
 * every online player to check whether that player lists the joining or leaving player.
 */
package me.Normerix.Friends;

import java.sql.SQLException;

import me.Normerix.Friends.MySQL.Friend;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Listeners implements Listener {

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {

		// An SQL failure is only printed, and the join notifications still run.
		try {
			if (!Friend.isInTable(e.getPlayer().getUniqueId())) {
				Friend.insertIntoTable(e.getPlayer().getUniqueId());
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		for (Player p : Bukkit.getOnlinePlayers()) {
			Friend friend = new Friend(p.getUniqueId());
			if (friend.isFriend(e.getPlayer().getUniqueId())) {
				p.sendMessage("§2" + e.getPlayer().getName() + " §6has joined the game");
			}
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			Friend friend = new Friend(p.getUniqueId());
			if (friend.isFriend(e.getPlayer().getUniqueId())) {
				p.sendMessage("§2" + e.getPlayer().getName() + " §6has left the game");
			}
		}
	}
	
}
