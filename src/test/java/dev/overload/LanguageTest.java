/*
 * Gathers the translatable texts the mod builds: block and item names, device status messages and
 * hints, side names, mode names and liquid names. It fails for any text whose rendered string
 * equals its key, which is what the game shows when a language entry is missing.
 */
package dev.overload;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import dev.overload.block.RelativeSide;
import dev.overload.block.SideMode;
import dev.overload.blockentity.DeviceStatus;
import dev.overload.liquid.Liquid;
import dev.overload.registry.ModBlocks;
import dev.overload.registry.ModItems;
import dev.overload.world.GridReadout;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Client;

class LanguageTest {
    @Test
    void everyKeyTheCodeBuildsHasAnEnglishText() {
        Client.boot();
        List<Component> texts = new ArrayList<>();
        ModBlocks.BLOCKS.getEntries().forEach(block -> texts.add(block.get().getName()));
        // Item names take a stack, so each item is named through a fresh stack of it.
        ModItems.ITEMS.getEntries().forEach(item -> texts.add(item.get().getName(new ItemStack(item.get()))));
        for (DeviceStatus status : DeviceStatus.values()) {
            texts.add(status.message());
            texts.add(status.hint());
        }
        for (RelativeSide side : RelativeSide.values()) texts.add(GridReadout.sideName(side));
        for (SideMode mode : SideMode.values()) texts.add(GridReadout.modeName(mode));
        for (Liquid liquid : Liquid.values()) texts.add(liquid.displayName());
        for (Component text : texts) {
            // The cast assumes each text is translatable. A literal text would end the test with a
            // ClassCastException rather than this assertion's message.
            String key = ((TranslatableContents) text.getContents()).getKey();
            assertNotEquals(key, text.getString(), "no English text for " + key);
        }
    }
}
