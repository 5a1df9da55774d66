/*
 * Bukkit listener that screens each player command before it runs and clears authentication on
 * quit. For players not yet authenticated, it builds a checker for each blocked entry, and those
 * constructors match and cancel the event themselves.
 */
package com.zaldevik.CmdBlock.Processor;

import com.zaldevik.CmdBlock.CmdBlock;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CommandProcessor implements Listener {

	Logger log = Logger.getLogger("Minecraft");

	/**
	 * LOWEST priority runs this before other handlers, so they see the cancelled flag.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void PreCommand(PlayerCommandPreprocessEvent event) {
		if (!CmdBlock.authenticatedPlayers.contains(event.getPlayer())) {
			for(String cmd : CmdBlock.NonRecursiveBlockedCmds){
				new SingleCommand(event, cmd);
			}
			for(String cmd : CmdBlock.RecursiveBlockedCmds){
				new RecursiveCommand(event, cmd);
			}
		}
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerQuit(PlayerQuitEvent event){
		Player player = event.getPlayer();
		if(CmdBlock.authenticatedPlayers.contains(player)){
			CmdBlock.authenticatedPlayers.remove(player);
		}
	}
}
