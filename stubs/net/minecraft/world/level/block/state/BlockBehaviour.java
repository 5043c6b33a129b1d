// Stand-in (part of the plain host in stubs/): net.minecraft.world.level.block.state.BlockBehaviour, the overridable block hooks and the block properties.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * The hooks stay protected as blocks override them; {@link BlockState} holds the public methods that call them.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final Optional<ResourceKey<LootTable>> drops;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.drops = properties.effectiveDrops();
    }

    public Properties properties() {
        return properties;
    }

    public abstract Item asItem();

    // --- hooks ---

    /** Called on every change to this state at the position, including a change from another state of the same block. */
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** Called on the server after the block at the position was replaced by another block. */
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
    }

    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state;
    }

    /** Called on the server when a neighbouring block changed. */
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
            boolean movedByPiston) {
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    /** Rolls the block's loot table with the given parameters plus this state; no table means no drops. */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        if (drops.isEmpty()) {
            return List.of();
        }
        LootParams lootParams = params.withParameter(LootContextParams.BLOCK_STATE, state).create(LootContextParamSets.BLOCK);
        ServerLevel level = lootParams.getLevel();
        LootTable table = level.getServer().reloadableRegistries().getLootTable(drops.get());
        return table.getRandomItems(lootParams);
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** Replaceable blocks give way to a placed block, unless the item placed is this very block. */
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        return properties.replaceable && (context.getItemInHand().isEmpty() || !context.getItemInHand().is(asItem()));
    }

    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state;
    }

    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state;
    }

    public static class Properties {
        private @Nullable ResourceKey<Block> id;
        private boolean isAir;
        private boolean liquid;
        private boolean replaceable;
        private boolean noLootTable;

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        /**
         * In this stub, this setter ignores its argument, as do the other setters here that only
         * return this (noOcclusion, sound, lightLevel, destroyTime, explosionResistance,
         * requiresCorrectToolForDrops, ignitedByLava, instrument). The game keeps each of those
         * values on the properties for the block to use, so map colour, sound, light, hardness,
         * blast resistance and tool rules have no effect here.
         */
        public Properties mapColor(MapColor color) {
            return this;
        }

        public Properties mapColor(Function<BlockState, MapColor> color) {
            return this;
        }

        public Properties noOcclusion() {
            return this;
        }

        public Properties sound(SoundType soundType) {
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            return destroyTime(destroyTime).explosionResistance(explosionResistance);
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties destroyTime(float destroyTime) {
            return this;
        }

        public Properties explosionResistance(float explosionResistance) {
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties ignitedByLava() {
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties instrument(NoteBlockInstrument instrument) {
            return this;
        }

        public Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }

        /** The block's id; a block cannot be made without one. */
        public ResourceKey<Block> id() {
            if (id == null) {
                throw new NullPointerException("Block id not set");
            }
            return id;
        }

        /** "block.namespace.path", the block's translation key. */
        public String effectiveDescriptionId() {
            Identifier location = id().identifier();
            return "block." + location.getNamespace() + "." + location.getPath().replace('/', '.');
        }

        Optional<ResourceKey<LootTable>> effectiveDrops() {
            if (noLootTable) {
                return Optional.empty();
            }
            Identifier location = id().identifier();
            return Optional.of(ResourceKey.create(Registries.LOOT_TABLE,
                    Identifier.fromNamespaceAndPath(location.getNamespace(), "blocks/" + location.getPath())));
        }

        // Read by BlockState and Block.
        public boolean isAir() {
            return isAir;
        }

        public boolean isLiquid() {
            return liquid;
        }
    }
}
