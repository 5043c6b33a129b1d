package dev.overload.grid;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * The electric world, independent of Minecraft: conductors, terminal attachments, networks, and
 * the two-pass routing solve. It knows nothing of dimensions, chunks, or ticks, so the whole
 * thing is driven deterministically from a single thread:
 *
 * <pre>
 * grid.addConductor(pos, type);            // as cables are placed
 * grid.attach(devicePos, cablePos, ...);   // as device blocks appear
 *
 * for (each game tick) {
 *     grid.step(1);                        // networks sample, solve, settle
 * }
 * </pre>
 */
public final class Grid {
    private final GridListener listener;

    private final GridRules rules;
    private final Long2ObjectOpenHashMap<Conductor> conductors = new Long2ObjectOpenHashMap<>();
    /** Terminals keyed by the cable position they attach to, connected or not. */
    private final Long2ObjectOpenHashMap<ArrayList<Terminal>> terminalsByConductor = new Long2ObjectOpenHashMap<>();
    private final ArrayList<Network> networks = new ArrayList<>();

    private final LongOpenHashSet rebuildSeeds = new LongOpenHashSet();
    private boolean anyStale;
    private boolean stepping;
    private int nextNetworkId = 1;
    private int nextMark = 1;

    public Grid(GridRules rules, GridListener listener) {
        this.rules = rules;
        this.listener = listener;
    }

    public GridRules rules() {
        return rules;
    }

    GridListener listener() {
        return listener;
    }

    // --- conductors ---------------------------------------------------------------------------

    /**
     * Places a cable. Returns {@code true} if this changed anything. A different type replaces the
     * existing conductor. The networks of face neighbors with the same tier are marked for rebuild,
     * everything else keeps flowing.
     */
    public boolean addConductor(long pos, CableType type) {
        var existing = conductors.get(pos);
        if (existing != null) {
            // Placing the same type again is a no-op, so networks are not rebuilt on repeated
            // placement.
            if (existing.type().equals(type)) return false;
            removeConductor(pos);
        }
        conductors.put(pos, new Conductor(pos, type));
        for (int side = 0; side < 6; side++) {
            var neighbor = conductors.get(Pos.neighbor(pos, side));
            // Cables of another tier never join, so only same tier neighbors can merge with the
            // new cable.
            if (neighbor != null && neighbor.type().tier() == type.tier()) {
                invalidate(neighbor.network);
            }
        }
        // The new cable itself seeds the rebuild, which also covers a cable with no same tier
        // neighbor.
        rebuildSeeds.add(pos);
        return true;
    }

    /** Removes a cable and marks its network for rebuild. Returns {@code false} if there was none. */
    public boolean removeConductor(long pos) {
        var removed = conductors.remove(pos);
        if (removed == null) return false;
        // A removed position must not seed a rebuild; rebuild would skip it anyway, but this keeps
        // the set small.
        rebuildSeeds.remove(pos);
        invalidate(removed.network);
        // The old network was split around the hole. Every border cable with the same tier seeds a
        // potential part. Find them all again.
        for (int side = 0; side < 6; side++) {
            long neighborPos = Pos.neighbor(pos, side);
            var neighbor = conductors.get(neighborPos);
            // Neighbors with no network have not been built yet and are already seeded or reached
            // from another seed.
            if (neighbor != null && neighbor.network != null && neighbor.type().tier() == removed.type().tier()) {
                rebuildSeeds.add(neighborPos);
            }
        }
        return true;
    }

    /**
     * Loads a conductor after a restart, without marking anything for rebuild, so networks
     * assemble once instead of growing by one block at a time.
     */
    public void loadConductor(long pos, CableType type) {
        // Leaves network null, so these cables are only built through networkAt or a later seed
        // touching them.
        conductors.put(pos, new Conductor(pos, type));
    }

    public @Nullable Conductor conductor(long pos) {
        return conductors.get(pos);
    }

    /** How many conductors the grid holds. */
    public int conductorCount() {
        return conductors.size();
    }

    /** The conductors, unmodifiable. Iteration reflects later additions and removals. */
    public Iterable<Conductor> conductors() {
        return Collections.unmodifiableCollection(conductors.values());
    }

    // --- terminals ----------------------------------------------------------------------------

    /**
     * Attaches a device block to the cable position {@code conductorPos}. If a cable of the same
     * tier is there and its network is already built, the terminal connects immediately. If not,
     * it connects in the next rebuild, or once a cable with the right tier is placed on
     * {@code conductorPos}.
     */
    public Terminal attach(long devicePos, long conductorPos, Tier tier, GridDevice device) {
        requireNotStepping();
        var terminal = new Terminal(devicePos, conductorPos, tier, device);
        // The terminal is recorded even without a matching cable, so a later build can still find
        // and connect it.
        terminalsByConductor.computeIfAbsent(conductorPos, key -> new ArrayList<>(1)).add(terminal);

        var conductor = conductors.get(conductorPos);
        if (conductor != null && conductor.type().tier() == tier) {
            var network = conductor.network;
            // A stale network is about to be discarded, so connecting to it would lose the
            // terminal on rebuild.
            if (network != null && !network.stale) {
                connect(terminal, conductor, network);
            } else {
                rebuildSeeds.add(conductorPos);
            }
        }
        return terminal;
    }

    /** Removes a terminal, whether or not it is currently connected. */
    public void detach(Terminal terminal) {
        requireNotStepping();
        var atConductor = terminalsByConductor.get(terminal.conductorPos());
        if (atConductor != null && atConductor.remove(terminal) && atConductor.isEmpty()) {
            terminalsByConductor.remove(terminal.conductorPos());
        }
        if (terminal.network != null) {
            terminal.network.removeTerminal(terminal);
            terminal.network = null;
            terminal.conductor = null;
        }
    }

    public Terminal.Status status(Terminal terminal) {
        var conductor = conductors.get(terminal.conductorPos());
        if (conductor == null) return Terminal.Status.NO_CABLE;
        return conductor.type().tier() == terminal.tier()
                ? Terminal.Status.CONNECTED
                : Terminal.Status.WRONG_TIER;
    }

    // --- stepping -----------------------------------------------------------------------------

    /** Samples every terminal and advances each network by the given number of ticks (>= 1). */
    public void step(int ticks) {
        // Zero ticks would divide by zero in load, loss per tick and perTick.
        if (ticks <= 0) throw new IllegalArgumentException("Step length must be positive: " + ticks);
        // Rebuild runs before the stepping flag is set, so stale networks are gone before any
        // device is called.
        rebuild();
        // While set, attach, detach and networkAt throw, so device callbacks cannot change the
        // network list being iterated.
        stepping = true;
        try {
            for (var network : networks) {
                if (!network.stale) network.step(ticks, this);
            }
        } finally {
            stepping = false;
        }
    }

    // --- queries ------------------------------------------------------------------------------

    /** The network carrying the cable at {@code pos}, or {@code null} if there is no cable there. */
    public @Nullable Network networkAt(long pos) {
        var conductor = conductors.get(pos);
        if (conductor == null) return null;
        // Checked only after a cable is found, so asking about an empty position is allowed while
        // stepping.
        requireNotStepping();
        rebuild();
        // Covers cables added with loadConductor, which are never seeded.
        if (conductor.network == null) build(conductor);
        return conductor.network;
    }

    public List<Network> networks() {
        return Collections.unmodifiableList(networks);
    }

    // --- topology -----------------------------------------------------------------------------

    /** Marks a network stale; it is dropped at the next rebuild. */
    private void invalidate(@Nullable Network network) {
        if (network != null && !network.stale) {
            network.stale = true;
            anyStale = true;
        }
    }

    private void rebuild() {
        if (anyStale) {
            // Drop stale networks before building, or old and new networks would share conductors.
            networks.removeIf(network -> network.stale);
            anyStale = false;
        }
        if (rebuildSeeds.isEmpty()) return;
        var seeds = rebuildSeeds.iterator();
        while (seeds.hasNext()) {
            var seed = conductors.get(seeds.nextLong());
            // A seed already reached by an earlier seed's flood has a fresh network and is
            // skipped, so each component is built once.
            if (seed != null && (seed.network == null || seed.network.stale)) build(seed);
        }
        rebuildSeeds.clear();
    }

    private void build(Conductor seed) {
        var network = new Network(nextNetworkId++, seed.type().tier());
        buildTree(network, seed);
        // Connect the terminals waiting on the new network's cables.
        if (!terminalsByConductor.isEmpty()) {
            for (var conductor : network.nodes) {
                var waiting = terminalsByConductor.get(conductor.pos());
                if (waiting == null) continue;
                for (var terminal : waiting) {
                    // A waiting terminal of another tier stays listed and connects only when a
                    // matching cable is built there.
                    if (terminal.tier() == network.tier()) connect(terminal, conductor, network);
                }
            }
        }
        networks.add(network);
    }

    private static void connect(Terminal terminal, Conductor conductor, Network network) {
        terminal.network = network;
        terminal.conductor = conductor;
        network.addTerminal(terminal);
    }

    /** Breadth-first flood along the tier from {@code root}, recording each node's parent. */
    void buildTree(Network network, Conductor root) {
        // A new mark per flood means old marks on conductors never need clearing; distinct values
        // hold until the int counter wraps.
        final int mark = nextMark++;
        var nodes = network.nodes;
        nodes.clear();
        network.parents.clear();
        root.mark = mark;
        nodes.add(root);
        network.parents.add(-1);

        for (int head = 0; head < nodes.size(); head++) {
            var current = nodes.get(head);
            // Nodes are assigned as they are dequeued, so every node in the list ends up with this
            // network and its own index.
            current.network = network;
            current.index = head;
            for (int side = 0; side < 6; side++) {
                var neighbor = conductors.get(Pos.neighbor(current.pos(), side));
                if (neighbor != null && neighbor.mark != mark
                        && neighbor.type().tier() == network.tier()) {
                    neighbor.mark = mark;
                    nodes.add(neighbor);
                    // The parent index is always lower than the child's, which route relies on
                    // when walking backwards.
                    network.parents.add(head);
                }
            }
        }
        network.onTreeBuilt();
    }

    private void requireNotStepping() {
        if (stepping) throw new IllegalStateException("The grid cannot be changed from inside a device callback");
    }
}
