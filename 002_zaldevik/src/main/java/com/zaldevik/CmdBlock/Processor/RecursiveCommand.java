/*
 * Checks one player command against one recursive blocked entry at construction time and cancels
 * the event on a match; the object keeps no state.
 */
package com.zaldevik.CmdBlock.Processor;

import com.zaldevik.CmdBlock.CmdBlock;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class RecursiveCommand{

	Logger log = Logger.getLogger("Minecraft");
	
	public RecursiveCommand(PlayerCommandPreprocessEvent event, String blockedCmd) {
		Player player = event.getPlayer();
		// A slash is prepended only when the entry contains none anywhere.
		if(!blockedCmd.contains("/")){
			blockedCmd = "/" + blockedCmd;
		}
		// Case-insensitive substring match, so the entry 'give' blocks '/give Steve' and also
		// '/giveall'.
		if (event.getMessage().toLowerCase().contains(blockedCmd.toLowerCase())) {
			if(CmdBlock.passwordProtectionEnabled){
				player.sendMessage(ChatColor.RED + "That command requires a password.");
				player.sendMessage(ChatColor.RED + "Login with: /cb a <password>");
				event.setCancelled(true);
			}else{
				log.warning("[CmdBlock] " + player.getName() + " was denied access to " + event.getMessage());
				player.sendMessage(ChatColor.RED + CmdBlock.errorMessage);
				event.setCancelled(true);
			}
		}
	}
}
