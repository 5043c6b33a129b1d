// Stand-in (part of the plain host in stubs/): Minecraft's loot context parameter key (a typed name).
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParam<T> {
    private final String name;

    public LootContextParam(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<parameter minecraft:" + name + ">";
    }
}
