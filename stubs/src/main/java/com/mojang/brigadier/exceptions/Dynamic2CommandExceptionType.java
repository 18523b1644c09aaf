// Stand-in for Brigadier's Dynamic2CommandExceptionType, written from this project's call sites.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;
import java.util.function.BiFunction;

public class Dynamic2CommandExceptionType implements CommandExceptionType {
    private final BiFunction<Object, Object, Message> function;

    /**
     * Brigadier takes its own nested Function interface here, but this stub takes a
     * java.util.function.BiFunction.
     */
    public Dynamic2CommandExceptionType(BiFunction<Object, Object, Message> function) { this.function = function; }

    public CommandSyntaxException create(Object a, Object b) { return new CommandSyntaxException(this, function.apply(a, b)); }

    public CommandSyntaxException createWithContext(StringReader reader, Object a, Object b) {
        return new CommandSyntaxException(this, function.apply(a, b), reader.getString(), reader.getCursor());
    }
}
