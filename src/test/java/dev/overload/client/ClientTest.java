/*
 * Checks, on the client joined to its world, what the mod draws and plays. This covers a crusher's
 * window with its status, charge and side tiles, the multimeter readout and the goggles' chest
 * peek on the HUD. It also covers the crusher's running sound under the machine-volume setting,
 * the battery tooltip and the creative tab. Tests hover and click at offsets from LEFT and TOP,
 * run client ticks so screens and packets arrive, and read back the texts and items drawn to the
 * main render target.
 */
package dev.overload.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.overload.ClientConfig;
import dev.overload.block.DeviceBlock;
import dev.overload.block.MachineTier;
import dev.overload.block.RelativeSide;
import dev.overload.block.SideMode;
import dev.overload.blockentity.ProcessorBlockEntity;
import dev.overload.blockentity.WorkMachineBlockEntity;
import dev.overload.item.ElectricItem;
import dev.overload.item.Gear;
import dev.overload.registry.ModBlocks;
import dev.overload.registry.ModItems;
import dev.overload.registry.ModSounds;
import dev.overload.world.GridReadout;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;

import standin.Client;

/** What the player sees of the mod, through the stand-in client joined to its own world. */
class ClientTest {
    /** A 176 by 196 machine window sits in the middle of the 427 by 240 GUI. */
    private static final int LEFT = (427 - 176) / 2;
    /**
     * Integer division gives TOP = 44 / 2 = 22, and LEFT = 251 / 2 = 125.
     */
    private static final int TOP = (240 - 196) / 2;
    private static final BlockPos MACHINE = new BlockPos(2, 0, 0);

    /**
     * Each test gets the server player and level of the world that Client.play returns.
     */
    private final Minecraft minecraft = Client.play();
    private final ServerPlayer player = minecraft.getSingleplayerServer().getPlayerList().getPlayers().get(0);
    private final ServerLevel level = player.level();

    /**
     * Places a basic crusher at MACHINE, replacing whatever is there, and opens its menu for the
     * server player. The screen shows on the client only after a later client tick, which callers
     * run.
     */
    private WorkMachineBlockEntity openCrusher() {
        level.setBlock(MACHINE, ModBlocks.CRUSHER.get(MachineTier.BASIC).get().defaultBlockState(), Block.UPDATE_ALL);
        WorkMachineBlockEntity crusher = (WorkMachineBlockEntity) level.getBlockEntity(MACHINE);
        player.openMenu(crusher);
        return crusher;
    }

    /**
     * Presses button 0 at a window offset, then runs one client tick so the click's effect reaches
     * the menu and block entity before the test reads them.
     */
    private void click(int x, int y) {
        minecraft.screen.mouseClicked(new MouseButtonEvent(LEFT + x, TOP + y, 0, 0), false);
        minecraft.runTick();
    }

    /**
     * All texts drawn in the last frame, joined by spaces, so a test can search for one string and
     * print the whole frame when it fails.
     */
    private String frame() {
        return String.join(" ", minecraft.getMainRenderTarget().texts());
    }

    @Test
    void aMachineMenuShowsItsScreenAndATileClickCyclesThatSide() {
        WorkMachineBlockEntity crusher = openCrusher();
        // Half the capacity puts a nonzero value below the maximum on the FE line.
        crusher.setStored(crusher.storeCapacity() / 2);
        minecraft.moveMouse(LEFT + 12, TOP + 40);
        minecraft.runTick();
        assertInstanceOf(WorkMachineScreen.class, minecraft.screen);
        assertTrue(frame().contains(crusher.status().message().getString()), frame());
        // %,d groups thousands with commas, so the screen is expected to print stored and capacity
        // the same way.
        assertTrue(frame().contains(String.format("%,d / %,d FE", crusher.stored(), crusher.storeCapacity())), frame());

        SideMode before = crusher.sideMode(RelativeSide.LEFT);
        // The clicks land at window offsets (156, 104) and (35, 66), each a few pixels inside a
        // control's corner. After them the left side's mode must have changed.
        click(152 + 4, 100 + 4);
        click(30 + 5, 61 + 5);
        assertNotEquals(before, crusher.sideMode(RelativeSide.LEFT));
        // The menu's copy of the mode must equal the block entity's, so the change reached the
        // client side too.
        assertEquals(crusher.sideMode(RelativeSide.LEFT), ((WorkMachineScreen<?>) minecraft.screen).getMenu().sideMode(RelativeSide.LEFT));
    }

    @Test
    void aMultimeterReadingOpensTheReadoutWithItsLines() {
        // A copper cable at MACHINE gives the multimeter something on the grid to read.
        level.setBlock(MACHINE, ModBlocks.COPPER_CABLE.get().defaultBlockState(), Block.UPDATE_ALL);
        ItemStack multimeter = new ItemStack(ModItems.MULTIMETER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, multimeter);
        // Uses the held multimeter on the cable's top face from the server side, as a right click
        // would.
        ServerPlayerGameMode.useItemOn(player, level, multimeter, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(MACHINE), Direction.UP, MACHINE, false));
        minecraft.runTick();
        assertInstanceOf(ReadoutScreen.class, minecraft.screen);
        // The expected lines come from GridReadout.describe for the same position and face, so the
        // test follows whatever the readout produces.
        List<Component> lines = GridReadout.describe(level, MACHINE, Direction.UP);
        for (Component line : lines) assertTrue(frame().contains(line.getString()), line.getString() + " in " + frame());
    }

    @Test
    void gogglesPeekAtAChestShowsItsItemsOnTheHud() {
        BlockPos chestPos = new BlockPos(0, 1, -2);
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(chestPos);
        chest.setItem(0, new ItemStack(Items.COAL, 5));
        chest.setItem(4, new ItemStack(Items.IRON_INGOT, 3));
        player.setItemSlot(EquipmentSlot.HEAD, ElectricItem.charged(ModItems.GOGGLES.get()));
        // Yaw 180 faces north, toward the chest at z = -2, two blocks away and one block up.
        player.teleportTo(level, 0.5, 0, 0.5, Set.of(), 180, 0, true);
        // The goggles peek once per gear interval.
        for (int tick = 0; tick <= Gear.INTERVAL_TICKS; tick++) minecraft.runTick();
        List<ItemStack> shown = minecraft.getMainRenderTarget().items();
        // Only the two filled slots are drawn, slot 0 then slot 4, with the empty slots between
        // them left out.
        assertEquals(List.of(Items.COAL, Items.IRON_INGOT), shown.stream().map(ItemStack::getItem).toList());
        // The counts 5 and 3 must appear as drawn text.
        assertTrue(minecraft.getMainRenderTarget().texts().containsAll(List.of("5", "3")), frame());
    }

    /** The crusher's running sounds at the position recorded on the client level over these client ticks. */
    private long crusherSoundsAt(BlockPos pos, int ticks) {
        // Clearing first means only sounds from these ticks are counted.
        minecraft.level.playedSounds().clear();
        for (int tick = 0; tick < ticks; tick++) minecraft.runTick();
        // BlockPos.containing floors the sound's coordinates, so a sound played anywhere inside
        // the block maps back to pos.
        return minecraft.level.playedSounds().stream().filter(played -> played.sound() == ModSounds.CRUSHER.get()
                && BlockPos.containing(played.x(), played.y(), played.z()).equals(pos)).count();
    }

    @Test
    void aWorkingMachineNextToThePlayerIsHeardUnlessMachineVolumeIsZero() {
        BlockPos next = player.blockPosition().east();
        level.setBlock(next, ModBlocks.CRUSHER.get(MachineTier.BASIC).get().defaultBlockState(), Block.UPDATE_ALL);
        WorkMachineBlockEntity crusher = (WorkMachineBlockEntity) level.getBlockEntity(next);
        // A full store and 64 raw iron give the crusher power and work for both 100-tick windows.
        crusher.setStored(crusher.storeCapacity());
        crusher.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 64));
        // Finds machine_volume by its path in the client config spec. The cast fails if that entry
        // is not a double value.
        var volume = (ModConfigSpec.DoubleValue) ClientConfig.SPEC.getValues().stream()
                .filter(value -> value.getPath().equals("machine_volume")).findFirst().orElseThrow();
        // The finally block restores the default, so a zero volume does not carry into later
        // tests.
        try {
            assertTrue(crusherSoundsAt(next, 100) > 0);
            volume.set(0.0);
            assertEquals(0, crusherSoundsAt(next, 100));
            // The silence must come from the volume setting rather than from the crusher stopping,
            // so its ACTIVE state is checked as well.
            assertTrue(level.getBlockState(next).getValue(DeviceBlock.ACTIVE), "still working");
        } finally {
            volume.set(volume.getDefault());
        }
    }

    @Test
    void aBatteryTooltipShowsItsChargeAndCapacity() {
        ItemStack battery = new ItemStack(ModItems.BATTERY.get());
        // With %,d grouping, 1234 prints as 1,234.
        ElectricItem.setEnergy(battery, 1234);
        player.getInventory().setItem(0, battery);
        openCrusher();
        // The first hotbar slot of a machine window.
        minecraft.moveMouse(LEFT + 8 + 8, TOP + 172 + 8);
        minecraft.runTick();
        assertTrue(frame().contains(String.format("1,234 / %,d FE", ElectricItem.capacityOf(battery))), frame());
    }

    @Test
    void inACreativeWorldTheModsTabListsItsItemsWithTheBatteryCharged() {
        // Every item ModItems registers is listed into TAB_ORDER, in registration order.
        List<ItemStack> shown = List.copyOf(ModItems.TAB.get().getDisplayItems());
        // Items are compared in order, so both the set of items and their order in the tab must
        // match the registry.
        assertEquals(ModItems.ITEMS.getEntries().stream().map(item -> item.get()).toList(),
                shown.stream().map(ItemStack::getItem).toList());
        ItemStack battery = shown.stream().filter(stack -> stack.is(ModItems.BATTERY.get())).findFirst().orElseThrow();
        // The tab's battery must be at its full capacity.
        assertEquals(ElectricItem.capacityOf(battery), ElectricItem.energy(battery));
    }
}
