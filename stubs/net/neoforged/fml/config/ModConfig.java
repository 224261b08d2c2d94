// Stand-in for FML's ModConfig: one mod's config file, config/<modid>-<type>.toml, read with
// night-config into its ModConfigSpec, and written back when a value is changed and saved.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    private final Type type;
    private final ModConfigSpec spec;
    private final Path file;

    public ModConfig(Type type, ModConfigSpec spec, String modId, Path configDir) {
        this.type = type;
        this.spec = spec;
        this.file = configDir.resolve(modId + "-" + type.extension() + ".toml");
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public Path getFullPath() {
        return file;
    }

    /** Reads the file into the spec; with no file, every value keeps its default. */
    public void load() {
        if (!Files.exists(file)) {
            spec.acceptConfig(null);
            return;
        }
        try (Reader in = Files.newBufferedReader(file)) {
            spec.acceptConfig(new TomlParser().parse(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the spec's current values to the file. */
    public void save() {
        try {
            Files.createDirectories(file.getParent());
            try (Writer out = Files.newBufferedWriter(file)) {
                new TomlWriter().write(spec.toConfig(), out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
