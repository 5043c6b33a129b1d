// Stand-in (part of the plain host in stubs/): net.minecraft.world.level.block.Blocks, the vanilla blocks the mod names, with the game's properties.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/**
 * Builds and registers a fixed set of vanilla blocks under the minecraft namespace, each with its
 * registry key set on its properties before the factory makes it.
 */
public final class Blocks {
    /**
     * Air is a plain Block in this stub, unlike Minecraft, which uses AirBlock.
     */
    public static final Block AIR = register("air", Block::new,
            BlockBehaviour.Properties.of().replaceable().noLootTable().air());
    public static final Block STONE = register("stone", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM)
                    .requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block DEEPSLATE = register("deepslate", RotatedPillarBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.DEEPSLATE).instrument(NoteBlockInstrument.BASEDRUM)
                    .requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.DEEPSLATE));
    /** The superflat layers: bedrock, dirt, grass block. */
    public static final Block BEDROCK = register("bedrock", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM)
                    .strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block DIRT = register("dirt", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    /**
     * A plain Block without random ticks in this stub, unlike Minecraft, where grass is a randomly
     * ticking GrassBlock that spreads.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).instrument(NoteBlockInstrument.BASS)
                    .strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block WATER = register("water", properties -> new LiquidBlock(Fluids.WATER, properties),
            BlockBehaviour.Properties.of().mapColor(MapColor.WATER).replaceable().strength(100.0F)
                    .noLootTable().liquid().sound(SoundType.EMPTY));
    public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(state -> state.getValue(RotatedPillarBlock.AXIS) == Direction.Axis.Y ? MapColor.WOOD : MapColor.PODZOL)
                    .instrument(NoteBlockInstrument.BASS).strength(2.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", RotatedPillarBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).instrument(NoteBlockInstrument.BASS)
                    .strength(2.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).strength(0.2F).sound(SoundType.GRASS)
                    .noOcclusion().ignitedByLava());
    /**
     * A plain Block in this stub, unlike Minecraft, where glass is a TransparentBlock.
     */
    public static final Block GLASS = register("glass", Block::new,
            BlockBehaviour.Properties.of().instrument(NoteBlockInstrument.HAT).strength(0.3F).sound(SoundType.GLASS)
                    .noOcclusion());
    public static final Block CHEST = register("chest", ChestBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).instrument(NoteBlockInstrument.BASS)
                    .strength(2.5F).sound(SoundType.WOOD).ignitedByLava());
    /** The game-test block: unbreakable, drops nothing. */
    public static final Block TEST_BLOCK = register("test_block", Block::new,
            BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F).noLootTable());

    private Blocks() {}

    private static Block register(String path, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(path);
        Block block = factory.apply(properties.setId(ResourceKey.create(Registries.BLOCK, id)));
        return BuiltInRegistries.BLOCK.register(id, block);
    }
}
