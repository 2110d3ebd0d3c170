// Stand-in for DataFixerUpper's App: marks a builder value F of kind K (used by RecordCodecBuilder).
package com.mojang.datafixers.kinds;

public interface App<K, F> {
}
