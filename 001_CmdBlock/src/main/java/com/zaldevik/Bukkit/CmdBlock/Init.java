/*
 * Bukkit plugin entry point that keeps a list of blocked commands in config.yml and shares it with
 * the player listener. On enable it creates the data folder and, on a first run, a config with
 * defaults. loadConfig then copies the stored list into BlockedCmds, Cmds and the listener's
 * blockedStrings before the listener is registered. Under /cmdblock, remove saves and reloads the
 * config. add changes only the in-memory list, the config and the listener array, which reach disk
 * on the next saveConfig, such as at disable.
 */
package com.zaldevik.Bukkit.CmdBlock;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.scanner.Scanner;

public class Init extends JavaPlugin{
	player player = new player();
	/**
	 * Path relative to the server's working directory; onEnable uses its absence to detect a first
	 * run.
	 */
	public static File Config = new File("plugins" + File.separator + "CmdBlock" + File.separator + "config.yml");
	FileConfiguration config;
	/**
	 * Static so the listener can read it as Init.error_message when it cancels a command.
	 */
	static String error_message;
	Scanner scanner;
	static List<String> BlockedCmds;
	public String[] Cmds = {""};

	@Override
	public void onEnable() {
		// The folder has to exist before createNewFile, which does not create parent directories.
		new File("plugins" + File.separator + "CmdBlock").mkdir();
		if(!(Config.exists())){
			try {
				Config.createNewFile();
				// Defaults are written only on a first run, and each only if its key is missing.
				createConfig();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Loading before registering means blockedStrings is filled before any command event
		// reaches the listener.
		loadConfig();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(player, this);
	}
	public void createConfig(){
		config = getConfig();
		try{ 
			if(!(config.contains("blocked-cmds"))){
				config.set("blocked-cmds", Arrays.asList(Cmds));
			}
			if(!(config.contains("general.messages.error-message"))){
				config.set("general.messages.error-message", "Error: Command is blocked!");
			}
			saveConfig();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void loadConfig(){
		try{
			config = getConfig();
			BlockedCmds = config.getStringList("blocked-cmds");
			// The listener gets its own array built from the list; later add and remove calls
			// assign it a new array rather than change this one.
			player.blockedStrings = BlockedCmds.toArray(new String [BlockedCmds.size()]);
			error_message = config.getString("general.messages.error-message");
			Cmds = BlockedCmds.toArray(new String [BlockedCmds.size()]);
			saveConfig();
		}catch(Exception e){
			e.printStackTrace();
		}
	  }
	@Override
	public void onDisable() {
		saveConfig();
	}
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("cmdblock")) {
			if(args.length >= 1){
				if(args[0].equalsIgnoreCase("remove")){
					if(sender.hasPermission("cmdblock.remove")){
						// Two-word entries are matched as the two arguments joined by one space,
						// the same form add stores them in.
						if(args.length >= 3){
							// The loop body returns on its first pass, after the removal or the
							// error, so it runs at most once, and not at all when Cmds is empty.
							for(int x=0;x<Cmds.length;x++){
								if(BlockedCmds.contains(args[1] + " " + args[2])){
									BlockedCmds.remove(args[1] + " " + args[2]);
									Cmds = BlockedCmds.toArray(new String[BlockedCmds.size()]);
									config.set("blocked-cmds", Arrays.asList(Cmds));
									saveConfig();
									// Reloading after the save rebuilds blockedStrings from the
									// config, so the listener stops blocking the removed entry.
									loadConfig();
									sender.sendMessage(ChatColor.AQUA + args[1]+ " " + args[2] + ChatColor.GOLD + " has been removed!");
									return true;
									 
								} 
								else{
									sender.sendMessage(ChatColor.RED + "Error: " + ChatColor.AQUA + args[1] + " " + args[2] + ChatColor.RED + " is not in the list!");
									return true;
								}
							}
						}
						// Reached by a three-word remove only when Cmds is empty.
						if(args.length >= 2){
							for(int x=0;x<Cmds.length;x++){
								if(BlockedCmds.contains(args[1])){
									BlockedCmds.remove(args[1]);
									Cmds = BlockedCmds.toArray(new String[BlockedCmds.size()]);
									config.set("blocked-cmds", Arrays.asList(Cmds));
									saveConfig();
									loadConfig();
									sender.sendMessage(ChatColor.AQUA + args[1] + ChatColor.GOLD + " has been removed!");
									return true;
									
									
									
								} 
								else{
									sender.sendMessage(ChatColor.RED + "Error: " + ChatColor.AQUA + args[1] + ChatColor.RED + " is not in the list!");
									return true;
								}
							}
							return true;
						}
						else{
							sender.sendMessage(ChatColor.RED + "Error: not enough arguments");
							sender.sendMessage("/cmdblock remove [cmd]");
							return true;
						}
					}else{
						sender.sendMessage(ChatColor.RED + "Error: You don't have the right permission!");
						return true;
					}
				}
				else if(args[0].equalsIgnoreCase("list") && sender.hasPermission("cmdblock.list")){
					sender.sendMessage(ChatColor.GREEN + "===List of blocked commands===");
					sender.sendMessage(player.blockedStrings);
					return true;
				}
				else if(args[0].equalsIgnoreCase("help")){
					sender.sendMessage(ChatColor.GOLD + "/cmdblock remove");
					sender.sendMessage(ChatColor.GOLD + "/cmdblock add");
					sender.sendMessage(ChatColor.GOLD + "/cmdblock about");
					sender.sendMessage(ChatColor.GOLD + "/cmdblock list");
				}
				// A plain if, not else-if, so help also passes through here before reaching the
				// info lines.
				if(args[0].equalsIgnoreCase("add")){
					if(sender.hasPermission("cmdblock.add")){
						if(args.length >= 2){
							if(args.length >= 3){
								// For example /cmdblock add tp all stores "tp all"; the listener
								// prefixes it to "/tp all" and blocks both /tp all and /tp all x.
								BlockedCmds.add(args[1] + " " + args[2]);
								Cmds = BlockedCmds.toArray(new String[BlockedCmds.size()]);
								player.blockedStrings= Cmds;
								config.set("blocked-cmds", Cmds);
								sender.sendMessage(ChatColor.AQUA + args[1] + " " + args[2] + ChatColor.GOLD + " has been added to the list");
								return true;
							}
							else{
								BlockedCmds.add(args[1]);
								Cmds = BlockedCmds.toArray(new String[BlockedCmds.size()]);
								player.blockedStrings= Cmds;
								config.set("blocked-cmds", Cmds);
								sender.sendMessage(ChatColor.AQUA + args[1] + ChatColor.GOLD + " has been added to the list");
								return true;
							}
						}else{
							sender.sendMessage(ChatColor.RED + "Error: not enough arguments!");
							sender.sendMessage("/cmdblock add [cmd]");
							return true;
						}
					}else{
						sender.sendMessage(ChatColor.RED + "Error: You don't have the right permission!");
						return true;
					}
				}
				else if(args[0].equalsIgnoreCase("reload")){
					// Only messages are sent here; the config is not reread, and control continues
					// to the info lines.
					sender.sendMessage(ChatColor.GRAY + "Reloading config...");
					sender.sendMessage(ChatColor.GRAY + "Config Reloded!");
				}
			}
			// Reached with no arguments, and by help, reload, list without permission or any
			// unknown subcommand.
			sender.sendMessage(ChatColor.AQUA + "--CmdBlock--");
			sender.sendMessage(ChatColor.AQUA + "By:SampleAuthor");
			sender.sendMessage(ChatColor.AQUA + "Version: 1.3.1");
			return true;
		} 
		return false;
	}
}
