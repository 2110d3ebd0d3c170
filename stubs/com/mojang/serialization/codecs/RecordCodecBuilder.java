// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a MapCodec from fields and a constructor.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<JsonObject, F> decoder;

    private RecordCodecBuilder(Function<JsonObject, F> decoder) { this.decoder = decoder; }

    public static final class Mu<O> {}

    public static final class Instance<O> {
        /**
         * Only one field can be grouped in this stub; DataFixerUpper's Instance also groups
         * several fields at once.
         */
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) { return new Products.P1<>(t1); }
    }

    public static <O, F> RecordCodecBuilder<O, F> of(MapCodec<F> field) { return new RecordCodecBuilder<>(field::decode); }

    public <R> RecordCodecBuilder<O, R> map(Function<F, R> function) {
        return new RecordCodecBuilder<>(json -> function.apply(decoder.apply(json)));
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        var built = (RecordCodecBuilder<O, O>) builder.apply(new Instance<>());
        return MapCodec.of(built.decoder);
    }
}
