// Stand-in (part of the plain host in stubs/): Minecraft's ContainerHelper: a container's stacks saved as an "Items"
// list of {"Slot": n, "id": .., "count": ..}.
package net.minecraft.world;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private static final Codec<SlotStack> SLOT_STACK = Codec.of(
            entry -> ItemStack.CODEC.encodeStart(entry.stack()).map(json -> {
                json.getAsJsonObject().addProperty("Slot", entry.slot());
                return (JsonElement) json;
            }),
            json -> json.isJsonObject() && json.getAsJsonObject().has("Slot")
                    ? ItemStack.CODEC.parse(json).map(stack -> new SlotStack(json.getAsJsonObject().get("Slot").getAsInt(), stack))
                    : DataResult.error(() -> "No slot in " + json));

    private ContainerHelper() {
    }

    /** Writes the non-empty stacks with their slots. */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        ValueOutput.TypedOutputList<SlotStack> list = output.list("Items", SLOT_STACK);
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) {
                list.add(new SlotStack(i, items.get(i)));
            }
        }
    }

    /** Puts each saved stack back in its slot; slots outside the list are left alone. */
    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (SlotStack entry : input.listOrEmpty("Items", SLOT_STACK)) {
            if (entry.slot() >= 0 && entry.slot() < items.size()) {
                items.set(entry.slot(), entry.stack());
            }
        }
    }

    private record SlotStack(int slot, ItemStack stack) {
    }
}
