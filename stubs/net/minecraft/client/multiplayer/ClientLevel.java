// Stand-in (part of the plain host in stubs/): Minecraft's ClientLevel, the client's view of a level: it reads the blocks
// and block entities of the integrated server's level (one process, nothing to send).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class ClientLevel extends Level {
    /** Blocks tried per client tick, each time one within 16 and one within 32 blocks of the player. */
    private static final int ANIMATE_TRIES = 667;

    private final ServerLevel server;
    private final List<LocalPlayer> players = new ArrayList<>();

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), true, server.getSeed());
        this.server = server;
    }

    /** Stand-in: the server level this one shows. */
    public ServerLevel serverLevel() {
        return server;
    }

    /** Each client tick: random blocks around the player (in loaded chunks) show their effects (Block.animateTick). */
    public void animateTick(int x, int y, int z) {
        for (int i = 0; i < ANIMATE_TRIES; i++) {
            animateBlock(x, y, z, 16);
            animateBlock(x, y, z, 32);
        }
    }

    private void animateBlock(int x, int y, int z, int range) {
        BlockPos pos = new BlockPos(x + random.nextInt(range) - random.nextInt(range),
                y + random.nextInt(range) - random.nextInt(range), z + random.nextInt(range) - random.nextInt(range));
        if (isLoaded(pos)) {
            BlockState state = getBlockState(pos);
            state.getBlock().animateTick(state, this, pos, random);
        }
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server.getBlockState(pos);
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return server.getBlockEntity(pos);
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return server.hasChunkAt(pos);
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public FuelValues fuelValues() {
        return server.fuelValues();
    }

    @Override
    public List<LocalPlayer> players() {
        return players;
    }
}
