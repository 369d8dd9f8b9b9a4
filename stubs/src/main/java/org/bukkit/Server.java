// Stand-in for a Minecraft server: loads one plug-in jar and runs it from console lines read on
// standard input. It does the host's part and no more; no game, network or world is here.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender("console");
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final List<Player> online = new ArrayList<Player>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;

	private Server(PluginDescriptionFile description, JavaPlugin plugin) {
		this.description = description;
		this.plugin = plugin;
		description.getCommands().forEach((name, command) ->
				commands.put(name.toLowerCase(), new Command(name, String.valueOf(command.get("usage")))));
	}

	// Usage: Server <plug-in jar or classes folder>; the data folder is plugins/<name>/ here.
	public static void main(String[] args) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() },
				Server.class.getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
		Server server = new Server(description, plugin);
		plugin.init(server, description, new File("plugins", description.getName()));
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			server.consoleLine(line.trim());
		plugin.onDisable();
	}

	private void consoleLine(String line) {
		if (line.isEmpty())
			return;
		String[] words = line.split("\\s+", 2);
		if (words.length == 2 && words[0].equals("join")) {
			Player player = known(words[1]);
			if (!online.contains(player)) {
				online.add(player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			}
		} else if (words.length == 2 && words[0].equals("quit"))
			online.remove(players.get(words[1]));
		else if (words.length == 2 && words[0].equals("op"))
			known(words[1]).setOp(true);
		else if (words.length == 2 && words[1].startsWith("/")) {
			Player player = getPlayer(words[0]);
			if (player == null)
				System.out.println(words[0] + " is not online.");
			else
				dispatchCommand(player, words[1].substring(1));
		} else
			dispatchCommand(console, line);
	}

	private Player known(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, description));
	}

	public Player[] getOnlinePlayers() {
		return online.toArray(new Player[0]);
	}

	/**
	 * Only a full name matches here, ignoring case; Bukkit's getPlayer also returns an online
	 * player whose name merely begins with the given text.
	 */
	public Player getPlayer(String name) {
		for (Player player : online)
			if (player.getName().equalsIgnoreCase(name))
				return player;
		return null;
	}

	/**
	 * Only players named in an op line of this run are found, whereas Bukkit also returns
	 * operators kept from earlier runs.
	 */
	public Set<OfflinePlayer> getOperators() {
		Set<OfflinePlayer> operators = new LinkedHashSet<OfflinePlayer>();
		for (Player player : players.values())
			if (player.isOp())
				operators.add(player);
		return operators;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	// A command of plugin.yml goes to the plug-in; any other belongs to plug-ins not here, and is
	// printed as run by the sender. As on a server, a name given with its leading '/' is unknown.
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			System.out.println(words[0].startsWith("/") ? "Unknown command: " + commandLine
					: "[" + sender.getName() + " runs] " + commandLine);
			return false;
		}
		if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
			sender.sendMessage(command.getUsage());
		return true;
	}
}
