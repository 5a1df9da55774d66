// Stand-in for the Bukkit server API: whoever sends a command. This class itself is the console,
// which has every permission and prints to standard output, without colour codes.
package org.bukkit.command;

public class CommandSender {
	public void sendMessage(String message) {
		System.out.println(message.replaceAll("\u00A7.", ""));
	}

	public void sendMessage(String[] messages) {
		for (String message : messages) {
			sendMessage(message);
		}
	}

	public boolean hasPermission(String name) {
		return true;
	}
}
