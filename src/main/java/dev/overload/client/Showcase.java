/*
 * Drives a scripted tour of the mod from client ticks and then quits the game. Once the title
 * screen shows, it creates a flat creative world, waits for the player to settle in it, runs a
 * queue of timed steps, and finally restores the player's options and stops. plan() fills the
 * queue once, and each step waits a number of ticks counted from the step before, so scheduling
 * order is tour order. World changes go to the integrated server's thread through onServer, and
 * every block position is an offset from origin, which the first step catches. An error or the
 * overall tick budget ends the tour early.
 */
package dev.overload.client;

import dev.overload.Overload;
import dev.overload.block.CableBlock;
import dev.overload.block.ChargingStationBlock;
import dev.overload.block.DeviceBlock;
import dev.overload.block.DrillFrameBlock;
import dev.overload.block.MachineTier;
import dev.overload.block.ModuleInstallerBlock;
import dev.overload.block.RelativeSide;
import dev.overload.blockentity.AccumulatorBlockEntity;
import dev.overload.blockentity.BatteryBankBlockEntity;
import dev.overload.blockentity.ChargingStationBlockEntity;
import dev.overload.blockentity.GasolineGeneratorBlockEntity;
import dev.overload.blockentity.GeneratorBlockEntity;
import dev.overload.blockentity.LiquidProcessorBlockEntity;
import dev.overload.blockentity.ManufacturerBlockEntity;
import dev.overload.blockentity.ModuleInstallerBlockEntity;
import dev.overload.blockentity.OreDrillBlockEntity;
import dev.overload.blockentity.ProcessorBlockEntity;
import dev.overload.blockentity.PumpjackBlockEntity;
import dev.overload.client.jei.OverloadJeiPlugin;
import dev.overload.item.ElectricItem;
import dev.overload.item.GearModule;
import dev.overload.item.OilProbeItem;
import dev.overload.liquid.Liquid;
import dev.overload.registry.ModBlocks;
import dev.overload.registry.ModComponents;
import dev.overload.registry.ModItems;
import dev.overload.registry.Tiered;
import dev.overload.world.GridReadout;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.FileUtil;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * A tour of the mod that builds a world, takes pictures and quits.
 * Used on the command line with the property {@value #PROPERTY}, set to a unix
 * time in seconds up to which the tour should still run - anything later ignores it.
 */
final class Showcase {

    /**
     * Read only by requested(). Its value is a count of seconds since the Unix epoch, compared
     * against the current time in whole seconds.
     */
    static final String PROPERTY = "overload.showcase";
    /**
     * An overall budget of 7200 client ticks, six minutes at the game's 20 ticks per second. total
     * counts it from the first handled tick across every phase, so the world load and the whole
     * planned tour, with all its step delays, must fit inside it. Each added step eats into the
     * same budget.
     */
    private static final int GIVE_UP_TICKS = 20 * 60 * 6;
    /** Ticks to wait before a picture, so the screen has been drawn. */
    private static final int SETTLE_TICKS = 12;

    /**
     * Only static members; the tour is driven entirely through start() and the tick listener.
     */
    private Showcase() {}

    /**
     * True only while the property is set, parses as a whole number after trimming, and that
     * number is still later than now in epoch seconds. For example, a value of 1005 read at second
     * 1000 runs the tour, but at second 1005 it does not. A missing or unparsable value returns
     * false rather than throwing.
     */
    static boolean requested() {
        String until = System.getProperty(PROPERTY);
        if (until == null) return false;
        try {
            return System.currentTimeMillis() / 1000L < Long.parseLong(until.trim());
        } catch (NumberFormatException notAUntilDate) {
            return false;
        }
    }

    /**
     * Registers the tick handler on the NeoForge event bus. Nothing else is set up here; every
     * other piece of state is filled in by the phases of onClientTick as they are reached.
     */
    static void start() {
        Overload.LOGGER.info("Showcase: this client will build a world, take pictures of the mod and quit");
        NeoForge.EVENT_BUS.addListener(Showcase::onClientTick);
    }

    /**
     * Phases only move forward. The title screen triggers world creation, a settled world triggers
     * plan(), and an empty step queue or an error leads to DONE, after which every tick returns at
     * once.
     */
    private enum Phase { WAIT_FOR_TITLE, WAIT_FOR_WORLD, RUNNING, DONE }

    /**
     * delay is in client ticks counted from the moment the previous step ran (or from entering
     * RUNNING, for the first step), not from the start of the tour.
     */
    private record Step(int delay, String name, Runnable action) {}

    /**
     * Filled by plan() once, when RUNNING begins, and drained from the front one step per due
     * tick. It is only touched on the client thread.
     */
    private static final Deque<Step> STEPS = new ArrayDeque<>();
    /** Ticks spent with nothing to do, measured against the next step. */
    private static int waited;
    /**
     * Ticks seen since the first handled tick, in every phase; compared against GIVE_UP_TICKS.
     */
    private static int total;
    private static Phase phase = Phase.WAIT_FOR_TITLE;
    /**
     * The player's own setting, saved before the tour switches it off and given back in finish().
     */
    private static boolean pauseOnLostFocus;
    /** The game's own master volume - the tour mutes it and gives it back. */
    private static double volume = -1;
    /**
     * Totals kept by check(). They are only logged, and a failed check does not stop the tour.
     */
    private static int checks;
    private static int failedChecks;
    /** The player's own field of view - the close-up pictures change it. */
    private static int fov = -1;
    /**
     * Result of the last JEI request. The picture step that follows reads it, so no screenshot is
     * taken of a page JEI did not open.
     */
    private static boolean jeiShown;

    /**
     * Runs after every client tick. The first tick mutes the master volume and remembers the old
     * value, using volume < 0 as the not-yet-saved mark. WAIT_FOR_TITLE waits for the title screen
     * with no loading overlay before creating the world. WAIT_FOR_WORLD waits for the player to
     * settle in the new world. RUNNING counts up waited and runs the head step once waited reaches
     * its delay. Any RuntimeException, or the IOException from createWorld, is logged and ends the
     * tour through finish().
     */
    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (phase == Phase.DONE) return;
        try {
            if (volume < 0) {
                OptionInstance<Double> master = minecraft.options.getSoundSourceOptionInstance(SoundSource.MASTER);
                volume = master.get();
                master.set(0.0);
            }
            // The budget counts from the first tick, so a slow world load and a long tour share
            // it. Passing it throws here, and the catch below ends the tour.
            if (++total > GIVE_UP_TICKS) {
                throw new IllegalStateException("gave up waiting in phase " + phase);
            }
            switch (phase) {
                case WAIT_FOR_TITLE -> {
                    if (minecraft.screen instanceof TitleScreen && minecraft.getOverlay() == null) {
                        pauseOnLostFocus = minecraft.options.pauseOnLostFocus;
                        // Keep running when the window loses focus.
                        minecraft.options.pauseOnLostFocus = false;
                        createWorld(minecraft);
                        phase = Phase.WAIT_FOR_WORLD;
                    }
                }
                case WAIT_FOR_WORLD -> {
                    boolean inWorld = minecraft.player != null && minecraft.level != null && minecraft.screen == null;
                    // Counts consecutive ticks in the world with no screen open. A loading or
                    // other screen puts it back to zero, so plan() starts only after 61
                    // undisturbed ticks.
                    waited = inWorld ? waited + 1 : 0;
                    if (waited > 60) {
                        plan();
                        // Reset so that the first step's delay is counted from here, not from the
                        // world wait.
                        waited = 0;
                        phase = Phase.RUNNING;
                    }
                }
                case RUNNING -> {
                    Step next = STEPS.peek();
                    // An empty queue means every step has run, so the tour ends on the next tick
                    // after the last one.
                    if (next == null) {
                        finish(minecraft);
                    } else if (++waited >= next.delay()) {
                        STEPS.poll();
                        waited = 0;
                        Overload.LOGGER.info("Showcase: {}", next.name());
                        next.action().run();
                    }
                }
                default -> {}
            }
        } catch (RuntimeException | IOException error) {
            // Failures inside onServer work do not reach this catch. They are caught and logged on
            // the server thread, and the tour carries on.
            Overload.LOGGER.error("Showcase: stopped by an error", error);
            finish(minecraft);
        }
    }

    /**
     * Marks the tour DONE first, so later ticks do nothing even if a restore below throws. It then
     * gives back the focus pause, the first-person camera, and the saved field of view and volume
     * if they were ever saved, shows the GUI again and asks the game to stop.
     */
    private static void finish(Minecraft minecraft) {
        phase = Phase.DONE;
        // Give the player back what they had.
        minecraft.options.pauseOnLostFocus = pauseOnLostFocus;
        minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        // fov and volume stay negative until a step saves them, so an early stop leaves these
        // options untouched.
        if (fov >= 0) minecraft.options.fov().set(fov);
        minecraft.options.hideGui = false;
        if (volume >= 0) minecraft.options.getSoundSourceOptionInstance(SoundSource.MASTER).set(volume);
        Overload.LOGGER.info("Showcase: done, closing the game");
        minecraft.stop();
    }

    // === Scheduling ===

    private static void createWorld(Minecraft minecraft) throws IOException {
        // Creates a flat, creative world in a new save folder based on overload_showcase, with a
        // name chosen so it does not clash with an existing save. WorldOptions gets seed 4, no
        // structures and no bonus chest. The current title screen is handed over as the screen to
        // go back to. An IOException from findAvailableName goes up to onClientTick, which ends
        // the tour.
        String folder = FileUtil.findAvailableName(
                minecraft.getLevelSource().getBaseDir(), "overload_showcase", "");
        LevelSettings settings = new LevelSettings(
                "OVERLOAD showcase",
                GameType.CREATIVE,
                LevelSettings.DifficultySettings.DEFAULT,
                true,
                WorldDataConfiguration.DEFAULT);
        minecraft.createWorldOpenFlows().createFreshLevel(
                folder,
                settings,
                new WorldOptions(4, false, false),
                WorldPresets::createFlatWorldDimensions,
                minecraft.screen);
    }

    /**
     * Appends to the end of the queue, so steps run in the order they are scheduled and their
     * delays add up along the queue.
     */
    private static void step(int delayTicks, String name, Runnable action) {
        STEPS.add(new Step(delayTicks, name, action));
    }

    /** A picture of the screen the player sees, under a short name. */
    private static void picture(String name) {
        // Waits SETTLE_TICKS after the previous step so the screen it changed has been drawn. It
        // then saves the main render target as overload-<name>.png under the game directory. The
        // message Minecraft reports back is only logged.
        step(SETTLE_TICKS, "picture " + name, () -> {
            Minecraft minecraft = Minecraft.getInstance();
            Screenshot.grab(minecraft.gameDirectory, "overload-" + name + ".png", minecraft.getMainRenderTarget(), 1,
                    message -> Overload.LOGGER.info("Showcase: {}", message.getString()));
        });
    }

    /** Runs something on the one player of the integrated server. */
    private static void onServer(BiConsumer<ServerLevel, ServerPlayer> work) {
        // Runs the work later, on the integrated server's own thread, with its first player. The
        // calling client step returns at once, so later steps rely on their delays to see the
        // result. With no integrated server, the work is dropped without a log.
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server == null) {
            return;
        }
        server.execute(() -> {
            try {
                // get(0) throws if no player is in the list yet. Like any other failure of the
                // work, that is logged below and the tour goes on.
                ServerPlayer player = server.getPlayerList().getPlayers().get(0);
                work.accept(player.level(), player);
            } catch (RuntimeException error) {
                Overload.LOGGER.error("Showcase: a step failed on the server", error);
            }
        });
    }

    // === The wall ===

    private static void command(String command) {
        // Runs a server command from the server's own command source with its feedback suppressed.
        // It goes through onServer, so it is queued on the server thread in order with other work;
        // in this single-player world, "@p" in a command picks the one player.
        onServer((level, player) -> level.getServer().getCommands().performPrefixedCommand(
                level.getServer().createCommandSourceStack().withSuppressedOutput(), command));
    }

    /**
     * Teleports the player to a spot given in blocks from the origin, looking
     * the given way.
     */
    private static void stand(double x, double y, double z, float yaw, float pitch) {
        // Coordinates are offsets from origin, so adding 0.5 to a whole offset puts the player in
        // the middle of a block. The empty set makes all of them absolute, and yaw follows the
        // game's convention held in NORTH, SOUTH, WEST and EAST.
        onServer((level, player) -> {
            // origin is read when the server runs this work, not when the step is queued, so it
            // already holds the position caught by the first step.
            BlockPos o = origin;
            player.teleportTo(level, o.getX() + x, o.getY() + y, o.getZ() + z, Set.of(), yaw, pitch, true);
        });
    }

    /**
     * Opens the menu of the block entity at the offset on the server, which sends the screen to
     * the client. A block with no block entity, or one that is not a MenuProvider, opens nothing,
     * and the picture after it then shows whatever was on screen.
     */
    private static void open(BlockPos relative) {
        onServer((level, player) -> {
            var found = level.getBlockEntity(origin.offset(relative));
            if (found instanceof MenuProvider provider) {
                player.openMenu(provider);
            }
        });
    }

    /**
     * Closes the open container from the client side; does nothing before a client player exists.
     */
    private static void close() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            minecraft.player.closeContainer();
        }
    }

    /** The player's position when the world was prepared; every spot below is relative to it. */
    private static volatile BlockPos origin = BlockPos.ZERO;

    /**
     * Yaw values as the game uses them: 0 faces south (+Z), 90 faces west, 180 faces north and -90
     * faces east.
     */
    private static final float NORTH = 180, SOUTH = 0, WEST = 90, EAST = -90;

    /**
     * Workshop positions all lie at y -3, in the room buildWorkshop clears under the floor. Each
     * stands beside the cable line at z 0, on its z -1 or z 1 side, or at its ends, so all of them
     * share one grid.
     */
    private static final BlockPos CRUSHER = new BlockPos(-2, -3, -1);
    private static final BlockPos RECYCLER = new BlockPos(-1, -3, -1);
    private static final BlockPos MANUFACTURER = new BlockPos(0, -3, -1);
    private static final BlockPos EXTRACTOR = new BlockPos(1, -3, -1);
    private static final BlockPos GENERATOR = new BlockPos(-4, -3, 0);
    private static final BlockPos ACCUMULATOR = new BlockPos(2, -3, 1);
    private static final BlockPos BIG_MANUFACTURER = new BlockPos(-3, -3, 1);
    private static final BlockPos ASSEMBLER = new BlockPos(-2, -3, 1);
    private static final BlockPos PURIFIER = new BlockPos(-1, -3, 1);
    private static final BlockPos REFINERY = new BlockPos(0, -3, 1);
    private static final BlockPos PUMPJACK = new BlockPos(1, -3, 1);
    private static final BlockPos ARC_FURNACE = new BlockPos(2, -3, -1);
    private static final BlockPos GAS_TURBINE = new BlockPos(3, -3, -1);
    private static final BlockPos LANE_FURNACE = new BlockPos(4, -3, -1);
    private static final BlockPos LANE_CRUSHER = new BlockPos(5, -3, -1);
    private static final BlockPos BIG_REFINERY = new BlockPos(4, -3, 1);
    private static final BlockPos BANK = new BlockPos(5, -3, 1);
    private static final BlockPos INSTALLER = new BlockPos(6, -3, 1);
    private static final BlockPos GASOLINE_GENERATOR = new BlockPos(8, -3, 0);
    /**
     * Unlike the workshop positions, this one is at ground level with the derrick stacked on it;
     * buildDerrickAndBank builds around it.
     */
    private static final BlockPos ORE_DRILL = new BlockPos(18, 0, -6);

    // === The tour ===

    private static void plan() {
        // The first step queues the three commands and then the building on the server thread, in
        // that order. origin is caught from the player's block position there, before anything is
        // built, because every build method and every later step places and finds blocks as
        // offsets from it.
        step(1, "prepare the world", () -> {
            command("time set noon");
            command("weather clear");
            command("difficulty peaceful");
            onServer((level, player) -> {
                origin = player.blockPosition();
                buildWall(level);
                buildStageWall(level);
                buildHighVoltageLine(level);
                buildBeam(level);
                buildStation(level);
                buildWorkshop(level);
                buildDerrickAndBank(level);
                buildFarCorner(level);
            });
        });
        // Twenty ticks after building, this puts back the exact states recorded by display(). The
        // walls then show the lit, idle and faulty looks they were built with, whatever the blocks
        // turned into meanwhile.
        step(20, "set the looks of the walls", () -> onServer((level, player) -> dress(level)));
        step(5, "look at the machines", () -> stand(0, 0, -0.5, NORTH, -10));
        picture("01-machines");
        step(5, "look at the left half of them from close by", () -> stand(-3, 0, -2, NORTH, -4));
        picture("01-machines-left");
        step(5, "look at the right half of them from close by", () -> stand(3, 0, -2, NORTH, -4));
        picture("01-machines-right");
        step(5, "look at the machines of the later stages and the ores", () -> stand(11.5, 0, -1.5, NORTH, -4));
        picture("01b-stage-machines-and-ores");
        step(5, "look at the derrick and the Battery Bank", () -> stand(20.5, 0, 0.5, NORTH, -12));
        picture("01c-derrick-and-battery-bank");
        step(5, "look at them from the side", () -> stand(15, 0, -1.5, -122, -14));
        picture("01d-derrick-from-the-side");
        step(5, "look at the high-voltage line", () -> stand(-0.5, 0, 1, SOUTH, -6));
        picture("02-high-voltage");
        step(5, "look at the transmitter", () -> stand(8.5, 0, 1.5, SOUTH, -2));
        picture("03-transmitter");
        step(5, "look at the charging station", () -> stand(-4.5, 0, 0.5, WEST, -10));
        picture("04-charging-station");
        // Pitch 30 tilts the view down, toward the workshop room under the floor.
        step(5, "back to the workshop", () -> stand(0.5, 0, 0.5, NORTH, 30));
        screen("05-crusher", CRUSHER);
        // Opens the crusher again. Twelve ticks later, its screen is switched to the sides view if
        // a MachineScreen is showing; if not, the picture still runs.
        step(5, "open the crusher's sides", () -> open(CRUSHER));
        step(12, "show the sides", () -> {
            if (Minecraft.getInstance().screen instanceof MachineScreen<?> machine) {
                machine.setShowSides(true);
            }
        });
        picture("06-crusher-sides");
        step(3, "close", Showcase::close);
        screen("07-recycler-overloaded", RECYCLER);
        screen("08-part-manufacturer", MANUFACTURER);
        screen("09-sap-extractor", EXTRACTOR);
        screen("10-generator", GENERATOR);
        screen("11-accumulator", ACCUMULATOR);
        // (0, -3, 0) is on the cable line under the workshop, and it is read from its top face.
        step(5, "take a multimeter reading",
                () -> onServer((level, player) -> GridReadout.show(player, level, origin.offset(0, -3, 0), Direction.UP)));
        picture("12-multimeter");
        step(3, "close", () -> Minecraft.getInstance().setScreen(null));
        // Fills the chests and puts on the charged gear in one server task; fillChests empties the
        // inventory before wear equips the head and chest slots.
        step(5, "fill five chests and put on the gear", () -> onServer((level, player) -> {
            fillChests(level, player);
            wear(player, true);
        }));
        // Turns toward the north-east and down 17.3 degrees, where the chests at z -3 with
        // positive x stand.
        step(5, "look at a chest through the goggles", () -> stand(0.5, 0, 0.5, -146.3F, 17.3F));
        // An empty step whose only use is its 30-tick delay before the picture.
        step(30, "wait for the goggles", () -> {});
        picture("13-goggles");
        screen("14-items-1", CHESTS.get(0));
        screen("15-items-2", CHESTS.get(1));
        screen("16-items-3", CHESTS.get(2));
        screen("16-items-4", CHESTS.get(3));
        screen("16-items-5", CHESTS.get(4));
        step(3, "look away", () -> stand(0.5, 0, 0.5, SOUTH, 0));
        // On the server, this empties the inventory, puts on uncharged gear, a wrench in hand, a
        // Battery in slot 3 and an arm in the off hand, and fills the station's buffer. The stand
        // is queued behind that, and the camera switch happens at once on the client. The player
        // is put 0.1 above the station block's base.
        step(30, "step into the charging station", () -> {
            onServer((level, player) -> {
                player.getInventory().clearContent();
                wear(player, false);
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ELECTRIC_WRENCH.get()));
                player.getInventory().setItem(3, new ItemStack(ModItems.BATTERY.get()));
                player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(ModItems.ROBOTIC_ARM.get()));
                if (level.getBlockEntity(origin.offset(STATION)) instanceof ChargingStationBlockEntity station) {
                    station.setBuffered(ChargingStationBlockEntity.CAPACITY);
                }
            });
            stand(STATION.getX() + 0.5, 0.1, STATION.getZ() + 0.5, EAST, 0);
            Minecraft.getInstance().options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        });
        picture("17-charging-and-gear");
        // Runs 13 ticks after the player was moved in (the 12-tick picture plus 1). By then the
        // Battery in slot 3 should hold energy and both halves of the station should be lit.
        step(1, "check the charging station", () -> onServer((level, player) -> {
            check("the Charging Station charges the Battery of the player standing in it",
                    ElectricItem.energy(player.getInventory().getItem(3)) > 0);
            check("its lamps are on meanwhile",
                    level.getBlockState(origin.offset(STATION)).getValue(ChargingStationBlock.ACTIVE)
                            && level.getBlockState(origin.offset(STATION).above()).getValue(ChargingStationBlock.ACTIVE));
        }));
        step(3, "back to the first person",
                () -> Minecraft.getInstance().options.setCameraType(CameraType.FIRST_PERSON));
        // Each of these schedules its own steps at this point in the queue, so their parts of the
        // tour run one after another.
        gearChecks();
        stageScreens();
        armPictures();
        farCorner();
        // Opens the mod's configuration screen with no parent. If no mod container has the id
        // overload, nothing opens and the picture shows the world.
        step(5, "open the mod's settings", () -> ModList.get().getModContainerById("overload")
                .ifPresent(container -> Minecraft.getInstance().setScreen(new ConfigurationScreen(container, null))));
        picture("19-settings");
        step(3, "close", () -> Minecraft.getInstance().setScreen(null));
        // Decided while planning, not while running: without JEI, none of these steps are queued.
        if (ModList.get().isLoaded("jei")) {
            // Twelve index pages, each taking 5 + 12 + 3 ticks through jeiPicture.
            for (int page = 0; page < 12; page++) {
                // A separate copy per page, because the lambda needs an effectively final value
                // and page keeps changing.
                int index = page;
                step(5, "open JEI page " + index, () -> jeiShown = OverloadJeiPlugin.showPage(index));
                jeiPicture("18-jei-page-" + index);
            }
            jeiRecipe("advanced-circuit", () -> new ItemStack(ModItems.ADVANCED_CIRCUIT.get()));
            jeiRecipe("industrial-circuit", () -> new ItemStack(ModItems.INDUSTRIAL_CIRCUIT.get()));
            jeiRecipe("advanced-crusher", () -> new ItemStack(ModBlocks.CRUSHER.get(MachineTier.ADVANCED).get()));
            jeiRecipe("pumpjack", () -> new ItemStack(ModBlocks.PUMPJACK.get()));
            jeiRecipe("arc-furnace", () -> new ItemStack(ModBlocks.ARC_FURNACE.get()));
            jeiRecipe("gasoline", () -> new ItemStack(ModItems.canister(Liquid.GASOLINE)));
            jeiRecipe("silicon", () -> new ItemStack(ModItems.SILICON.get()));
            jeiRecipe("titanium-ingot", () -> new ItemStack(ModItems.TITANIUM_INGOT.get()));
            jeiRecipe("plastic", () -> new ItemStack(ModItems.PLASTIC.get()));
            jeiRecipe("purified-gasoline", () -> new ItemStack(ModItems.canister(Liquid.PURIFIED_GASOLINE)));
            jeiRecipe("step-up-transformer", () -> new ItemStack(ModBlocks.STEP_UP_TRANSFORMER.basic().get()));
            jeiRecipe("gas-turbine", () -> new ItemStack(ModBlocks.GAS_TURBINE.get()));
            jeiRecipe("ore-drill", () -> new ItemStack(ModBlocks.ORE_DRILL.get()));
            jeiRecipe("carbon-nanotubes", () -> new ItemStack(ModItems.CARBON_NANOTUBES.get()));
            jeiRecipe("industrial-refinery", () -> new ItemStack(ModBlocks.REFINERY.get(MachineTier.INDUSTRIAL).get()));
            jeiRecipe("advanced-accumulator", () -> new ItemStack(ModBlocks.ACCUMULATOR.get(MachineTier.ADVANCED).get()));
            jeiRecipe("battery-bank", () -> new ItemStack(ModBlocks.BATTERY_BANK.get()));
            jeiRecipe("battery-cell", () -> new ItemStack(ModBlocks.BATTERY_CELL.get()));
            jeiRecipe("module-installer", () -> new ItemStack(ModBlocks.MODULE_INSTALLER.get()));
            jeiRecipe("personal-transmitter", () -> new ItemStack(ModBlocks.PERSONAL_TRANSMITTER.get()));
            jeiRecipe("carbon-robotic-arm", () -> new ItemStack(ModItems.CARBON_ROBOTIC_ARM.get()));
        }
        stagesPicture();
    }

    /**
     * The item is built by the supplier when the step runs rather than at planning time. JEI is
     * asked for its recipes, and the result is pictured if JEI could show it, then the screen is
     * closed.
     */
    private static void jeiRecipe(String name, Supplier<ItemStack> item) {
        step(5, "ask JEI how to make " + name, () -> jeiShown = OverloadJeiPlugin.showRecipesFor(item.get()));
        jeiPicture("18-jei-" + name);
    }

    /** A picture of what JEI shows, taken only if it could show it. */
    private static void jeiPicture(String name) {
        // Always queued, so the timing is the same either way; only the grab depends on jeiShown.
        step(SETTLE_TICKS, "picture " + name, () -> {
            Minecraft minecraft = Minecraft.getInstance();
            if (jeiShown) {
                Screenshot.grab(minecraft.gameDirectory, "overload-" + name + ".png", minecraft.getMainRenderTarget(), 1,
                        message -> Overload.LOGGER.info("Showcase: {}", message.getString()));
            }
        });
        // Closes whatever screen is open, whether or not a picture was taken.
        step(3, "close", () -> Minecraft.getInstance().setScreen(null));
    }

    /**
     * Checks a machine that has had time to buffer power, stocks the later-stage machines,
     * pictures each screen, and then checks what they made. The later checks rely on the ticks
     * spent on the screens in between as working time.
     */
    private static void stageScreens() {
        step(5, "stock the new machines", () -> onServer((level, player) -> {
            // Runs before stockWorkshop gives the arc furnace anything to do, so its store can
            // only have been filled from the grid since the building step.
            check("a machine that has stood idle on the grid has filled its own store",
                    level.getBlockEntity(origin.offset(ARC_FURNACE)) instanceof ProcessorBlockEntity arcFurnace
                            && arcFurnace.stored() == arcFurnace.storeCapacity());
            stockWorkshop(level);
        }));
        // Forty ticks for the freshly stocked machines to start before their screens are pictured.
        step(40, "let them start", () -> stand(2.5, 0, 0.5, NORTH, 30));
        screen("20-assembler-needs-overload", ASSEMBLER);
        // The assembler is pictured once before and once after being overloaded, with twenty ticks
        // of drawing power in between.
        step(3, "overload the assembler", () -> onServer((level, player) -> {
            if (level.getBlockEntity(origin.offset(ASSEMBLER)) instanceof ManufacturerBlockEntity assembler) {
                assembler.setOverloaded(true);
            }
        }));
        step(20, "let it draw power", () -> {});
        screen("21-assembler-overloaded", ASSEMBLER);
        screen("22-part-manufacturer-8-slots", BIG_MANUFACTURER);
        screen("23-purifier", PURIFIER);
        screen("24-refinery", REFINERY);
        screen("25-pumpjack", PUMPJACK);
        screen("26-gasoline-generator", GASOLINE_GENERATOR);
        screen("27-arc-furnace", ARC_FURNACE);
        // The player is put 3.5 blocks south of the drill, facing north toward it.
        step(3, "go to the derrick", () -> stand(ORE_DRILL.getX() + 0.5, 0, ORE_DRILL.getZ() + 3.5, NORTH, 0));
        screen("33-ore-drill", ORE_DRILL);
        step(3, "back over the workshop", () -> stand(2.5, 0, 0.5, NORTH, 30));
        screen("34-gas-turbine", GAS_TURBINE);
        screen("36-furnace-two-lanes", LANE_FURNACE);
        screen("36b-crusher-three-lanes", LANE_CRUSHER);
        screen("36c-industrial-refinery", BIG_REFINERY);
        screen("36d-battery-bank", BANK);
        screen("36e-module-installer", INSTALLER);
        // The third-stage results: drill, derrick, lanes, bank, refinery, installer, turbine and
        // assembler, each logged as a separate check.
        step(1, "check the machines of the third stage", () -> onServer((level, player) -> {
            check("the Ore Drill under its derrick has brought up ore",
                    level.getBlockEntity(origin.offset(ORE_DRILL)) instanceof OreDrillBlockEntity drill
                            && !drill.getItem(0).isEmpty());
            // The block DERRICK_HEIGHT above the drill is the topmost frame that
            // buildDerrickAndBank placed.
            check("the pipe turns in the top frame of the derrick while the drill works",
                    level.getBlockState(origin.offset(ORE_DRILL).above(OreDrillBlockEntity.DERRICK_HEIGHT))
                            .getValue(DrillFrameBlock.ACTIVE)
                            && level.getBlockState(origin.offset(ORE_DRILL)).getValue(DeviceBlock.ACTIVE));
            // stockWorkshop gave each lane of the two-lane furnace its own ore, so output slot 0
            // should hold iron and slot 1 copper.
            check("an Advanced Electric Furnace smelts in both of its lanes",
                    level.getBlockEntity(origin.offset(LANE_FURNACE)) instanceof ProcessorBlockEntity furnace
                            && furnace.lanes() == 2
                            && furnace.getItem(ProcessorBlockEntity.outputSlot(0)).is(Items.IRON_INGOT)
                            && furnace.getItem(ProcessorBlockEntity.outputSlot(1)).is(Items.COPPER_INGOT));
            // The two cells were placed above the bank in buildWorkshop.
            check("the Battery Bank has counted its two cells and charges",
                    level.getBlockEntity(origin.offset(BANK)) instanceof BatteryBankBlockEntity bank
                            && bank.cells() == 2 && bank.stored() > 0L);
            check("the Industrial Refinery has made Plastic of purified oil",
                    level.getBlockEntity(origin.offset(BIG_REFINERY)) instanceof LiquidProcessorBlockEntity refinery
                            && refinery.getItem(LiquidProcessorBlockEntity.ITEM_OUT_SLOT).is(ModItems.PLASTIC.get()));
            check("the Module Installer has built the Transfer Module into the harness",
                    level.getBlockEntity(origin.offset(INSTALLER)) instanceof ModuleInstallerBlockEntity installer
                            && GearModule.TRANSFER.isIn(installer.getItem(ModuleInstallerBlockEntity.OUTPUT_SLOT)));
            check("the Gas Turbine runs on Purified Gasoline",
                    level.getBlockEntity(origin.offset(GAS_TURBINE)) instanceof GasolineGeneratorBlockEntity turbine
                            && turbine.output() > 0 && turbine.tank().liquid() == Liquid.PURIFIED_GASOLINE);
            // energyPerItem / power is the build time in ticks; 6000 ticks at 20 per second is
            // five minutes.
            check("the basic assembler is at an overload build of five minutes",
                    level.getBlockEntity(origin.offset(ASSEMBLER)) instanceof ManufacturerBlockEntity assembler
                            && assembler.isOverloaded() && assembler.energyPerItem() / assembler.power() == 6000L);
        }));
        step(1, "check the liquid machines", () -> onServer((level, player) -> {
            check("the Refinery has made Gasoline of crude oil",
                    level.getBlockEntity(origin.offset(REFINERY)) instanceof LiquidProcessorBlockEntity refinery
                            && refinery.outputTank().liquid() == Liquid.GASOLINE);
            check("the Purifier has washed Silicon out of sand",
                    level.getBlockEntity(origin.offset(PURIFIER)) instanceof LiquidProcessorBlockEntity purifier
                            && purifier.getItem(LiquidProcessorBlockEntity.ITEM_OUT_SLOT).is(ModItems.SILICON.get()));
            check("the Gasoline Generator runs on what is in its tank",
                    level.getBlockEntity(origin.offset(GASOLINE_GENERATOR)) instanceof GasolineGeneratorBlockEntity generator
                            && generator.output() > 0 && generator.tank().liquid() == Liquid.GASOLINE);
            check("an Oil Probe has a reading for the place", OilProbeItem.read(level, origin).size() >= 2);
        }));
    }

    /**
     * Stands the player 12 blocks south of the origin, facing south, with the camera in front, a
     * narrow field of view and no GUI. It turns the body between pictures and swaps arms and
     * hands. The player's own field of view is saved first and given back in the first-person
     * step.
     */
    private static void armPictures() {
        step(5, "take the arm in the main hand", () -> {
            onServer((level, player) -> {
                player.getInventory().clearContent();
                // Head and chest are emptied so the harness and goggles from earlier steps do not
                // show in the close-ups.
                for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST)) {
                    player.setItemSlot(slot, ItemStack.EMPTY);
                }
                player.setItemInHand(InteractionHand.MAIN_HAND, ElectricItem.charged(ModItems.ROBOTIC_ARM.get()));
                player.setItemSlot(EquipmentSlot.OFFHAND, ElectricItem.charged(ModItems.ELECTRIC_WRENCH.get()));
            });
            stand(0.5, 0, 12.5, SOUTH, 0);
            Minecraft minecraft = Minecraft.getInstance();
            // Saved before narrowing, so both the first-person step below and finish() can put it
            // back.
            fov = minecraft.options.fov().get();
            minecraft.options.fov().set(CLOSE_UP_FOV);
            minecraft.options.hideGui = true;
            minecraft.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        });
        // Ten ticks after the move, so the teleport has reached the client before the body is
        // turned.
        step(10, "face the camera", () -> turnBody(0));
        picture("28-arm-from-the-front");
        step(3, "half to the right", () -> turnBody(45));
        picture("28b-arm-half-right");
        step(3, "half to the left", () -> turnBody(-45));
        picture("28c-arm-half-left");
        step(3, "the carbon arm instead", () -> onServer((level, player) -> player.setItemInHand(
                InteractionHand.MAIN_HAND, ElectricItem.charged(ModItems.CARBON_ROBOTIC_ARM.get()))));
        picture("28d-carbon-arm-half-left");
        step(3, "the steel arm again", () -> onServer((level, player) -> player.setItemInHand(
                InteractionHand.MAIN_HAND, ElectricItem.charged(ModItems.ROBOTIC_ARM.get()))));
        step(3, "from behind", () -> {
            turnBody(0);
            Minecraft.getInstance().options.setCameraType(CameraType.THIRD_PERSON_BACK);
        });
        picture("29-arm-from-behind");
        step(3, "through the player's eyes", () -> {
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.options.fov().set(fov);
            minecraft.options.hideGui = false;
            minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        });
        picture("30-arm-in-the-hand");
        step(3, "swap the hands", () -> onServer((level, player) -> {
            player.setItemInHand(InteractionHand.MAIN_HAND, ElectricItem.charged(ModItems.ELECTRIC_WRENCH.get()));
            player.setItemSlot(EquipmentSlot.OFFHAND, ElectricItem.charged(ModItems.ROBOTIC_ARM.get()));
        }));
        picture("31-wrench-in-the-hand");
    }

    /**
     * Gives the player an uncharged wrench and an Industrial Battery in slot 3. It puts them two
     * blocks east and 3.5 north of the Personal Transmitter, facing it, and waits 60 ticks plus
     * the picture's 12. Then it checks that the wrench gained energy and the transmitter shows as
     * active.
     */
    private static void farCorner() {
        step(5, "go to the Personal Transmitter with an empty wrench", () -> {
            onServer((level, player) -> {
                player.getInventory().clearContent();
                player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ELECTRIC_WRENCH.get()));
                player.getInventory().setItem(3, new ItemStack(ModItems.INDUSTRIAL_BATTERY.get()));
            });
            stand(PERSONAL_TRANSMITTER.getX() + 2.0, 0, PERSONAL_TRANSMITTER.getZ() - 3.5, SOUTH, -2);
        });
        step(60, "let it charge the wrench", () -> {});
        picture("37-bench-and-personal-transmitter");
        step(1, "check the Personal Transmitter", () -> onServer((level, player) -> {
            check("the Personal Transmitter charges the wrench of the player near it: "
                            + ElectricItem.energy(player.getMainHandItem()) + " FE",
                    ElectricItem.energy(player.getMainHandItem()) > 0);
            check("and looks at work while it does",
                    level.getBlockState(origin.offset(PERSONAL_TRANSMITTER)).getValue(DeviceBlock.ACTIVE));
            // Leaves the inventory empty for the steps that follow.
            player.getInventory().clearContent();
        }));
        // Seven blocks east and two north of the transmitter, with yaw 60 between south and west,
        // looking 10 degrees down.
        step(5, "look at the bench from its end",
                () -> stand(PERSONAL_TRANSMITTER.getX() + 7.0, 0, PERSONAL_TRANSMITTER.getZ() - 2.0, 60, 10));
        picture("37b-bench-from-its-end");
        step(3, "back to the middle", () -> stand(0.5, 0, 0.5, SOUTH, 0));
    }

    /** A tiered machine block facing the given way, lit or not. */
    private static BlockState machine(Tiered<DeferredBlock<DeviceBlock>> family, MachineTier tier, Direction facing, boolean active) {
        // Takes the block of the given tier from the family and sets its horizontal facing and
        // ACTIVE. The caller may set further properties, such as FAULT.
        return family.get(tier).get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(DeviceBlock.ACTIVE, active);
    }

    /**
     * The offset is added to origin. UPDATE_ALL notifies neighbours and clients, so neighbouring
     * blocks such as cables react to the new block.
     */
    private static void place(ServerLevel level, BlockPos relative, BlockState state) {
        level.setBlock(origin.offset(relative), state, Block.UPDATE_ALL);
    }

    /** A block put on display, set once more when the walls are dressed. */
    private record Dressed(BlockPos relative, BlockState state) {}

    /**
     * Grows by one entry per display() call and is never emptied. plan() runs once per game, so
     * dress() sees only this tour's blocks.
     */
    private static final java.util.List<Dressed> DRESSED = new java.util.ArrayList<>();

    /**
     * Places the block now and records its state for dress(); plain place() calls are not put back
     * later.
     */
    private static void display(ServerLevel level, BlockPos relative, BlockState state) {
        place(level, relative, state);
        DRESSED.add(new Dressed(relative, state));
    }

    /**
     * Puts the walls in their final look once more, without updating their
     * neighbours, and half charges the display bank.
     */
    private static void dress(ServerLevel level) {
        // Half fills the block at DISPLAY_BANK when its entity is an AccumulatorBlockEntity, then
        // rewrites every recorded state.
        charge(level, DISPLAY_BANK, 0.5);
        for (Dressed dressed : DRESSED) {
            // Clients are told, but neighbour shapes are not updated, so the shown state stays
            // exactly as set.
            level.setBlock(origin.offset(dressed.relative()), dressed.state(),
                    Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    /**
     * Sets the stored energy to the given part of the capacity, cast down to a whole number. For
     * example, a capacity of 10001 at 0.5 stores 5000. A block whose entity is not an
     * AccumulatorBlockEntity is left alone.
     */
    private static void charge(ServerLevel level, BlockPos relative, double part) {
        if (level.getBlockEntity(origin.offset(relative)) instanceof AccumulatorBlockEntity store) {
            store.setStored((long) (store.capacity() * part));
        }
    }

    /** Places a cable block shaped to connect to its neighbours. */
    private static void cable(ServerLevel level, BlockPos relative, Block block) {
        // The shape comes from the neighbours present at this moment, which is why lines are laid
        // twice in the build methods.
        BlockPos pos = origin.offset(relative);
        level.setBlock(pos, net.minecraft.world.level.block.Block.updateFromNeighbourShapes(
                block.defaultBlockState(), level, pos), Block.UPDATE_ALL);
    }

    /** Loads a generator with coal blocks. */
    private static void fuel(ServerLevel level, BlockPos relative) {
        // Sixteen coal blocks go straight into the fuel slot, replacing whatever was there; a
        // block without a GeneratorBlockEntity is skipped.
        if (level.getBlockEntity(origin.offset(relative)) instanceof GeneratorBlockEntity generator) {
            generator.setItem(GeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL_BLOCK, 16));
        }
    }

    /**
     * Builds the wall of tiers at z -6: twelve families, one column each, at x -6 to 5, with three
     * rows at heights 0, 1 and 2.
     */
    private static void buildWall(ServerLevel level) {
        List<Tiered<DeferredBlock<DeviceBlock>>> families = List.of(
            ModBlocks.COMBUSTION_GENERATOR, ModBlocks.BIO_GENERATOR, ModBlocks.ELECTRIC_FURNACE,
            ModBlocks.CRUSHER, ModBlocks.ROLLING_MILL, ModBlocks.SAP_EXTRACTOR,
            ModBlocks.PART_MANUFACTURER, ModBlocks.MACHINE_ASSEMBLER,
            ModBlocks.RECYCLER, ModBlocks.ACCUMULATOR, ModBlocks.REFINERY, ModBlocks.PURIFIER);

        MachineTier[] tiers = MachineTier.values();
        // Full, half and empty, one per row.
        double[] charges = {1.0, 0.5, 0.0};

        // One column per family: basic and lit, a middle tier, and industrial with a fault.
        for (int i = 0; i < families.size(); i++) {
            // Centres the columns on the origin: with 12 families, column 0 sits at x -6 and
            // column 11 at x 5.
            int x = i - families.size() / 2;
            // Row 0 is BASIC and lit. Row 1 alternates by column (1 + i % 2) between the second
            // and third constants of MachineTier. Row 2 is INDUSTRIAL with FAULT set.
            BlockState[] rows = {
                machine(families.get(i), MachineTier.BASIC, Direction.SOUTH, true),
                machine(families.get(i), tiers[1 + i % 2], Direction.SOUTH, false),
                machine(families.get(i), MachineTier.INDUSTRIAL, Direction.SOUTH, false).setValue(DeviceBlock.FAULT, true)};
            for (int row = 0; row < rows.length; row++) {
                // Only blocks with the CHARGE property get a charge level. The row's charge times
                // 4, rounded, gives 4 for the full row, 2 for the half row and 0 for the empty
                // one.
                BlockState state = rows[row].hasProperty(dev.overload.block.AccumulatorBlock.CHARGE)
                        ? rows[row].setValue(dev.overload.block.AccumulatorBlock.CHARGE,
                                (int) Math.round(charges[row] * 4))
                        : rows[row];
                display(level, new BlockPos(x, row, -6), state);
                // Runs after the block is placed, so its block entity exists to take the stored
                // energy that matches the row's CHARGE look.
                charge(level, new BlockPos(x, row, -6), charges[row]);
            }
        }
    }

    /**
     * The machines of the later stages beside the wall of tiers, lit, idle and
     * faulty, and the mod's ores next to them.
     */
    private static void buildStageWall(ServerLevel level) {
        // Four later-stage machines stand in columns at x 8 to 11 of the same z -6 wall. Each is
        // lit at height 0, idle at 1 and faulty at 2, and all are recorded for dress().
        List<DeferredBlock<dev.overload.block.DeviceBlock>> machines = List.of(
                ModBlocks.PUMPJACK, ModBlocks.GASOLINE_GENERATOR, ModBlocks.ARC_FURNACE, ModBlocks.GAS_TURBINE);
        for (int i = 0; i < machines.size(); i++) {
            BlockState state = machines.get(i).get().defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
            display(level, new BlockPos(8 + i, 0, -6), state.setValue(DeviceBlock.ACTIVE, true));
            display(level, new BlockPos(8 + i, 1, -6), state);
            display(level, new BlockPos(8 + i, 2, -6), state.setValue(DeviceBlock.FAULT, true));
        }

        // The ores, two by two.
        List<DeferredBlock<net.minecraft.world.level.block.Block>> ores = List.of(
                ModBlocks.TIN_ORE, ModBlocks.DEEPSLATE_TIN_ORE, ModBlocks.TITANIUM_ORE, ModBlocks.DEEPSLATE_TITANIUM_ORE);
        for (int i = 0; i < ores.size(); i++) {
            // i % 2 picks the column (x 13 or 14) and i / 2 the height, so the two tin ores fill
            // the lower row and the two titanium ores the upper one.
            place(level, new BlockPos(13 + i % 2, i / 2, -6), ores.get(i).get().defaultBlockState());
        }
    }

    /**
     * The Ore Drill under its derrick, fed by a Gas Turbine, and a Battery Bank
     * beside a block of cells.
     */
    private static void buildDerrickAndBank(ServerLevel level) {
        // The drill goes at ORE_DRILL, with DERRICK_HEIGHT frame blocks stacked straight above it;
        // the later check reads the topmost frame.
        place(level, ORE_DRILL, single(ModBlocks.ORE_DRILL, Direction.SOUTH));
        for (int storey = 1; storey <= OreDrillBlockEntity.DERRICK_HEIGHT; storey++) {
            place(level, ORE_DRILL.above(storey), ModBlocks.DRILL_FRAME.get().defaultBlockState());
        }
        // Its source, behind it, on a cable.
        place(level, ORE_DRILL.north(2), single(ModBlocks.GAS_TURBINE, Direction.NORTH));
        // The gold cable one block north joins the drill to the Gas Turbine two blocks north.
        cable(level, ORE_DRILL.north(), ModBlocks.GOLD_CABLE.get());
        // Sixteen canisters of Purified Gasoline go into the turbine's full-canister slot, so it
        // can run the drill.
        if (level.getBlockEntity(origin.offset(ORE_DRILL.north(2))) instanceof GasolineGeneratorBlockEntity turbine) {
            turbine.setItem(GasolineGeneratorBlockEntity.FULL_SLOT, new ItemStack(ModItems.canister(Liquid.PURIFIED_GASOLINE), 16));
        }
        // Three by three cells.
        for (int x = ORE_DRILL.getX() + 3; x <= ORE_DRILL.getX() + 5; x++) {
            // Cells fill x 21 to 23 and heights 0 to 2, from three blocks east of the drill, on
            // its row.
            for (int y = 0; y <= 2; y++) {
                place(level, new BlockPos(x, y, ORE_DRILL.getZ()), ModBlocks.BATTERY_CELL.get().defaultBlockState());
            }
        }
        // The display bank sits one block south of the middle column of cells; dress() half
        // charges it.
        place(level, DISPLAY_BANK, single(ModBlocks.BATTERY_BANK, Direction.SOUTH));
    }

    /**
     * At x 22, one block south of the cell block built at z -6.
     */
    private static final BlockPos DISPLAY_BANK = new BlockPos(22, 0, -5);

    /**
     * A generator feeding the Personal Transmitter over a cable, and a Module
     * Installer beside them.
     */
    private static void buildFarCorner(ServerLevel level) {
        // The generator goes two blocks west of the transmitter and is fuelled after the copper
        // cable between them is laid. The two halves of a Module Installer stand three and four
        // blocks east.
        BlockPos generator = PERSONAL_TRANSMITTER.west(2);
        place(level, generator,
                machine(ModBlocks.COMBUSTION_GENERATOR, MachineTier.ADVANCED, Direction.WEST, false));
        place(level, PERSONAL_TRANSMITTER, single(ModBlocks.PERSONAL_TRANSMITTER, Direction.NORTH));
        cable(level, PERSONAL_TRANSMITTER.west(), ModBlocks.COPPER_CABLE.get());
        fuel(level, generator);

        BlockState bench = single(ModBlocks.MODULE_INSTALLER, Direction.NORTH);
        place(level, PERSONAL_TRANSMITTER.east(4), bench);
        place(level, PERSONAL_TRANSMITTER.east(3), bench.setValue(ModuleInstallerBlock.EXTENSION, true));
    }

    /**
     * Far off to the east, at x 40 and z 6; farCorner() moves the player here.
     */
    private static final BlockPos PERSONAL_TRANSMITTER = new BlockPos(40, 0, 6);

    /**
     * A generator stepped up onto high-voltage cable and back down into an
     * accumulator, the other kinds of cable, a burnt cable and the connectors.
     */
    private static void buildHighVoltageLine(ServerLevel level) {
        // Everything here lies on the row z 6, from x -6 to 4, plus a second row at z 9.
        int z = 6;
        place(level, new BlockPos(-6, 0, z),
                machine(ModBlocks.COMBUSTION_GENERATOR, MachineTier.BASIC, Direction.WEST, false));
        place(level, new BlockPos(-4, 0, z),
                machine(ModBlocks.STEP_UP_TRANSFORMER, MachineTier.BASIC, Direction.NORTH, false));
        place(level, new BlockPos(-1, 0, z),
                machine(ModBlocks.STEP_DOWN_TRANSFORMER, MachineTier.INDUSTRIAL, Direction.NORTH, false));
        place(level, new BlockPos(4, 0, z),
                machine(ModBlocks.ACCUMULATOR, MachineTier.ADVANCED, Direction.NORTH, false));
        // The generator at x -6 feeds the step-up transformer at -4 through copper. The
        // high-voltage cable runs one block up, over x -4 to -1, above the step-up and step-down
        // transformers.
        cable(level, new BlockPos(-5, 0, z), ModBlocks.COPPER_CABLE.get());
        // Laid twice, so every piece is shaped against its finished neighbours.
        for (int x = -4; x <= -1; x++) {
            cable(level, new BlockPos(x, 1, z), ModBlocks.HIGH_VOLTAGE_CABLE.get());
        }
        for (int x = -4; x <= -1; x++) {
            cable(level, new BlockPos(x, 1, z), ModBlocks.HIGH_VOLTAGE_CABLE.get());
        }
        // Gold, breaker, superconducting and copper lead from x 0 to 3 into the accumulator at 4.
        cable(level, new BlockPos(0, 0, z), ModBlocks.GOLD_CABLE.get());
        cable(level, new BlockPos(1, 0, z), ModBlocks.CIRCUIT_BREAKER.get());
        cable(level, new BlockPos(2, 0, z), ModBlocks.SUPERCONDUCTING_CABLE.get());
        cable(level, new BlockPos(3, 0, z), ModBlocks.COPPER_CABLE.get());
        // The gold and superconducting pieces are laid once more, now that the pieces on both
        // their sides exist, so their shape takes those neighbours in.
        cable(level, new BlockPos(0, 0, z), ModBlocks.GOLD_CABLE.get());
        cable(level, new BlockPos(2, 0, z), ModBlocks.SUPERCONDUCTING_CABLE.get());
        fuel(level, new BlockPos(-6, 0, z));
        // A second pair of copper cables three blocks south. The one at x 2 is then burnt out
        // through its own block.
        cable(level, new BlockPos(1, 0, z + 3), ModBlocks.COPPER_CABLE.get());
        cable(level, new BlockPos(2, 0, z + 3), ModBlocks.COPPER_CABLE.get());
        // cable() adds origin itself, so this position has to be offset by hand to read the same
        // block.
        BlockPos burnt = origin.offset(2, 0, z + 3);
        if (level.getBlockState(burnt).getBlock() instanceof CableBlock burntCable) {
            burntCable.burnOut(level, burnt, level.getBlockState(burnt));
        }
        // Input and output connectors, facing north, at x -2 and -3 of the second row.
        place(level, new BlockPos(-2, 0, z + 3), ModBlocks.INPUT_CONNECTOR.get().defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.NORTH));
        place(level, new BlockPos(-3, 0, z + 3), ModBlocks.OUTPUT_CONNECTOR.get().defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.NORTH));
    }

    /**
     * A generator feeding an Energy Transmitter, and the Energy Receiver
     * filling an accumulator.
     */
    private static void buildBeam(ServerLevel level) {
        // The generator at x 5 feeds the transmitter at 7 through copper at 6. The receiver at 9
        // feeds the basic accumulator at 11 through copper at 10. No cable is laid at x 8, between
        // the transmitter and the receiver.
        int z = 6;
        place(level, new BlockPos(5, 0, z), machine(ModBlocks.COMBUSTION_GENERATOR, MachineTier.BASIC, Direction.WEST, false));
        place(level, new BlockPos(7, 0, z), machine(ModBlocks.ENERGY_TRANSMITTER, MachineTier.ADVANCED, Direction.NORTH, false));
        place(level, new BlockPos(9, 0, z), ModBlocks.ENERGY_RECEIVER.get().defaultBlockState());
        place(level, new BlockPos(11, 0, z), machine(ModBlocks.ACCUMULATOR, MachineTier.BASIC, Direction.NORTH, false));
        cable(level, new BlockPos(6, 0, z), ModBlocks.COPPER_CABLE.get());
        cable(level, new BlockPos(10, 0, z), ModBlocks.COPPER_CABLE.get());
        fuel(level, new BlockPos(5, 0, z));
    }

    /** The Charging Station, two blocks high, fed by a generator to its west. */
    private static final BlockPos STATION = new BlockPos(-9, 0, 0);

    /**
     * The lower half faces east, and the upper half copies it one block above with HALF set to
     * UPPER. The generator stands two blocks west with copper between, and it is fuelled last.
     */
    private static void buildStation(ServerLevel level) {
        BlockState lower = ModBlocks.CHARGING_STATION.get().defaultBlockState().setValue(ChargingStationBlock.FACING, Direction.EAST);
        place(level, STATION, lower);
        place(level, STATION.above(), lower.setValue(ChargingStationBlock.HALF, DoubleBlockHalf.UPPER));
        place(level, STATION.west(2), machine(ModBlocks.COMBUSTION_GENERATOR, MachineTier.BASIC, Direction.WEST, false));
        cable(level, STATION.west(), ModBlocks.COPPER_CABLE.get());
        fuel(level, STATION.west(2));
    }

    /**
     * Clears a room 15 blocks long and 5 wide, two high, at y -3 and -2 under the floor. It then
     * places the machines, the battery bank and the Module Installer, lays the cable line, and
     * finally loads inputs into the machines just placed.
     */
    private static void buildWorkshop(ServerLevel level) {
        // Clear the room under the floor.
        for (int x = -5; x <= 9; x++) {
            for (int z = -2; z <= 2; z++) {
                for (int y = -3; y <= -2; y++) {
                    place(level, new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }

        place(level, GENERATOR, machine(ModBlocks.COMBUSTION_GENERATOR, MachineTier.INDUSTRIAL, Direction.WEST, false));

        place(level, CRUSHER, machine(ModBlocks.CRUSHER, MachineTier.ADVANCED, Direction.NORTH, false));
        place(level, RECYCLER, machine(ModBlocks.RECYCLER, MachineTier.BASIC, Direction.NORTH, false));
        place(level, MANUFACTURER, machine(ModBlocks.PART_MANUFACTURER, MachineTier.BASIC, Direction.NORTH, false));
        place(level, EXTRACTOR, machine(ModBlocks.SAP_EXTRACTOR, MachineTier.BASIC, Direction.NORTH, false));
        place(level, ACCUMULATOR, machine(ModBlocks.ACCUMULATOR, MachineTier.BASIC, Direction.SOUTH, false));
        place(level, BIG_MANUFACTURER, machine(ModBlocks.PART_MANUFACTURER, MachineTier.INDUSTRIAL, Direction.SOUTH, false));
        place(level, ASSEMBLER, machine(ModBlocks.MACHINE_ASSEMBLER, MachineTier.BASIC, Direction.SOUTH, false));
        place(level, PURIFIER, single(ModBlocks.PURIFIER.basic(), Direction.SOUTH));
        place(level, REFINERY, single(ModBlocks.REFINERY.basic(), Direction.SOUTH));
        place(level, PUMPJACK, single(ModBlocks.PUMPJACK, Direction.SOUTH));
        place(level, ARC_FURNACE, single(ModBlocks.ARC_FURNACE, Direction.NORTH));
        place(level, GASOLINE_GENERATOR, single(ModBlocks.GASOLINE_GENERATOR, Direction.EAST));
        place(level, GAS_TURBINE, single(ModBlocks.GAS_TURBINE, Direction.NORTH));
        // The machines with more than one lane.
        place(level, LANE_FURNACE, machine(ModBlocks.ELECTRIC_FURNACE, MachineTier.ADVANCED, Direction.NORTH, false));
        place(level, LANE_CRUSHER, machine(ModBlocks.CRUSHER, MachineTier.INDUSTRIAL, Direction.NORTH, false));
        place(level, BIG_REFINERY, machine(ModBlocks.REFINERY, MachineTier.INDUSTRIAL, Direction.SOUTH, false));
        // The battery bank with two cells.
        place(level, BANK.above(), ModBlocks.BATTERY_CELL.get().defaultBlockState());
        // One cell sits directly above the bank and one beside that, to its south.
        place(level, BANK.above().south(), ModBlocks.BATTERY_CELL.get().defaultBlockState());
        // The bank is placed after its two cells, so they are already there when it goes in.
        place(level, BANK, single(ModBlocks.BATTERY_BANK, Direction.SOUTH));
        // The main block goes at INSTALLER, with the EXTENSION half one block east of it.
        BlockState bench = single(ModBlocks.MODULE_INSTALLER, Direction.SOUTH);
        place(level, INSTALLER, bench);
        place(level, INSTALLER.east(), bench.setValue(ModuleInstallerBlock.EXTENSION, true));

        // The power line under the machines, laid twice so every piece is
        // shaped against its finished neighbours.
        for (int pass = 0; pass < 2; pass++) {
            // Superconducting cable runs from x -3 to 7 at y -3 and z 0. Every workshop machine
            // stands next to it at z -1 or z 1, and the two generators touch its ends at x -4 and
            // 8.
            for (int x = -3; x <= 7; x++) {
                cable(level, new BlockPos(x, -3, 0), ModBlocks.SUPERCONDUCTING_CABLE.get());
            }
        }

        // Fuel and inputs come after the machines and cables exist. Each instanceof guard skips a
        // block whose entity is not the expected kind.
        fuel(level, GENERATOR);
        if (level.getBlockEntity(origin.offset(GAS_TURBINE)) instanceof GasolineGeneratorBlockEntity turbine) {
            turbine.setItem(GasolineGeneratorBlockEntity.FULL_SLOT, new ItemStack(ModItems.canister(Liquid.PURIFIED_GASOLINE), 16));
        }
        if (level.getBlockEntity(origin.offset(CRUSHER)) instanceof ProcessorBlockEntity crusher) {
            crusher.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(net.minecraft.world.item.Items.RAW_COPPER, 64));
        }
        if (level.getBlockEntity(origin.offset(RECYCLER)) instanceof ProcessorBlockEntity recycler) {
            recycler.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(ModItems.BURNT_COPPER_CABLE.get(), 64));
            // The recycler starts overloaded and ejects to its left, so its screen shows both
            // settings.
            recycler.setOverloaded(true);
            recycler.setEjectSide(RelativeSide.LEFT);
        }
        if (level.getBlockEntity(origin.offset(MANUFACTURER)) instanceof ManufacturerBlockEntity manufacturer) {
            // Inputs go straight into numbered slots 0 to 3, replacing whatever was there.
            manufacturer.setItem(0, new ItemStack(ModItems.CIRCUIT_BOARD.get(), 16));
            manufacturer.setItem(1, new ItemStack(ModItems.RESISTOR.get(), 32));
            manufacturer.setItem(2, new ItemStack(ModItems.CAPACITOR.get(), 16));
            manufacturer.setItem(3, new ItemStack(net.minecraft.world.item.Items.REDSTONE, 16));
        }
        if (level.getBlockEntity(origin.offset(EXTRACTOR)) instanceof ProcessorBlockEntity extractor) {
            extractor.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(net.minecraft.world.item.Items.OAK_LOG, 32));
        }
        if (level.getBlockEntity(origin.offset(ACCUMULATOR)) instanceof AccumulatorBlockEntity accumulator) {
            // A Battery goes into the charge slot for the accumulator to fill.
            accumulator.setItem(AccumulatorBlockEntity.CHARGE_SLOT, new ItemStack(ModItems.BATTERY.get()));
        }
    }

    /** A device block of a single tier facing the given way. */
    private static BlockState single(net.neoforged.neoforge.registries.DeferredBlock<? extends DeviceBlock> block, Direction facing) {
        // For blocks without tiers. It sets only the horizontal facing and leaves ACTIVE at its
        // default.
        return block.get().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    /** Stocks the machines of the later stages with what they work on. */
    private static void stockWorkshop(ServerLevel level) {
        // Runs in the step right after the arc-furnace store check. Fills the seven input slots of
        // the industrial Part Manufacturer with 64 of each, and gives the basic assembler a basic
        // crusher plus parts.
        if (level.getBlockEntity(origin.offset(BIG_MANUFACTURER)) instanceof ManufacturerBlockEntity big) {
            big.setItem(0, new ItemStack(ModItems.ADVANCED_CIRCUIT.get(), 64));
            big.setItem(1, new ItemStack(ModItems.MICROCHIP.get(), 64));
            big.setItem(2, new ItemStack(ModItems.GOLD_PLATE.get(), 64));
            big.setItem(3, new ItemStack(net.minecraft.world.item.Items.DIAMOND, 64));
            big.setItem(4, new ItemStack(ModItems.CARBON_FIBER.get(), 64));
            big.setItem(5, new ItemStack(ModItems.SILICON_WAFER.get(), 64));
            big.setItem(6, new ItemStack(ModItems.TIN_PLATE.get(), 64));
        }
        if (level.getBlockEntity(origin.offset(ASSEMBLER)) instanceof ManufacturerBlockEntity assembler) {
            assembler.setItem(0, new ItemStack(ModBlocks.CRUSHER.basic().get()));
            assembler.setItem(1, new ItemStack(ModItems.ADVANCED_CIRCUIT.get()));
            assembler.setItem(2, new ItemStack(ModItems.GOLD_PLATE.get(), 2));
            assembler.setItem(3, new ItemStack(ModItems.PLASTIC.get(), 2));
            assembler.setItem(4, new ItemStack(ModItems.GOLD_WIRE.get(), 4));
            assembler.setItem(5, new ItemStack(ModItems.CAPACITOR.get(), 2));
        }

        if (level.getBlockEntity(origin.offset(PURIFIER))
                instanceof LiquidProcessorBlockEntity purifier) {
            // Liquid machines get full canisters to empty into their tank and empty canisters to
            // fill with their output; the Purifier also gets sand as item input.
            purifier.setItem(LiquidProcessorBlockEntity.FULL_IN_SLOT, new ItemStack(ModItems.canister(Liquid.WATER), 6));
            purifier.setItem(LiquidProcessorBlockEntity.ITEM_IN_SLOT, new ItemStack(net.minecraft.world.item.Items.SAND, 64));
            purifier.setItem(LiquidProcessorBlockEntity.EMPTY_IN_SLOT, new ItemStack(ModItems.FLUID_CANISTER.get(), 4));
        }
        if (level.getBlockEntity(origin.offset(REFINERY))
                instanceof LiquidProcessorBlockEntity refinery) {
            refinery.setItem(LiquidProcessorBlockEntity.FULL_IN_SLOT, new ItemStack(ModItems.canister(Liquid.CRUDE_OIL), 12));
            refinery.setItem(LiquidProcessorBlockEntity.EMPTY_IN_SLOT, new ItemStack(ModItems.FLUID_CANISTER.get(), 8));
            // This refinery also works overloaded.
            refinery.setOverloaded(true);
        }
        if (level.getBlockEntity(origin.offset(PUMPJACK))
                instanceof PumpjackBlockEntity pumpjack) {
            pumpjack.setItem(PumpjackBlockEntity.EMPTY_SLOT, new ItemStack(ModItems.FLUID_CANISTER.get(), 8));
        }
        if (level.getBlockEntity(origin.offset(ARC_FURNACE))
                instanceof ProcessorBlockEntity arcFurnace) {
            arcFurnace.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(ModItems.TITANIUM_DUST.get(), 64));
        }
        if (level.getBlockEntity(origin.offset(GASOLINE_GENERATOR))
                instanceof GasolineGeneratorBlockEntity generator) {
            generator.setItem(GasolineGeneratorBlockEntity.FULL_SLOT, new ItemStack(ModItems.canister(Liquid.GASOLINE), 10));
        }

        // The machines with more than one lane get something in each.
        if (level.getBlockEntity(origin.offset(LANE_FURNACE))
                instanceof ProcessorBlockEntity furnace) {
            // inputSlot(n) maps a lane to its input slot. Each lane gets a different ore, so the
            // lane check can tell the outputs apart.
            furnace.setItem(ProcessorBlockEntity.inputSlot(0), new ItemStack(Items.RAW_IRON, 64));
            furnace.setItem(ProcessorBlockEntity.inputSlot(1), new ItemStack(Items.RAW_COPPER, 64));
        }
        if (level.getBlockEntity(origin.offset(LANE_CRUSHER))
                instanceof ProcessorBlockEntity crusher) {
            crusher.setItem(ProcessorBlockEntity.inputSlot(0), new ItemStack(Items.RAW_IRON, 64));
            crusher.setItem(ProcessorBlockEntity.inputSlot(1), new ItemStack(Items.RAW_GOLD, 64));
            crusher.setItem(ProcessorBlockEntity.inputSlot(2), new ItemStack(Items.COAL, 64));
        }
        if (level.getBlockEntity(origin.offset(BIG_REFINERY))
                instanceof LiquidProcessorBlockEntity refinery) {
            // Purified oil, the input the Plastic check expects to have been processed.
            refinery.setItem(LiquidProcessorBlockEntity.FULL_IN_SLOT, new ItemStack(ModItems.canister(Liquid.PURIFIED_OIL), 16));
            refinery.setItem(LiquidProcessorBlockEntity.EMPTY_IN_SLOT, new ItemStack(ModItems.FLUID_CANISTER.get(), 8));
        }
        if (level.getBlockEntity(origin.offset(INSTALLER))
                instanceof ModuleInstallerBlockEntity installer) {
            // A harness and two Transfer Modules; the later check looks for TRANSFER in the output
            // slot.
            installer.setItem(ModuleInstallerBlockEntity.GEAR_SLOT, new ItemStack(ModItems.POWER_HARNESS.get()));
            installer.setItem(ModuleInstallerBlockEntity.MODULE_SLOT, new ItemStack(ModItems.TRANSFER_MODULE.get(), 2));
        }
    }

    // === The chests ===

    /** Five chests, filled with every item of the mod. */
    private static final java.util.List<BlockPos> CHESTS = java.util.List.of(
            new BlockPos(2, 0, -3), new BlockPos(0, 0, -3), new BlockPos(-2, 0, -3),
            new BlockPos(4, 0, -3), new BlockPos(-4, 0, -3));

    /**
     * Field of view for the close-up pictures, set while the player's own value is held in fov.
     */
    private static final int CLOSE_UP_FOV = 40;

    /**
     * Checks that the gear works for a survival player while charged, and
     * stops working once it is empty.
     */
    private static void gearChecks() {
        // Switches to survival, so that creative flight and creative reach do not hide what the
        // gear grants. It then equips a jetpack harness, charged night-vision goggles switched on,
        // a charged arm in the off hand, and a charged Battery in slot 3.
        step(5, "leave the booth, in survival mode", () -> {
            command("gamemode survival @p");
            stand(0.5, 0, 0.5, SOUTH, 0);
            onServer((level, player) -> {
                player.getInventory().clearContent();

                ItemStack harness = new ItemStack(ModItems.POWER_HARNESS.get());
                GearModule.JETPACK.installIn(harness);
                ItemStack goggles = ElectricItem.charged(ModItems.GOGGLES.get());
                GearModule.NIGHT_VISION.installIn(goggles);
                goggles.set(ModComponents.ACTIVE.get(), true);

                player.setItemSlot(EquipmentSlot.CHEST, harness);
                player.setItemSlot(EquipmentSlot.HEAD, goggles);
                player.setItemSlot(EquipmentSlot.OFFHAND, ElectricItem.charged(ModItems.ROBOTIC_ARM.get()));

                player.getInventory().setItem(3, ElectricItem.charged(ModItems.BATTERY.get()));
            });
        });

        step(30, "check the charged gear", () -> onServer((level, player) -> {
            // The default block reach of 4.5 plus the arm's two blocks gives 6.5, inside the
            // 6-to-7 window.
            double reach = player.blockInteractionRange();
            check("with charged Batteries, the Jetpack Module lets a survival player fly", player.mayFly());
            check("a charged Robotic Arm in the off hand adds its two blocks of reach: " + reach,
                    reach > 6.0 && reach < 7.0);
            check("the Goggles give night vision", player.hasEffect(MobEffects.NIGHT_VISION));

            // Then drain the gear, to see it stop.
            ElectricItem.setEnergy(player.getInventory().getItem(3), 0);
            // The Battery, the arm and the goggles are drained; the harness is left as it is.
            ElectricItem.setEnergy(player.getItemBySlot(EquipmentSlot.OFFHAND), 0);
            ElectricItem.setEnergy(player.getItemBySlot(EquipmentSlot.HEAD), 0);
        }));

        // Runs thirty ticks after the drain. The reach should be back to the default 4.5, below 5,
        // and the running check totals are logged here.
        step(30, "check the empty gear", () -> onServer((level, player) -> {
            double reach = player.blockInteractionRange();
            check("with empty Batteries the flight is gone", !player.mayFly());
            check("an empty Robotic Arm adds no reach: " + reach, reach < 5.0);
            check("empty Goggles give no night vision", !player.hasEffect(MobEffects.NIGHT_VISION));
            Overload.LOGGER.info("Showcase: {} checks, {} failed", checks, failedChecks);
        }));

        // Checked at planning time, so without Curios none of its steps are queued.
        if (ModList.get().isLoaded("curios")) {
            curiosChecks();
        }

        // Runs after either branch, so the gear checks end with the player back in creative.
        step(2, "back to creative mode", () -> command("gamemode creative @p"));
    }

    /**
     * The same gear, worn in the slots of Curios instead of the armour slots.
     *
     * <p>Curios is checked for by the caller, because the mod is optional.</p>
     */
    private static void curiosChecks() {
        // Empties the armour slots and the off hand, first checks that the head, hands, body and
        // belt handlers exist, then equips the same kinds of gear in slot 0 of each.
        step(5, "wear the gear in the slots of Curios", () -> onServer((level, player) -> {
            // Empty the armour slots first, so only the slots of Curios count.
            player.getInventory().clearContent();
            for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.OFFHAND)) {
                player.setItemSlot(slot, ItemStack.EMPTY);
            }

            ItemStack harness = new ItemStack(ModItems.POWER_HARNESS.get());
            GearModule.JETPACK.installIn(harness);
            ItemStack goggles = ElectricItem.charged(ModItems.GOGGLES.get());
            GearModule.NIGHT_VISION.installIn(goggles);
            goggles.set(ModComponents.ACTIVE.get(), true);

            // Null when the player has no Curios inventory; then the check fails and nothing is
            // equipped.
            ICuriosItemHandler curios = CuriosApi.getCuriosInventoryOrNull(player);
            check("a real player has the four slots of Curios the mod asks for",
                    curios != null && List.of("head", "hands", "body", "belt").stream()
                            .allMatch(slot -> curios.getStacksHandler(slot).isPresent()));
            if (curios != null) {
                curios.setEquippedCurio("head", 0, goggles);
                curios.setEquippedCurio("hands", 0, ElectricItem.charged(ModItems.CARBON_ROBOTIC_ARM.get()));
                curios.setEquippedCurio("body", 0, harness);
                curios.setEquippedCurio("belt", 0, ElectricItem.charged(ModItems.ADVANCED_BATTERY.get()));
            }
        }));

        step(30, "check the gear in the slots of Curios", () -> onServer((level, player) -> {
            double reach = player.blockInteractionRange();
            check("in a slot of Curios, with a Battery on the belt, the Jetpack Module lets a survival player fly",
                    player.mayFly());
            // 4.5 plus five blocks gives 9.5, above 9.
            check("in a slot of Curios a charged Carbon Robotic Arm adds its five blocks of reach: " + reach,
                    reach > 9.0);
            check("in a slot of Curios the Goggles give night vision", player.hasEffect(MobEffects.NIGHT_VISION));
        }));

        // Saves the field of view again before narrowing it, so the next step and finish() can
        // restore the player's value.
        step(3, "look at the player from the front", () -> {
            stand(0.5, 0, 12.5, SOUTH, 0);
            Minecraft minecraft = Minecraft.getInstance();
            fov = minecraft.options.fov().get();
            minecraft.options.fov().set(CLOSE_UP_FOV);
            minecraft.options.hideGui = true;
            minecraft.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        });
        step(10, "face the camera", () -> turnBody(0));
        picture("35b-curios-worn-front");
        step(3, "half to the left", () -> turnBody(-45));
        picture("35c-curios-worn-half-left");

        step(3, "back to the first person", () -> {
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.options.fov().set(fov);
            minecraft.options.hideGui = false;
            minecraft.options.setCameraType(CameraType.FIRST_PERSON);
            stand(0.5, 0, 0.5, SOUTH, 0);
        });
        // Clicks every key mapping named key.curios.open.desc, and the game handles that on a
        // later tick. The picture step 12 ticks later only grabs if some screen is open.
        step(3, "open the screen of Curios", () -> {
            Minecraft minecraft = Minecraft.getInstance();
            // Presses the key that Curios binds to its screen.
            for (net.minecraft.client.KeyMapping key : minecraft.options.keyMappings) {
                if (key.getName().equals("key.curios.open.desc")) {
                    net.minecraft.client.KeyMapping.click(key.getKey());
                }
            }
        });
        step(12, "picture 35-curios-slots", () -> {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.screen != null) {
                Screenshot.grab(minecraft.gameDirectory, "overload-35-curios-slots.png",
                        minecraft.getMainRenderTarget(), 1,
                        message -> Overload.LOGGER.info("Showcase: {}", message.getString()));
            } else {
                Overload.LOGGER.info("Showcase: the screen of Curios did not open, so there is no picture of it");
            }
        });
        step(3, "close", Showcase::close);

        // Empties the four slots, so the final check can see the gear stop.
        step(5, "take the gear off again", () -> onServer((level, player) -> {
            ICuriosItemHandler curios = CuriosApi.getCuriosInventoryOrNull(player);
            if (curios != null) {
                for (String slot : List.of("head", "hands", "body", "belt")) {
                    curios.setEquippedCurio(slot, 0, net.minecraft.world.item.ItemStack.EMPTY);
                }
            }
        }));
        step(30, "check that it stopped", () -> onServer((level, player) -> {
            double reach = player.blockInteractionRange();
            // All three must hold at once, and the reach is put into the message.
            check("taken out of the slots of Curios, the gear grants nothing any more: " + reach,
                    !player.mayFly() && reach < 5.0 && !player.hasEffect(MobEffects.NIGHT_VISION));
        }));
    }

    /** Turns the player's body, so the rig is seen from another side. */
    private static void turnBody(float degrees) {
        // Sets the body yaw to the head yaw plus degrees, and the previous-tick body yaw to the
        // same value, so the rendered body does not swing in from its old angle. Does nothing
        // without a client player.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            minecraft.player.setYBodyRot(minecraft.player.getYRot() + degrees);
            minecraft.player.yBodyRotO = minecraft.player.yBodyRot;
        }
    }

    /** Earns the first stages and pictures them in the advancements screen. */
    private static void stagesPicture() {
        // Empties the inventory and adds one of each listed item. Forty ticks later, the
        // advancements screen opens on the stages tab.
        step(5, "earn the first stages", () -> onServer((level, player) -> {
            List<Item> earned = List.of(ModItems.HAMMER.get(),
                    ModBlocks.MACHINE_ASSEMBLER.basic().get().asItem(),
                    ModBlocks.COMBUSTION_GENERATOR.basic().get().asItem(),
                    ModItems.TIN_INGOT.get(),
                    ModBlocks.PART_MANUFACTURER.basic().get().asItem(),
                    ModBlocks.PURIFIER.basic().get().asItem(),
                    ModBlocks.PART_MANUFACTURER.get(MachineTier.ADVANCED).get().asItem(),
                    ModItems.ADVANCED_CIRCUIT.get(),
                    ModBlocks.MACHINE_ASSEMBLER.get(MachineTier.ADVANCED).get().asItem(),
                    ModItems.canister(Liquid.CRUDE_OIL));
            player.getInventory().clearContent();
            for (Item item : earned) {
                player.getInventory().add(new ItemStack(item));
            }
        }));
        step(40, "open the advancements", () -> {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player != null) {
                ClientAdvancements advancements = minecraft.player.connection.getAdvancements();
                minecraft.setScreen(new AdvancementsScreen(advancements));
                // setSelectedTab with true also tells the server which tab is shown. If the stages
                // root is missing, the check fails and the screen stays on its default tab.
                AdvancementHolder root = advancements.get(Overload.id("stages/root"));
                check("the stages are an advancement tab of their own", root != null);
                if (root != null) {
                    advancements.setSelectedTab(root, true);
                }
            }
        });
        picture("32-stages");
        step(3, "close", () -> Minecraft.getInstance().setScreen(null));
        // Final totals, logged again because checks ran after the summary in gearChecks.
        step(1, "count the checks",
                () -> Overload.LOGGER.info("Showcase: {} checks, {} failed", checks, failedChecks));
    }

    /**
     * Adds to the totals and logs the outcome. A FAILED check is only recorded, and the steps
     * carry on.
     */
    private static void check(String what, boolean holds) {
        checks++;
        if (!holds) {
            failedChecks++;
        }
        Overload.LOGGER.info("Showcase check {}: {}", holds ? "PASSED" : "FAILED", what);
    }

    /** Puts on a harness with the Jetpack and Solar Modules, and Goggles. */
    private static void wear(ServerPlayer player, boolean charged) {
        // The harness gets both modules and goes in the chest slot. The goggles go in the head
        // slot and are charged only when asked; the harness is not charged here.
        ItemStack harness = new ItemStack(ModItems.POWER_HARNESS.get());
        GearModule.JETPACK.installIn(harness);
        GearModule.SOLAR.installIn(harness);
        player.setItemSlot(EquipmentSlot.CHEST, harness);
        player.setItemSlot(EquipmentSlot.HEAD,
                charged ? ElectricItem.charged(ModItems.GOGGLES.get()) : new ItemStack(ModItems.GOGGLES.get()));
    }

    /** Opens the screen of a block, takes a picture of it and closes it. */
    private static void screen(String name, BlockPos relative) {
        // Takes 20 ticks in all: open after 5, the picture after 12 more, and close after 3.
        step(5, "open " + name, () -> open(relative));
        picture(name);
        step(3, "close", Showcase::close);
    }

    /**
     * Makes one stack of every entry of the mod's item register, in the order getEntries gives. It
     * places five single chests facing south and fills their slots until the items run out. The
     * chests stand two blocks apart, so none of them join into a double chest. Any items left over
     * are counted in a warning, and the inventory is emptied at the end.
     */
    private static void fillChests(ServerLevel level, ServerPlayer player) {
        List<ItemStack> everything = new ArrayList<>();
        for (DeferredHolder<Item, ? extends Item> item : ModItems.ITEMS.getEntries()) {
            ItemStack stack = item.get() instanceof ElectricItem
                    ? ElectricItem.charged(item.get())
                    : new ItemStack(item.get());
            // Goggles get night vision installed and switched on, as in the gear checks.
            if (stack.is(ModItems.GOGGLES.get())) {
                GearModule.NIGHT_VISION.installIn(stack);
                stack.set(ModComponents.ACTIVE.get(), true);
            }
            everything.add(stack);
        }
        int next = 0;
        for (BlockPos chestPos : CHESTS) {
            place(level, chestPos, Blocks.CHEST.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
            // Read back after placing, since place() has just created the chest's block entity.
            if (level.getBlockEntity(origin.offset(chestPos)) instanceof Container chest) {
                // Stops at whichever runs out first, the chest's slots or the items; next carries
                // on into the following chest.
                for (int slot = 0; slot < chest.getContainerSize() && next < everything.size(); slot++) {
                    chest.setItem(slot, everything.get(next++));
                }
            }
        }
        player.getInventory().clearContent();
        if (next < everything.size()) {
            Overload.LOGGER.warn("Showcase: {} items did not fit in the chests", everything.size() - next);
        }
    }
}
