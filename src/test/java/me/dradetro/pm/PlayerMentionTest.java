/*
 * Runs end-to-end tests of the plugin on the stub server. Before each test the plugins folder is
 * emptied, the opt-out set is cleared and a local HTTP server is started for both the update and
 * metrics URLs. That server records any posted body and answers with a JSON name taken from
 * latest, declaring a length padded by cut. Helpers join players, advance scheduler ticks, wait
 * for the async update thread and tell whether a chat line reached a player.
 */
package me.dradetro.pm;

import static org.junit.jupiter.api.Assertions.*;

import com.earth2me.essentials.Essentials;
import com.gmail.nossr50.api.ChatAPI;
import com.sun.net.httpserver.HttpServer;
import de.myzelyam.api.vanish.VanishAPI;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import nz.co.lolnet.james137137.FactionChat.API.FactionChatAPI;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.*;
import updater.UpdateChecker;

class PlayerMentionTest {
	Server server;
	PlayerMention plugin;
	Player alice, bob;
	HttpServer http;
	/**
	 * latest is the version name the local service reports; posted is the last request body it
	 * received.
	 */
	String latest = "1.0", posted;
	/**
	 * Extra bytes added to the declared length; 1 leaves every body one byte short.
	 */
	int cut;

	@BeforeEach
	void start() throws Exception {
		if (Files.exists(Paths.get("plugins"))) {
			// Deepest paths come first in reverse order, so each directory is already empty when
			// it is deleted.
			Files.walk(Paths.get("plugins")).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
		// nomention is static and would otherwise carry opt-outs from one test into the next.
		PlayerMention.nomention.clear();
		// Port 0 takes any free port, which is read back below to build the URLs.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// Keeps each request body so the metrics post can be inspected.
			posted = new Scanner(exchange.getRequestBody()).findWithinHorizon(".*", 0);
			byte[] body = ("{\"name\": \"" + latest + "\"}").getBytes();
			// With cut at 0 the length matches the body; with cut at 1 the client expects one byte
			// more than is sent.
			exchange.sendResponseHeaders(200, body.length + cut);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		// UpdateChecker and BStats read these properties on every request, so both reach the local
		// server.
		System.setProperty("pm.updateApi", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
		System.setProperty("pm.bstatsUrl", System.getProperty("pm.updateApi"));
		load(new Server());
	}

	void load(Server next) throws Exception {
		server = next;
		// Each load reads config.yml from disk, so values saved under an earlier server carry
		// over.
		plugin = (PlayerMention) server.load();
		alice = server.join("Alice");
		bob = server.join("Bob");
	}

	void ticks(int count) {
		for (int i = 0; i < count; i++) server.getScheduler().tick();
	}

	void settle() throws Exception {
		// Waits for the newest async task, then clears it; settle therefore must follow each async
		// start, because with no task it throws NullPointerException.
		server.getScheduler().async.join();
		server.getScheduler().async = null;
	}

	boolean mentioned(Player to) {
		int before = to.received.size();
		// True only if the target received something new; for example, Bob gets a sound after
		// Alice says "hi bob".
		server.chat(to == bob ? alice : bob, "hi " + to.getName().toLowerCase());
		return to.received.size() > before;
	}

	String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get("plugins", file)));
	}

	String last(List<String> lines) {
		return lines.get(lines.size() - 1);
	}

	@Test
	void enableWritesDefaultsAndConvertsFor18() throws Exception {
		// Defaults are written on enable; a server from the v1_8_R3 package then gets the older
		// sound name.
		assertTrue(read("PlayerMention/config.yml").contains("Cooldown: 5"));
		load(new org.bukkit.craftbukkit.v1_8_R3.CraftServer());
		assertEquals("ORB_PICKUP", plugin.getConfig().getString("Regular-Mention-Options.Sound"));
	}

	@Test
	void mentionHighlightsAndAlertsTheNamedPlayer() {
		// Only the word "bob" is coloured, not "bobby", and §r resets the colour after it.
		assertEquals("hi §bBob§r, bobby", server.chat(alice, "hi bob, bobby"));
		// Bob's four alerts arrive in this order: sound, chat message, title and action bar.
		assertEquals(Arrays.asList("sound: ENTITY_EXPERIENCE_ORB_PICKUP", "message: §bAlice mentioned you",
				"title: §bMentioned | §7by Alice", "action bar: §bAlice mentioned you"), bob.received);
		// Particles come from a scheduled task, so ticks must pass before any are counted.
		ticks(30);
		assertTrue(bob.particles > 0);
	}

	@Test
	void cooldownBypassMuteAndUsePermission() {
		server.join("Carl");
		// Two names in one message are both highlighted.
		assertEquals("§bBob§r §bCarl§r", server.chat(alice, "bob carl"));
		// The default 5-second cooldown is 100 ticks: Alice still can't alert Bob after 99 ticks
		// but can after the 100th.
		ticks(99);
		assertFalse(mentioned(bob));
		ticks(1);
		assertTrue(mentioned(bob));
		// With pm.bypass, Bob mentions Alice twice in a row with no wait.
		bob.perms.add("pm.bypass");
		assertTrue(mentioned(alice) && mentioned(alice));
		// pm.use was granted at join by its plugin.yml default; without it, Bob's mentions do
		// nothing.
		bob.perms.remove("pm.use");
		assertFalse(mentioned(alice));
		// Bob opted out, so once the cooldown has passed only Carl is highlighted.
		PlayerMention.nomention.add("Bob");
		ticks(100);
		assertEquals("bob §bCarl§r", server.chat(alice, "bob carl"));
	}

	@Test
	void hooksStopMentionsOnlyWhileEnabledAndSwitchedOn() {
		// Alice bypasses the cooldown, so every check in the loop can mention Bob again.
		alice.perms.add("pm.bypass");
		Essentials essentials = new Essentials();
		// All blocking states are set up front; each one matters only once its plugin is listed as
		// enabled.
		essentials.getUser(bob).vanished = true;
		VanishAPI.invisible.add(bob);
		ChatAPI.partyChat.add(alice);
		FactionChatAPI.chatModes.put(alice, "FACTION");
		// Each round, a mention works, listing the plugin blocks it, and turning its hook off lets
		// the next round's first mention through.
		for (String hook : new String[] {"Essentials", "SuperVanish", "mcMMO", "FactionChat"}) {
			assertTrue(mentioned(bob));
			// The same object is listed under every name, because only the key decides whether a
			// plugin counts as enabled.
			server.getPluginManager().plugins.put(hook, essentials);
			assertFalse(mentioned(bob));
			plugin.getConfig().set("hooks." + hook.replace("SuperVanish", "SuperVanish-OR-PremiumVanish"), false);
		}
	}

	@Test
	void everyoneMentionNeedsPermission() {
		// Without pm.everyone the text is left as typed.
		assertEquals("@everyone look", server.chat(alice, "@everyone look"));
		alice.perms.add("pm.everyone");
		// "@Everyone" still matches, and the tag comes back coloured and in lowercase.
		assertTrue(server.chat(alice, "@Everyone look").endsWith("§c@everyone§r§r look"));
		// Alice's own four alerts show that the sender is alerted too.
		assertTrue(bob.received.contains("title: §c@everyone | §7by Alice") && alice.received.size() == 4);
	}

	@Test
	void everyoneCommandAlertsAllButNeedsAdmin() {
		// The console sends this and passes every permission check.
		server.dispatchCommand(server, "everyone");
		assertTrue(bob.received.contains("message: §cAttention everyone") && alice.received.size() == 4);
		// Bob lacks pm.admin, so both commands end with the no-permission message.
		for (String command : new String[] {"/everyone", "/pmupdate"}) {
			server.chat(bob, command);
			assertEquals("message: §cNo permission.", last(bob.received), command);
		}
	}

	@Test
	void toggleMentionsOffAndOn() {
		server.chat(bob, "/togglementions");
		assertFalse(mentioned(bob));
		server.chat(bob, "/togglementions");
		assertTrue(mentioned(bob));
		// The console has no player name, so it is refused.
		server.dispatchCommand(server, "togglementions");
		assertTrue(last(server.console).contains("Only players"));
	}

	@Test
	void reloadAndConfigCommandChangeTheConfig() throws Exception {
		alice.perms.add("pm.bypass");
		// Values this minimal file lacks still come from the jar's defaults.
		Files.write(Paths.get("plugins/PlayerMention/config.yml"), "Regular-Mention-Options: {Prefix: '[%player%]'}".getBytes());
		server.dispatchCommand(server, "pmreload");
		assertEquals("hi [Bob]", server.chat(alice, "hi bob"));
		// Sets a multi-word string, an integer and a boolean, each saved to disk as it is set.
		for (String option : new String[] {"Regular-Mention-Options.Prefix <%player%> !", "Regular-Mention-Options.Cooldown 0", "hooks.mcMMO false"}) {
			server.dispatchCommand(server, "pmconfig " + option);
		}
		assertEquals("hi <Bob> !", server.chat(alice, "hi bob"));
		// (?s) lets .* span the YAML file's line breaks.
		assertTrue(read("PlayerMention/config.yml").matches("(?s).*Cooldown: 0.*mcMMO: false.*"));
		server.dispatchCommand(server, "pmconfig Nope 1");
		assertTrue(last(server.console).contains("No such option: Nope"));
		// With only an option and no value, the usage message comes back.
		server.dispatchCommand(server, "pmconfig Nope");
		assertTrue(last(server.console).contains("Usage"));
	}

	@Test
	void updateIsAnnouncedToOpsAndDownloadedOnlyWhenNewer() throws Exception {
		Player admin = server.join("Admin", "op");
		ticks(100);
		server.chat(admin, "/pmupdate");
		// Waits for the async check so its reply is already in admin.received.
		settle();
		assertTrue(last(admin.received).contains("up to date"));
		latest = "2.0";
		// Rejoining makes a new Player whose received list starts empty.
		admin = server.join("Admin", "op");
		settle();
		// The new-update notice arrives only on the 100th tick after joining.
		ticks(99);
		assertTrue(admin.received.isEmpty());
		ticks(1);
		server.chat(admin, "/pmupdate");
		settle();
		assertTrue(admin.received.get(0).contains("new update") && last(admin.received).contains("Downloaded"));
		// The local service answers every path with its JSON, so the saved jar is that text and
		// holds 2.0.
		assertTrue(read("update/PlayerMention.jar").contains("2.0"));
		// A declared length one byte too long makes the download fail and deletes the partial
		// file.
		cut = 1;
		server.chat(admin, "/pmupdate");
		settle();
		assertTrue(last(admin.received).contains("failed") && !Files.exists(Paths.get("plugins/update/PlayerMention.jar")));
		// With the service stopped, needUpdate returns false instead of throwing.
		http.stop(0);
		assertFalse(UpdateChecker.needUpdate("8963", "0.1"));
	}

	@Test
	void metricsCarryTheUpdateOption() {
		// The chart value is read at submission, so this in-memory change shows up in the post.
		plugin.getConfig().set("Misc-Options.update-message", false);
		plugin.metrics.submitData();
		assertTrue(posted.contains("{\"chartId\":\"update_notifications\",\"data\":{\"value\":\"false\"}}"));
	}

	@Test
	void serverCheckReportsEnabledHooks() throws Exception {
		// Runs with the hook on and then off, each time on a fresh server.
		for (boolean hook : new boolean[] {true, false}) {
			plugin.getConfig().set("hooks.Essentials", hook);
			// Saved so the next load, which reads the file, picks the setting up.
			plugin.saveConfig();
			Server next = new Server();
			// Essentials is listed before load, so the load event sees it as enabled.
			next.getPluginManager().plugins.put("Essentials", new Essentials());
			load(next);
			assertEquals(hook, server.console.contains(PlayerMention.prefix + "Hooked into Essentials"));
		}
	}
}
