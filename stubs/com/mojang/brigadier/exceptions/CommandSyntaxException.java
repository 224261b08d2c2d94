// Stand-in for Brigadier's CommandSyntaxException: a command that failed, with its message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final CommandExceptionType type;
    private final Message message;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
    }

    public static CommandSyntaxException simple(String text) {
        Message m = () -> text;
        return new CommandSyntaxException(new SimpleCommandExceptionType(m), m);
    }

    public Message getRawMessage() {
        return message;
    }

    public CommandExceptionType getType() {
        return type;
    }

    @Override
    public String getMessage() {
        // Brigadier appends the failing input and cursor position when it has them, but this stub
        // returns the bare message.
        return message.getString();
    }
}
