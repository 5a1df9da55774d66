package com.zaldevik.Bukkit.CmdBlock;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CommandProcessor implements Listener {
    
    Logger log = Logger.getLogger("Minecraft");
    
    /**
     * LOWEST priority runs this before other handlers of the event, so they see the cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void PreCommand (PlayerCommandPreprocessEvent event) {
        
        Player player = event.getPlayer();
        
        for (String blockedCmd : CmdBlock.BlockedCmds) {
            
            // An entry gets a leading slash only if it holds no slash anywhere.
            if(!blockedCmd.contains("/")) blockedCmd = "/" + blockedCmd;
            
            // This is a case-insensitive substring test anywhere in the message, so the entry "op"
            // also matches "/options".
            if(event.getMessage().toLowerCase().contains(blockedCmd.toLowerCase())) { //If the cmd is blocked:
        
                // The first match cancels the command and ends the checks, so the error is sent once.
                if(!(player.hasPermission("cmdblock.allowed"))) { //If the player doesn't have unlimited access:
                    event.setCancelled(true); //Cancel
                    log.warning("[CmdBlock] " + player.getName() + " was denied access to " + event.getMessage());
                    player.sendMessage(ChatColor.RED + CmdBlock.errorMessage); //Show error
                    return;
                } else { //Player has unlimited access
                    // Either return ends all checks, so a later entry cannot cancel the command
                    // for a permitted player.
                    if(!CmdBlock.passwordProtectionEnabled) return; //If not password protecting the commands then stop.
                    if(CmdBlock.authenticatedPlayers.contains(player)) return; //Already logged in with the password.
                    player.sendMessage(ChatColor.RED + "That command requires a password.");
                    player.sendMessage(ChatColor.RED + "Login with: /cb a <password>");
                    event.setCancelled(true);
                    
                }
            } else {
                continue; //Not this blocked cmd, check the next one
            }
      
        }
    }
    
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerQuit (PlayerQuitEvent event) {
        
        Player player = event.getPlayer();
        
        // ArrayList.remove drops one entry, so a player who authenticated twice keeps the other.
        if(CmdBlock.authenticatedPlayers.contains(player)) {
            CmdBlock.authenticatedPlayers.remove(player);
        }
    }
    
}
