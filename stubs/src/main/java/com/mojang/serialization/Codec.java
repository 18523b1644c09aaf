// Stand-in for DataFixerUpper's Codec, written from this project's call sites.
// Encodes to / decodes from gson JSON (the only format this stand-in knows).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Float> FLOAT = of(JsonPrimitive::new, JsonElement::getAsFloat);

    /** Stand-in: encode a value. */
    JsonElement encode(A value);

    /** Stand-in: decode a value. */
    A decode(JsonElement json);

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this); }

    /** Stand-in: a codec from two functions. */
    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override public JsonElement encode(A value) { return encoder.apply(value); }
            @Override public A decode(JsonElement json) { return decoder.apply(json); }
        };
    }

    static <A> Codec<A> unit(A value) { return of(v -> new JsonObject(), j -> value); }
}
