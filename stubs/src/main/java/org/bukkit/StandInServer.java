// Stand-in for a Minecraft server that hosts Bukkit plug-ins, and for its console; not a server. It loads the plug-in
// from plugin.yml, lets players join and quit, hands typed commands to their executors and ticks the scheduler.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

	public static final Map<String, StandInPlayer> players = new HashMap<>();
	public static final Map<String, StandInPlayer> online = new LinkedHashMap<>();
	public static final Map<String, PluginCommand> commands = new HashMap<>();
	public static final StandInSender console = new StandInSender("CONSOLE");
	static final List<Listener> listeners = new ArrayList<>();
	static final List<Task> tasks = new ArrayList<>();
	static long ticks;
	static int taskIds;
	static JavaPlugin plugin;

	/**
	 * Only collects the listener and ignores the plugin, whereas Bukkit throws for a plugin that
	 * is not enabled.
	 */
	static final PluginManager pluginManager = (listener, plugin) -> listeners.add(listener);
	/**
	 * Ignores the plugin, whereas Bukkit refuses tasks from a disabled plugin; ids count up from 1
	 * and are never reset by stop().
	 */
	static final BukkitScheduler scheduler = (plugin, task, delay) -> {
		tasks.add(new Task(ticks + delay, task));
		return ++taskIds;
	};

	record Task(long due, Runnable run) {
	}

	public static void main(String[] args) throws Exception {
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			run(line);
		}
		stop();
	}

	@SuppressWarnings("unchecked")
	public static void start() throws Exception {
		Map<String, Object> description;
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
			commands.put(name, new PluginCommand(name));
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public static void stop() {
		plugin.onDisable();
		players.clear();
		online.clear();
		commands.clear();
		listeners.clear();
		tasks.clear();
	}

	// join NAME, quit NAME, tick N, NAME /command args (typed by an online player), console /command args
	public static void run(String line) {
		String[] words = line.trim().split(" +", 2);
		String rest = words.length > 1 ? words[1] : "";
		CommandSender sender = words[0].equals("console") ? console : online.get(words[0]);
		if (words[0].equals("join")) {
			join(rest);
		} else if (words[0].equals("quit")) {
			quit(rest);
		} else if (words[0].equals("tick")) {
			tick(Long.parseLong(rest));
		} else if (sender != null) {
			type(sender, rest);
		} else {
			System.out.println("Unknown line: " + line);
		}
	}

	static void join(String name) {
		StandInPlayer player = players.computeIfAbsent(name, StandInPlayer::new);
		online.put(name, player);
		call(new PlayerJoinEvent(player));
	}

	static void quit(String name) {
		if (online.containsKey(name)) {
			call(new PlayerQuitEvent(online.get(name)));
			online.remove(name);
		}
	}

	static void tick(long count) {
		for (long i = 0; i < count; i++) {
			ticks++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.due() <= ticks) {
					tasks.remove(task);
					task.run().run();
				}
			}
		}
	}

	static void type(CommandSender sender, String line) {
		String[] words = line.replaceFirst("^/", "").split(" +");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command");
			return;
		}
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * Runs handlers in registration order with no EventPriority sorting, and only for methods
	 * whose single parameter is exactly the event's class.
	 */
	static void call(Object event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class)
						&& Arrays.equals(method.getParameterTypes(), new Class<?>[] { event.getClass() })) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static class StandInSender implements CommandSender {

		private final String name;
		public final List<String> messages = new ArrayList<>();

		StandInSender(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		@Override
		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
			messages.add(message);
		}

	}

	public static class StandInPlayer extends StandInSender implements Player {

		private final UUID uuid;

		StandInPlayer(String name) {
			this(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
		}

		StandInPlayer(String name, UUID uuid) {
			super(name);
			this.uuid = uuid;
		}

		@Override
		public UUID getUniqueId() {
			return uuid;
		}

	}

}
