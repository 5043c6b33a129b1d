// Stand-in (part of the plain host in stubs/): Minecraft's Resource, one file of a data or resource pack.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class Resource {
    /** Opens the file's bytes each time it is asked. */
    public interface Opener {
        InputStream open() throws IOException;
    }

    private final Opener opener;

    public Resource(Opener opener) {
        this.opener = opener;
    }

    public InputStream open() throws IOException {
        return opener.open();
    }

    public Reader openAsReader() throws IOException {
        return new java.io.InputStreamReader(open(), StandardCharsets.UTF_8);
    }

    /** Stand-in: the file read as JSON. */
    public JsonElement json() {
        try (Reader reader = openAsReader()) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
