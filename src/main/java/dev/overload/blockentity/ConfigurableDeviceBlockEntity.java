package dev.overload.blockentity;

import dev.overload.block.DeviceBlock;
import dev.overload.block.MachineTier;
import dev.overload.block.RelativeSide;
import dev.overload.block.SideMode;
import dev.overload.menu.MachineMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A {@link GridDeviceBlockEntity} with configurable sides, a status and a menu.
 */
public abstract class ConfigurableDeviceBlockEntity extends GridDeviceBlockEntity implements MenuProvider, MachineMenu.Host {
    // Indices of the synced values every machine shares; DATA_SHARED is how many there are.
    public static final int DATA_STATUS = 0;
    /**
     * Packed side modes, as from SideConfig.pack.
     */
    public static final int DATA_SIDES = 1;
    public static final int DATA_SHARED = 2;

    /**
     * Extra reach allowed beyond the player's block interaction range before the menu closes.
     */
    private static final double USE_RANGE_PADDING = 4.0;

    private static final String SIDES_KEY = "sides";

    private final SideConfig sides;

    /**
     * allowedModes limits which modes each side may be set or cycled to.
     */
    protected ConfigurableDeviceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, SideMode... allowedModes) {
        super(type, pos, state);
        this.sides = new SideConfig(allowedModes);
    }

    /** The block's tier; BASIC for blocks without one. */
    public MachineTier tier() {
        return getBlockState().getBlock() instanceof DeviceBlock block ? block.tier() : MachineTier.BASIC;
    }

    public abstract DeviceStatus status();

    @Override protected boolean showsFault() { return status().isProblem(); }

    /** Also wakes the block tick on the server when the machine has not worked lately. */
    @Override public void setChanged() {
        super.setChanged();
        // Only on the server, and only when the machine has not worked lately, to restart a block
        // tick that may have stopped.
        if (level != null && !level.isClientSide() && !workedLately()) requestBlockTick();
    }

    // Sides are stored relative to the block's facing.
    @Override public SideMode sideMode(Direction face) {
        return sides.get(RelativeSide.of(face, DeviceBlock.facing(getBlockState())));
    }

    /** The mode set for the given relative side. */
    public SideMode sideMode(RelativeSide side) { return sides.get(side); }

    @Override public void cycleSide(RelativeSide side) { sides.cycle(side); sidesChanged(); }

    public void setSideMode(RelativeSide side, SideMode mode) {
        // Nothing is re-plugged or sent when set reports no change.
        if (sides.set(side, mode)) sidesChanged();
    }

    /** Re-plug into the grid, update the connection shapes and send the change to clients. */
    private void sidesChanged() {
        setChanged();
        if (level instanceof ServerLevel serverLevel) {
            // Re-plugging comes first so the shape update and client packet reflect the new grid
            // connections.
            replug();
            BlockState state = getBlockState();
            state.updateNeighbourShapes(serverLevel, worldPosition, Block.UPDATE_ALL);
            serverLevel.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing saved value falls back to the current sides, leaving them unchanged.
        int before = sides.pack();
        sides.unpack(input.getIntOr(SIDES_KEY, before));
        // Only re-plug when the loaded sides differ from the current ones.
        if (level instanceof ServerLevel serverLevel && sides.pack() != before) {
            replug();
            getBlockState().updateNeighbourShapes(serverLevel, worldPosition, Block.UPDATE_ALL);
        }
    }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt(SIDES_KEY, sides.pack());
    }

    /**
     * Only the sides are sent to clients; the rest of the saved data stays on the server.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        var tag = new CompoundTag();
        tag.putInt(SIDES_KEY, sides.pack());
        return tag;
    }

    @Override public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override public Component getDisplayName() { return getBlockState().getBlock().getName(); }

    @Override public boolean stillValid(Player player) {
        return !isRemoved() && player.isWithinBlockInteractionRange(worldPosition, USE_RANGE_PADDING);
    }

    // -- synced menu values: the shared ones first, then the machine's own --

    /** Number of values the machine syncs beyond the shared ones. */
    protected abstract int ownDataCount();

    /** The machine's own value at {@code index}, counted from after the shared ones. */
    protected abstract int ownData(int index);

    /** The live container data for the menu. */
    protected ContainerData syncedData() {
        // Own indices are shifted down by DATA_SHARED, so own value 0 sits at index 2.
        return new SplitData(DATA_SHARED + ownDataCount(), index -> switch (index) {
            case DATA_STATUS -> status().ordinal();
            case DATA_SIDES -> sides.pack();
            default -> ownData(index - DATA_SHARED);
        });
    }
}
