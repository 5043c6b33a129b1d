// Stand-in (part of the plain host in stubs/): Minecraft's loot context parameter set, which facts a roll needs and allows.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public record LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> allowed) {
    /** Throws when a required fact is missing or one that is not allowed is given. */
    public void validate(Set<LootContextParam<?>> given) {
        for (LootContextParam<?> param : required) {
            if (!given.contains(param)) {
                throw new IllegalArgumentException("Missing required loot parameter " + param);
            }
        }
        for (LootContextParam<?> param : given) {
            if (!allowed.contains(param)) {
                throw new IllegalArgumentException("Loot parameter not allowed here: " + param);
            }
        }
    }
}
