// Stand-in for DataFixerUpper's Products: the grouped fields of a record codec, applied to a constructor.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public final class Products {
    private Products() {}

    public record P1<K, T1>(App<K, T1> t1) {
        @SuppressWarnings("unchecked")
        public <R> App<K, R> apply(RecordCodecBuilder.Instance<?> instance, Function<T1, R> function) {
            return (App<K, R>) ((RecordCodecBuilder<?, T1>) t1).map(function);
        }
    }
}
