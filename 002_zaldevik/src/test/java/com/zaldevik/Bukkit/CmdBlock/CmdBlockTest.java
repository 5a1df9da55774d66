/*
 * Runs the CmdBlock plug-in end to end. Each test may write a config file, then enables the
 * plug-in through Server. It feeds console, player, op and quit lines through Server.handle, then
 * checks the captured standard output, the config file and the messages on the "Minecraft" logger.
 * A local HTTP server, reached through the JVM's HTTP proxy settings, answers the update check
 * with updatePage. Before each test the config file is deleted, updatePage is reset to the current
 * version, the log is cleared and System.out is redirected into out.
 */
package com.zaldevik.Bukkit.CmdBlock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the plug-in as the stand-in server loads it: plugin.yml, CmdBlock, onEnable, then typed
 * lines. The update check reaches a server on 127.0.0.1 through Java's proxy settings.
 */
class CmdBlockTest {
	/**
	 * Resolved against the working directory, as JavaPlugin builds plugins/<plug-in
	 * name>/config.yml; deleting it before each test means every start sees only what that test
	 * wrote.
	 */
	static final File CONFIG = new File("plugins/CmdBlock/config.yml");
	static final Logger MINECRAFT = Logger.getLogger("Minecraft");
	/**
	 * A copy-on-write list lets a test read the messages while another thread may still be adding
	 * to them.
	 */
	static final List<String> logged = new CopyOnWriteArrayList<>();
	static String version;
	/**
	 * Volatile because the test thread sets it and the HTTP server's handler thread reads it.
	 */
	static volatile String updatePage;

	final PrintStream console = System.out;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@BeforeAll
	static void startUpdateServer() throws IOException {
		// Read from the same plugin.yml the server loads, so the version assertions follow that
		// file.
		version = new PluginDescriptionFile(CmdBlockTest.class.getResourceAsStream("/plugin.yml")).getVersion();
		// Port 0 lets the system pick a free port; a backlog of 0 means the system default.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// Every path gets the same reply, updatePage plus a newline, so a test chooses what
			// the update check sees by setting updatePage before start.
			byte[] body = (updatePage + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		// These JVM-wide properties route plain HTTP URL connections through the local server,
		// which answers whatever host the request names; they stay set for the rest of the run.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		// The handler is added once for all tests and keeps only each record's message, so
		// assertions compare the logged text without level or time.
		MINECRAFT.addHandler(new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	@BeforeEach
	void cleanPluginFolder() throws IOException {
		if (CONFIG.exists()) {
			Files.delete(CONFIG.toPath());
		}
		// When the page matches the current version the check at enable prints nothing, unless a
		// test sets another page.
		updatePage = version;
		logged.clear();
		// Autoflush is on, so each println from the console or a player, including from timer
		// threads, lands in out at once.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	@AfterEach
	void restoreConsole() {
		System.setOut(console);
	}

	/** Writes the config file, when given, then enables the plug-in. */
	void start(String config) throws Exception {
		if (config != null) {
			CONFIG.getParentFile().mkdirs();
			Files.writeString(CONFIG.toPath(), config);
		}
		// A new Server per call reads plugin.yml and creates the main class again, so a second
		// start gets a fresh plug-in that rereads the file.
		server = new Server();
		server.enable();
	}

	/** The lines the server and plug-in printed for these input lines. */
	String run(String... lines) {
		// Clearing first drops what start or earlier lines printed.
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	String config() throws IOException {
		return Files.readString(CONFIG.toPath());
	}

	static final String GIVE = "Blocked-Cmds: [give]\n";
	/**
	 * Only Enabled is set here; the logout time and password fall back to the plug-in's defaults,
	 * 5 and examplePassword in the default file.
	 */
	static final String PROTECTED = GIVE + "Password Protection: {Enabled: true}\n";

	@Test
	void enableWritesTheDefaultsUnderTheKeysItReads() throws Exception {
		start(null);
		String config = config();
		assertTrue(config.startsWith("Blocked-Cmds:"), config);
		assertFalse(config.contains("blocked-cmds"), config);
		// Nested keys are dumped in block style with two-space indentation, so the three values
		// appear on consecutive lines.
		assertTrue(config.contains("Enabled: false\n  Logout Time: 5\n  Password: examplePassword"), config);
		assertTrue(config.contains("Error Message: 'Error: Command is blocked!'"), config);
		assertTrue(config.contains("Enable Update Checking: true"), config);
	}

	@Test
	void addSavesTheEntry() throws Exception {
		start(null);
		assertEquals("give has been blocked!\n", run("cb add give"));
		assertTrue(config().contains("- give\n"), config());
	}

	@Test
	void addOfAnEntryAlreadyListedKeepsOne() throws Exception {
		start(GIVE);
		assertEquals("That command is already blocked!\n", run("cb add give"));
		assertEquals("===List of blocked commands===\ngive\n", run("cb list"));
	}

	@Test
	void removeUnblocksAndSaves() throws Exception {
		start(GIVE);
		assertEquals("give has been removed!\n", run("cb remove give"));
		assertFalse(config().contains("give"), config());
		// After removal, give is not a label of the plug-in, so the server prints its own
		// issued-command line.
		assertEquals("alice issued server command: /give alice diamond\n", run("alice: /give alice diamond"));
		assertEquals("Error: nope is not in the list!\n", run("cb remove nope"));
	}

	@Test
	void addAndRemoveWantOneOrTwoWords() throws Exception {
		start(null);
		// With no word, or with three words, after add or remove, only the usage line is printed.
		assertEquals("/cmdblock add <command>\n/cmdblock add <command>\n", run("cb add", "cb add a b c"));
		assertEquals("/cmdblock remove <command>\n/cmdblock remove <command>\n", run("cb remove", "cb remove a b c"));
	}

	@Test
	void twoWordEntryBlocksOnlyThatForm() throws Exception {
		start(null);
		assertEquals("gamemode creative has been blocked!\n", run("cb add gamemode creative"));
		// Only the exact two-word form is cancelled; the same label with another argument passes.
		assertEquals("[alice] Error: Command is blocked!\n", run("alice: /gamemode creative"));
		assertEquals("alice issued server command: /gamemode survival\n", run("alice: /gamemode survival"));
		assertEquals("gamemode creative has been removed!\n", run("cb remove gamemode creative"));
	}

	@Test
	void listShowsEveryEntry() throws Exception {
		start("Blocked-Cmds: [give, tp home]\n");
		assertEquals("===List of blocked commands===\ngive\ntp home\n", run("cb list"));
	}

	@Test
	void playerWithoutPermissionCannotManageTheList() throws Exception {
		start(GIVE);
		String refused = "[alice] You don't have permission to do that!\n";
		// A player who is not an op lacks every permission here, so all four subcommands are
		// refused and the file is left unchanged.
		assertEquals(refused.repeat(4), run("alice: /cb add tp", "alice: /cb remove give", "alice: /cb list", "alice: /cb reload"));
		assertFalse(config().contains("tp"), config());
		assertTrue(config().contains("- give\n"), config());
	}

	@Test
	void helpListsTheSubcommands() throws Exception {
		start(null);
		assertEquals("[alice] ---CmdBlock Help---\n[alice] /cb remove\n[alice] /cb add\n[alice] /cb reload\n[alice] /cb list\n",
				run("alice: /cb help"));
	}

	@Test
	void reloadReadsEditsToTheFile() throws Exception {
		start(null);
		// The default list holds one null entry. Editing it and the Enabled flag on disk checks
		// that reload reads the file rather than keeping the values in memory.
		Files.writeString(CONFIG.toPath(), config().replace("- null", "- give").replace("Enabled: false", "Enabled: true"));
		assertEquals("Reloading config...\nConfig Reloded!\n", run("cb reload"));
		assertEquals("===List of blocked commands===\ngive\n", run("cb list"));
		assertEquals("[alice] That command requires a password.\n[alice] Login with: /cb a <password>\n",
				run("op alice", "alice: /give alice diamond"));
	}

	@Test
	void aboutShowsTheVersionFromPluginYml() throws Exception {
		start(null);
		assertEquals("--CmdBlock--\nAuthor One and Author Two\nVersion: " + version + "\n", run("cb"));
	}

	@Test
	void blockedCommandIsCancelledForPlayersWithoutPermission() throws Exception {
		start(GIVE);
		assertEquals("[alice] Error: Command is blocked!\n", run("alice: /give alice diamond"));
		assertTrue(logged.contains("[CmdBlock] alice was denied access to /give alice diamond"), logged.toString());
		assertEquals("alice issued server command: /tp bob\n", run("alice: /tp bob"));
		// Without password protection, an op runs a blocked command unhindered.
		assertEquals("alice issued server command: /give alice diamond\n", run("op alice", "alice: /give alice diamond"));
	}

	@Test
	void allowedPlayerUnderPasswordProtectionNeedsTheRightPassword() throws Exception {
		start(PROTECTED);
		String asked = "[alice] That command requires a password.\n[alice] Login with: /cb a <password>\n";
		assertEquals(asked, run("op alice", "alice: /give alice diamond"));
		// The match is case-sensitive: the capitalised form is rejected, and the next blocked
		// command still asks for a password.
		assertEquals("[alice] Password rejected!\n" + asked, run("alice: /cb auth ExamplePassword", "alice: /give alice diamond"));
		assertEquals("[alice] [CmdBlock] You have been authenticated!\nalice issued server command: /give alice diamond\n",
				run("alice: /cb auth examplePassword", "alice: /give alice diamond"));
	}

	@Test
	void authenticationExpiresAfterTheLogoutTime() throws Exception {
		start("Blocked-Cmds: [give]\nPassword Protection: {Enabled: true, Logout Time: 0}\n");
		run("op alice", "alice: /cb a examplePassword");
		// The expiry message comes from another thread, so the loop polls the buffer for up to 100
		// × 20 ms = 2 s.
		for (int i = 0; i < 100 && !out.toString(StandardCharsets.UTF_8).contains("expired"); i++) {
			Thread.sleep(20);
		}
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("[alice] [CmdBlock] Your authentication has expired.\n"));
		assertTrue(run("alice: /give alice diamond").contains("That command requires a password."));
	}

	@Test
	void authNeedsAPlayerAProtectedServerAndOnePassword() throws Exception {
		start(GIVE);
		assertEquals("Only players can use this command!\n", run("cb auth examplePassword"));
		assertEquals("[alice] /cmdblock auth <password>\n", run("alice: /cb auth"));
		// GIVE has no protection section, so the default Enabled false applies.
		assertEquals("[alice] Password protection is not enabled on this server!\n", run("alice: /cb auth examplePassword"));
	}

	@Test
	void quittingEndsAuthentication() throws Exception {
		start(PROTECTED);
		// The quit line fires PlayerQuitEvent, which ends the authentication long before the
		// logout time.
		run("op alice", "alice: /cb auth examplePassword", "quit alice");
		assertTrue(run("alice: /give alice diamond").contains("That command requires a password."));
	}

	@Test
	void updateCheckComparesTheFirstLineOfThePage() throws Exception {
		// The reply becomes "9.9\nnotes\n", and only its first line, 9.9, is expected as the new
		// version.
		updatePage = "9.9\nnotes";
		start(null);
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("An update is available!"));
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("Current Version: " + version + "\nNew Version: 9.9\n"));
		out.reset();
		// With a matching page, standard output stays empty and the up-to-date message goes only
		// to the logger.
		updatePage = version;
		start(null);
		assertEquals("", out.toString(StandardCharsets.UTF_8));
		assertTrue(logged.contains("[CmdBlock] CmdBlock is up to date!"), logged.toString());
	}

	@Test
	void disableWritesTheValuesBack() throws Exception {
		start(PROTECTED);
		// Emptying the file after enable leaves the loaded values in memory, and disable must
		// write them back.
		Files.writeString(CONFIG.toPath(), "");
		server.disable();
		String config = config();
		assertTrue(config.contains("Blocked-Cmds:\n- give\n"), config);
		assertTrue(config.contains("Enabled: true"), config);
		assertTrue(config.contains("Enable Update Checking: true"), config);
	}
}
