/*
 * Moves plugin settings between the Bukkit FileConfiguration and the static fields of CmdBlock.
 * create registers defaults and turns on copying them into the file, load reads each key into the
 * statics, and save writes the statics back and then writes config.yml. load and save use the same
 * key strings, so renaming a key means changing both.
 */
package com.zaldevik.CmdBlock.config;

import com.zaldevik.CmdBlock.CmdBlock;

import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;

public class Config {

	FileConfiguration config;
	
	public Config(FileConfiguration config){
		this.config = config;
	}
	
    public void create(){
    	config.addDefault("Blocked Cmds.Non Recursive", new String[1]);
    	config.addDefault("Blocked Cmds.Recursive", new String[1]);
    	
    	config.addDefault("Password Protection.Enabled", false);
    	config.addDefault("Password Protection.Logout Time", 5);
    	config.addDefault("Password Protection.Password", "examplePassword");
    	
    	config.addDefault("General.Messages.Error Message", "Error: Command is blocked!");

		// copyDefaults makes the registered defaults part of the saved file, so a first run writes
		// every key.
		config.options().copyDefaults(true);
	}
    
    public void load(){
    	CmdBlock.NonRecursiveBlockedCmds = config.getStringList("Blocked Cmds.Non Recursive");
    	CmdBlock.RecursiveBlockedCmds = config.getStringList("Blocked Cmds.Recursive");
    	
    	CmdBlock.passwordProtectionEnabled = config.getBoolean("Password Protection.Enabled");
    	// Read as minutes and multiplied by 60000 when an auth timer is scheduled.
    	CmdBlock.logoutTime = config.getInt("Password Protection.Logout Time");
    	CmdBlock.password = config.getString("Password Protection.Password");
    	
    	CmdBlock.errorMessage = config.getString("General.Messages.Error Message");
    }
    
    public void save(){
    	config.set("Blocked Cmds.Non Recursive", CmdBlock.NonRecursiveBlockedCmds);
    	config.set("Blocked Cmds.Recursive", CmdBlock.RecursiveBlockedCmds);
    	
    	config.set("Password Protection.Enabled", CmdBlock.passwordProtectionEnabled);
    	config.set("Password Protection.Logout Time", CmdBlock.logoutTime);
    	config.set("Password Protection.Password", CmdBlock.password);
    	
    	config.set("General.Messages.Error Message", CmdBlock.errorMessage);
    	
    	try {
			// Relative path, resolved from the server's working directory; an IOException is only
			// printed, and the in-memory changes remain.
			config.save("plugins/CmdBlock/config.yml");
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
