// Stand-in for the Bukkit API: a player known to the stand-in server.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

public class Player extends CommandSender implements OfflinePlayer {
	private final PluginDescriptionFile description;
	private boolean op;

	public Player(String name, PluginDescriptionFile description) {
		super(name);
		this.description = description;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	// An operator has every permission; others those that plugin.yml gives by default.
	public boolean hasPermission(String permission) {
		return op || description.isDefaultPermission(permission);
	}
}
