/*
 * Keeps one player's favorites and friends lists in memory, loaded from that player's row in the
 * "friends" table, where each column holds UUIDs joined by semicolons. The constructor reads both
 * columns and parses them into lists. The add, remove and move methods only change these lists,
 * and the database is untouched until saveChanges serializes both lists and issues an UPDATE. That
 * UPDATE only changes an existing row, so insertIntoTable has to create the row first.
 */
package me.Normerix.Friends.MySQL;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import me.Normerix.Friends.Main;

public class Friend {

	/**
	 * getFriendStatus returns Favorite only for a UUID in the favorites list, and Friends for
	 * every other UUID, whether it is listed or not.
	 */
	public enum Status {
		Favorite, Friends;
	}

	static String table = "friends";
	private UUID uuid;
	private ArrayList<UUID> favorites;
	private ArrayList<UUID> friends;

	public Friend(UUID uuid) {
		this.uuid = uuid;
		this.favorites = getArrayListFavorites();
		this.friends = getArrayListFriends();
	}

	public void saveChanges() {
		set(uuid, serialize(favorites), serialize(friends));
	}

	public UUID getUUID() {
		return uuid;
	}

	public static boolean existsTable() throws SQLException {
		DatabaseMetaData metadata = Main.mysql.connect.getMetaData();
		ResultSet resultSet = metadata.getTables(null, null, table, null);
		// getTables treats the table name as a pattern and returns one row per match, so any match
		// counts as existing.
		if (resultSet.next())
			return true;
		else
			return false;
	}

	public static void createTable() throws SQLException {
		Main.mysql.execute("CREATE TABLE " + table + " ( " + "UUID VARCHAR(100)," + "Favorites TEXT,"
				+ "Friends TEXT )");
	}

	public static boolean isInTable(UUID uuid) throws SQLException {
		// Repeats the lookup as long as the follow-up query yields no result set
		do {
			if (!Main.mysql.getQuery("SELECT * FROM " + table + " WHERE UUID='" + uuid + "'").next()) {
				return false;
			}
		} while (Main.mysql.getQuery("SELECT * FROM " + table + " WHERE UUID='" + uuid + "'") == null);
		return true;
	}

	public static void insertIntoTable(UUID uuid) throws SQLException {
		// Checking first means repeated calls leave a single row for the UUID, so both columns
		// start as empty strings.
		if (!isInTable(uuid)) {
			Main.mysql.execute(
					"INSERT INTO " + table + " (UUID,Favorites,Friends) VALUES ('" + uuid + "','','')");
		}
	}

	public void removeFromTable() {
		Main.mysql.execute("DELETE from " + table + " WHERE UUID = '" + uuid + "'");
	}

	public String serialize(ArrayList<UUID> uuids) {
		String s = "";
		for (UUID uuid : uuids) {
			// Each UUID is followed by a separator, so the list [a, b] gives "a;b;" and an empty
			// list gives "".
			s = s + uuid + ";";
		}
		return s;
	}

	public void addFavorite(UUID friendUUID) {
		favorites.add(friendUUID);
	}

	public void addFriend(UUID friendUUID) {
		friends.add(friendUUID);
	}

	public void removeFavorite(UUID friendUUID) {
		favorites.remove(friendUUID);
	}

	public void removeFriend(UUID friendUUID) {
		friends.remove(friendUUID);
	}

	public void remove(UUID friendUUID) {
		// A UUID that is in neither list falls through to removeFriend, where ArrayList.remove
		// finds nothing and leaves the list unchanged.
		if (getFriendStatus(friendUUID) == Status.Favorite) {
			removeFavorite(friendUUID);
		} else {
			removeFriend(friendUUID);
		}
	}

	public void moveTo(UUID friendUUID, Status status) {
		if (status == Status.Favorite) {
			// The UUID is removed from the other list before it is added, so it never ends up in
			// both lists.
			removeFriend(friendUUID);
			addFavorite(friendUUID);
		} else {
			removeFavorite(friendUUID);
			addFriend(friendUUID);
		}
	}

	public boolean isFriend(UUID uuid) {
		if (favorites.contains(uuid) || friends.contains(uuid)) {
			return true;
		} else {
			return false;
		}
	}

	public Status getFriendStatus(UUID friendUUID) {
		if (favorites.contains(friendUUID)) {
			return Status.Favorite;
		} else {
			return Status.Friends;
		}
	}

	public ArrayList<UUID> getArrayListFavorites() {
		ArrayList<UUID> members = new ArrayList<>();
		String[] favorites = getFavorites().split(";");
		for (int i = 0; i < favorites.length; i++) {
			// split drops trailing empty strings, so "a;b;" yields [a, b], while "" yields [""],
			// which this check skips; UUID.fromString throws on malformed text.
			if (favorites[i] != null && !favorites[i].trim().isEmpty()) {
				members.add(UUID.fromString(favorites[i]));
			}
		}
		return members;
	}

	public ArrayList<UUID> getArrayListFriends() {
		ArrayList<UUID> members = new ArrayList<>();
		String[] friends = getFriends().split(";");
		for (int i = 0; i < friends.length; i++) {
			if (friends[i] != null && !friends[i].trim().isEmpty()) {
				members.add(UUID.fromString(friends[i]));
			}
		}
		return members;
	}

	public String getFavorites() {
		String query = "SELECT Favorites FROM " + table + " WHERE UUID='" + uuid + "'";
		return Main.mysql.getResultAsString(query);
	}

	public String getFriends() {
		String query = "SELECT Friends FROM " + table + " WHERE UUID='" + uuid + "'";
		return Main.mysql.getResultAsString(query);
	}

	/**
	 * Both columns are rewritten together for the UUID passed in, not necessarily this object's
	 * uuid.
	 */
	public void set(UUID uuid, String favorites, String friends) {
		Main.mysql.execute("UPDATE " + table + " SET Favorites = '" + favorites + "', Friends = '" + friends
				+ "' WHERE UUID ='" + uuid.toString() + "'");
	}

}
