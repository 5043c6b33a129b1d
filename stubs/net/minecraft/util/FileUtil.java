// Stand-in (part of the plain host in stubs/): Minecraft's FileUtil, picking a file name that is free.
package net.minecraft.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FileUtil {
    private FileUtil() {}

    /** The name (made file-safe) plus suffix, with _2, _3, ... added until nothing in the folder has it. */
    public static String findAvailableName(Path folder, String name, String suffix) throws IOException {
        String safe = name.replaceAll("[^A-Za-z0-9 _.-]", "_");
        if (safe.isBlank()) safe = "_";
        Files.createDirectories(folder);
        String candidate = safe + suffix;
        for (int n = 2; Files.exists(folder.resolve(candidate)); n++) candidate = safe + "_" + n + suffix;
        return candidate;
    }
}
