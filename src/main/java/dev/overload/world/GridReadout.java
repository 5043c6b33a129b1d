/*
 * Builds localized, colored chat lines that describe either a cable or a grid device at one block
 * position, and sends them to a single player as a ReadoutPayload. describe chooses the cable path
 * or the device path, and show wraps it, sending a packet only when some line was produced. The
 * cable path reads the level's GridSavedData grid for the conductor's load and heat, then adds
 * network statistics when the conductor belongs to a network. The device path adds a status,
 * role-specific storage lines, last-step flow rates and a note about the face the player looked
 * at. Numbers and percents are formatted with Locale.ROOT, so the digits do not depend on the
 * server's locale.
 */
package dev.overload.world;

import dev.overload.block.BreakerBlock;
import dev.overload.block.CableBlock;
import dev.overload.block.DeviceBlock;
import dev.overload.block.RelativeSide;
import dev.overload.block.SideMode;
import dev.overload.blockentity.AccumulatorBlockEntity;
import dev.overload.blockentity.BatteryBankBlockEntity;
import dev.overload.blockentity.ChargingStationBlockEntity;
import dev.overload.blockentity.ConfigurableDeviceBlockEntity;
import dev.overload.blockentity.DeviceStatus;
import dev.overload.blockentity.GasolineGeneratorBlockEntity;
import dev.overload.blockentity.GridDeviceBlockEntity;
import dev.overload.blockentity.InputConnectorBlockEntity;
import dev.overload.blockentity.LiquidProcessorBlockEntity;
import dev.overload.blockentity.OutputConnectorBlockEntity;
import dev.overload.blockentity.PersonalTransmitterBlockEntity;
import dev.overload.blockentity.PumpjackBlockEntity;
import dev.overload.blockentity.ReceiverBlockEntity;
import dev.overload.blockentity.TransformerBlockEntity;
import dev.overload.blockentity.TransmitterBlockEntity;
import dev.overload.blockentity.WorkMachineBlockEntity;
import dev.overload.grid.CableType;
import dev.overload.grid.Conductor;
import dev.overload.grid.Grid;
import dev.overload.grid.GridRules;
import dev.overload.grid.Network;
import dev.overload.grid.NetworkStats;
import dev.overload.grid.Pos;
import dev.overload.grid.Terminal;
import dev.overload.grid.Tier;
import dev.overload.liquid.Liquid;
import dev.overload.liquid.LiquidTank;
import dev.overload.network.ReadoutPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Explains a block's grid state.
 *
 * <p>All the information is computed here, server-side, and sent to the player through
 * {@link ReadoutPayload}; every line is a translatable component so the client renders it in the
 * player's own language. Colors: red for trouble, yellow for strain, green for health.
 */
public final class GridReadout {
    /** Cable load past which the warning color appears. */
    private static final float BUSY_LOAD = 0.8f;

    private GridReadout() {}

    /**
     * Sends the describable state of the block at {@code pos} to {@code player}, looked at from
     * {@code face}. Does nothing (returning false) for blocks with nothing to describe.
     */
    public static boolean show(ServerPlayer player, ServerLevel level, BlockPos pos, Direction face) {
        // describe returns an empty list for a block that is neither a cable nor a grid device, so
        // no packet is sent and the caller sees false.
        List<Component> lines = describe(level, pos, face);
        if (lines.isEmpty()) return false;
        PacketDistributor.sendToPlayer(player, new ReadoutPayload(lines));
        return true;
    }

    /** The describable state of the block at {@code pos}, looked at from {@code face}. */
    public static List<Component> describe(ServerLevel level, BlockPos pos, Direction face) {
        // One mutable list is passed down to the show* helpers, and each appends its lines in
        // display order.
        List<Component> lines = new ArrayList<>();
        BlockState state = level.getBlockState(pos);
        // The cable check comes first, so a cable block is always described as a cable, whatever
        // block entity it may carry.
        if (state.getBlock() instanceof CableBlock cable) {
            showCable(lines, level, pos, state, cable);
        } else if (level.getBlockEntity(pos) instanceof GridDeviceBlockEntity device) {
            showDevice(lines, level, state, device, face);
        }
        return lines;
    }

    private static void showCable(List<Component> lines, ServerLevel level, BlockPos pos,
            BlockState state, CableBlock cable) {
        // GridSavedData.get creates the level's grid data if it is absent, so this lookup does not
        // return null.
        Grid grid = GridSavedData.get(level).grid();
        GridRules rules = grid.rules();
        CableType type = cable.kind().type();
        lines.add(heading(state).append(
                Component.translatable("overload.readout.cable.rating", number(type.rating()))
                        .withStyle(ChatFormatting.GRAY)));

        // Conductors are keyed by packed position; a null result means the engine holds no
        // conductor at this cable block.
        Conductor conductor = grid.conductor(GridSavedData.pack(pos));
        if (conductor == null) {
            // No conductor here: the cable is burnt out, or the breaker is open.
            boolean breaker = cable instanceof BreakerBlock;
            lines.add(Component.translatable(breaker ? "overload.readout.breaker.open" : "overload.readout.cable.burnt")
                    .withStyle(ChatFormatting.RED));
            if (!breaker) {
                lines.add(Component.translatable("overload.readout.cable.burnt.hint")
                        .withStyle(ChatFormatting.GRAY));
            }
            // Smoldering is read from the block state and is reported for open breakers as well as
            // burnt cables.
            if (CableBlock.isSmoldering(state)) {
                lines.add(Component.translatable("overload.readout.cable.smoldering")
                        .withStyle(ChatFormatting.GOLD));
            }
            return;
        }

        // Load is a fraction of the cable's rating, so a load of 0.5 on a rating of 200 shows as
        // 100 and 50%.
        float load = conductor.load();
        lines.add(Component.translatable("overload.readout.cable.load",
                        number(Math.round(load * type.rating())), percent(load))
                .withStyle(loadColor(load, rules)));

        // Heat is shown as a fraction of the failure heat: a heat of 30 with failHeat 120 reads
        // 25%. The red warning compares the raw heat with warnHeat, not this fraction.
        double heat = conductor.heat() / rules.failHeat();
        MutableComponent heatLine = Component.translatable("overload.readout.cable.heat", percent(heat));
        if (conductor.heat() >= rules.warnHeat()) {
            // withStyle is applied after the append, so the whole line, suffix included, turns
            // red.
            heatLine = heatLine.append(Component.translatable("overload.readout.cable.overheating"))
                    .withStyle(ChatFormatting.RED);
        } else {
            heatLine = heatLine.withStyle(ChatFormatting.GRAY);
        }
        lines.add(heatLine);

        // A conductor need not be part of a network; when networkAt gives null, the network lines
        // are left out.
        Network network = grid.networkAt(conductor.pos());
        if (network != null) showNetwork(lines, network, rules);
    }

    private static void showNetwork(List<Component> lines, Network network, GridRules rules) {
        NetworkStats stats = network.stats();
        lines.add(Component.translatable("overload.readout.network",
                        network.size(), network.terminals().size())
                .withStyle(ChatFormatting.AQUA));

        lines.add(Component.translatable("overload.readout.network.generation",
                number(stats.generation()), number(stats.capacity()), number(stats.reserve())));
        lines.add(Component.translatable("overload.readout.network.consumption",
                number(stats.consumption()), number(stats.demand()), number(stats.loss())));
        // The storage line appears only when storage charged or discharged something, so networks
        // without storage stay shorter.
        if (stats.storageCharge() > 0 || stats.storageDischarge() > 0) {
            lines.add(Component.translatable("overload.readout.network.storage",
                    number(stats.storageCharge()), number(stats.storageDischarge())));
        }

        // Stability of 0.9 or more is green, 0.5 up to 0.9 is yellow, and anything lower is red;
        // for example, 0.7 shows yellow.
        double stability = stats.stability(rules);
        lines.add(Component.translatable("overload.readout.network.stability", percent(stability))
                .withStyle(stability >= 0.9 ? ChatFormatting.GREEN
                        : stability >= 0.5 ? ChatFormatting.YELLOW : ChatFormatting.RED));

        // Satisfaction below 1 means demand was only partly met, and the percent shows how much of
        // it was served.
        if (stats.satisfaction() < 1) {
            lines.add(Component.translatable("overload.readout.warning.shortage", percent(stats.satisfaction()))
                    .withStyle(ChatFormatting.GOLD));
        }
        // Only a peak load above the rating is reported, with its position; loadColor makes it
        // gold, or red once it reaches failLoad.
        if (stats.peakLoad() > 1) {
            lines.add(Component.translatable("overload.readout.warning.overload",
                            Pos.toString(stats.peakLoadPos()), percent(stats.peakLoad()))
                    .withStyle(loadColor(stats.peakLoad(), rules)));
        }
        // As with a single cable, the peak-heat test uses raw heat against warnHeat, while the
        // displayed percent is relative to failHeat.
        if (stats.peakHeat() >= rules.warnHeat()) {
            lines.add(Component.translatable("overload.readout.warning.overheating",
                            Pos.toString(stats.peakHeatPos()), percent(stats.peakHeat() / rules.failHeat()))
                    .withStyle(ChatFormatting.RED));
        }
    }

    private static void showDevice(List<Component> lines, ServerLevel level, BlockState state,
            GridDeviceBlockEntity device, Direction face) {
        lines.add(heading(state));

        // A null status means there is nothing to report, as for a non-configurable device whose
        // grid status is CONNECTED.
        DeviceStatus status = deviceStatus(device);
        if (status != null) {
            // The message is copied because withStyle changes the component it is called on, and
            // that would restyle the status's own message.
            lines.add(status.message().copy()
                    .withStyle(status.isProblem() ? ChatFormatting.RED : ChatFormatting.GREEN));
            if (status.isProblem()) {
                lines.add(status.hint().copy().withStyle(ChatFormatting.GRAY));
            }
        }

        // Charge and storage, whatever the role calls it.
        if (device instanceof BatteryBankBlockEntity bank) {
            // This check is a separate if, so a battery bank still goes on to the storage checks
            // below.
            lines.add(Component.translatable("overload.readout.bank.cells", bank.cells())
                    .withStyle(ChatFormatting.GRAY));
        }
        // Also a separate if: a work machine can additionally match one branch of the else-if
        // chain that follows.
        if (device instanceof WorkMachineBlockEntity machine) {
            lines.add(stored(machine.stored(), machine.storeCapacity()));
        }
        // From here on it is an else-if chain, so only the first matching device type adds its
        // role lines.
        if (device instanceof AccumulatorBlockEntity accumulator) {
            lines.add(stored(accumulator.stored(), accumulator.capacity()));
        } else if (device instanceof InputConnectorBlockEntity input) {
            lines.add(Component.translatable("overload.readout.device.buffer", number(input.buffered())));
        } else if (device instanceof OutputConnectorBlockEntity output) {
            lines.add(Component.translatable("overload.readout.device.buffer", number(output.buffered())));
        } else if (device instanceof TransformerBlockEntity transformer) {
            lines.add(Component.translatable(transformer.stepsUp() ? "overload.readout.transformer.up"
                    : "overload.readout.transformer.down", number(transformer.rate()))
                    .withStyle(ChatFormatting.GRAY));
            lines.add(Component.translatable("overload.readout.device.buffer", number(transformer.buffered())));
        } else if (device instanceof TransmitterBlockEntity transmitter) {
            // Transmitter range depends on its tier, while the personal transmitter below uses one
            // fixed range.
            int range = TransmitterBlockEntity.range(transmitter.tier());
            // The sending line is shown only when at least one receiver was reached; otherwise the
            // idle line still shows the range.
            lines.add(transmitter.receiversReached() > 0
                    ? Component.translatable("overload.readout.transmitter.sending",
                            number(transmitter.sending()), transmitter.receiversReached(), range)
                            .withStyle(ChatFormatting.GREEN)
                    : Component.translatable("overload.readout.transmitter.idle", range)
                            .withStyle(ChatFormatting.GRAY));
            lines.add(Component.translatable("overload.readout.device.buffer", number(transmitter.buffered())));
        } else if (device instanceof PersonalTransmitterBlockEntity personal) {
            int range = PersonalTransmitterBlockEntity.range();
            lines.add(personal.playersReached() > 0
                    ? Component.translatable("overload.readout.personal.sending",
                            number(personal.sending()), personal.playersReached(), range)
                            .withStyle(ChatFormatting.GREEN)
                    : Component.translatable("overload.readout.personal.idle", range)
                            .withStyle(ChatFormatting.GRAY));
            lines.add(Component.translatable("overload.readout.device.buffer", number(personal.buffered())));
        } else if (device instanceof ReceiverBlockEntity receiver) {
            lines.add(Component.translatable("overload.readout.receiver").withStyle(ChatFormatting.GRAY));
            lines.add(Component.translatable("overload.readout.device.buffer", number(receiver.buffered())));
        } else if (device instanceof PumpjackBlockEntity pumpjack) {
            // Oil is held in mB, so the count of canisters is rounded down: 2,999 shows as 2.
            lines.add(Component.translatable("overload.readout.oil", number(pumpjack.oilLeft() / Liquid.CANISTER)));
            // The pumpjack's tank line follows the count of oil canisters left.
            lines.add(tank(pumpjack.tank()));
        } else if (device instanceof LiquidProcessorBlockEntity processor) {
            lines.add(tank(processor.inputTank()));
            lines.add(tank(processor.outputTank()));
        } else if (device instanceof GasolineGeneratorBlockEntity generator) {
            lines.add(tank(generator.tank()));
        } else if (device instanceof ChargingStationBlockEntity station) {
            // A charging station's charge is measured against the class-wide CAPACITY constant
            // rather than a per-instance value.
            lines.add(stored(station.buffered(), ChargingStationBlockEntity.CAPACITY));
            lines.add(Component.translatable("overload.readout.station").withStyle(ChatFormatting.GRAY));
        }

        // These flags come from the device's last-step figures: offered and requested are what it
        // asked for, drained and filled what actually moved.
        boolean supplies = device.lastOffered() > 0 || device.lastDrained() > 0;
        boolean draws = device.lastRequested() > 0 || device.lastFilled() > 0;
        // If a device only supplies, its line shows even when nothing moved; for example, offered
        // 100 and drained 0 gives a supplying line of 0 of 20 per tick. If it both supplies and
        // draws, each line shows only when energy actually moved that way.
        if (supplies && (!draws || device.lastDrained() > 0)) {
            lines.add(Component.translatable("overload.readout.device.supplying",
                    number(GridSavedData.perTick(device.lastDrained())),
                    number(GridSavedData.perTick(device.lastOffered()))));
        }
        if (draws && (!supplies || device.lastFilled() > 0)) {
            lines.add(Component.translatable("overload.readout.device.drawing",
                    number(GridSavedData.perTick(device.lastFilled())),
                    number(GridSavedData.perTick(device.lastRequested()))));
        }

        // The face the player looked at.
        if (device instanceof ConfigurableDeviceBlockEntity configurable) {
            // Configurable devices describe the side under the player's gaze; transformers only
            // say whether that face is the high or the low side.
            showSide(lines, level, state, configurable, face);
        } else if (device instanceof TransformerBlockEntity) {
            // Any voltage other than HV is shown as the low side.
            lines.add(Component.translatable(device.voltage(face) == Tier.HV
                    ? "overload.readout.face.high" : "overload.readout.face.low")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * A capacity of zero or less shows 0% instead of dividing by it; 750 of 1000 shows 75%.
     */
    private static Component stored(long stored, long capacity) {
        return Component.translatable("overload.readout.device.stored", number(stored), number(capacity),
                percent(capacity <= 0 ? 0 : (double) stored / capacity));
    }

    private static Component tank(LiquidTank tank) {
        Liquid liquid = tank.liquid();
        // An empty tank has no liquid to name, so it shows only its capacity.
        return liquid == null
                ? Component.translatable("overload.readout.tank.empty", number(tank.capacity()))
                : Component.translatable("overload.readout.tank", liquid.displayName(),
                number(tank.amount()), number(tank.capacity()));
    }

    private static void showSide(List<Component> lines, ServerLevel level, BlockState state,
            ConfigurableDeviceBlockEntity device, Direction face) {
        // The clicked world face is turned into a side relative to the block's facing, because
        // side modes are stored per relative side.
        RelativeSide side = RelativeSide.of(face, DeviceBlock.facing(state));
        SideMode mode = device.sideMode(side);
        MutableComponent line = Component.translatable("overload.readout.side", sideName(side), modeName(mode));
        // A face with no terminal gets no plugged or empty suffix, only its side and mode.
        Terminal terminal = device.terminalAt(face);
        if (terminal != null) {
            // Only a CONNECTED terminal counts as plugged; every other status reads as empty.
            boolean plugged = GridSavedData.get(level).grid().status(terminal) == Terminal.Status.CONNECTED;
            line = line.append(Component.translatable(
                    plugged ? "overload.readout.side.plugged" : "overload.readout.side.empty"));
        }
        lines.add(line.withStyle(ChatFormatting.GRAY));
    }

    /** A machine-relative side, localized. */
    public static Component sideName(RelativeSide side) {
        // The translation key depends only on the enum constant's name, lower-cased with
        // Locale.ROOT so that special locale casing rules cannot change the key.
        return Component.translatable("overload.side." + side.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Builds the same kind of key for a side mode, using the same Locale.ROOT lower-casing.
     */
    public static Component modeName(SideMode mode) {
        return Component.translatable("overload.side_mode." + mode.name().toLowerCase(Locale.ROOT));
    }

    private static @Nullable DeviceStatus deviceStatus(GridDeviceBlockEntity device) {
        // Configurable devices work out their own status; other devices have their grid status
        // mapped to a DeviceStatus.
        if (device instanceof ConfigurableDeviceBlockEntity configurable) {
            return configurable.status();
        }
        // The switch has no default, so a new grid status constant must be given a case here.
        return switch (device.gridStatus()) {
            case CONNECTED -> null;
            case NO_CABLE -> DeviceStatus.NO_CABLE;
            case WRONG_TIER -> DeviceStatus.WRONG_VOLTAGE;
        };
    }

    private static MutableComponent heading(BlockState state) {
        // The gold name is wrapped in an empty parent so that text appended later, such as the
        // cable rating, does not take on the gold style. The trailing space separates it from that
        // text.
        return Component.empty().append(state.getBlock().getName().withStyle(ChatFormatting.GOLD)).append(" ");
    }

    private static ChatFormatting loadColor(float load, GridRules rules) {
        // The order matters: reaching failLoad wins first, then anything above 1 is gold, 0.8 up
        // to 1 is yellow, and lower is green. For example, 0.85 is yellow and 1.1 is gold unless
        // failLoad is 1.1 or less.
        if (load >= rules.failLoad()) return ChatFormatting.RED;
        if (load > 1) return ChatFormatting.GOLD;
        return load >= BUSY_LOAD ? ChatFormatting.YELLOW : ChatFormatting.GREEN;
    }

    private static String number(long value) {
        // Locale.ROOT groups thousands with commas, so 1234567 shows as 1,234,567.
        return String.format(Locale.ROOT, "%,d", value);
    }

    private static String percent(double fraction) {
        // Rounds to the nearest whole percent, with halves going up, so 0.125 shows as 13%.
        // Fractions above 1 give values over 100%, such as 150% for a peak load of 1.5.
        return String.format(Locale.ROOT, "%d%%", Math.round(fraction * 100));
    }
}
