/*
 * Plugin entry point that sets up the MySQL connection, makes sure the friends table exists, then
 * registers the listener and the /friends executor. The connection must be open before the table
 * check. main is set first so getMain works for the scheduler used in Commands. onDisable closes
 * the connection and clears main.
 */
package me.Normerix.Friends;

import java.sql.SQLException;

import me.Normerix.Friends.Commands.Commands;
import me.Normerix.Friends.MySQL.Friend;
import me.Normerix.Friends.MySQL.MySQL;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public static Main main;
	public static MySQL mysql;
	
	public void onEnable() {
		main = this;
		mysql = new MySQL();
		// Only the host can be overridden, through the mysql.host system property; the other
		// settings are fixed.
		mysql.host = System.getProperty("mysql.host", "203.0.113.10");
		mysql.database = "friendsdb";
		mysql.user = "friendsdb";
		mysql.passwort = "<PASSWORD>";
		mysql.connect();
		
		try {
			if (!Friend.existsTable()) {
				Friend.createTable();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new Listeners(), this);
		
		// getCommand returns null if "friends" is not declared in plugin.yml.
		this.getCommand("friends").setExecutor(new Commands());
		
	}
	
	public void onDisable() {
		mysql.disconnect();
		main = null;
	}
	
	/**
	 * Gives the plugin instance to code that needs it, such as the scheduler; it is null after
	 * onDisable.
	 */
	public static Main getMain() {
		return main;
	}
	
}
