// Stand-in for the Bukkit API.
package org.bukkit.command;

import java.io.PrintStream;

public class CommandSender {
    private final String name;
    private final PrintStream out;

    public CommandSender(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public void sendMessage(String message) {
        // Prints the name before each line, which Bukkit's senders do not add.
        out.println(name + ": " + message.replace("\n", "\n" + name + ": "));
    }
}
