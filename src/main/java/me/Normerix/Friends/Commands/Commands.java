/*
 * Handles the player-only /friends command, picking a branch by argument count and first word:
 * none prints help, two runs request, accept or remove, one lists normal or favorite friends,
 * three runs setstatus. Pending requests live only in memory in the static invatations map, which
 * request fills, accept drains and a delayed task expires. Stored friendships go through a Friend
 * loaded by player UUID, changed, then written with saveChanges. Add and remove change both
 * players' records so each side lists the other.
 */
package me.Normerix.Friends.Commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import me.Normerix.Friends.Main;
import me.Normerix.Friends.MySQL.Friend;
import me.Normerix.Friends.UUIDFetcher;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

	/**
	 * Maps an inviter's UUID to the UUIDs they invited. For example, A inviting B gives
	 * invatations[A] = [B], and B's "accept A" looks for B in that list. Lists are created on
	 * first use and keys are never removed here.
	 */
	public static HashMap<UUID, ArrayList<UUID>> invatations = new HashMap<UUID, ArrayList<UUID>>();
	
	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {

		// Returning false makes Bukkit show the command's usage text to the console sender.
		if (!(cs instanceof Player)) {
			return false;
		}
		
		if (cmd.getName().equalsIgnoreCase("friends")) {
			Player p = (Player) cs;
			if (args.length == 0) {
				p.sendMessage("§2/friends request (Name) §6| Request a friend");
				p.sendMessage("§2/friends remove (Name) §6| Remove a friend");
				p.sendMessage("§2/friends accept (Name) §6| Accept a friend request");
				p.sendMessage("§2/friends favorite §6| See your favorite friends");
				p.sendMessage("§2/friends normal §6| See your normal friends");
				p.sendMessage("§2/friends setstatus (Name) (Favorite/Normal) §6| Set your friend status");
				return true;
			} else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("remove")) {
					String name = args[1];
					UUID uuid = UUIDFetcher.getUUID(name);
					UUID removerUUID = p.getUniqueId();
					
					Friend remover = new Friend(p.getUniqueId());
					
					if (!remover.isFriend(uuid)) {
						p.sendMessage("§2" + name + " §6is not a friend of yours");
						return true;
					}
					
					// The remover's record is changed and saved first, then the removed player's
					// record, so neither side keeps the other.
					remover.remove(uuid);
					remover.saveChanges();
					
					Friend removedFriend = new Friend(uuid);
					removedFriend.remove(removerUUID);
					removedFriend.saveChanges();
					
					p.sendMessage("§6You have removed §2" + name + " §6from your friends list");
					// Only a player online under that exact name is told.
					Player removed = Bukkit.getPlayerExact(name);
					if (removed != null) {
						removed.sendMessage("§2" + p.getName() + " §6has canelled your friendship");
					}
					
				}
				if (args[0].equalsIgnoreCase("accept")) {
					String name = args[1];
					UUID uuid = UUIDFetcher.getUUID(name);
					UUID accepterUUID = p.getUniqueId();
					
					// An empty list is created so the contains check below has a list to query
					// when the named player never invited anyone.
					if (!invatations.containsKey(uuid)) {
						invatations.put(uuid, new ArrayList<UUID>());
					}
					
					if (!invatations.get(uuid).contains(p.getUniqueId())) {
						p.sendMessage("§6You don't have any pending requests for being a friend with §2" + name);
						return true;
					}
					
					// The request is used up here, before the already-friends check, so it is
					// cleared even when that check then stops the command.
					ArrayList<UUID> uuids = invatations.get(uuid);
					uuids.remove(p.getUniqueId());
					invatations.put(uuid, uuids);
					
					Friend accepter = new Friend(p.getUniqueId());
					if (accepter.isFriend(uuid)) {
						p.sendMessage("§2" + name + " §6is already on your friends list");
						return true;
					}
					accepter.addFriend(uuid);
					accepter.saveChanges();
					
					Friend inviter = new Friend(uuid);
					inviter.addFriend(accepterUUID);
					inviter.saveChanges();
					
					
					p.sendMessage("§6You are now friends with §2" + name);
					Player inviterPlayer = Bukkit.getPlayerExact(name);
					if (inviterPlayer != null) {
						inviterPlayer.sendMessage("§2" + p.getName() + " §6has accepted your friend request, you are know friends with that player");
					}
					
				}
				if (args[0].equalsIgnoreCase("request")) {
					
					Friend f = new Friend(p.getUniqueId());
					
					// The limit counts normal and favorite friends together, e.g. 150 normal + 50
					// favorite = 200, which is refused. Only the requester's total is checked.
					int t = f.getArrayListFriends().size();
					t += f.getArrayListFavorites().size();
					
					if (t >= 200) {
						p.sendMessage("§6You can only have a maximum of 200 friends");
						return true;
					}
					
					String name = args[1];
					UUID uuid = UUIDFetcher.getUUID(name);
					
					if (f.isFriend(uuid)) {
						p.sendMessage("§2" + name + " §6is already on your friends list");
						return true;
					}
					
					if (!invatations.containsKey(p.getUniqueId())) {
						invatations.put(p.getUniqueId(), new ArrayList<UUID>());
					}
					
					// A second request to the same player is refused while the first is still
					// pending.
					if (invatations.get(p.getUniqueId()).contains(uuid)) {
						p.sendMessage("§2" + name + " §6has already a pending request");
						return true;
					}
					
					// The target must be online, and this is checked only after the friend and
					// duplicate checks.
					if (Bukkit.getPlayerExact(name) == null) {
						p.sendMessage("§6You cannot send an invitation request to §2" + name + " §6since this player is offline");
						return true;
					}
					
					ArrayList<UUID> uuids = invatations.get(p.getUniqueId());
					uuids.add(uuid);
					invatations.put(p.getUniqueId(), uuids);
					
					p.sendMessage("§6You have invited §2" + name + " §6to be your friend");
					Bukkit.getPlayerExact(name).sendMessage("§2" + p.getName() + " §6has invited you to be his friend");
					
					// Expire the invitation after 600 ticks if it has not been accepted
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getMain(), new Runnable() {

						@Override
						public void run() {
							// Runs on the main thread 600 ticks later. If accept already took the
							// UUID out of the list, nothing happens. The list exists because it
							// was created when the request was made.
							if (invatations.get(p.getUniqueId()).contains(uuid)) {
								ArrayList<UUID> uuids = invatations.get(p.getUniqueId());
								uuids.remove(uuid);
								invatations.put(p.getUniqueId(), uuids);
								
								p.sendMessage("§6" + name  + " §6has not accepted your friend invatation");
								Player invited = Bukkit.getPlayerExact(name);
								if (invited != null) {
									invited.sendMessage("§6Your friend invatation from §2" + p.getName() + " §6has ran out");
								}
							}
						}
						
					}, 600);
					
				}
			} 
			
			// The zero-argument case already returned, so only one-word subcommands are handled
			// here.
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("normal")) {
					
					Friend f = new Friend(p.getUniqueId());
					
					if (f.getArrayListFriends().size() == 0) {
						p.sendMessage("§6You don't have any friends with the status normal");
						return true;
					}
					
					String s = "";
					
					// t only marks the first entry, so [A, B, C] becomes "§6A§a, §6B§a, §6C" with
					// no leading separator.
					int t = 0;
					for (UUID uuid : f.getArrayListFriends()) {
						
						if (t == 0) {
							// Each UUID is turned back into a name through UUIDFetcher, one lookup
							// per friend.
							s = "§6" + UUIDFetcher.getName(uuid);
							t++;
							continue;
						}
						
						s += "§a, §6" + UUIDFetcher.getName(uuid);
					}
					
					p.sendMessage("§6Your friends with the status normal");
					p.sendMessage("§6" + s);
					
				}
				if (args[0].equalsIgnoreCase("favorite")) {
					
					Friend f = new Friend(p.getUniqueId());
					
					if (f.getArrayListFavorites().size() == 0) {
						p.sendMessage("§6You don't have any friends with the status favorite");
						return true;
					}
					
					String s = "";
					
					int t = 0;
					for (UUID uuid : f.getArrayListFavorites()) {
						
						if (t == 0) {
							s = "§6" + UUIDFetcher.getName(uuid);
							t++;
							continue;
						}
						
						s += "§a, §6" + UUIDFetcher.getName(uuid);
					}
					
					p.sendMessage("§6Your friends with the status favorite");
					p.sendMessage("§6" + s);
					
				}
			}
			
			if (args.length == 3) {
				if (args[0].equalsIgnoreCase("setstatus")) {
					
					Friend f = new Friend(p.getUniqueId());
					String name = args[1];
					UUID uuid = UUIDFetcher.getUUID(name);
					
					if (!f.isFriend(uuid)) {
						p.sendMessage("§2" + name + " §6is not on your friendslist");
						return true;
					}
					
					// status stays null for any third word other than favorite or normal, and
					// false then shows the usage text.
					Friend.Status status = null;
					if (args[2].equalsIgnoreCase("favorite")) {
						status = Friend.Status.Favorite;
					}
					if (args[2].equalsIgnoreCase("normal")) {
						status = Friend.Status.Friends;
					}
					if (status == null) {
						return false;
					}
					
					// Moving a friend to the list they are already on is refused before moveTo is
					// called.
					if (f.getArrayListFavorites().contains(uuid) && status == Friend.Status.Favorite) {
						p.sendMessage("§2" + name + " §6is already a favorite friend");
						return true;
					}
					
					if (f.getArrayListFriends().contains(uuid) && status == Friend.Status.Friends) {
						p.sendMessage("§2" + name + " §6is already a normal friend");
						return true;
					}
					
					// Both statuses go through moveTo and then saveChanges; only the confirmation
					// message differs.
					f.moveTo(uuid, status);
					
					if (status == Friend.Status.Favorite) {
						f.saveChanges();
						p.sendMessage("§2" + name + " §6is know a favorite friend");
						return true;
					}
					
					f.saveChanges();
					p.sendMessage("§2" + name + " §6is know a normal friend");
					
					return true;
					
				}
			}
			
		}
		
		
		return true;
	}
	
}
