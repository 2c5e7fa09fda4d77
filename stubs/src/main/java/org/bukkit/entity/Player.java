// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    public boolean op;
    public final Set<String> permissions = new HashSet<>();

    public Player(String name, PrintStream out) {
        super(name, out);
    }

    public boolean isOp() {
        return op;
    }

    public boolean hasPermission(String node) {
        // Op grants no node here; in Bukkit, ops hold every unregistered node.
        return permissions.contains(node);
    }
}
