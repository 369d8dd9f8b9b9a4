package solrelin.ThreeStrikes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each test runs the stand-in server's main on the built plug-in, in target/test-server.
class ThreeStrikesTest {
	/**
	 * Relative to the working directory, this is the config.yml inside the data folder
	 * plugins/<plug-in name> that Server.main gives the plug-in.
	 */
	static final Path CONFIG = Path.of("plugins/ThreeStrikes/config.yml");

	@BeforeEach
	void noDataFolder() throws Exception {
		if (Files.exists(Path.of("plugins")))
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				// Reverse order puts every path before its parent, e.g.
				// plugins/ThreeStrikes/config.yml, then plugins/ThreeStrikes, then plugins,
				// because File.delete cannot remove a directory that still has entries.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
	}

	// Console lines in; what was printed out, without colour codes.
	static String run(String... lines) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// No trailing newline is needed: readLine still returns the last line, and end of input
		// ends the server's loop just as a stop line would.
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			// Runs synchronously on this thread; the path is the compiled classes folder, relative
			// to the working directory, from which the server loads plugin.yml and the main class.
			Server.main(new String[] { "../classes" });
		} finally {
			// Restored in finally so a failing run does not leave later tests reading from or
			// printing into these buffers.
			System.setIn(in);
			System.setOut(out);
		}
		// ChatColor prints as the section sign plus one code character, so each such pair is
		// dropped and a coloured message leaves only its text.
		return printed.toString().replaceAll("\u00A7.", "");
	}

	static void assertHas(String text, String... expected) {
		for (String line : expected)
			assertTrue(text.contains(line), "missing: " + line + "\n" + text);
	}

	@Test
	void firstStartWritesDefaultsAndStopSavesStrikes() throws Exception {
		// carl never joins, so his warning stays pending; the saved reason ends in a space, which
		// is why YAML writes it quoted.
		assertHas(run("op alice", "join alice", "join bob", "alice /warn bob", "alice /warn carl late"),
				"Config files created!", "v1.0 enabled!");
		assertHas(Files.readString(CONFIG), "Warnings: 3", "Mail OPs: false",
				"OP Message: '%player has been given too many strikes and has been punished.'",
				"Commands Executed: jail %player", "alice: 0", "bob: 1", "carl: 'late '");
	}

	@Test
	void laterStartLoadsAndUsesSettings() throws Exception {
		Files.createDirectories(CONFIG.getParent());
		// Warnings is 2 and carl already has 1, so his pending strike is number 2 and reaches the
		// limit on join: both commands run, and with Mail OPs on a mail goes to each operator,
		// including zed, who never joins.
		Files.writeString(CONFIG, "Settings:\n  Warnings: 2\n  Mail OPs: true\n  OP Message: '%player was punished'\n"
				+ "  Commands Executed: jail %player;kick %player\nPlayer Strikes:\n  bob: 1\n  carl: 1\n"
				+ "Pending Strikes:\n  carl: 'spam '\n");
		String out = run("op alice", "op zed", "join alice", "alice /tscheck", "join carl", "join bob",
				"alice /tscheck bob");
		assertHas(out, "Data loaded.", "[to alice] You have 0 out of 2", "[to carl] You received warning number 2",
				"[to carl] Reason: spam", "[console runs] jail carl", "[console runs] kick carl",
				"[console runs] mail send alice carl was punished", "[console runs] mail send zed carl was punished",
				"[to alice] bob has 1 out of 2");
	}

	@Test
	void warnOnlinePlayerTellsWarnerWarnedAndHearers() throws Exception {
		String out = run("op alice", "op hal", "join alice", "join bob", "join hal", "alice /warn Bob spam chat");
		assertHas(out, "[to alice] You gave Bob warning number 1.",
				"[to bob] You have received warning number 1 from alice.", "[to bob] Reason: spam chat",
				"[to hal] Bob got warning number 1.", "[to hal] Reason: spam chat");
		// The reason goes to the warned player and to other operators online, not back to the
		// warner.
		assertFalse(out.contains("[to alice] Reason"), out);
		assertHas(Files.readString(CONFIG), "bob: 1");
	}

	@Test
	void limitRunsCommandsAndResetsCount() throws Exception {
		// Three warnings reach the default limit of 3, after which the count is back to 0; Mail
		// OPs defaults to false, so nothing is mailed.
		String out = run("op alice", "join alice", "join bob", "alice /warn bob", "alice /warn bob", "alice /warn bob",
				"alice /tscheck bob");
		assertHas(out, "[console runs] jail bob", "[to bob] You've had enough warnings!",
				"[to alice] You gave bob warning number 3.", "[to alice] bob has 0 out of 3");
		assertFalse(out.contains("mail"), out);
	}

	@Test
	void warningForOfflinePlayerIsDeliveredOnceAtJoin() throws Exception {
		String out = run("op alice", "op hal", "join alice", "join hal", "alice /warn bob late", "join bob",
				"bob /tscheck");
		assertHas(out, "[to alice] bob will be notified of the warning at their next login.",
				"[to bob] You received warning number 1 while you were away.", "[to bob] Reason: late",
				"[to hal] bob got warning number 1.", "[to hal] Reason: late", "[to bob] You have 1 out of 3");
		// A second run reloads config.yml: the count of 1 is kept, and the warning already
		// delivered is not shown again.
		out = run("join bob", "bob /tscheck");
		assertHas(out, "[to bob] You have 1 out of 3");
		assertFalse(out.contains("while you were away"), out);
	}

	@Test
	void checkOwnAndOtherCounts() throws Exception {
		// Names match ignoring case, and the reply repeats the name as typed.
		assertHas(run("op alice", "join alice", "join bob", "bob /tscheck", "alice /tscheck BOB", "alice /tscheck nobody"),
				"[to bob] You have 0 out of 3 strikes against you.", "[to alice] BOB has 0 out of 3 strikes against them.",
				"[to alice] Player nobody doesn't exist!");
	}

	@Test
	void queueListsClearsAndRemoves() throws Exception {
		String out = run("op alice", "join alice", "alice /warn bob", "alice /warn carl late", "alice /tsqueue",
				"alice /tsqueue remove bob", "alice /tsqueue remove dan", "alice /tsqueue", "alice /tsqueue clear");
		assertHas(out, "Pending Warnings:\n[to alice] bob- No reason given.", "[to alice] carl- late",
				"[to alice] bob has been removed from the Warning Queue.", "[to alice] dan has no entry in the Warning Queue.",
				"Pending Warnings:\n[to alice] carl- late", "[to alice] Warning Queue has been cleared.");
		// No usage line appears, so each of these subcommands was accepted, even removing dan, who
		// has no entry.
		assertFalse(out.contains("/tsqueue ["), out);
		assertHas(Files.readString(CONFIG), "Pending Strikes: ''");
	}

	@Test
	void refusesWithoutPermissionAndGivesConsoleTheUsage() throws Exception {
		String out = run("op alice", "join alice", "join bob", "bob /warn alice", "bob /tscheck alice", "bob /tsqueue",
				"alice /warn", "warn bob", "tscheck", "tsqueue");
		// With limit -1, split keeps trailing pieces, so n refusals give n+1 pieces: 4 means
		// exactly one refusal for each of bob's three commands.
		assertTrue(out.split("\\[to bob\\] You don't have permission", -1).length == 4, out);
		// A line without a player prefix is run by the console; given no arguments, each command
		// prints its usage from plugin.yml to whoever sent it.
		assertHas(out, "[to alice] /warn <player> [reason]", "[to console] /warn <player> [reason]",
				"[to console] /tscheck [player]", "[to console] /tsqueue [clear|remove <player>]");
	}
}
