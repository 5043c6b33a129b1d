// Stand-in (part of the plain host in stubs/): FML's ModConfig, a registered config of a mod with its type and file.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.ModContainer;

public final class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    private Path folder = Path.of("config");

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    /** Stand-in: the bus of the mod that registered this config. */
    public ModContainer getContainer() {
        return container;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Stand-in: reads the file in this folder (a small TOML subset: [section] headers, key = value lines,
     * # comments) into the spec, and writes the file back with every entry so that it exists afterwards.
     */
    public void load(Path folder) {
        this.folder = folder;
        Path file = folder.resolve(fileName);
        Map<String, String> values = new LinkedHashMap<>();
        try {
            if (Files.exists(file)) {
                String section = "";
                for (String raw : Files.readAllLines(file)) {
                    String line = raw.strip();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    if (line.startsWith("[") && line.endsWith("]")) {
                        section = line.substring(1, line.length() - 1).strip() + ".";
                    } else if (line.contains("=")) {
                        int at = line.indexOf('=');
                        values.put(section + line.substring(0, at).strip(), line.substring(at + 1).strip());
                    }
                }
            }
            spec.acceptConfig(this, values);
            save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stand-in: writes the spec's current values to the file it was loaded from. */
    public void save() {
        try {
            Files.createDirectories(folder);
            Files.writeString(folder.resolve(fileName), spec.write());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
