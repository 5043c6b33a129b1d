// Stand-in (part of the plain host in stubs/): Minecraft's Items, the vanilla items the mod names, with the game's
// stack sizes, durability and crafting remainders.
package net.minecraft.world.item;

import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = block(Blocks.AIR);

    // Blocks that the stand-in has.
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DEEPSLATE = block(Blocks.DEEPSLATE);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item STRIPPED_OAK_LOG = block(Blocks.STRIPPED_OAK_LOG);
    public static final Item OAK_LEAVES = block(Blocks.OAK_LEAVES);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item CHEST = block(Blocks.CHEST);

    // Blocks the mod names only as items (the stand-in does not place them).
    public static final Item COBBLESTONE = item("cobblestone");
    public static final Item BIRCH_LOG = item("birch_log");
    public static final Item SAND = item("sand");
    public static final Item RED_SAND = item("red_sand");
    public static final Item GRAVEL = item("gravel");
    public static final Item COAL_BLOCK = item("coal_block");
    public static final Item HAY_BLOCK = item("hay_block");
    public static final Item IRON_BARS = item("iron_bars");
    public static final Item CRAFTING_TABLE = item("crafting_table");
    public static final Item FURNACE = item("furnace");
    public static final Item BLAST_FURNACE = item("blast_furnace");
    public static final Item PISTON = item("piston");
    public static final Item MELON = item("melon");
    public static final Item PUMPKIN = item("pumpkin");
    public static final Item DANDELION = item("dandelion");
    public static final Item SPRUCE_SAPLING = item("spruce_sapling");
    public static final Item SUGAR_CANE = item("sugar_cane");
    public static final Item WHEAT_SEEDS = item("wheat_seeds");

    // Plain items.
    public static final Item COAL = item("coal");
    public static final Item CHARCOAL = item("charcoal");
    public static final Item DIAMOND = item("diamond");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item RAW_COPPER = item("raw_copper");
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item REDSTONE = item("redstone");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item QUARTZ = item("quartz");
    public static final Item AMETHYST_SHARD = item("amethyst_shard");
    public static final Item FLINT = item("flint");
    public static final Item STICK = item("stick");
    public static final Item WHEAT = item("wheat");
    public static final Item POTATO = item("potato");
    /**
     * Durability 250 only; the game's iron pickaxe also has tool and attack components.
     */
    public static final Item IRON_PICKAXE = item("iron_pickaxe", Item::new, p -> p.durability(250));
    public static final Item BUCKET = item("bucket", Item::new, p -> p.stacksTo(16));
    /**
     * A plain Item, unlike the game's water-holding bucket item; stack size 1 and the bucket
     * remainder match the game.
     */
    public static final Item WATER_BUCKET = item("water_bucket", Item::new, p -> p.stacksTo(1).craftRemainder(BUCKET));

    private Items() {
    }

    private static Item block(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id, p -> new BlockItem(block, p), p -> p);
    }

    /**
     * Gives a plain Item, whereas the game makes cobblestone, sand, furnace and the other blocks
     * of the second group into block items, so here they are not BlockItem instances.
     */
    private static Item item(String name) {
        return item(name, Item::new, p -> p);
    }

    private static Item item(String name, Function<Item.Properties, Item> factory, UnaryOperator<Item.Properties> properties) {
        return register(Identifier.withDefaultNamespace(name), factory, properties);
    }

    private static Item register(Identifier id, Function<Item.Properties, Item> factory, UnaryOperator<Item.Properties> properties) {
        Item item = factory.apply(properties.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
        return BuiltInRegistries.ITEM.register(id, item);
    }
}
