// Stand-in for NeoForge's ModConfigSpec: a list of typed values with defaults, ranges and comments,
// filled from the mod's toml file by ModConfig. A value the file leaves out, gives the wrong type or
// puts outside its range keeps its default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Holds only booleans and ranged doubles with defaults and comments, where a comment attaches to
 * the next value defined. A file value that is missing, of the wrong type or out of range falls
 * back to the default, and so does set with an out-of-range value. getPath gives the whole path as
 * one element, whereas NeoForge splits a dotted path into its parts.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** Takes each value from the parsed file, or its default. */
    public void acceptConfig(UnmodifiableConfig data) {
        for (ConfigValue<?> value : values) value.load(data == null ? null : data.get(value.path));
    }

    /** The values as a commented toml document. */
    public CommentedConfig toConfig() {
        CommentedConfig out = CommentedConfig.inMemory();
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.get());
            if (value.comment != null) out.setComment(value.path, " " + value.comment);
        }
        return out;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n ", comment);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        final String path;
        private final T defaultValue;
        String comment;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = accepts(value) ? value : defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }

        public List<String> getPath() {
            return List.of(path);
        }

        public String getComment() {
            return comment;
        }

        /** The file's value when it fits, else the default. */
        void load(Object raw) {
            T read = convert(raw);
            value = read != null && accepts(read) ? read : defaultValue;
        }

        abstract T convert(Object raw);

        boolean accepts(T value) {
            return value != null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }

        @Override
        Boolean convert(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            return raw instanceof Number n ? n.doubleValue() : null;
        }

        @Override
        boolean accepts(Double value) {
            return value != null && value >= min && value <= max;
        }
    }
}
