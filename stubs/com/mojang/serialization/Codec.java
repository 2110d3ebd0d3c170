// Stand-in for DataFixerUpper's Codec: decodes a value from gson JSON (nothing here encodes).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

@FunctionalInterface
public interface Codec<A> {
    A decode(JsonElement json);

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(json -> {
            if (!json.has(name)) throw new JsonParseException("Missing field " + name);
            return decode(json.get(name));
        });
    }
}
