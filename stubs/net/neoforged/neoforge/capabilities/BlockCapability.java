// Stand-in (part of the plain host in stubs/): NeoForge's BlockCapability, a capability looked up on blocks.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * A kind of capability that blocks may offer, with the providers registered for it in
 * {@link RegisterCapabilitiesEvent}: per block, and per block entity type.
 */
public final class BlockCapability<T, C> {
    private final Identifier name;
    private final Map<Block, List<IBlockCapabilityProvider<T, C>>> byBlock = new HashMap<>();
    private final Map<BlockEntityType<?>, List<IBlockCapabilityProvider<T, C>>> byBlockEntity = new HashMap<>();

    private BlockCapability(Identifier name) {
        this.name = name;
    }

    /** A capability whose context is the side it is asked for from, or null for no side. */
    public static <T> BlockCapability<T, @Nullable Direction> createSided(Identifier name) {
        // Each call makes a new capability here, while NeoForge hands back the one already made
        // under the same name.
        return new BlockCapability<>(name);
    }

    void addForBlock(Block block, IBlockCapabilityProvider<T, C> provider) {
        byBlock.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    void addForBlockEntity(BlockEntityType<?> type, IBlockCapabilityProvider<T, C> provider) {
        byBlockEntity.computeIfAbsent(type, t -> new ArrayList<>()).add(provider);
    }

    /**
     * The capability of the block at the position: the first provider, in registration order, that gives
     * one (block providers, then those of the block entity's type). A null state or block entity is read
     * from the level.
     */
    public @Nullable T getCapability(Level level, BlockPos pos, @Nullable BlockState state,
                                     @Nullable BlockEntity blockEntity, C context) {
        if (state == null) {
            state = level.getBlockState(pos);
        }
        if (blockEntity == null) {
            blockEntity = level.getBlockEntity(pos);
        }
        T found = first(byBlock.get(state.getBlock()), level, pos, state, blockEntity, context);
        if (found == null && blockEntity != null) {
            found = first(byBlockEntity.get(blockEntity.getType()), level, pos, state, blockEntity, context);
        }
        return found;
    }

    private static <T, C> @Nullable T first(@Nullable List<IBlockCapabilityProvider<T, C>> providers, Level level,
                                            BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, C context) {
        if (providers != null) {
            for (IBlockCapabilityProvider<T, C> provider : providers) {
                T found = provider.getCapability(level, pos, state, blockEntity, context);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
