// Stand-in for Brigadier's built-in exception types, written from this project's call sites.
// Texts are the English ones the game shows for them.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * Brigadier reaches these types through methods of an instance held in
 * CommandSyntaxException.BUILT_IN_EXCEPTIONS; this stub offers them as static fields instead.
 */
public final class BuiltInExceptions {
    private BuiltInExceptions() {}

    public static final Dynamic2CommandExceptionType INTEGER_TOO_LOW = new Dynamic2CommandExceptionType(
            (found, min) -> new LiteralMessage("Integer must not be less than " + min + ", found " + found));
    public static final Dynamic2CommandExceptionType INTEGER_TOO_HIGH = new Dynamic2CommandExceptionType(
            (found, max) -> new LiteralMessage("Integer must not be more than " + max + ", found " + found));
    public static final DynamicCommandExceptionType LITERAL_INCORRECT = new DynamicCommandExceptionType(
            expected -> new LiteralMessage("Expected literal " + expected));
    public static final SimpleCommandExceptionType READER_EXPECTED_START_OF_QUOTE = simple("Expected quote to start a string");
    public static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_ESCAPE = new DynamicCommandExceptionType(
            c -> new LiteralMessage("Invalid escape sequence '" + c + "' in quoted string"));
    public static final DynamicCommandExceptionType READER_INVALID_INT = new DynamicCommandExceptionType(
            v -> new LiteralMessage("Invalid integer '" + v + "'"));
    public static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    public static final DynamicCommandExceptionType READER_INVALID_FLOAT = new DynamicCommandExceptionType(
            v -> new LiteralMessage("Invalid float '" + v + "'"));
    public static final SimpleCommandExceptionType READER_EXPECTED_FLOAT = simple("Expected float");
    public static final DynamicCommandExceptionType READER_EXPECTED_SYMBOL = new DynamicCommandExceptionType(
            s -> new LiteralMessage("Expected '" + s + "'"));
    /**
     * Plain Brigadier's text for this type is just "Unknown command".
     */
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = simple("Unknown or incomplete command, see below for error");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR = simple(
            "Expected whitespace to end one argument, but found trailing data");

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }
}
