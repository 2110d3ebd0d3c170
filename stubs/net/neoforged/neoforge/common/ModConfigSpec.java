// Stand-in for NeoForge's ModConfigSpec: a typed, validated config schema whose values live in a night-config TOML tree.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.slf4j.LoggerFactory;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig config;
    private Path file;
    private FileTime stamp;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(v -> v.owner = this);
    }

    public boolean isLoaded() { return config != null; }

    // Reads the file (null: defaults in memory only); missing or invalid values are corrected and written back.
    public void load(Path file) {
        CommentedConfig read = TomlFormat.newConfig();
        boolean rewrite = file != null && !Files.exists(file);
        if (file != null && !rewrite) {
            try {
                read = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
            } catch (ParsingException e) {
                LoggerFactory.getLogger(ModConfigSpec.class).warn("Config file {} is broken, replacing it with defaults", file, e);
                copy(file, file.resolveSibling(file.getFileName() + ".bak"));
                rewrite = true;
            }
        }
        CommentedConfig fresh = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            Object raw = read.get(value.path), ok = value.spec.test(raw) ? raw : value.spec.correct(raw);
            rewrite |= ok != raw;
            fresh.set(value.path, ok instanceof Enum<?> e ? e.name() : ok);
            if (value.spec.comment != null) fresh.setComment(value.path, value.spec.comment);
        }
        sectionComments.forEach(fresh::setComment);
        config = fresh;
        this.file = file;
        if (rewrite) save();
        else if (file != null) stamp = modified();
    }

    public void unload() { config = null; file = null; }

    public void save() {
        if (config == null) throw new IllegalStateException("Cannot save a config that is not loaded");
        if (file == null) return;
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            TomlFormat.instance().createWriter().write(config, file, WritingMode.REPLACE);
            stamp = modified();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    // True when the loaded file was changed by someone else since it was read or written.
    public boolean changedOnDisk() { return file != null && Files.exists(file) && !modified().equals(stamp); }

    public Path getFile() { return file; }

    private FileTime modified() {
        try { return Files.getLastModifiedTime(file); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private static void copy(Path from, Path to) {
        try { Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sections = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) sections.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() { path.removeLast(); return this; }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(at(name), spec(def, Boolean.class::isInstance, null, ""))); }

        public <T> ConfigValue<T> define(String name, T def) { return add(new ConfigValue<>(at(name), spec(def, def.getClass()::isInstance, null, ""))); }

        public IntValue defineInRange(String name, int def, int min, int max) {
            var range = new Range<>(Integer.class, min, max);
            return add(new IntValue(at(name), spec(def, range::test, range, "Range: " + min + " ~ " + max)));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            var range = new Range<>(Double.class, min, max);
            return add(new DoubleValue(at(name), spec(def, range::test, range, "Range: " + min + " ~ " + max)));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E def) {
            Class<E> type = def.getDeclaringClass();
            return add(new EnumValue<>(at(name), spec(def, v -> type.isInstance(v) || v instanceof String s && EnumValue.find(type, s) != null, null,
                    "Allowed Values: " + String.join(", ", Arrays.stream(type.getEnumConstants()).map(Enum::name).toList())), type));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> def, Supplier<T> newElement, Predicate<Object> elementValidator) {
            // The newElement supplier is ignored here, while NeoForge keeps it for adding entries
            // in its config screen. An invalid list is also replaced whole by the default here,
            // where NeoForge drops only the invalid elements.
            return add(new ConfigValue<>(at(name), spec(def, v -> v instanceof List<?> list && list.stream().allMatch(elementValidator), null, "")));
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values), new LinkedHashMap<>(sections)); }

        private List<String> at(String name) {
            var full = new ArrayList<>(path);
            full.add(name);
            return List.copyOf(full);
        }

        private ValueSpec spec(Object def, Predicate<Object> validator, Range<?> range, String note) {
            String text = Objects.toString(comment, "") + (comment != null && !note.isEmpty() ? "\n" : "") + note;
            comment = null;
            return new ValueSpec(def, validator, range, text.isEmpty() ? null : text);
        }

        private <V extends ConfigValue<?>> V add(V value) { values.add(value); return value; }
    }

    public static class ValueSpec {
        private final Object def;
        private final Predicate<Object> validator;
        private final Range<?> range;
        private final String comment;

        ValueSpec(Object def, Predicate<Object> validator, Range<?> range, String comment) {
            this.def = def; this.validator = validator; this.range = range; this.comment = comment;
        }

        public boolean test(Object value) { return value != null && validator.test(value); }

        public Range<?> getRange() { return range; }

        Object correct(Object value) { return range != null && value instanceof Number n ? range.correct(n, def) : def; }
    }

    public static class Range<V extends Comparable<? super V>> {
        private final Class<V> type;
        private final V min, max;

        Range(Class<V> type, V min, V max) { this.type = type; this.min = min; this.max = max; }

        public V getMin() { return min; }

        public V getMax() { return max; }

        boolean test(Object value) {
            return type.isInstance(value) && min.compareTo(type.cast(value)) <= 0 && max.compareTo(type.cast(value)) >= 0;
        }

        // Numbers of the wrong kind are converted, and out-of-range ones clamped to the nearest bound.
        Object correct(Number n, Object def) {
            if (type == Integer.class) return (int) Math.clamp(n.longValue(), (Integer) min, (Integer) max);
            return Double.isNaN(n.doubleValue()) ? def : Math.clamp(n.doubleValue(), (Double) min, (Double) max);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final ValueSpec spec;
        private ModConfigSpec owner;

        ConfigValue(List<String> path, ValueSpec spec) { this.path = path; this.spec = spec; }

        public List<String> getPath() { return path; }

        public ValueSpec getSpec() { return spec; }

        @SuppressWarnings("unchecked")
        public T getDefault() { return (T) spec.def; }

        @Override
        public T get() { return owner == null || owner.config == null ? getDefault() : convert(owner.config.get(path)); }

        public void set(T value) {
            if (owner == null || owner.config == null) throw new IllegalStateException("Cannot set config value " + path + " before its config is loaded");
            owner.config.set(path, value instanceof Enum<?> e ? e.name() : value);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) { return (T) raw; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, ValueSpec spec) { super(path, spec); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, ValueSpec spec) { super(path, spec); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, ValueSpec spec) { super(path, spec); }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(List<String> path, ValueSpec spec, Class<E> type) { super(path, spec); this.type = type; }

        @Override
        E convert(Object raw) { return type.isInstance(raw) ? type.cast(raw) : find(type, (String) raw); }

        static <E extends Enum<E>> E find(Class<E> type, String name) {
            for (E constant : type.getEnumConstants()) if (constant.name().equalsIgnoreCase(name)) return constant;
            return null;
        }
    }
}
