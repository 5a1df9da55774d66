/*
 * Keeps a list of blocked command strings in plugins/CmdBlock/config.yml and hands it to a
 * registered player listener through its blockedStrings array. The /cmdblock command can list, add
 * and remove entries. onEnable first creates the file and its default keys if they are missing.
 * loadConfig then reads the blocked list, the error message and the update flag, after which the
 * listener is registered and the optional update check runs. BlockedCmds, Cmds and
 * player.blockedStrings hold the same entries in list and array form, and every change to the list
 * refreshes all three.
 */
package com.zaldevik.Bukkit.CmdBlock;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.scanner.Scanner;

public class Init extends JavaPlugin {
/**
 * Registered as the event listener in onEnable; its blockedStrings array is replaced from
 * BlockedCmds on each load, add and remove.
 */
player player=new player(); 
public static String Version;
/**
 * Resolved against the server's working directory; onEnable tests it so that defaults are written
 * only when the file is absent.
 */
public static File Config=new File("plugins" + File.separator + "CmdBlock" + File.separator + "config.yml");
FileConfiguration config;
static String error_message;
Scanner scanner;
static List <String>BlockedCmds;
/**
 * One element, a null slot, until loadConfig replaces it with the stored list; createConfig uses
 * it as the default value of blocked-cmds.
 */
public String[] Cmds=new String[1];
public  Logger log=Logger.getLogger("Minecraft");
public boolean checkUpdate;

	@Override
	public void onEnable(){
		if(!Config.exists())
		{
			try {
				// The folder must exist before createNewFile, which otherwise throws IOException
				// and skips createConfig.
				new File("plugins" + File.separator + "CmdBlock").mkdir();
				Config.createNewFile();
				createConfig();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs on every enable, so checkUpdate is read before it is tested below.
		loadConfig();
		PluginManager pm=getServer().getPluginManager();
		pm.registerEvents(player, this);
		Version=getDescription().getVersion();
		if(checkUpdate)
		CheckUpdate.run(Version);
	}
	
	public void createConfig() {
		config=getConfig();
		try{
			// Each key is set only when absent, so values already in the file are kept; one
			// saveConfig then writes them all.
			if(!config.contains("blocked-cmds"))
			{
				config.set("blocked-cmds",Arrays.asList(Cmds));
			}
			if(!config.contains("general.messages.error-message"))
			{
				config.set("general.messages.error-message", "Error: Command is blocked!");
			}
			if(!config.contains("general.update-checker"))
			{
				config.set("general.update-checker", true);
			}
			saveConfig();
		}catch(Exception E)
		{
			E.printStackTrace();
		}
	}

	public void loadConfig() {
	try{
		config=getConfig();
		// Bukkit returns an empty list for a missing key, so the array copies below have length
		// zero rather than failing.
		BlockedCmds=config.getStringList("blocked-cmds");
		player.blockedStrings=BlockedCmds.toArray(new String[BlockedCmds.size()]);
		
		error_message=config.getString("general.messages.error-message");
		
		// Kept the same length as BlockedCmds because the remove loops run only while Cmds has
		// entries.
		Cmds=BlockedCmds.toArray(new String[BlockedCmds.size()]);
		checkUpdate=config.getBoolean("general.update-checker");
		
		saveConfig();
	}catch(Exception E){
		E.printStackTrace();
		}
	}

	@Override
	public void onDisable(){
		saveConfig();
	}
	public boolean onCommand(CommandSender sender, Command cmd,String commandLabel, String[] args){
		if(cmd.getName().equalsIgnoreCase("cmdblock"))
		{
			// With no arguments, or a first argument matching nothing below, control reaches the
			// about message at the end.
			if(args.length>=1){
				if(args[0].equalsIgnoreCase("remove"))
				{
					if(sender.hasPermission("cmdblock.remove"))
					{
						// With three or more arguments only the two-word form is tried; control
						// falls through to the single-word check only when Cmds is empty.
						if(args.length>=3)
						{
							// The check does not depend on x, so the first pass returns, after the
							// removal or the error; nothing is sent if Cmds is empty.
							for(int x=0; x<Cmds.length; x++)
							{
								// For "/cmdblock remove tp all" the entry looked up is "tp all";
								// any fourth or later word is ignored.
								if(BlockedCmds.contains(args[1] + " " + args[2]))
								{
									BlockedCmds.remove(args[1] + " " + args[2]);
									Cmds=BlockedCmds.toArray(new String[BlockedCmds.size()]);
									// The list is saved first and then re-read by loadConfig,
									// which copies it into player.blockedStrings.
									config.set("blocked-cmds",Arrays.asList(Cmds));
									saveConfig();
									loadConfig();
									sender.sendMessage(ChatColor.AQUA + args[1] + " " + args [2] + ChatColor.GOLD + " has been removed!");
									return true;
								}else
								{
									sender.sendMessage(ChatColor.RED + "Error: " + ChatColor.AQUA + args[1] + " " + args[2] + ChatColor.RED + " is not in the list!");
									return true;
								}
							}
						}
						if(args.length>=2)
						{
							for(int x=0;x<Cmds.length; x++)
							{
					
								if(BlockedCmds.contains(args[1]))
								{
									BlockedCmds.remove(args[1]);
									Cmds=BlockedCmds.toArray(new String[BlockedCmds.size()]);
									config.set("blocked-cmds",Arrays.asList(Cmds));
									saveConfig();
									loadConfig();
									sender.sendMessage(ChatColor.AQUA + args[1] + ChatColor.GOLD + " has been removed!");
									return true;
									
								}else{
									sender.sendMessage(ChatColor.RED + "Error: " +ChatColor.AQUA + args[1] + ChatColor.RED + " is not in the list!");
									return true;
								}
							}
							return true;
						}
						sender.sendMessage(ChatColor.RED + "Error: not enough arguments");
						sender.sendMessage("/cmdblock remove [cmd]");
						return true;
					}
					//End Remove Command
					sender.sendMessage(ChatColor.RED +  "Error: You don't have the right permission!");
					return true;
				}

			
			   // A sender lacking cmdblock.list falls through to the later checks and gets the
			   // about message.
			   if(args[0].equalsIgnoreCase("list"))
			   {
				   if(sender.hasPermission("cmdblock.list"))
				   {
					   sender.sendMessage(ChatColor.GREEN + "===List of blocked commands===");
					   // The array overload sends each entry as its own chat line.
					   sender.sendMessage(player.blockedStrings);
					   return true;
				   }
			   
			   }
			   if(args[0].equalsIgnoreCase("help"))
			   {
				   sender.sendMessage(ChatColor.GOLD + "---CmdBlock Help---");
				   sender.sendMessage(ChatColor.GOLD + "/cmdblock remove");
				   sender.sendMessage(ChatColor.GOLD + "/cmdblock add");
				   sender.sendMessage(ChatColor.GOLD + "/cmdblock about");
				   sender.sendMessage(ChatColor.GOLD + "/cmdblock list");
				   return true;
				   
			   }
			   //Adds values to the list
			   if(args[0].equalsIgnoreCase("add"))
			   {
				   if(sender.hasPermission("cmdblock.add"))
				   {
					   if(args.length>=2)
					   {
						   // For "/cmdblock add give @a diamond" the stored entry is "give @a";
						   // words after the second are ignored.
						   if(args.length>=3)
						   {
							   BlockedCmds.add(args[1] + " " + args[2]);
							   Cmds=BlockedCmds.toArray(new String[BlockedCmds.size()]);
							   player.blockedStrings=Cmds;
							   // The array is set in memory only; it reaches the file at the next
							   // saveConfig, such as in onDisable or a later remove.
							   config.set("blocked-cmds",Cmds);
							   sender.sendMessage(ChatColor.AQUA + args[1] + " "+ args[2] + ChatColor.GOLD + " has been added to the list");
							   return true;
						   }
							   BlockedCmds.add(args[1]);
							   Cmds=BlockedCmds.toArray(new String[BlockedCmds.size()]);
							   player.blockedStrings=Cmds;
							   config.set("blocked-cmds",Cmds);
							   sender.sendMessage(ChatColor.AQUA + args[1] + ChatColor.GOLD + " has been added to the list");
							   return true;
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
			   //Reload command (only reports, config is not re-read)
			   if(args[0].equalsIgnoreCase("reload"))
			   {
				   sender.sendMessage(ChatColor.GRAY + "Reloading config...");
				   sender.sendMessage(ChatColor.GRAY + "Config Reloded!");
				   return true;
			   }
			
			}
			sender.sendMessage(ChatColor.AQUA + "--CmdBlock--");
			sender.sendMessage(ChatColor.AQUA + "By:ExampleDev");
			sender.sendMessage(ChatColor.AQUA + "Version: " + this.getDescription().getVersion());
		   return true;
			}
		// False for any other command name, which Bukkit answers with the usage text from
		// plugin.yml.
		return false;
	}
}
