// Stand-in for the Bukkit server API: static access to the server's console.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {
	private static final CommandSender console = new CommandSender();

	public static CommandSender getConsoleSender() {
		return console;
	}
}
