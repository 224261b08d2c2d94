// Stand-in for Brigadier's CommandNode: a literal or argument in the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> argument;
    private final List<CommandNode<S>> children = new ArrayList<>();
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final SuggestionProvider<S> suggestions;

    public CommandNode(String name, ArgumentType<?> argument, Command<S> command, Predicate<S> requirement,
                       SuggestionProvider<S> suggestions) {
        this.name = name;
        this.argument = argument;
        this.command = command;
        this.requirement = requirement;
        this.suggestions = suggestions;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public List<CommandNode<S>> getChildren() { return children; }
    public boolean canUse(S source) { return requirement.test(source); }
    public boolean isLiteral() { return argument == null; }
    public SuggestionProvider<S> getCustomSuggestions() { return suggestions; }

    /** Adds the child, merging it into a same-named literal that is already there. */
    public void addChild(CommandNode<S> node) {
        for (CommandNode<S> c : children) {
            // Brigadier keys children by name alone and, on a merge, gives the existing node the
            // new node's command; here a literal and argument of one name stay apart and the new
            // command is dropped.
            if (c.name.equals(node.name) && c.isLiteral() == node.isLiteral()) {
                node.children.forEach(c::addChild);
                return;
            }
        }
        children.add(node);
    }

    /** Reads this node's word; literals must match it, arguments store their parsed value. */
    public boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (isLiteral()) return reader.readUnquotedString().equals(name);
        arguments.put(name, argument.parse(reader));
        return true;
    }
}
