/*
 * Plugin entry point that loads the blocked-command lists and password settings into static fields
 * through Config, registers CommandProcessor to screen player commands, and serves the /cmdblock
 * subcommands remove, list, help, add, reload and auth. The static lists and flags are shared
 * state: Config.load fills them, the listener reads them on every command, and add or remove
 * change them and then call config.save so the file follows. A successful auth adds the player to
 * authenticatedPlayers, which the listener checks to skip blocking, and a daemon timer removes the
 * player after logoutTime minutes.
 */
package com.zaldevik.CmdBlock;

import com.zaldevik.CmdBlock.Processor.CommandProcessor;
import com.zaldevik.CmdBlock.config.Config;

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

	CommandProcessor commandProcessor = new CommandProcessor();
	
	public static String errorMessage;

	public static String password;

	public static boolean passwordProtectionEnabled;

	/**
	 * Synchronized because the logout TimerTask removes entries from a timer thread while server
	 * event handlers read the list.
	 */
	public static List<Player> authenticatedPlayers = Collections.synchronizedList(new ArrayList<Player>());

	public Logger log = Logger.getLogger("Minecraft");

	/**
	 * Filled by Config.load and null until onEnable has run; non-recursive entries must equal the
	 * whole command line, while recursive entries match anywhere in it.
	 */
	public static  List<String> NonRecursiveBlockedCmds;
	public static List<String> RecursiveBlockedCmds;

	public static int logoutTime;

	private Config config;

	/**
	 * create must run before load so the defaults exist when values are read; saveConfig then
	 * writes the copied defaults to disk.
	 */
	public void onEnable(){
		config = new Config(getConfig());

		config.create();
		config.load();
		
		saveConfig();

		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(commandProcessor, this);
	}

	/**
	 * Writes the current static state back to config.yml, so in-game changes persist across
	 * restarts.
	 */
	public void onDisable(){
		config.save();
	}

	/**
	 * Every path returns true, so the server never prints the plugin.yml usage text; with no
	 * arguments nothing is sent at all.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		if(command.getName().equalsIgnoreCase("cmdblock")){
			String cmd;
			if(args.length >= 1){
				if(args[0].equalsIgnoreCase("remove")){
					if(!sender.hasPermission("cmdblock.remove")){
						sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
					}else{
						// 'recursive' needs at least one word after it: '/cb remove recursive'
						// alone has length 2, falls to the non-recursive branch and removes a
						// command named 'recursive'.
						if(args.length > 2 && args[1].equalsIgnoreCase("recursive")){
							cmd = "";
							// Joins the remaining arguments with single spaces, e.g. args [remove,
							// recursive, give, Steve] yields 'give Steve'.
							for(int x = 2; x <= args.length - 1; x++){
								if(cmd == ""){
									cmd = args[x];
								}else{
									cmd += " " + args[x];
								}
							}
							// Matching is exact and case-sensitive on the stored text, and remove
							// deletes only the first occurrence if the command was added twice.
							if(RecursiveBlockedCmds.contains(cmd)){
								RecursiveBlockedCmds.remove(cmd);
								config.save();
								sender.sendMessage(ChatColor.GOLD + cmd + ChatColor.AQUA + " has been removed!");
								return true;
							}else{
								sender.sendMessage(ChatColor.RED + "Error:That command isn't blocked!");
								return true;
							}
						}else{
							if(args.length > 1){
								cmd = "";
								for(int x = 1; x <= args.length - 1; x++){
									if(cmd == ""){
										cmd = args[x];
									}else{
										cmd += " " + args[x];
									}
								}
								if(NonRecursiveBlockedCmds.contains(cmd)){
									NonRecursiveBlockedCmds.remove(cmd);
									config.save();
									sender.sendMessage(ChatColor.GOLD + cmd + ChatColor.AQUA + " has been removed!");
									return true;
								}else{
									sender.sendMessage(ChatColor.RED + "Error:That command isn't blocked!");
									return true;
								}
							}
						}
					}
				}else{
					if(args[0].equalsIgnoreCase("list")){
						if(sender.hasPermission("cmdblock.list")){
							sender.sendMessage(ChatColor.GREEN + "===List of non recursive blocked commands===");
							for(String blockedCmd : NonRecursiveBlockedCmds){
								sender.sendMessage(" - " + blockedCmd);
							}
							sender.sendMessage(ChatColor.GREEN + "===List of recursive blocked commands===");
							for(String blockedCmd : RecursiveBlockedCmds){
								sender.sendMessage(" - " + blockedCmd);
							}
							return true;
						}else{
							sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
							return true;
						}
					}else{
						if(args[0].equalsIgnoreCase("help")){
							sender.sendMessage(ChatColor.GOLD + "---CmdBlock Help---");
							sender.sendMessage(ChatColor.GOLD + "/cb remove");
							sender.sendMessage(ChatColor.GOLD + "/cb add");
							sender.sendMessage(ChatColor.GOLD + "/cb reload");
							sender.sendMessage(ChatColor.GOLD + "/cb list");
						}else{
							if(args[0].equalsIgnoreCase("add")){
								if(sender.hasPermission("cmdblock.add")){
									if(args.length > 2 && args[1].equalsIgnoreCase("recursive")){
										cmd = "";
										for(int x = 2; x <= args.length - 1; x++){
											if(cmd == ""){
												cmd = args[x];
											}else{
												cmd += " " + args[x];
											}
										}
										// No duplicate check, so adding the same command twice
										// stores it twice.
										RecursiveBlockedCmds.add(cmd);
										config.save();
										sender.sendMessage(ChatColor.GOLD + cmd + ChatColor.AQUA + " has been blocked recursivly!");
										return true;
									}else{
										if(args.length > 1){
											cmd = "";
											for(int x = 1; x <= args.length - 1; x++){
												if(cmd == ""){
													cmd = args[x];
												}else{
													cmd += " " + args[x];
												}
											}
											NonRecursiveBlockedCmds.add(cmd);
											config.save();
											sender.sendMessage(ChatColor.GOLD + cmd + ChatColor.AQUA + " has been blocked!");
											return true;
										}else{
											sender.sendMessage("/cmdblock add <command>");
										}
									}
								}else{
									sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
								}
							}else{
								if(args[0].equalsIgnoreCase("reload")){
									if(sender.hasPermission("cmdblock.reload")){
										sender.sendMessage(ChatColor.GRAY + "Reloading config...");
										// reloadConfig rereads the file from disk, and a fresh
										// Config wraps the new FileConfiguration object before
										// load overwrites the static fields.
										reloadConfig();
										config = new Config(getConfig());
										config.load();
										sender.sendMessage(ChatColor.GRAY + "Config Reloded!");
										return true;
									}else{
										sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
									}
								}else{
									// Any first argument not matched above, other than the three
									// auth aliases, prints the version banner.
									if(!(args[0].equalsIgnoreCase("authenticate") || args[0].equalsIgnoreCase("auth") || args[0].equalsIgnoreCase("a"))){
										sender.sendMessage(ChatColor.AQUA + "--CmdBlock--");
										sender.sendMessage(ChatColor.AQUA + "PluginDev and CoDev");
										sender.sendMessage(ChatColor.AQUA + "Version: " + getDescription().getVersion());
									}else{
										if(sender instanceof Player){
											if(args.length == 2){
												if(passwordProtectionEnabled){
													// Plain case-sensitive comparison against the
													// configured password.
													if(args[1].equals(password)){
														sender.sendMessage("[CmdBlock] You have been authenticated!");
														// Authenticating again adds a second entry and
														// starts another timer, and each timer removes one
														// entry, so the player stays authenticated until the
														// last timer fires.
														authenticatedPlayers.add((Player) sender);
														
														// A daemon timer never keeps the JVM alive, and each
														// task cancels its own timer after firing once.
														Timer logoutTimer = new Timer(true);
														final Player player = (Player) sender;
														// The delay is logoutTime minutes in milliseconds,
														// e.g. the default 5 gives 300000 ms; the int
														// product overflows above 35791 minutes.
														logoutTimer.schedule( new TimerTask() {
															public void run() {
																// This runs on the timer thread, not on the server
																// thread.
																player.sendMessage("[CmdBlock] Your authentication has expired.");
																authenticatedPlayers.remove(player);
																logoutTimer.cancel();
															}
														} , logoutTime * 60000);
													}else{
														sender.sendMessage(ChatColor.RED + "Password rejected!");
													}
												}else{
													sender.sendMessage("Password protection is not enabled on this server!");
												}
											}else{
												sender.sendMessage("/cmdblock auth <password>");
											}
										}else{
											sender.sendMessage("Only players can use this command!");
										}
									}
								}
							}
						}
					}
				}
			}
			return true;
		}
		return true;
	}
}
