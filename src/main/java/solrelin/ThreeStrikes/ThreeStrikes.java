/*
 * Runs the plugin and holds the state shared by `DataManager` and `EventManager`, which read and
 * write its fields directly. `onEnable` resets that state, builds both helpers and registers the
 * join listener, then creates and loads the config. `onDisable` writes the in-memory data back
 * through `DataManager`. `onCommand` handles /warn, /tscheck and /tsqueue. It gives strikes to
 * online players through `EventManager` and queues warnings for anyone else.
 */
package solrelin.ThreeStrikes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ThreeStrikes extends JavaPlugin{
	/**
	 * Strike count per player name; a player gets a 0 entry on joining if they had none.
	 */
	HashMap<String, Integer> playerStrikes = new HashMap<String, Integer>();
	/**
	 * Player name to reason for warnings given while that player was not online; an empty reason
	 * means none was given.
	 */
	HashMap<String, String> strikeQueue = new HashMap<String, String>();
	/**
	 * Console commands run when a player reaches the limit, with %player replaced by the name.
	 */
	HashSet<String> strikeComs = new HashSet<String>();
	int strikeLimit;
	boolean mailOP;
	String opMsg;
	DataManager dm;
	EventManager em;
	ChatColor red;
	ChatColor dred;
	ChatColor blue;

	public void onEnable(){
		String version = this.getDescription().getVersion();
		// Fields are reset before loading so a re-enable does not add stored entries and commands
		// on top of old ones.
		playerStrikes = new HashMap<String, Integer>();
		strikeQueue = new HashMap<String, String>();
		strikeComs = new HashSet<String>();
		strikeLimit = 3;
		mailOP = false;
		opMsg = "%player has been given too many strikes and has been punished.";
		dm = new DataManager(this);
		em = new EventManager(this);
		red = ChatColor.RED;
		dred = ChatColor.DARK_RED;
		blue = ChatColor.BLUE;
		getServer().getPluginManager().registerEvents(em, this);

		// A missing data folder marks a first run: defaults are written, then read back by the
		// same load path.
		if(!getDataFolder().exists()){
			System.out.println("[ThreeStrikes] No data folder found, creating it...");
			dm.createConfig();
			dm.loadConfig();
		} else {
			dm.loadConfig();
			System.out.println("[ThreeStrikes] Data loaded.");
		}
		
		System.out.println("[ThreeStrikes] v" + version + " enabled!");
	}
	
	public void onDisable(){
		String version = this.getDescription().getVersion();
		// Strikes and queue changes made while running reach disk only through this save.
		dm.saveConfig();
		System.out.println("[ThreeStrikes] v" + version +  " disabled.");
	}

	/*
	 * /warn: Gives player a warning, checks if the number of warnings they have reaches the 
	 * warning limit.  If it does, executes the commands in strikeComs and tells ops if
	 * mailOP is set to true.
	 * /tscheck: Tells the player or the warned player(if allowed to warn) how many 
	 * warnings the player has out of the warning limit.
	 * /tsqueue: Displays entries in the queue, clears the queue, removes a player from the
	 * queue. 
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			String playerName = player.getName();
			String commandName = cmd.getName();
			
			if (commandName.equalsIgnoreCase("warn")) {
				if (!player.hasPermission("ThreeStrikes.warn")) {
					player.sendMessage(red + "You don't have permission to use this command.");
					return true;
				}
				// Without a target name, control falls through the other checks to `return false`.
				if (args.length >= 1) {
					String warnedName = args[0];
					try {
						// `getPlayer` gives null when no online player matches; `getStrikes` then
						// throws on it and the catch queues the warning instead.
						Player warned = getServer().getPlayer(warnedName);
						Player[] online = getServer().getOnlinePlayers();
						// The count is taken before `giveStrike`, which may reset it; with limit 3
						// and count 2, the message says 3 while 0 is stored.
						int newStrikes = em.getStrikes(warned) + 1;
						em.giveStrike(warned);
						player.sendMessage(red + "You gave " + dred + warnedName + red + " warning number " + newStrikes + ".");
						warned.sendMessage(dred + "You have received warning number " + red + newStrikes + dred + " from " + red
								+ playerName + dred + ".");

						for (Player other : online)
							if (other.hasPermission("ThreeStrikes.hear")&& !other.equals(warned) && !other.equals(player))
								other.sendMessage(dred + warnedName + red + " got warning number " + newStrikes + ".");
						
						if (args.length >= 2) {
							String reason = "";
							// Words after the name are joined with a trailing space, so "/warn
							// someone spam chat" gives "spam chat ".
							for (int i = 1; i < args.length; i++) {
								reason += args[i] + " ";
							}
							warned.sendMessage(dred + "Reason: " + red + reason);
							for (Player other : online)
								if (other.hasPermission("ThreeStrikes.hear")&& !other.equals(warned) && !other.equals(player))
									other.sendMessage(dred + "Reason: " + red + reason);
						}
						return true;
					} catch (NullPointerException e) {
						player.sendMessage(red + warnedName + " will be notified of the warning at their next login.");
						String reason = "";
						if (args.length >= 2) {
							for (int i = 1; i < args.length; i++) {
								reason += args[i] + " ";
							}
						}
						// A second offline warning for the same name replaces the first, so at
						// login only one strike is applied, with the latest reason.
						strikeQueue.put(warnedName, reason);
						return true;
					}
				}
			}
			
			if (commandName.equalsIgnoreCase("tscheck")) {
				if (!player.hasPermission("ThreeStrikes.check")) {
					player.sendMessage(red + "You don't have permission to use this command.");
					return true;
				}
				if (args.length == 0) {
					// Reading a player's own count expects them to have an entry, which the join
					// handler creates.
					int strikes = em.getStrikes(player);
					player.sendMessage(red + "You have " + strikes + " out of " + strikeLimit + " strikes against you.");
					return true;
				} else if (args.length == 1) {
					// Looking up another player also needs the warn permission, not only check.
					if (!player.hasPermission("ThreeStrikes.warn")) {
						player.sendMessage(red + "You don't have permission to use this command.");
						return true;
					}
					try {
						// A name with no online player makes `getStrikes` throw, so it lands in
						// the catch.
						int strikes = em.getStrikes(getServer().getPlayer(args[0]));
						player.sendMessage(red + args[0] + " has " + strikes + " out of " + strikeLimit
								+ " strikes against them.");
						return true;
					} catch (NullPointerException e) {
						player.sendMessage(red + "Player " + args[0] + " doesn't exist!");
						return true;
					}
				}
			}
			
			if (commandName.equalsIgnoreCase("tsqueue")) {
				if (!player.hasPermission("ThreeStrikes.admin")) {
					player.sendMessage(red + "You don't have permission to use this command.");
					return true;
				}
				if (args.length == 0) {
					player.sendMessage(blue + "Pending Warnings:");
					// Tracks whether any entry was printed; with an empty queue only the header is
					// sent and the method returns false.
					boolean listed = false;
					for (Map.Entry<String, String> queueEnt : strikeQueue.entrySet()) {
						String qName = queueEnt.getKey();
						String qReason = queueEnt.getValue();
						String entryMsg = dred + qName + "- " + red;
						if(!qReason.equals("")) entryMsg += qReason;
						else entryMsg += "No reason given.";
						player.sendMessage(entryMsg);
						listed = true;
					}
					if (listed) return true;
				} else if (args.length == 1 && args[0].equalsIgnoreCase("clear")) {
					// Clearing swaps in a new map, so the next save writes an empty pending
					// section.
					strikeQueue = new HashMap<String, String>();
					player.sendMessage(blue + "Warning Queue has been cleared.");
					return true;
				} else if (args.length == 2 && args[0].equalsIgnoreCase("remove")) {
					String remName = args[1];
					// Names are matched exactly as typed, including letter case.
					if (strikeQueue.containsKey(remName)) {
						strikeQueue.remove(remName);
						player.sendMessage(blue + remName + " has been removed from the Warning Queue.");
					} else {
						player.sendMessage(blue + remName + " has no entry in the Warning Queue.");
					}
					return true;
				}
			}
		}
		// Returning false tells Bukkit the command was not handled, so it shows the command's
		// usage.
		return false;
	}
}
