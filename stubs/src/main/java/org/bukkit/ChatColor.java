// Stand-in for the Bukkit server API: chat colours, written into a message as the section sign and
// the colour's code.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), GOLD('6'), RED('c'), GREEN('a'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
