package me.Normerix.Friends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import me.Normerix.Friends.Commands.Commands;
import me.Normerix.Friends.MySQL.Friend;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FriendsTest {

	@BeforeEach
	void start() throws Exception {
		// Set before StandInServer.start() so the property is already in place when the plug-in's
		// onEnable runs.
		System.setProperty("mysql.host", "127.0.0.1");
		dropTable();
		// invatations is static and outlives a single test in the same JVM, so requests left by an
		// earlier test would otherwise still be pending.
		Commands.invatations.clear();
		StandInServer.start();
	}

	@AfterEach
	void stop() throws SQLException {
		// Stopping first runs onDisable before the table is dropped underneath the plug-in.
		StandInServer.stop();
		dropTable();
	}

	static void dropTable() throws SQLException {
		// Opens its own connection, apart from the plug-in's, and try-with-resources closes it.
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/friendsdb", "friendsdb",
				"<PASSWORD>")) {
			connection.createStatement().execute("DROP TABLE IF EXISTS friends");
		}
	}

	static void run(String... lines) {
		for (String line : lines) {
			StandInServer.run(line);
		}
	}

	static void befriend(String inviter, String invited) {
		// Both players must already be online, because a request to an offline player is refused.
		run(inviter + " /friends request " + invited, invited + " /friends accept " + inviter);
	}

	static List<String> messages(String name) {
		// Throws NullPointerException for a name that never joined, since players only holds
		// joined players; messages build up across quits and rejoins.
		return StandInServer.players.get(name).messages;
	}

	static String last(List<String> messages) {
		// Throws IndexOutOfBoundsException when the player has received nothing.
		return messages.get(messages.size() - 1);
	}

	static String last(String name) {
		return last(messages(name));
	}

	static Friend friend(String name) {
		return new Friend(UUIDFetcher.getUUID(name));
	}

	@Test
	void enableCreatesTableAndCommandDisableCloses() throws SQLException {
		assertTrue(Friend.existsTable());
		assertNotNull(Main.getMain().getCommand("friends"));
		// @AfterEach will call stop a second time, which runs onDisable again.
		StandInServer.stop();
		assertTrue(Main.mysql.connect.isClosed());
	}

	@Test
	void joinAddsRowAndTellsOnlineFriends() throws SQLException {
		run("join Alice", "join Bob");
		befriend("Alice", "Bob");
		// Bob rejoins as an existing friend of Alice, while Carol joins with no friends and should
		// only get her row.
		run("quit Bob", "join Carol", "join Bob");
		assertTrue(Friend.isInTable(UUIDFetcher.getUUID("Carol")));
		assertEquals("§2Bob §6has joined the game", last("Alice"));
		assertTrue(messages("Carol").isEmpty());
	}

	@Test
	void quitTellsOnlineFriends() {
		run("join Alice", "join Bob", "join Carol");
		befriend("Alice", "Bob");
		run("quit Bob");
		assertEquals("§2Bob §6has left the game", last("Alice"));
		assertTrue(messages("Carol").isEmpty());
	}

	@Test
	void helpListsSixCommands() {
		run("join Alice", "Alice /friends");
		assertEquals(6, messages("Alice").size());
		assertEquals("§2/friends request (Name) §6| Request a friend", messages("Alice").get(0));
		assertEquals("§2/friends setstatus (Name) (Favorite/Normal) §6| Set your friend status", last("Alice"));
	}

	@Test
	void requestTellsBoth() {
		run("join Alice", "join Bob", "Alice /friends request Bob");
		assertEquals("§6You have invited §2Bob §6to be your friend", last("Alice"));
		assertEquals("§2Alice §6has invited you to be his friend", last("Bob"));
	}

	@Test
	void requestRunsOutAfter600TicksAndCannotBeAccepted() {
		// The expiry task is due at the current tick plus 600, so 599 ticks leave it pending and
		// the next tick runs it.
		run("join Alice", "join Bob", "Alice /friends request Bob", "tick 599");
		// The only line so far is Alice's confirmation that she sent the invitation.
		assertEquals(1, messages("Alice").size());
		run("tick 1");
		assertEquals("§6Bob §6has not accepted your friend invatation", last("Alice"));
		assertEquals("§6Your friend invatation from §2Alice §6has ran out", last("Bob"));
		run("Bob /friends accept Alice");
		assertEquals("§6You don't have any pending requests for being a friend with §2Alice", last("Bob"));
	}

	@Test
	void acceptMakesBothNormalFriends() {
		// Bob's request to Alice is still pending when befriend has Alice request Bob and Bob
		// accept.
		run("join Alice", "join Bob", "Bob /friends request Alice");
		befriend("Alice", "Bob");
		assertTrue(friend("Alice").getArrayListFriends().contains(UUIDFetcher.getUUID("Bob")));
		assertTrue(friend("Bob").getArrayListFriends().contains(UUIDFetcher.getUUID("Alice")));
		assertEquals("§6You are now friends with §2Alice", last("Bob"));
		assertEquals("§2Bob §6has accepted your friend request, you are know friends with that player", last("Alice"));
		// Accepting Bob's earlier request after they are already friends must not add Bob a second
		// time.
		run("Alice /friends accept Bob");
		assertEquals("§2Bob §6is already on your friends list", last("Alice"));
		assertEquals(1, friend("Alice").getArrayListFriends().size());
		int told = messages("Alice").size();
		// The expiry tasks of both requests come due within these 600 ticks and must tell Alice
		// nothing, since the requests were used.
		run("tick 600");
		assertEquals(told, messages("Alice").size());
	}

	@Test
	void removeTakesAFavoriteOffBothLists() {
		run("join Alice", "join Bob");
		befriend("Alice", "Bob");
		// Bob is made a favorite first, so the removal has to clear him from the favorite list as
		// well.
		run("Alice /friends setstatus Bob favorite", "Alice /friends remove Bob");
		assertEquals("§6You have removed §2Bob §6from your friends list", last("Alice"));
		assertEquals("§2Alice §6has canelled your friendship", last("Bob"));
		assertFalse(friend("Alice").isFriend(UUIDFetcher.getUUID("Bob")));
		assertFalse(friend("Bob").isFriend(UUIDFetcher.getUUID("Alice")));
	}

	@Test
	void listsShowNamesOrNone() {
		run("join Alice", "join Bob", "join Carol");
		befriend("Alice", "Bob");
		befriend("Alice", "Carol");
		run("Alice /friends normal");
		// Expects Bob before Carol, the order in which they were befriended.
		assertEquals("§6§6Bob§a, §6Carol", last("Alice"));
		run("Alice /friends favorite");
		assertEquals("§6You don't have any friends with the status favorite", last("Alice"));
	}

	@Test
	void setstatusMovesBetweenLists() {
		run("join Alice", "join Bob");
		befriend("Alice", "Bob");
		run("Alice /friends setstatus Bob favorite");
		assertEquals("§2Bob §6is know a favorite friend", last("Alice"));
		run("Alice /friends favorite");
		assertEquals("§6§6Bob", last("Alice"));
		run("Alice /friends setstatus Bob normal");
		assertEquals("§2Bob §6is know a normal friend", last("Alice"));
		// Going back to normal leaves Bob exactly once in the normal list and none in favorites.
		assertEquals(List.of(UUIDFetcher.getUUID("Bob")), friend("Alice").getArrayListFriends());
		assertTrue(friend("Alice").getArrayListFavorites().isEmpty());
	}

	@Test
	void consoleIsRefused() {
		run("console /friends");
		// The PluginCommand stub echoes "/friends" only when the executor returns false, so the
		// console's command was turned down.
		assertEquals("/friends", last(StandInServer.console.messages));
	}

	@Test
	void requestRules() {
		run("join Alice", "join Bob", "join Carol");
		befriend("Alice", "Bob");
		run("Alice /friends request Bob");
		assertEquals("§2Bob §6is already on your friends list", last("Alice"));
		run("Alice /friends request Carol", "Alice /friends request Carol");
		assertEquals("§2Carol §6has already a pending request", last("Alice"));
		// Dave never joined, so he counts as offline.
		run("Alice /friends request Dave");
		assertEquals("§6You cannot send an invitation request to §2Dave §6since this player is offline", last("Alice"));
		Friend alice = friend("Alice");
		// Adds 199 random UUIDs (i from 1 to 199), which with Bob makes 200 friends, so the next
		// request hits the limit.
		for (int i = 1; i < 200; i++) {
			alice.addFriend(UUID.randomUUID());
		}
		// Saved so that the command handler sees all 200 friends in the table.
		alice.saveChanges();
		run("Alice /friends request Dave");
		assertEquals("§6You can only have a maximum of 200 friends", last("Alice"));
	}

	@Test
	void removeAndSetstatusRules() {
		run("join Alice", "join Bob");
		run("Alice /friends remove Bob");
		assertEquals("§2Bob §6is not a friend of yours", last("Alice"));
		run("Alice /friends setstatus Bob favorite");
		assertEquals("§2Bob §6is not on your friendslist", last("Alice"));
		befriend("Alice", "Bob");
		// An unknown status makes the executor return false, so the stub echoes the usage line and
		// the friend list stays unchanged.
		run("Alice /friends setstatus Bob x");
		assertEquals("/friends", last("Alice"));
		assertEquals(1, friend("Alice").getArrayListFriends().size());
		run("Alice /friends setstatus Bob normal");
		assertEquals("§2Bob §6is already a normal friend", last("Alice"));
		run("Alice /friends setstatus Bob favorite", "Alice /friends setstatus Bob favorite");
		assertEquals("§2Bob §6is already a favorite friend", last("Alice"));
	}

}
