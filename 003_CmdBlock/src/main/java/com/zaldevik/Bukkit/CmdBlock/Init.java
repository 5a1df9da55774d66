/*
 * Keeps a list of blocked commands and an error message in a YAML config file. On enable it
 * creates the file with defaults if needed. It then loads the values into static fields and into
 * the player listener's blockedStrings array before registering that listener. The /cmdblock
 * command lists the loaded entries, prints help, or reloads the file and runs loadConfig again so
 * the listener gets the new list.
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

public class Init extends JavaPlugin {
	player player = new player();

	/**
	 * The path is relative to the server's working directory.
	 */
	public static File Config = new File("plugins" + File.separator
			+ "CmdBlock" + File.separator + "config.yml");
	FileConfiguration config;
	static String error_message;
	Scanner scanner;
	static List<String> BlockedCmds;
	/**
	 * Default entries written under blocked-cmds when that key is missing; loadConfig later
	 * replaces this array with the loaded list.
	 */
	public String[] Cmds = { "This is cmd 1", "This is cmd 2", "This is cmd 3" };

	public void onEnable() {
		// The folder must exist before createNewFile on Config can succeed; mkdir just returns
		// false when it already exists.
		new File("plugins" + File.separator + "CmdBlock").mkdir();
		if (!Config.exists()) {
			try {
				Config.createNewFile();
				createConfig();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs on every enable, whether or not the file was just created.
		loadConfig();
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(player, this);
	}

	public void createConfig() {
		config = this.getConfig();
		try {
			// Each default is set only when its key is absent, so values already in the file are
			// kept.
			if (!config.contains("blocked-cmds")) {
				config.set("blocked-cmds", Arrays.asList(Cmds));
			}
			if (!config.contains("general.messages.error-message")) {
				config.set("general.messages.error-message",
						"Error: Command is blocked!");
			}
			saveConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadConfig() {
		try {
			config = this.getConfig();
			BlockedCmds = config.getStringList("blocked-cmds");
			// The listener's array is refreshed only when loadConfig runs again.
			player.blockedStrings = BlockedCmds.toArray(new String[BlockedCmds.size()]); 
			error_message = config.getString("general.messages.error-message");
			Cmds = BlockedCmds.toArray(new String[BlockedCmds.size()]);
			saveConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("cmdblock")) {
			if (args.length >= 1) {
				if (args[0].equalsIgnoreCase("remove")) {
					sender.sendMessage(ChatColor.RED
							+ "Error: not enough arguments");
					sender.sendMessage("/cmdblock remove [cmd to remove]");
					return true;
				} else if (args[0].equalsIgnoreCase("list")) {
					sender.sendMessage(ChatColor.GREEN + "===List of commands===");
					// The array overload of sendMessage sends one line per blocked entry.
					sender.sendMessage(player.blockedStrings);
					return true;
				} else if (args[0].equalsIgnoreCase("help")) {
					sender.sendMessage(ChatColor.GOLD + "/cmdblock remove");
					sender.sendMessage(ChatColor.GOLD + "/cmdblock add");
					sender.sendMessage(ChatColor.GOLD + "/cmdblock about");
					sender.sendMessage(ChatColor.GOLD + "/cmdblock list");
					return true;
				} else if (args[0].equalsIgnoreCase("add")) {
					return true;
				} else if (args[0].equalsIgnoreCase("reload")) {
					sender.sendMessage(ChatColor.GRAY + "Reloading config...");
					// reloadConfig must come first, or getConfig in loadConfig would return the
					// cached values.
					reloadConfig();
					loadConfig();
					sender.sendMessage(ChatColor.GRAY + "Config Reloded!");
					return true;
				}
			}
			// Any missing or unmatched subcommand falls through to this banner.
			sender.sendMessage(ChatColor.AQUA + "--CmdBlock--");
			sender.sendMessage(ChatColor.AQUA + "By:PluginAuthor");
			sender.sendMessage(ChatColor.AQUA + "Version: 1.2b");
			return true;
		} else {
			return false;
		}
	}
}
