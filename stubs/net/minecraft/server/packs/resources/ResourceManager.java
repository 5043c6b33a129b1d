// Stand-in (part of the plain host in stubs/): Minecraft's ResourceManager over the class path: every root's data/<ns>/... (or assets/) files.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import net.minecraft.resources.Identifier;

public final class ResourceManager {
    /** Every file id (ns:path below data/<ns>/) with the copies the roots hold, first root first. */
    private final Map<Identifier, List<Resource>> files = new TreeMap<>();

    /** Reads the files below "data" (or "assets") in every root of the class path, folders and jars alike. */
    public ResourceManager(String type) {
        scanClassPath(type + "/", this::add);
    }

    /** Stand-in: every file below a folder (ending in '/') in the class-path roots, by its path from the root. */
    public static void scanClassPath(String folder, BiConsumer<String, Resource.Opener> found) {
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            try {
                if (Files.isDirectory(root.resolve(folder))) {
                    try (Stream<Path> walk = Files.walk(root.resolve(folder))) {
                        walk.filter(Files::isRegularFile).forEach(file ->
                                found.accept(root.relativize(file).toString().replace(File.separatorChar, '/'), () -> Files.newInputStream(file)));
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(root)) {
                    try (ZipFile zip = new ZipFile(root.toFile())) {
                        zip.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(folder)).forEach(e -> found.accept(e.getName(), () -> {
                            ZipFile open = new ZipFile(root.toFile());
                            return new java.io.FilterInputStream(open.getInputStream(e)) {
                                @Override
                                public void close() throws IOException {
                                    super.close();
                                    open.close();
                                }
                            };
                        }));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** A file at <type>/<ns>/<path> becomes ns:path. */
    private void add(String name, Resource.Opener opener) {
        String[] parts = name.split("/", 3);
        if (parts.length == 3) {
            Identifier id = Identifier.tryParse(parts[1] + ":" + parts[2]);
            if (id != null) {
                files.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(opener));
            }
        }
    }

    /** The files below a folder whose ids pass the filter (the first copy of each). */
    public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new LinkedHashMap<>();
        // Takes the copy from the first class-path root, while the game takes the copy from the
        // pack highest in its pack order.
        listResourceStacks(folder, filter).forEach((id, copies) -> found.put(id, copies.getFirst()));
        return found;
    }

    /** The files below a folder whose ids pass the filter, with every root's copy. */
    public Map<Identifier, List<Resource>> listResourceStacks(String folder, Predicate<Identifier> filter) {
        Map<Identifier, List<Resource>> found = new LinkedHashMap<>();
        files.forEach((id, copies) -> {
            if (id.getPath().startsWith(folder + "/") && filter.test(id)) {
                found.put(id, copies);
            }
        });
        return found;
    }

    /** Stand-in: the .json files below a folder, keyed by id without the folder and extension, every copy parsed. */
    public Map<Identifier, List<JsonElement>> jsonStacks(String folder) {
        Map<Identifier, List<JsonElement>> found = new LinkedHashMap<>();
        listResourceStacks(folder, id -> id.getPath().endsWith(".json")).forEach((file, copies) -> {
            String path = file.getPath();
            Identifier id = file.withPath(path.substring(folder.length() + 1, path.length() - ".json".length()));
            found.put(id, copies.stream().map(Resource::json).toList());
        });
        return found;
    }

    /** Stand-in: the .json files below a folder, keyed by id without the folder and extension (the first copy). */
    public Map<Identifier, JsonElement> json(String folder) {
        Map<Identifier, JsonElement> found = new LinkedHashMap<>();
        jsonStacks(folder).forEach((id, copies) -> found.put(id, copies.getFirst()));
        return found;
    }
}
