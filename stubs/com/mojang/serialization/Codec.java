// Stand-in for DataFixerUpper's Codec: decodes a value from gson JSON and encodes it back.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.util.function.Function;

public interface Codec<A> {
    A decode(JsonElement json);
    JsonElement encode(A value);

    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override public A decode(JsonElement json) { return decoder.apply(json); }
            @Override public JsonElement encode(A value) { return encoder.apply(value); }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(json -> {
            if (!json.has(name)) throw new JsonParseException("Missing field " + name);
            return decode(json.get(name));
        }, (value, json) -> json.add(name, encode(value)));
    }
}
