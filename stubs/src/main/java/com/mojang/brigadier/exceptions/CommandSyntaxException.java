// Stand-in for Brigadier's CommandSyntaxException, written from this project's call sites.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/**
 * Unlike Brigadier, this stub has no BUILT_IN_EXCEPTIONS field.
 */
public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // Stack traces are never filled in here, whereas Brigadier lets its
        // ENABLE_COMMAND_STACK_TRACES switch decide.
        super(message.getString(), null, true, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() { return message; }

    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        StringBuilder b = new StringBuilder();
        if (c > CONTEXT_AMOUNT) b.append("...");
        b.append(input, Math.max(0, c - CONTEXT_AMOUNT), c).append("<--[HERE]");
        return b.toString();
    }

    public CommandExceptionType getType() { return type; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
