/*
 * Listens for commands that players type and cancels any that match a blocked entry, unless the
 * player is an operator. Both the message and each entry pass through normalize, so case, extra
 * spaces and a namespace prefix on the label do not change the result.
 */
package com.zaldevik.Bukkit.CmdBlock;

import java.util.Locale;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class player implements Listener {
	public String[] blockedStrings;
	public String PermissionNode;
	Logger log = Logger.getLogger("Minecraft");
	@EventHandler
	public void PreCommand(PlayerCommandPreprocessEvent event){
		Player player = event.getPlayer();
		String message = normalize(event.getMessage());
		for(int x=0;x<blockedStrings.length;x++){
			String entry = blockedStrings[x];
			if(!(entry.contains("/"))){
				// The prefix goes on a copy: Init also stores this array in the config.
				entry = "/" + entry;
			}
			String blocked = normalize(entry);
			// An entry matches the whole command or its first words: "/give" blocks "/give bob"
			// but not "/giveaway".
			if((message.equals(blocked) || message.startsWith(blocked + " ")) && !player.isOp()){
				event.setCancelled(true);
				log.warning("[CmdBlock] " + player.getName() + " was denied access to " + blockedStrings[x]);
				player.sendMessage(ChatColor.RED + Init.error_message);
			}
		}
	}
	private static String normalize(String command){
		String s = command.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
		int space = s.indexOf(' ');
		String label = space < 0 ? s : s.substring(0, space);
		// For "/minecraft:give  Bob", s is "/minecraft:give bob", the last colon is at index 10,
		// and the result is "/give bob".
		int colon = label.lastIndexOf(':');
		if(colon >= 0){
			s = "/" + s.substring(colon + 1);
		}
		return s;
	}
}
