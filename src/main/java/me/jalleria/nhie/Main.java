/*
 * Bukkit plugin that answers the /nhie command by picking a random question from string lists in
 * the config and sending it, wrapped in configurable colors, prefix and suffix, to the caller or
 * to the whole server. onEnable registers the class as a listener and merges config defaults onto
 * disk. onCommand reads every setting from the config on each call, so values changed on disk and
 * reloaded take effect on the next command without a restart.
 */
package me.jalleria.nhie;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    /**
     * Registers events first, then writes the merged config, so the config file holds every
     * default key before any command reads it.
     */
    public void onEnable() {
        PluginDescriptionFile pdfFile = this.getDescription();
        Logger logger = Logger.getLogger("Minecraft");
        logger.info(pdfFile.getName() + " has been enabled (v" + pdfFile.getVersion() + ")");
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        registerConfig();
    }

    /**
     * Reads the version from the plugin description; the info text and the help text both show it.
     */
    public String getVersion() {
        PluginDescriptionFile pdfFile = this.getDescription();

        return pdfFile.getVersion();
    }

    /**
     * Returns true once the label matches, even for unknown subcommands, so Bukkit prints no usage
     * text for them. It returns false for console senders and for any other label.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label,
                             String[] args) {
        // This compares the alias the sender typed, not the registered command name.
        if (label.equalsIgnoreCase("nhie")) {
            // Console senders are turned away here, so every cast to Player further down receives
            // a player.
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "This command can only be executed ingame!");
                return false;
            }
            String version = getVersion();
            String pluginURL = "https://plugins.example/members/sample-author/";
            // With no arguments the command only shows the version and credits.
            if (args.length == 0)
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        "&e Never Have I Ever &7(v" + version + ")\n&e" + " " + pluginURL + "\n&7 Plugin developed by &eSampleAuthor&7."));
            else if (args.length == 1) {
                Player player = (Player) sender;
                // These values are read again on every call, so a reload changes them for the next
                // command.
                String primary = getConfig().getString("primaryColor");
                String secondary = getConfig().getString("secondaryColor");
                String NHIEprefix = getConfig().getString("nhie.prefix");
                String NHIEsuffix = getConfig().getString("nhie.suffix");
                String prefix = getConfig().getString("prefix");

                //Checking if primaryColor and secondaryColor are empty
                if (primary.isEmpty()) primary = "&e";
                // An empty color falls back to a default '&' code, which
                // translateAlternateColorCodes later turns into a real color.
                if (secondary.isEmpty()) secondary = "&7";
                //Checking if NHIEprefix and NHIEsuffix are empty
                if (NHIEprefix.isEmpty()) NHIEprefix = "Never have I ever";
                // The fallback opener and suffix frame the question as a full sentence.
                if (NHIEsuffix.isEmpty()) NHIEsuffix = ".";


                // equals is case-sensitive, so "Clean" falls through to the unknownCommand
                // message.
                if (args[0].equals("clean")) {
                    if (getConfig().getBoolean("clean.enabled")) {
                        // Operators pass even without the permission node.
                        if (player.hasPermission("nhie.use.clean") || player.isOp()) {
                            List<String> nhie = getConfig().getStringList("clean.nhie");
                            Random objGenerator = new Random();
                            // nextInt(size) yields 0 to size-1; with 5 questions configured the
                            // index is 0 to 4.
                            int index = objGenerator.nextInt(nhie.size());
                            if (getConfig().getBoolean("broadcast")) {
                                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + secondary + NHIEprefix + " " + primary + nhie.get(index) + secondary + NHIEsuffix));
                            } else {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + secondary + NHIEprefix + " " + primary + nhie.get(index) + secondary + NHIEsuffix));
                            }
                        } else {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("noPermission")));
                        }
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("isDisabled")));
                    }
                }
                else if (args[0].equals("dirty")) {
                    if (getConfig().getBoolean("dirty.enabled")) {
                        if (player.hasPermission("nhie.use.dirty") || player.isOp()) {
                            // While clean questions are enabled, the dirty pool also holds them.
                            // With 3 clean and 2 dirty entries, indices 0-2 pick clean questions
                            // and 3-4 pick dirty ones.
                            if (getConfig().getBoolean("clean.enabled")) {
                                List<String> clean = getConfig().getStringList("clean.nhie");
                                List<String> dirty = getConfig().getStringList("dirty.nhie");
                                List<String> nhie = new ArrayList<>();
                                nhie.addAll(clean);
                                nhie.addAll(dirty);
                                Random objGenerator = new Random();
                                int index = objGenerator.nextInt(nhie.size());
                                if (getConfig().getBoolean("broadcast")) {
                                    Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + secondary + NHIEprefix + " " + primary + nhie.get(index) + secondary + NHIEsuffix));
                                } else {
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + secondary + NHIEprefix + " " + primary + nhie.get(index) + secondary + NHIEsuffix));
                                }
                            } else {
                                // With clean questions disabled, only the dirty list is drawn
                                // from.
                                List<String> nhie = getConfig().getStringList("dirty.nhie");
                                Random objGenerator = new Random();
                                int index = objGenerator.nextInt(nhie.size());
                                if (getConfig().getBoolean("broadcast")) {
                                    Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + secondary + NHIEprefix + " " + primary + nhie.get(index) + secondary + NHIEsuffix));
                                } else {
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + secondary + NHIEprefix + " " + primary + nhie.get(index) + secondary + NHIEsuffix));
                                }
                            }
                        } else {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("noPermission")));
                        }
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("isDisabled")));
                    }
                }
                else if (args[0].equals("help")) {
                    // Help needs no permission, and it lists the subcommands in the order they are
                    // checked above.
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            "&e Never Have I Ever &7(v" + version + ")\n&e/nhie &6- &7Default NHIE command\n&e/nhie help &6- &7List of NHIE commands\n&e/nhie clean &6- &7Get a random clean NHIE question\n&e/nhie dirty &6-&7 Get a random NHIE question (dirty ones included)\n&e/nhie reload &6- &7Reload NHIE config file"));
                }
                else if (args[0].equals("reload")) {
                    // Reloading needs the nhie.reload node or operator status. The refusal text is
                    // fixed here rather than taken from noPermission.
                    if (player.hasPermission("nhie.reload") || player.isOp()) {
                        // reloadConfig rereads the file from disk. Because the settings are
                        // fetched per command, no other state needs refreshing.
                        reloadConfig();
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aNHIE was successfully reloaded!"));
                    } else
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't have enough permission to execute this command"));
                } else {
                    // Any first argument other than the four known words ends up here.
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("unknownCommand")));
                }
            } else {
                // Two or more arguments are treated as an unknown command, even when the first one
                // is valid.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("unknownCommand")));
            }

            return true;

        }
        return false;
    }

    private void registerConfig() {
        // copyDefaults fills in missing keys from the plugin's bundled default config. saveConfig
        // then writes the merged result, so keys a user left out reappear in the file.
        getConfig().options().copyDefaults(true);
        saveConfig();
    }


    /**
     * Only logs the shutdown; the plugin has no state of its own to release.
     */
    public void onDisable() {
        PluginDescriptionFile pdfFile = this.getDescription();
        Logger logger = Logger.getLogger("Minecraft");
        logger.info(pdfFile.getName() + " has been disabled (v" + pdfFile.getVersion() + ")");
    }

}
