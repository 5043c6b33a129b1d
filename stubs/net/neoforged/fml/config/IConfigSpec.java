// Stand-in (part of the plain host in stubs/): FML's IConfigSpec, a config layout that can take values read from its file.
package net.neoforged.fml.config;

import java.util.Map;

public interface IConfigSpec {
    /** Stand-in: takes the values read from the file (dotted path -> text), the rest keeping their defaults. */
    void acceptConfig(ModConfig config, Map<String, String> values);

    /** Stand-in: the values to write back, by dotted path, with each entry's comment lines. */
    String write();
}
