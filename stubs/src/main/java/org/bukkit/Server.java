// Stand-in for the Bukkit server: loads the plug-in that plugin.yml names, enables it, then takes
// one line at a time from standard input:
//   NAME: /label args   player NAME types a command
//   op NAME             player NAME becomes an op
//   quit NAME           player NAME leaves
//   stop                (or end of input) disables the plug-in and exits
//   anything else       a console command, e.g. "cb add give"
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private static final Pattern TYPED = Pattern.compile("(\\S+): (/.*)");

	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private PluginDescriptionFile description;
	private JavaPlugin plugin;

	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		Server server = new Server();
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.handle(line.trim());
		}
		server.disable();
		// The plug-in's timers must not keep the process running.
		System.exit(0);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void enable() throws IOException, ReflectiveOperationException {
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description);
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
	}

	public void handle(String line) {
		Matcher typed = TYPED.matcher(line);
		String[] words = line.split(" ");
		if (typed.matches()) {
			Player player = player(typed.group(1));
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, typed.group(2));
			pluginManager.callEvent(event);
			if (!event.isCancelled() && !dispatch(player, event.getMessage().substring(1))) {
				System.out.println(player.getName() + " issued server command: " + event.getMessage());
			}
		} else if (words.length == 2 && words[0].equals("op")) {
			player(words[1]).setOp(true);
		} else if (words.length == 2 && words[0].equals("quit")) {
			pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
		} else if (!dispatch(Bukkit.getConsoleSender(), line)) {
			System.out.println("Unknown command: " + line);
		}
	}

	/**
	 * Runs the plug-in's command when the line's label is its name or alias; false for another.
	 */
	private boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		String name = description.getCommand(words[0]);
		if (name == null) {
			return false;
		}
		// The result of onCommand is ignored here; Bukkit sends the command's usage from
		// plugin.yml when it returns false.
		plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}
}
