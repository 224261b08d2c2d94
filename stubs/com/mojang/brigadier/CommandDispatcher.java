// Stand-in for Brigadier's CommandDispatcher: the command tree, and parsing and running a command:
// at each word, literals are tried first, then arguments, skipping nodes the source may not use.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw CommandSyntaxException.simple("Expected whitespace to end one argument, but found trailing data");
                reader.skip();
            }
            int start = reader.getCursor();
            CommandSyntaxException error = null;
            CommandNode<S> next = null;
            List<CommandNode<S>> order = new ArrayList<>(node.getChildren());
            order.sort((a, b) -> Boolean.compare(b.isLiteral(), a.isLiteral()));
            // Takes the first child that parses, whereas Brigadier parses every candidate in its
            // own context and keeps the best; an argument's value stays in the map even if that
            // child is then rejected.
            for (CommandNode<S> child : order) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    if (child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                if (error != null) throw error;
                throw CommandSyntaxException.simple(node == root ? "Unknown or incomplete command, see below for error"
                        : "Incorrect argument for command");
            }
            node = next;
        }
        if (node.getCommand() == null) throw CommandSyntaxException.simple("Unknown or incomplete command, see below for error");
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }
}
