// Stand-in (part of the plain host in stubs/): Minecraft's WorldDataConfiguration, the data packs of a world (here always the default).
package net.minecraft.world.level;

public record WorldDataConfiguration(boolean experimentalFeatures) {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration(false);
}
