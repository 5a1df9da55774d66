/*
 * Checks at startup whether a newer plugin version has been published. It reads the first line of
 * a fixed update page and compares it with the running version, and prints a console notice on any
 * mismatch. The line read is also kept in the static Update field, which run prints as the new
 * version.
 */
package com.zaldevik.Bukkit.CmdBlock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

public class CheckUpdate
{
	
	public static Logger log = Logger.getLogger("Minecraft");
	public static String Update;

	/**
	 * Any difference counts as an update, including an older published version, because the
	 * comparison is a case-sensitive String.equals, so "1.2" and "1.2a" differ.
	 */
	public static void run(String Version) 
	{
		String latest = readURL("http://updates.example/CmdBlock/update.html");
		// readURL has logged a failed request; with no version read there is nothing to announce.
		if (latest == null) return;
		if (!(Version.equals(latest))) {
        	Bukkit.getConsoleSender().sendMessage("======================[CmdBlock]=======================");
        	Bukkit.getConsoleSender().sendMessage("An update is available!         ");
        	Bukkit.getConsoleSender().sendMessage("Current Version: " + Version);
            // Update is filled only by readURL, which has been called above.
            Bukkit.getConsoleSender().sendMessage("New Version: " + Update);
            Bukkit.getConsoleSender().sendMessage("Download: http://dev.bukkit.org/server-mods/cmdblock/");
            Bukkit.getConsoleSender().sendMessage("=======================================================");
        } else {
        	log.info("[CmdBlock] CmdBlock is up to date!");
        }
    }
	
	/**
	 * Returns the page's first line, or null if opening or reading fails; an empty page also
	 * yields null, because readLine returns null at end of stream, and then run announces nothing.
	 */
	private static String readURL(String url) 
    {
        try {
            URL site = new URL(url);
            URLConnection urlC = site.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(urlC.getInputStream()));
            Update = in.readLine();

            in.close();
            return Update;
        } catch (Exception e) {
            log.severe("[CmdBlock] Error reading from update URL!");
            e.printStackTrace();
            return null;
        }
    }
	
}
