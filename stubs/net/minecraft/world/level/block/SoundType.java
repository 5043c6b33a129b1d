// Stand-in (part of the plain host in stubs/): net.minecraft.world.level.block.SoundType, a block's sound set (the named ones; block sounds are not played).
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType EMPTY = new SoundType("empty");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");

    /**
     * A name only; no sounds, volume or pitch.
     */
    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SoundType{" + name + "}";
    }
}
