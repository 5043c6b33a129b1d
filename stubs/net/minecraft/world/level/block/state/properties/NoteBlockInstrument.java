// Stand-in (part of the plain host in stubs/): net.minecraft.world.level.block.state.properties.NoteBlockInstrument (the ones named).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

/**
 * Minecraft defines many more instruments.
 */
public enum NoteBlockInstrument implements StringRepresentable {
    BASEDRUM("basedrum"),
    HAT("hat"),
    BASS("bass");

    private final String name;

    NoteBlockInstrument(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
