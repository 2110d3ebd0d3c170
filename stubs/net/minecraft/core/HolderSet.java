// Stand-in for Minecraft's HolderSet: an ordered set of registry holders; Named is a tag's contents.
package net.minecraft.core;

import java.util.*;
import java.util.stream.*;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    int size();
    Stream<Holder<T>> stream();

    record Named<T>(List<Holder<T>> contents) implements HolderSet<T> {
        @Override public int size() { return contents.size(); }
        @Override public Stream<Holder<T>> stream() { return contents.stream(); }
        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
