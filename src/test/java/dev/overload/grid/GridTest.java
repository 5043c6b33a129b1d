/*
 * Tests the grid's core without a world. A run of copper cable joins a source to a sink until a
 * cut splits it, and cables of different tiers stay on separate networks. A terminal of the wrong
 * tier gets WRONG_TIER and no network. Packed positions round-trip at the extremes of the world
 * and step exactly one block to each of six distinct sides.
 */
package dev.overload.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GridTest {
    /**
     * An LV cable type with rating 1000, shared by the tests here.
     */
    private static final CableType COPPER = new CableType("copper", Tier.LV, 1000, 0);

    /** A device with a fixed role that counts what the grid moved. */
    private static final class Device implements GridDevice {
        final Role role;
        long filled;

        Device(Role role) {
            this.role = role;
        }

        @Override public Role role() { return role; }
        /**
         * Offers 100 and asks 50 for each tick of the step, so a one-tick step fills a sink by 50.
         */
        @Override public long offer(int stepTicks) { return 100L * stepTicks; }
        @Override public long request(int stepTicks) { return 50L * stepTicks; }
        @Override public void drain(long amount) { }
        /**
         * Sums every fill so a test can see the total the grid delivered.
         */
        @Override public void fill(long amount) { filled += amount; }
        @Override public long nominalOutput() { return role == Role.SOURCE ? 100 : 0; }
    }

    @Test
    void aCableRunJoinsASourceToASinkUntilItIsCut() {
        // The second argument is a callback taking a position and a cable type; these tests ignore
        // it.
        var grid = new Grid(GridRules.DEFAULT, (pos, type) -> { });
        // Cables sit at x = 0..4 (y 64, z 0). The source attaches at x = -1 against x = 0, and the
        // sink at x = 5 against x = 4.
        for (int x = 0; x <= 4; x++) grid.addConductor(Pos.pack(x, 64, 0), COPPER);
        var sink = new Device(GridDevice.Role.SINK);
        grid.attach(Pos.pack(-1, 64, 0), Pos.pack(0, 64, 0), Tier.LV, new Device(GridDevice.Role.SOURCE));
        grid.attach(Pos.pack(5, 64, 0), Pos.pack(4, 64, 0), Tier.LV, sink);

        grid.step(1);
        assertSame(grid.networkAt(Pos.pack(0, 64, 0)), grid.networkAt(Pos.pack(4, 64, 0)));
        // For the one-tick step the sink asks 50 and the source offers 100, so the sink gains
        // exactly 50.
        assertEquals(50, sink.filled);

        // Removing the cable at x = 2 leaves two runs, x = 0..1 and x = 3..4.
        grid.removeConductor(Pos.pack(2, 64, 0));
        grid.step(1);
        assertNotSame(grid.networkAt(Pos.pack(0, 64, 0)), grid.networkAt(Pos.pack(4, 64, 0)));
        assertEquals(50, sink.filled, "a cut run feeds the sink nothing more");
    }

    @Test
    void tiersNeverJoin() {
        var grid = new Grid(GridRules.DEFAULT, (pos, type) -> { });
        grid.addConductor(Pos.pack(0, 0, 0), COPPER);
        // The HV cable at x = 1 touches the LV copper at x = 0, yet the two must stay separate
        // networks.
        grid.addConductor(Pos.pack(1, 0, 0), new CableType("hv", Tier.HV, 8000, 0));
        assertNotSame(grid.networkAt(Pos.pack(0, 0, 0)), grid.networkAt(Pos.pack(1, 0, 0)));
        // An LV sink attached against the HV cable must get WRONG_TIER and no network.
        var terminal = grid.attach(Pos.pack(2, 0, 0), Pos.pack(1, 0, 0), Tier.LV, new Device(GridDevice.Role.SINK));
        assertEquals(Terminal.Status.WRONG_TIER, grid.status(terminal));
        assertEquals(null, terminal.network());
    }

    @Test
    void positionsRoundTripAtTheEdgesOfTheWorld() {
        // ±30,000,000 is inside the ±33,554,431 that 26 bits hold, and the y values span the whole
        // 12-bit range -2048..2047.
        int[] xz = {-30_000_000, -1, 0, 1, 30_000_000};
        int[] ys = {-2048, -1, 0, 1, 2047};
        for (int x : xz) for (int y : ys) for (int z : xz) {
            long pos = Pos.pack(x, y, z);
            // Comparing the text form checks all three fields at once after packing and unpacking.
            assertEquals(x + ", " + y + ", " + z, Pos.toString(pos));
        }
        // From the origin each side steps to -1 or 1 on one axis, so the -1 cases test the sign
        // extension of x, y and z.
        long origin = Pos.pack(0, 0, 0);
        var seen = new java.util.HashSet<Long>();
        for (int side = 0; side < 6; side++) {
            long next = Pos.neighbor(origin, side);
            int distance = Math.abs(Pos.x(next)) + Math.abs(Pos.y(next)) + Math.abs(Pos.z(next));
            assertEquals(1, distance, "side " + side + " is one step away across zero");
            // A repeated value would mean two sides pack to the same neighbor.
            assertTrue(seen.add(next), "each side is a different face");
        }
    }
}
