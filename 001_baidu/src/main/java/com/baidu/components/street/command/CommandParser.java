/*
 * Turns a space-separated line of #-prefixed names, each with an optional value, into the
 * arguments map.
 */
package com.baidu.components.street.command;

import java.util.HashMap;

public class CommandParser {
    protected HashMap<String, String> arguments = new HashMap<String, String>();

    private void parseCommand(String text) throws CommandException {
        // The map is cleared first, so a throw leaves only the pairs read before the bad token.
        arguments.clear();

        // Splitting is on single spaces, so two spaces in a row make an empty token that fails the
        // # check; text must not be null.
        String[] temps = text.split(" ");
        for (int i = 0; i < temps.length; ++i) {
            if (temps[i].startsWith("#") == false) {
                throw new CommandException(temps[i] + " is not a valid command");
            }
            if ((i + 1) < temps.length) {
                if (temps[i + 1].startsWith("#")) {
                    arguments.put(temps[i], null);
                } else {
                    // Example: #a 1 #b #c 2 gives #a=1, #b=null, #c=2, while #a 1 2 throws on the
                    // token 2; a repeated name keeps its last value.
                    arguments.put(temps[i], temps[++i]);
                }
            } else {
                arguments.put(temps[i], null);
            }
        }
    }

    public void parse(String text) throws CommandException {
        parseCommand(text);
    }
}
