// Stand-in for the Bukkit server API: the order of event handlers, lower first.
package org.bukkit.event;

public enum EventPriority {
	/**
	 * Only two of Bukkit's six priorities exist here.
	 */
	LOWEST, NORMAL
}
