/*
 * Plugin entry point that keeps the blocked-command list and password settings in static fields,
 * which the command listener reads, and handles the /cmdblock admin command. On enable it writes
 * missing defaults to the config, loads the values into fields, registers the listener and
 * optionally checks for updates; createConfig runs before loadConfig so every key has a value.
 * Command edits change the fields first, then saveConfigVariables writes them all back, as it also
 * does on disable. A correct password puts a player in a shared list for a configured number of
 * minutes.
 */
package com.zaldevik.Bukkit.CmdBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CmdBlock extends JavaPlugin {
    
    /**
     * Registered in onEnable; it reads BlockedCmds, errorMessage, passwordProtectionEnabled and
     * authenticatedPlayers statically from this class.
     */
    CommandProcessor commandProcessor = new CommandProcessor();
    
	public static String Version;

    static String errorMessage, password;
    static boolean passwordProtectionEnabled;
    // Synchronized, as the logout timers remove players from their own thread.
    public static List<Player> authenticatedPlayers = Collections.synchronizedList(new ArrayList<Player>());
    public Logger log = Logger.getLogger("Minecraft");
    public boolean checkUpdate;
    
    /**
     * Null until loadConfig runs; entries are one word or two words joined by a single space, as
     * the add command builds them.
     */
    public static List<String> BlockedCmds;
    /**
     * Minutes an authentication lasts; it is multiplied by 60000 to get the timer delay.
     */
    public int logoutTime;

    @Override
    public void onEnable() {
    	
    	createConfig();
    	loadConfig();
    	
        PluginManager pm = getServer().getPluginManager();
        
        pm.registerEvents(commandProcessor, this);
        
        Version = this.getDescription().getVersion();
        
        if (checkUpdate) {
        	CheckUpdate.run(Version);
        }
        
    }
    
    public void createConfig()
    {
    	// With copyDefaults on, only keys absent from the file are filled in, so existing settings
    	// are kept when saveConfig writes it.
    	getConfig().addDefault("Blocked-Cmds", new String[1]);
    	getConfig().addDefault("Password Protection.Enabled", false);
    	getConfig().addDefault("Password Protection.Logout Time", 5);
    	getConfig().addDefault("Password Protection.Password", "examplePassword");
    	getConfig().addDefault("General.Messages.Error Message", "Error: Command is blocked!");
    	getConfig().addDefault("General.Enable Update Checking", true);
    	getConfig().options().copyDefaults(true);
    	saveConfig();
    }
    
    public void loadConfig()
    {
    	// getStringList gives an empty list for a missing key, so the loops over BlockedCmds still
    	// run.
    	BlockedCmds = getConfig().getStringList("Blocked-Cmds");
    	passwordProtectionEnabled = getConfig().getBoolean("Password Protection.Enabled");
    	logoutTime = getConfig().getInt("Password Protection.Logout Time");
    	password = getConfig().getString("Password Protection.Password");
    	errorMessage = getConfig().getString("General.Messages.Error Message");
    	checkUpdate = getConfig().getBoolean("General.Enable Update Checking");
    }
    
    /**
     * Writes every field back, replacing hand edits made to the file since the last load; called
     * after each add or remove and on disable.
     */
    public void saveConfigVariables()
    {
    	getConfig().set("Blocked-Cmds", BlockedCmds);
    	getConfig().set("Password Protection.Enabled", passwordProtectionEnabled);
    	getConfig().set("Password Protection.Logout Time", logoutTime);
    	getConfig().set("Password Protection.Password", password);
    	getConfig().set("General.Messages.Error Message", errorMessage);
    	getConfig().set("General.Enable Update Checking", checkUpdate);
    	saveConfig();
    }

	@Override
    public void onDisable() {
		saveConfigVariables();
    }
	
	/**
	 * Always returns true, so Bukkit never prints the usage text, and an unrecognised first word
	 * gets no reply. Subcommand words match ignoring case, but list entries are compared exactly.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		if (args.length >= 1) {
			if (args[0].equalsIgnoreCase("remove")) {
				if (sender.hasPermission("cmdblock.remove")) {
					// Three words, such as "remove gamemode creative", are joined into the single
					// entry "gamemode creative"; List.remove drops only the first equal entry.
					if (args.length == 3) {
						if (BlockedCmds.contains(args[1] + " " + args[2])) {
							BlockedCmds.remove(args[1] + " " + args[2]);
							saveConfigVariables();
							sender.sendMessage(ChatColor.AQUA + args[1] + " " + args[2] + ChatColor.GOLD + " has been removed!");
						} else {
							sender.sendMessage(ChatColor.RED + "Error: " + ChatColor.AQUA + args[1] + " " + args[2] + ChatColor.RED + " is not in the list!");
						}
					} else if (args.length == 2) {
						if (BlockedCmds.contains(args[1])) {
							BlockedCmds.remove(args[1]);
							saveConfigVariables();
							sender.sendMessage(ChatColor.AQUA + args[1] + ChatColor.GOLD + " has been removed!");
						} else {
							sender.sendMessage(ChatColor.RED + "Error: " + ChatColor.AQUA + args[1] + ChatColor.RED + " is not in the list!");
						}
					} else {
						sender.sendMessage("/cmdblock remove <command>");
					}
				} else { sender.sendMessage(ChatColor.RED + "You don't have permission to do that!"); }
			} else if (args[0].equalsIgnoreCase("list")) {
				if (sender.hasPermission("cmdblock.list")) {
					sender.sendMessage(ChatColor.GREEN + "===List of blocked commands===");
					for (String blockedCmd : BlockedCmds) {
						sender.sendMessage(blockedCmd);
					}
					return true;
				} else { sender.sendMessage(ChatColor.RED + "You don't have permission to do that!"); }
			} else if (args[0].equalsIgnoreCase("help")) {
			    sender.sendMessage(ChatColor.GOLD + "---CmdBlock Help---");
                sender.sendMessage(ChatColor.GOLD + "/cb remove");
                sender.sendMessage(ChatColor.GOLD + "/cb add");
                sender.sendMessage(ChatColor.GOLD + "/cb reload");
                sender.sendMessage(ChatColor.GOLD + "/cb list");
            } else if (args[0].equalsIgnoreCase("add")) {
				if (sender.hasPermission("cmdblock.add")) {
					// The contains check keeps command-added entries unique; "add gamemode
					// creative" stores "gamemode creative" as one entry.
					if (args.length == 2) {
						if (!(BlockedCmds.contains(args[1]))) {
							BlockedCmds.add(args[1]);
							sender.sendMessage(ChatColor.AQUA + args[1] + ChatColor.GOLD + " has been blocked!");
							saveConfigVariables();
						} else {
							sender.sendMessage("That command is already blocked!");
						}
					} else if (args.length == 3) {
						if (!(BlockedCmds.contains(args[1] + " " + args[2]))) {
							BlockedCmds.add(args[1] + " " + args[2]);
							sender.sendMessage(ChatColor.AQUA + args[1] + " " + args[2] + ChatColor.GOLD + " has been blocked!");
							saveConfigVariables();
						} else {
							sender.sendMessage("That command is already blocked!");
						}
					} else {
						sender.sendMessage("/cmdblock add <command>");
					}
				} else { sender.sendMessage(ChatColor.RED + "You don't have permission to do that!"); }
			} else if (args[0].equalsIgnoreCase("reload")) {
				if (sender.hasPermission("cmdblock.reload")) {
					sender.sendMessage(ChatColor.GRAY + "Reloading config...");
					// Rereads the file from disk, then loadConfig copies its values into the
					// fields, so hand edits to the file take effect.
					reloadConfig();
					loadConfig();
					sender.sendMessage(ChatColor.GRAY + "Config Reloded!");
					return true;
				} else { sender.sendMessage(ChatColor.RED + "You don't have permission to do that!"); }
			} else if (args[0].equalsIgnoreCase("authenticate") || args[0].equalsIgnoreCase("auth") || args[0].equalsIgnoreCase("a")) {
				// Only a Player can be added to authenticatedPlayers, which CommandProcessor
				// checks per player.
				if (sender instanceof Player) {
					if (args.length == 2) {
						if (passwordProtectionEnabled) {
							// The password must match the configured value exactly, including
							// case.
							if (args[1].equals(password)) {
								sender.sendMessage("[CmdBlock] You have been authenticated!");
								// A repeated authentication adds another entry and starts another
								// timer; each timer removes one entry, so the player stays listed
								// until the last timer fires.
								authenticatedPlayers.add((Player) sender);
								// java.util.Timer runs the task on its own background thread, not
								// the server thread.
								// A daemon timer, cancelled once its task has run, so no thread is left behind.
								Timer logoutTimer = new Timer(true);
								final Player player = (Player) sender;
								// The delay is logoutTime minutes in milliseconds; the default of
								// 5 gives 5 * 60000 = 300000 ms.
								logoutTimer.schedule(new TimerTask() 
								{
								    @Override
								    public void run() {
								        player.sendMessage("[CmdBlock] Your authentication has expired.");
								        // The removal goes through the synchronized list from the
								        // timer thread; quitting also removes the player via
								        // CommandProcessor.
								        authenticatedPlayers.remove(player);
								        logoutTimer.cancel();
								    }
								}, (logoutTime*60000));
							} else {
								sender.sendMessage(ChatColor.RED + "Password rejected!");
							}
						} else {
							sender.sendMessage("Password protection is not enabled on this server!");
						}
					} else {
						sender.sendMessage("/cmdblock auth <password>");
					}
				} else {
					sender.sendMessage("Only players can use this command!");
				}
			}
			
		} else {
			// With no arguments, shows the plugin banner and the version from the plugin
			// description.
			sender.sendMessage(ChatColor.AQUA + "--CmdBlock--");
			sender.sendMessage(ChatColor.AQUA + "Author One and Author Two");
			sender.sendMessage(ChatColor.AQUA + "Version: " + this.getDescription().getVersion());
		}
		return true;
	}
}
