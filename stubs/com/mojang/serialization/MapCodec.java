// Stand-in for DataFixerUpper's MapCodec: decodes a value from the fields of a JSON object and writes them back.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract A decode(JsonObject json);
    public abstract void encode(A value, JsonObject json);

    public static <A> MapCodec<A> of(Function<JsonObject, A> decoder, BiConsumer<A, JsonObject> encoder) {
        return new MapCodec<>() {
            @Override public A decode(JsonObject json) { return decoder.apply(json); }
            @Override public void encode(A value, JsonObject json) { encoder.accept(value, json); }
        };
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) { return of(json -> value.get(), (v, json) -> {}); }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }
}
