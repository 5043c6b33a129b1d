// Stand-in (part of the plain host in stubs/): NeoForge's ModConfigSpec: typed config entries with defaults, ranges and comments.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

import org.jspecify.annotations.Nullable;

/**
 * Builder gathers typed entries under dotted paths, and build fixes them into a spec. acceptConfig
 * resets every entry to its default and then parses each path the map gives, so a key that is
 * missing or does not parse keeps the default, and a number outside its range is clamped. write
 * gives the entries back as TOML, grouped by the part of each path before its last dot.
 */
public final class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Stand-in: every entry, in the order it was defined. */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    @Override
    public void acceptConfig(ModConfig config, Map<String, String> read) {
        for (ConfigValue<?> value : values) {
            value.reset();
            String text = read.get(value.getPath());
            if (text != null) {
                value.parse(text);
            }
        }
        loaded = true;
    }

    /** TOML: the entries outside any section first, then one [section] per dotted path. */
    @Override
    public String write() {
        Map<String, StringBuilder> sections = new java.util.LinkedHashMap<>();
        sections.put("", new StringBuilder());
        for (ConfigValue<?> value : values) {
            String path = value.getPath();
            int dot = path.lastIndexOf('.');
            StringBuilder out = sections.computeIfAbsent(dot < 0 ? "" : path.substring(0, dot),
                    section -> new StringBuilder("\n[").append(section).append("]\n"));
            value.comment.forEach(line -> out.append("# ").append(line).append('\n'));
            out.append(path.substring(dot + 1)).append(" = ").append(value.get()).append('\n');
        }
        return String.join("", sections.values());
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> comment = List.of();
        private @Nullable String translation;

        public Builder translation(String key) {
            translation = key;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(fullPath(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(name), defaultValue, min, max));
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(fullPath(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(name), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private String fullPath(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (values.stream().anyMatch(other -> other.getPath().equals(value.getPath()))) {
                throw new IllegalArgumentException("Config value " + value.getPath() + " defined twice");
            }
            ConfigValue<?> entry = value;
            entry.comment = comment;
            entry.translation = translation;
            comment = List.of();
            translation = null;
            values.add(value);
            return value;
        }
    }

    /** One entry: its default until the config loads or it is set; loaded values are corrected into range. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Function<String, T> parser;
        private final UnaryOperator<T> corrector;
        private T value;
        private List<String> comment = List.of();
        private @Nullable String translation;

        ConfigValue(String path, T defaultValue, Function<String, T> parser, UnaryOperator<T> corrector) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.parser = parser;
            this.corrector = corrector;
            this.value = defaultValue;
        }

        public String getPath() {
            return path;
        }

        @Override
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            this.value = corrector.apply(value);
        }

        /** Stand-in: the entry's translation key, for a config screen. */
        public @Nullable String getTranslation() {
            return translation;
        }

        void reset() {
            value = defaultValue;
        }

        /** A value the file gives that does not parse keeps the default, as the game corrects it. */
        void parse(String text) {
            try {
                set(parser.apply(text.replace("\"", "").strip()));
            } catch (RuntimeException e) {
                value = defaultValue;
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, text -> switch (text) {
                case "true" -> true;
                case "false" -> false;
                default -> throw new IllegalArgumentException(text);
            }, UnaryOperator.identity());
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, Integer::parseInt, value -> Math.clamp(value, min, max));
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class LongValue extends ConfigValue<Long> implements LongSupplier {
        LongValue(String path, long defaultValue, long min, long max) {
            super(path, defaultValue, Long::parseLong, value -> Math.clamp(value, min, max));
        }

        @Override
        public long getAsLong() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, Double::parseDouble, value -> Math.clamp(value, min, max));
        }

        @Override
        public double getAsDouble() {
            return get();
        }
    }
}
