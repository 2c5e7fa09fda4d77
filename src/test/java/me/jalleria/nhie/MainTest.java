/*
 * Drives the plug-in end to end through the stub console server: each test gets a fresh temporary
 * plugins folder and server, feeds it console lines and compares the chat lines that come back.
 * type clears the shared output buffer first, so each call returns only what its own lines
 * produced. configure rewrites the whole config file and then reloads it as op alice. Expected
 * question pools come from the classpath's /config.yml, the resource JavaPlugin reads as defaults.
 */
package me.jalleria.nhie;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;

import org.bukkit.Server;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class MainTest {
    static final Map<String, Map<String, List<String>>> DEFAULTS =
            new Yaml().load(MainTest.class.getResourceAsStream("/config.yml"));
    static final Set<String> CLEAN = Set.copyOf(DEFAULTS.get("clean").get("nhie"));
    static final Set<String> DIRTY = Set.copyOf(DEFAULTS.get("dirty").get("nhie"));
    static final String UNKNOWN = "alice: §cUnknown command. Type /nhie help for a list.";
    @TempDir
    File plugins;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;
    Path config;

    @BeforeEach
    void enable() throws ReflectiveOperationException {
        server = new Server(new PrintStream(out, true, UTF_8), plugins);
        server.load();
        config = plugins.toPath().resolve("NHIE/config.yml");
    }

    List<String> type(String... lines) {
        // Drops earlier output, including the lines of a prior configure.
        out.reset();
        for (String line : lines) {
            server.type(line);
        }
        return out.toString(UTF_8).lines().toList();
    }

    void configure(String yaml) throws IOException {
        // Replaces the whole file, so any key yaml omits falls back to the defaults after the
        // reload.
        Files.writeString(config, yaml);
        type("op alice", "alice /nhie reload");
    }

    /** Returns the questions that reached the player alone in 100 tries. */
    Set<String> ask(String player, String subcommand) {
        String start = player + ": §8[§eNHIE§8] §fNever have I ever §a";
        Set<String> asked = new HashSet<>();
        // Comparing the result with a pool passes only if every question turns up within these 100
        // draws.
        for (int i = 0; i < 100; i++) {
            // If another sender also got the line, the joined string holds a newline, and the
            // extracted text then matches no pooled question.
            String line = String.join("\n", type(player + " /nhie " + subcommand));
            assertTrue(line.startsWith(start) && line.endsWith("§f."), line);
            // Cuts the prefix and the three trailing characters §, f and the dot, so a line ending
            // in …§aX§f. leaves X.
            asked.add(line.substring(start.length(), line.length() - 3));
        }
        return asked;
    }

    @Test
    void enableLogsAndFillsTheConfigKeepingTheOwnersValues() throws Exception {
        // Written before the second enable below, so the new server loads these owner values.
        Files.writeString(config, "prefix: Mine\nnhie:\n  prefix: Ever\n");
        Logger logger = Logger.getLogger("Minecraft");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Handler handler = new StreamHandler(log, new SimpleFormatter());
        logger.addHandler(handler);
        enable();
        type("stop");
        logger.removeHandler(handler);
        // StreamHandler buffers records, so it is flushed before the log is read.
        handler.flush();
        assertTrue(log.toString().matches("(?s).*NHIE has been enabled \\(v1.0\\).*NHIE has been disabled \\(v1.0\\).*"));
        Map<String, Object> saved = new Yaml().load(Files.readString(config));
        assertEquals(DEFAULTS.keySet(), saved.keySet());
        assertEquals("Mine", saved.get("prefix"));
        // The nested section keeps Ever and gains only the missing suffix.
        assertEquals(Map.of("prefix", "Ever", "suffix", "."), saved.get("nhie"));
    }

    @Test
    void infoHelpAndConsoleRefusal() {
        assertEquals("alice: §e Never Have I Ever §7(v1.0)", type("alice /nhie").get(0));
        List<String> help = type("alice /nhie help");
        assertEquals(6, help.size());
        assertEquals("alice: §e/nhie reload §6- §7Reload NHIE config file", help.get(5));
        // The trailing /nhie is the usage line the stub server prints when onCommand returns
        // false.
        assertEquals(List.of("console: §cThis command can only be executed ingame!", "console: /nhie"), type("console /nhie help"));
    }

    @Test
    void cleanNeedsOpOrItsPermission() {
        type("op alice", "perm bob nhie.use.clean");
        assertEquals(CLEAN, ask("alice", "clean"));
        assertEquals(CLEAN, ask("bob", "clean"));
        assertEquals(List.of("carol: §cYou do not have permission to do that.", "bob: §cYou do not have permission to do that."),
                type("carol /nhie clean", "bob /nhie dirty"));
    }

    @Test
    void dirtyDrawsCleanQuestionsTooWhileCleanIsEnabled() throws IOException {
        type("op alice");
        Set<String> both = new HashSet<>(CLEAN);
        both.addAll(DIRTY);
        assertEquals(both, ask("alice", "dirty"));
        configure("clean:\n  enabled: false\n");
        assertEquals(DIRTY, ask("alice", "dirty"));
        assertEquals(List.of("alice: §cThis command is disabled."), type("alice /nhie clean"));
        // This file has no clean key, so clean is enabled again.
        configure("dirty:\n  enabled: false\n");
        assertEquals(List.of("alice: §cThis command is disabled."), type("alice /nhie dirty"));
    }

    @Test
    void broadcastReachesEveryOnlinePlayerAndTheConsole() throws IOException {
        configure("broadcast: true\n");
        // Players print in the order they were first named: alice by configure, then carol and
        // bob, with the console last.
        List<String> lines = type("perm carol none", "perm bob nhie.use.clean", "bob /nhie clean");
        // Drops the five letters of alice, keeping ': ' and the message.
        String said = lines.get(0).substring(5);
        assertEquals(List.of("alice" + said, "carol" + said, "bob" + said, "console" + said), lines);
    }

    @Test
    void emptySettingsFallBackToMainsValues() throws IOException {
        configure("primaryColor: ''\nsecondaryColor: ''\nnhie:\n  prefix: ''\n  suffix: ''\n");
        String line = type("alice /nhie clean").get(0);
        // Same wording as ask expects, but §7 and §e where ask expects §f and §a.
        assertTrue(line.startsWith("alice: §8[§eNHIE§8] §7Never have I ever §e") && line.endsWith("§7."), line);
    }

    @Test
    void reloadNeedsOpOrItsPermissionAndAppliesTheEditedFile() throws IOException {
        // alice is not op yet and the file is not reloaded, so foo still gets the default reply.
        Files.writeString(config, "unknownCommand: Nope\n");
        assertEquals(List.of("alice: §cYou don't have enough permission to execute this command", UNKNOWN),
                type("alice /nhie reload", "alice /nhie foo"));
        assertEquals(List.of("alice: §aNHIE was successfully reloaded!", "alice: Nope"),
                type("perm alice nhie.reload", "alice /nhie reload", "alice /nhie foo"));
    }

    @Test
    void unknownSubcommandsAndExtraArgumentsAnswerUnknownCommand() {
        assertEquals(List.of(UNKNOWN, UNKNOWN, UNKNOWN), type("alice /nhie foo", "alice /nhie Clean", "alice /nhie clean extra"));
    }
}
