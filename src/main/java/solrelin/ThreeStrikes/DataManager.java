/*
 * Keeps the plugin's settings, strike counts and pending warnings in the plugin's Bukkit
 * configuration. The constructor takes the configuration object, and `createConfig` writes the
 * defaults. `loadConfig` copies the settings into the plugin's fields and fills its strike map and
 * pending queue. `saveConfig` writes those maps back to the configuration. The plugin calls
 * `createConfig` and `loadConfig` when enabled and `saveConfig` when disabled.
 */
package solrelin.ThreeStrikes;

import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;

public class DataManager {
	ThreeStrikes ts;
	Configuration config;

	public DataManager(ThreeStrikes plugin){
		ts = plugin;
		initializeConfig();
	}

	protected void initializeConfig(){
		config = ts.getConfig();
	}
	
	//creates default settings 
	protected void createConfig(){
		config.set("Settings.Warnings", 3);
		config.set("Settings.Mail OPs", false);
		config.set("Settings.OP Message", "%player has been given too many strikes and has been punished.");
		config.set("Settings.Commands Executed", "jail %player");
		// Both data paths start as empty strings, not sections, so the first `loadConfig` finds no
		// section there and adds nothing.
		config.set("Player Strikes", "");
		config.set("Pending Strikes", "");
		ts.saveConfig();
		System.out.println("[ThreeStrikes] Config files created!");
	}
	
	protected void loadConfig(){
		ts.strikeLimit = config.getInt("Settings.Warnings", 3);
		ts.mailOP = config.getBoolean("Settings.Mail OPs", false);
		ts.opMsg = config.getString("Settings.OP Message", "%player has been given too many strikes and has been punished.");
		// Semicolons separate commands, so "jail %player;kick %player" yields two; they go into a
		// set, so duplicates collapse and run order is not kept.
		String[] coms = config.getString("Settings.Commands Executed", "jail %player").split(";");
		for (String com : coms)
			ts.strikeComs.add(com);
		ConfigurationSection playerNamesSect = config.getConfigurationSection("Player Strikes");
		// When the path holds no section the lookup gives null and `getKeys` throws, which is
		// caught so the map just stays empty.
		try {
			Set<String> playerNames = playerNamesSect.getKeys(false);
			for (String playerName : playerNames){
				// A key whose value is not a number reads as 0 strikes.
				int strikes = config.getInt("Player Strikes."+playerName, 0);
				ts.playerStrikes.put(playerName, strikes);
			}
		} catch (NullPointerException e){}
		ConfigurationSection pendStrikeSect = config.getConfigurationSection("Pending Strikes");
		try {
			Set<String> pendingStrikes = pendStrikeSect.getKeys(false);
			for(String pendName : pendingStrikes){
				String reason = config.getString("Pending Strikes."+pendName, "");
				ts.strikeQueue.put(pendName, reason);
			}
		} catch (NullPointerException e){}
	}

	/**
	 * Strike counts are only ever set here, never cleared, so every stored name keeps its latest
	 * count.
	 */
	protected void saveConfig(){
		for (Map.Entry<String, Integer> entry : ts.playerStrikes.entrySet()){
			String playerName = entry.getKey();
			int strikes = entry.getValue();
			config.set("Player Strikes."+ playerName, strikes);
		}
		// The entries loaded at start are dropped, so only what is still queued is written.
		config.set("Pending Strikes", "");
		for (Map.Entry<String, String> entry : ts.strikeQueue.entrySet()){
			String playerName = entry.getKey();
			String reason = entry.getValue();
			config.set("Pending Strikes."+ playerName, reason);
		}
		ts.saveConfig();
		System.out.println("[ThreeStrikes] Config files saved!");
	}
}
