// Stand-in (part of the plain host in stubs/): FML's ModConfig, a registered config of a mod with its type and file.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.jspecify.annotations.Nullable;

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
    /** The file's text as the last load left it; null until loaded. */
    private @Nullable String loadedText;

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
            // No ModConfigEvent.Loading is posted here, while FML posts one when it loads a
            // config.
            spec.acceptConfig(this, values);
            loadedText = spec.write();
            Files.createDirectories(folder);
            Files.writeString(file, loadedText);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Stand-in: FML's watch on the loaded config files of this type. Each file that no longer holds what its last
     * load left there (edited on disk) is read again, and its mod hears ModConfigEvent.Reloading.
     */
    public static void reloadChanged(Type type) {
        for (ModContainer container : ModList.get().getContainers()) {
            for (ModConfig config : container.getConfigs()) {
                if (config.type == type && config.changedOnDisk()) {
                    config.load(config.folder);
                    IEventBus bus = config.container.getEventBus();
                    if (bus != null) {
                        bus.post(new ModConfigEvent.Reloading(config));
                    }
                }
            }
        }
    }

    /**
     * The text is compared rather than the modification time, which may be too coarse to show a quick edit. A file
     * that is gone (its world deleted) is left alone.
     */
    private boolean changedOnDisk() {
        Path file = folder.resolve(fileName);
        try {
            return loadedText != null && Files.exists(file) && !Files.readString(file).equals(loadedText);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
