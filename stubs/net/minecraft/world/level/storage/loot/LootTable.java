// Stand-in (part of the plain host in stubs/): Minecraft's LootTable, pools of weighted item entries rolled from the data files.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Reads the plain JSON of data/&lt;ns&gt;/loot_table: {@code pools} with {@code rolls} (a number, or
 * {@code {"type":"minecraft:uniform","min":..,"max":..}}), {@code entries} of type {@code minecraft:item}
 * ({@code name}, {@code weight}) or {@code minecraft:empty}, {@code conditions} (block_state_property,
 * survives_explosion) on pools and entries, and {@code functions} (set_count, explosion_decay).
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of(), List.of());

    private final List<Pool> pools;
    private final List<Function> functions;

    private LootTable(List<Pool> pools, List<Function> functions) {
        this.pools = pools;
        this.functions = functions;
    }

    /** Rolls every pool whose conditions hold and returns fresh stacks. */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        RandomSource random = params.getLevel().getRandom();
        ObjectArrayList<ItemStack> drops = new ObjectArrayList<>();
        for (Pool pool : pools) {
            if (!allHold(pool.conditions(), params)) {
                continue;
            }
            int rolls = pool.rolls().applyAsInt(random);
            for (int roll = 0; roll < rolls; roll++) {
                pool.roll(params, random, functions, drops);
            }
        }
        return drops;
    }

    private static boolean allHold(List<Predicate<LootParams>> conditions, LootParams params) {
        for (Predicate<LootParams> condition : conditions) {
            if (!condition.test(params)) {
                return false;
            }
        }
        return true;
    }

    private record Pool(ToIntFunction<RandomSource> rolls, List<Entry> entries, List<Predicate<LootParams>> conditions) {
        void roll(LootParams params, RandomSource random, List<Function> tableFunctions, List<ItemStack> drops) {
            List<Entry> open = new ArrayList<>();
            int total = 0;
            for (Entry entry : entries) {
                if (allHold(entry.conditions(), params)) {
                    open.add(entry);
                    total += entry.weight();
                }
            }
            if (total <= 0) {
                return;
            }
            int pick = random.nextInt(total);
            for (Entry entry : open) {
                pick -= entry.weight();
                if (pick < 0) {
                    if (entry.item() != null) {
                        ItemStack stack = new ItemStack(entry.item());
                        for (Function function : entry.functions()) {
                            stack = function.apply(stack, params, random);
                        }
                        for (Function function : tableFunctions) {
                            stack = function.apply(stack, params, random);
                        }
                        addSplit(stack, drops);
                    }
                    return;
                }
            }
        }
    }

    /** A stack bigger than its item allows comes out as several full stacks. */
    private static void addSplit(ItemStack stack, List<ItemStack> drops) {
        while (!stack.isEmpty()) {
            drops.add(stack.split(stack.getMaxStackSize()));
        }
    }

    private record Entry(Item item, int weight, List<Predicate<LootParams>> conditions, List<Function> functions) {
    }

    private interface Function {
        ItemStack apply(ItemStack stack, LootParams params, RandomSource random);
    }

    // --- reading ---

    /** Reads a table from its JSON file. */
    public static LootTable fromJson(JsonElement json) {
        JsonObject table = json.getAsJsonObject();
        List<Pool> pools = new ArrayList<>();
        for (JsonElement element : array(table, "pools")) {
            JsonObject pool = element.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement entryElement : array(pool, "entries")) {
                entries.add(entry(entryElement.getAsJsonObject()));
            }
            // Pools here keep only rolls, entries and conditions, unlike Minecraft's pools, which
            // also read bonus_rolls and functions of their own.
            pools.add(new Pool(number(pool.get("rolls")), entries, conditions(pool)));
        }
        return new LootTable(pools, functions(table));
    }

    private static Entry entry(JsonObject entry) {
        String type = Identifier.parse(entry.get("type").getAsString()).toString();
        // The weight is used as written, unlike Minecraft, which also reads an entry's quality and
        // adjusts the weight by luck.
        int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
        Item item = switch (type) {
            case "minecraft:item" -> {
                Identifier id = Identifier.parse(entry.get("name").getAsString());
                Item found = BuiltInRegistries.ITEM.getValue(id);
                if (found == null) {
                    throw new IllegalArgumentException("Unknown item in loot table: " + id);
                }
                yield found;
            }
            case "minecraft:empty" -> null;
            // Only item and empty entries are read here, unlike Minecraft, which also has tag,
            // loot_table, alternatives and other entry types. Any of those, and any condition or
            // function other than the few named below, makes this throw.
            default -> throw new IllegalArgumentException("Unsupported loot entry type " + type);
        };
        return new Entry(item, weight, conditions(entry), functions(entry));
    }

    private static List<Predicate<LootParams>> conditions(JsonObject owner) {
        List<Predicate<LootParams>> conditions = new ArrayList<>();
        for (JsonElement element : array(owner, "conditions")) {
            JsonObject condition = element.getAsJsonObject();
            String name = Identifier.parse(condition.get("condition").getAsString()).toString();
            conditions.add(switch (name) {
                case "minecraft:block_state_property" -> blockStateProperty(condition);
                case "minecraft:survives_explosion" -> params -> {
                    Float radius = params.getOptionalParameter(LootContextParams.EXPLOSION_RADIUS);
                    return radius == null || params.getLevel().getRandom().nextFloat() <= 1.0F / radius;
                };
                default -> throw new IllegalArgumentException("Unsupported loot condition " + name);
            });
        }
        return conditions;
    }

    private static Predicate<LootParams> blockStateProperty(JsonObject condition) {
        Identifier blockId = Identifier.parse(condition.get("block").getAsString());
        JsonObject properties = condition.has("properties") ? condition.getAsJsonObject("properties") : new JsonObject();
        return params -> {
            BlockState state = params.getOptionalParameter(LootContextParams.BLOCK_STATE);
            if (state == null || !blockId.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()))) {
                return false;
            }
            for (Map.Entry<String, JsonElement> wanted : properties.entrySet()) {
                Property<?> property = state.getBlock().getStateDefinition().getProperty(wanted.getKey());
                // Each wanted property must match its value name exactly, unlike Minecraft, which
                // also accepts a min/max range object. On such an object getAsString throws here.
                if (property == null || !valueName(state, property).equals(wanted.getValue().getAsString())) {
                    return false;
                }
            }
            return true;
        };
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    private static List<Function> functions(JsonObject owner) {
        List<Function> functions = new ArrayList<>();
        for (JsonElement element : array(owner, "functions")) {
            JsonObject function = element.getAsJsonObject();
            String name = Identifier.parse(function.get("function").getAsString()).toString();
            List<Predicate<LootParams>> conditions = conditions(function);
            Function body = switch (name) {
                case "minecraft:set_count" -> {
                    ToIntFunction<RandomSource> count = number(function.get("count"));
                    boolean add = function.has("add") && function.get("add").getAsBoolean();
                    yield (stack, params, random) -> {
                        stack.setCount((add ? stack.getCount() : 0) + count.applyAsInt(random));
                        return stack;
                    };
                }
                // Minecraft's explosion_decay, given an explosion radius, keeps each item of the
                // stack with chance 1/radius. Here the stack passes unchanged even when a radius
                // is given.
                case "minecraft:explosion_decay" -> (stack, params, random) -> stack; // no explosions here
                default -> throw new IllegalArgumentException("Unsupported loot function " + name);
            };
            functions.add((stack, params, random) -> allHold(conditions, params) ? body.apply(stack, params, random) : stack);
        }
        return functions;
    }

    /** A number: a constant, {"type":"minecraft:constant","value"}, or uniform {"min","max"} (whole numbers, both ends included). */
    private static ToIntFunction<RandomSource> number(JsonElement json) {
        if (json == null) {
            return random -> 1;
        }
        if (json.isJsonPrimitive()) {
            int value = (int) Math.floor(json.getAsFloat());
            return random -> value;
        }
        JsonObject object = json.getAsJsonObject();
        String type = object.has("type") ? Identifier.parse(object.get("type").getAsString()).toString() : "minecraft:uniform";
        return switch (type) {
            case "minecraft:constant" -> {
                int value = (int) Math.floor(object.get("value").getAsFloat());
                yield random -> value;
            }
            case "minecraft:uniform" -> {
                int min = (int) Math.floor(object.get("min").getAsFloat());
                int max = (int) Math.floor(object.get("max").getAsFloat());
                yield random -> max <= min ? min : min + random.nextInt(max - min + 1);
            }
            default -> throw new IllegalArgumentException("Unsupported number provider " + type);
        };
    }

    private static JsonArray array(JsonObject owner, String name) {
        return owner.has(name) ? owner.getAsJsonArray(name) : new JsonArray();
    }
}
