package solrelin.ThreeStrikes;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class EventManager implements Listener {
	ThreeStrikes ts;
	
	public EventManager(ThreeStrikes plugin){
		ts = plugin;
	}

	@EventHandler
	protected void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		Player[] online = ts.getServer().getOnlinePlayers();
		String name = player.getName();
		
		// Checks if the player is new
		try {
			getStrikes(player);
		} catch (NullPointerException e) {
			ts.playerStrikes.put(name, 0);
		}

		// Gives player a strike if they have one in the strikeQueue
		if (ts.strikeQueue.containsKey(name)) {
			// This count is only for the messages. giveStrike does the actual increment.
			int newStrikes = getStrikes(player) + 1;
			player.sendMessage(ts.dred + "You received warning number " + ts.red + newStrikes + ts.dred + " while you were away.");
			for (Player other : online)
				if (other.hasPermission("ThreeStrikes.hear")&& !other.equals(player))
					other.sendMessage(ts.dred + name + ts.red + " got warning number " + newStrikes + ".");
			if (!ts.strikeQueue.get(name).equals("")){
				String reason = ts.strikeQueue.get(name);
				player.sendMessage(ts.dred + "Reason: " + ts.red + reason);
				for (Player other : online)
					if (other.hasPermission("ThreeStrikes.hear")&& !other.equals(player))
						other.sendMessage(ts.dred + "Reason: " + ts.red + reason);
			}
			giveStrike(player);

			// The entry is removed only after giveStrike, so each queued warning is applied once.
			ts.strikeQueue.remove(name);
		}
	}
	
	//gives a player a warning and checks if the player's warning has reached the warning limit
	protected void giveStrike(Player player){
		String name = player.getName();
		int newStrikes = getStrikes(player) + 1;
		
		// Punishment fires at the limit or past it (a lowered limit). With limit 3, a count going
		// from 2 to 3 runs the commands and resets to 0.
		if(newStrikes>=ts.strikeLimit){
			//executes commands for players who reach the warning limit
			for(String com : ts.strikeComs){
				if(com.contains("%player"))
					com = com.replaceAll("%player", name);
				ts.getServer().dispatchCommand(ts.getServer().getConsoleSender(), com);
			}
			player.sendMessage(ts.dred + "You've had enough warnings!");
			ts.playerStrikes.put(name, 0);
			
			//sends a mail message to all OPs
			if(ts.mailOP){
				for (OfflinePlayer op : ts.getServer().getOperators()){
					String msg = ts.opMsg.replaceAll("%player", name);
					ts.getServer().dispatchCommand(ts.getServer().getConsoleSender(), "mail send " + op.getName() + " " + msg);
				}
			}
		} else {
			ts.playerStrikes.put(name, newStrikes);
		}
	}

	//gets a player's warnings 
	protected int getStrikes(Player player) {
		String name = player.getName();
		// Unboxing a missing entry throws NullPointerException, which callers use to detect
		// unknown names.
		return ts.playerStrikes.get(name);
	}
}
