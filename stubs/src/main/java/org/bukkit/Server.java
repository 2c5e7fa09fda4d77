// Stand-in console server, not a Minecraft server: loads the plug-in that plugin.yml names and
// carries out the console lines that README.md lists.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final PrintStream out;
    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console;
    private PluginDescriptionFile description;
    private JavaPlugin plugin;

    public Server(PrintStream out, File pluginsFolder) {
        this.out = out;
        this.pluginsFolder = pluginsFolder;
        console = new CommandSender("console", out);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void broadcastMessage(String message) {
        // Reaches every player that any console line has named and returns nothing; Bukkit's
        // returns how many received it.
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    public void load() throws ReflectiveOperationException {
        description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(pluginsFolder, description.getName()));
        Bukkit.server = this;
        plugin.onEnable();
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, out));
    }

    /** Carries out one console line; returns false once the server has stopped. */
    public boolean type(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("stop")) {
            plugin.onDisable();
            return false;
        } else if (words[0].equals("op") && words.length == 2) {
            player(words[1]).op = true;
        } else if (words[0].equals("perm") && words.length == 3) {
            player(words[1]).permissions.add(words[2]);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            CommandSender sender = words[0].equals("console") ? console : player(words[0]);
            String label = words[1].substring(1);
            // As a server does, a command that returns false is answered with its usage line.
            if (description.getCommands().containsKey(label.toLowerCase())
                    && !plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 2, words.length))) {
                // Always the lowercased /label; Bukkit sends the command's usage text from
                // plugin.yml when one is given.
                sender.sendMessage("/" + label.toLowerCase());
            }
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out, new File("plugins"));
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
        } while (server.type(line == null ? "stop" : line));
    }
}
