// Stand-in (part of the plain host in stubs/): Minecraft's Language, the English texts of every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class Language {
    private static final String FILE = "lang/en_us.json";
    private static Language instance;

    private final Map<String, String> texts;

    private Language(Map<String, String> texts) {
        this.texts = texts;
    }

    public static Language getInstance() {
        if (instance == null) instance = new Language(load());
        return instance;
    }

    public String getOrDefault(String key, String fallback) {
        return texts.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return texts.containsKey(key);
    }

    /** Reads assets/<ns>/lang/en_us.json from every class path directory and jar, in class path order. */
    private static Map<String, String> load() {
        Map<String, String> texts = new HashMap<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            try {
                if (Files.isDirectory(root.resolve("assets"))) {
                    try (Stream<Path> namespaces = Files.list(root.resolve("assets"))) {
                        for (Path file : namespaces.map(ns -> ns.resolve(FILE)).filter(Files::isRegularFile).sorted().toList()) {
                            try (InputStream in = Files.newInputStream(file)) {
                                read(in, texts);
                            }
                        }
                    }
                } else if (Files.isRegularFile(root) && entry.endsWith(".jar")) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                            JarEntry file = entries.nextElement();
                            String name = file.getName();
                            if (name.startsWith("assets/") && name.endsWith("/" + FILE) && name.split("/").length == 4) {
                                try (InputStream in = jar.getInputStream(file)) {
                                    read(in, texts);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read the language files in " + entry, e);
            }
        }
        return texts;
    }

    private static void read(InputStream in, Map<String, String> into) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> text : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                // Texts are stored exactly as written, whereas the game's loader rewrites format
                // specifiers such as %d or %.2f into %s; a key read from a later file replaces the
                // earlier text.
                into.put(text.getKey(), text.getValue().getAsString());
            }
        }
    }
}
