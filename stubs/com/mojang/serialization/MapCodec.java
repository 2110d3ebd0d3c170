// Stand-in for DataFixerUpper's MapCodec: decodes a value from the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract A decode(JsonObject json);

    public static <A> MapCodec<A> of(Function<JsonObject, A> decoder) {
        return new MapCodec<>() {
            @Override public A decode(JsonObject json) { return decoder.apply(json); }
        };
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) { return of(json -> value.get()); }

    // The getter serves encoding only, which nothing here does.
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(this); }
}
