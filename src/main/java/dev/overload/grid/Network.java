package dev.overload.grid;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * A connected component of same tier cables together with the terminals attached to them.
 * A new Network is built every time the topology changes by adding or removing a cable, with
 * a new {@link #id}.
 */
public final class Network {
    /**
     * Lower bound for measured heat. The exponential average never produces exact zero, so the
     * network counts as cold below this and an idle network can skip its step.
     */
    private static final float AMBIENT_HEAT = 0.01F;

    private final int id;
    private final Tier tier;

    boolean stale;
    /**
     * Set when terminals change, so the tree is re-rooted at the strongest source on the
     * next step.
     */
    boolean rootDirty = true;

    /**
     * The nodes, ordered by their BFS discovery. Every node but the root comes after its parent,
     * so iterating the indexes backwards accumulates flows from the leaves toward the root.
     */
    final ArrayList<Conductor> nodes = new ArrayList<>();
    /** {@code parents[i]} is the BFS discovery index of the parent node (or -1 for root node). */
    final IntArrayList parents = new IntArrayList();
    /** Kept sorted in {@link Terminal} order. */
    final ArrayList<Terminal> terminals = new ArrayList<>();

    private double[] balance = new double[0];
    private double[] traffic = new double[0];
    /**
     * Set by the first route call; step reads them only after routing, so they are never read
     * unset.
     */
    private Conductor hottest;
    private Conductor busiest;
    private @Nullable Conductor tripped;
    /**
     * Starts true so a new network routes once, letting heat from inherited conductors decay.
     */
    private boolean warm = true;
    private double lossPerTick;
    /** Fractional loss not yet billed as whole FE. */
    private double unbilledLoss;

    private NetworkStats stats = NetworkStats.IDLE;

    Network(int id, Tier tier) {
        this.id = id;
        this.tier = tier;
    }

    public int id() {
        return id;
    }

    public Tier tier() {
        return tier;
    }

    public int size() {
        return nodes.size();
    }

    public List<Terminal> terminals() {
        return Collections.unmodifiableList(terminals);
    }

    public NetworkStats stats() {
        return stats;
    }

    // --- terminal membership (grid only) ------------------------------------------------------

    void addTerminal(Terminal terminal) {
        int at = Collections.binarySearch(terminals, terminal);
        // Duplicates and new terminals go to the binary search insertion point, keeping the list
        // sorted.
        terminals.add(at >= 0 ? at : -at - 1, terminal);
        rootDirty = true;
    }

    void removeTerminal(Terminal terminal) {
        terminals.remove(terminal);
        rootDirty = true;
    }

    // --- stepping -----------------------------------------------------------------------------

    void onTreeBuilt() {
        int size = nodes.size();
        // Arrays only grow; smaller trees reuse them, and route zeroes each used slot after
        // reading it.
        if (balance.length < size) {
            balance = new double[size];
            traffic = new double[size];
        }
    }

    void step(int ticks, Grid grid) {
        // An empty, cold network has nothing to move or cool, so it skips sampling and routing.
        if (terminals.isEmpty() && !warm) {
            stats = NetworkStats.IDLE;
            return;
        }
        if (rootDirty) {
            Conductor root = chooseRoot();
            // Rebuilding from the chosen root reorders nodes and parents so the strongest source
            // is the root.
            if (nodes.get(0) != root) grid.buildTree(this, root);
            rootDirty = false;
        }

        // Sample every device exactly once. The sample covers the whole step.
        long sourceOffer = 0;
        long sinkRequest = 0;
        long fastOffer = 0, fastRequest = 0;
        long bulkOffer = 0, bulkRequest = 0;
        for (var terminal : terminals) {
            var role = terminal.role;
            // Negative offers or requests are clamped to zero so they cannot reverse a class
            // total.
            terminal.offered = role.supplies ? Math.max(0, terminal.device.offer(ticks)) : 0;
            terminal.requested = role.consumes ? Math.max(0, terminal.device.request(ticks)) : 0;
            terminal.moved = 0;
            switch (role) {
                case SOURCE -> sourceOffer += terminal.offered;
                case SINK -> sinkRequest += terminal.requested;
                case FAST_STORAGE -> {
                    fastOffer += terminal.offered;
                    fastRequest += terminal.requested;
                }
                case STORAGE -> {
                    bulkOffer += terminal.offered;
                    bulkRequest += terminal.requested;
                }
            }
        }

        // --- the solve: who transfers how much ----------------------------------------------

        long lossEstimate = (long) Math.ceil(lossPerTick * ticks);
        long need = sinkRequest + lossEstimate;
        long deliver;
        long chargeFast = 0, chargeBulk = 0;
        long dischargeFast = 0, dischargeBulk = 0;
        if (sourceOffer >= need) {
            // Sources cover everything; the surplus charges fast storage first, then bulk.
            deliver = sinkRequest;
            long surplus = sourceOffer - need;
            chargeFast = Math.min(surplus, fastRequest);
            chargeBulk = Math.min(surplus - chargeFast, bulkRequest);
        } else {
            // Sources fall short: fast storage discharges first, then bulk. If that is still not
            // enough, sinks get a proportional share of what there is.
            long deficit = need - sourceOffer;
            dischargeFast = Math.min(deficit, fastOffer);
            dischargeBulk = Math.min(deficit - dischargeFast, bulkOffer);
            long supply = sourceOffer + dischargeFast + dischargeBulk;
            // Sinks share the shortfall pro rata. Example: request 100, need 110, supply 55 gives
            // 50.
            deliver = supply >= need ? sinkRequest : (long) ((double) sinkRequest * supply / need);
        }
        // Discharge reduces what sources must produce; the minimum keeps production within their
        // offer.
        long produce = Math.min(sourceOffer,
                deliver + chargeFast + chargeBulk + lossEstimate - dischargeFast - dischargeBulk);

        // Fraction of each class's offer or request that moves this step.
        double sourceShare = ratio(produce, sourceOffer);
        double sinkShare = ratio(deliver, sinkRequest);
        double fastOut = ratio(dischargeFast, fastOffer), fastIn = ratio(chargeFast, fastRequest);
        double bulkOut = ratio(dischargeBulk, bulkOffer), bulkIn = ratio(chargeBulk, bulkRequest);

        boolean anyFlow = false;
        for (var terminal : terminals) {
            terminal.planned = switch (terminal.role) {
                case SOURCE -> terminal.offered * sourceShare;
                case SINK -> -terminal.requested * sinkShare;
                case FAST_STORAGE -> terminal.offered * fastOut - terminal.requested * fastIn;
                case STORAGE -> terminal.offered * bulkOut - terminal.requested * bulkIn;
            };
            // Any nonzero planned transfer means cables carry current this step.
            anyFlow |= terminal.planned != 0;
        }

        // --- routing + physics --------------------------------------------------------------

        Conductor failed = null;
        Conductor opened = null;
        double loss = 0;
        float peakLoad = 0;
        long peakLoadPos = 0;
        float peakHeat = 0;
        long peakHeatPos = 0;
        // A warm network still routes with no flow so its cables cool toward zero.
        if (anyFlow || warm) {
            loss = route(ticks, grid.rules());
            peakLoad = busiest.load;
            peakLoadPos = busiest.pos();
            peakHeat = hottest.heat;
            peakHeatPos = hottest.pos();
            warm = peakHeat > AMBIENT_HEAT;
            if (peakHeat >= grid.rules().failHeat()) failed = hottest;
            opened = tripped;
        }
        lossPerTick = loss / ticks;
        unbilledLoss += loss;
        // Only whole FE is billed; the fraction carries over, so 0.4 per step bills 1 FE every 2
        // or 3 steps.
        long lossFe = (long) unbilledLoss;
        unbilledLoss -= lossFe;

        // --- corrections: the billed loss may differ from the estimate ----------------------

        // Cover a shortfall by cutting bulk charging first, then fast charging.
        long shortfall = deliver + chargeFast + chargeBulk + lossFe - sourceOffer;
        if (shortfall > 0) {
            long cut = Math.min(shortfall, chargeBulk);
            chargeBulk -= cut;
            shortfall -= cut;
            cut = Math.min(shortfall, chargeFast);
            chargeFast -= cut;
            shortfall -= cut;
        }
        // Then discharge storages that are not charging, then cut delivery, and write off
        // whatever is still left from the loss.
        dischargeFast = 0;
        dischargeBulk = 0;
        // A storage class still charging is not also discharged in the same step.
        if (shortfall > 0 && chargeFast == 0) {
            dischargeFast = Math.min(shortfall, fastOffer);
            shortfall -= dischargeFast;
        }
        if (shortfall > 0 && chargeBulk == 0) {
            dischargeBulk = Math.min(shortfall, bulkOffer);
            shortfall -= dischargeBulk;
        }
        if (shortfall > 0) {
            long cut = Math.min(shortfall, deliver);
            deliver -= cut;
            shortfall -= cut;
        }
        // Any remainder is written off from the billed loss rather than produced from nothing.
        if (shortfall > 0) lossFe -= shortfall;
        produce = deliver + chargeFast + chargeBulk + lossFe - dischargeFast - dischargeBulk;

        // --- distribution: split each total across its terminals ----------------------------

        settle(GridDevice.Role.SOURCE, true, produce, sourceOffer);
        settle(GridDevice.Role.SINK, false, deliver, sinkRequest);
        settle(GridDevice.Role.FAST_STORAGE, true, dischargeFast, fastOffer);
        settle(GridDevice.Role.FAST_STORAGE, false, chargeFast, fastRequest);
        settle(GridDevice.Role.STORAGE, true, dischargeBulk, bulkOffer);
        settle(GridDevice.Role.STORAGE, false, chargeBulk, bulkRequest);

        for (var terminal : terminals) {
            if (terminal.moved > 0) terminal.device.drain(terminal.moved);
            else if (terminal.moved < 0) terminal.device.fill(-terminal.moved);
        }

        stats = new NetworkStats(
                perTick(sourceOffer, ticks), perTick(produce, ticks),
                perTick(sinkRequest, ticks), perTick(deliver, ticks),
                perTick(fastOffer + bulkOffer, ticks),
                perTick(dischargeFast + dischargeBulk, ticks),
                perTick(chargeFast + chargeBulk, ticks), perTick(lossFe, ticks),
                peakLoad, peakLoadPos, peakHeat, peakHeatPos);

        // Failures found during routing are reported only after the step has settled.
        if (failed != null) grid.listener().conductorFailed(failed.pos(), failed.type());
        // A breaker that is also the hottest cable is reported once.
        if (opened != null && opened != failed) grid.listener().conductorFailed(opened.pos(), opened.type());
    }

    /**
     * Pushes the planned transfers from the leaves toward the root, updating load and heat on
     * every cable. Returns the total loss.
     */
    private double route(int ticks, GridRules rules) {
        for (var terminal : terminals) {
            if (terminal.planned != 0 && terminal.conductor != null) {
                int i = terminal.conductor.index;
                balance[i] += terminal.planned;
                traffic[i] += Math.abs(terminal.planned);
            }
        }
        double approach = 1 - Math.exp(-(double) ticks / rules.heatTimeConstantTicks());
        double totalLoss = 0;
        var hottest = nodes.get(nodes.size() - 1);
        var busiest = hottest;
        Conductor tripped = null;
        double worstTrip = 0;
        for (int i = nodes.size() - 1; i >= 0; i--) {
            var conductor = nodes.get(i);
            var type = conductor.type();
            double net = balance[i];
            // Half of total traffic plus net: for +10 in and -6 out, (16 + 4) / 2 = 10 passes
            // through.
            double passing = 0.5 * (traffic[i] + Math.abs(net));
            // Immediately reset for the next step.
            balance[i] = 0;
            traffic[i] = 0;

            double load = passing / ((double) type.rating() * ticks);
            // Loss grows with the square of passing current, scaled up by heat through lossFactor.
            double loss = passing * type.lossPerBlock() * load * rules.lossFactor(conductor.heat);
            loss = Math.min(loss, passing * rules.maxBlockLoss());
            totalLoss += loss;
            if (i > 0) { // the root forwards to nobody
                // Only net flow travels to the parent, minus this block's loss; terminals on the
                // same block offset each other.
                double onward = net - loss;
                int parent = parents.getInt(i);
                balance[parent] += onward;
                traffic[parent] += Math.abs(onward);
            }

            conductor.load = (float) load;
            // Heat moves a fraction approach of the way to its target; at one time constant that
            // is about 63%.
            conductor.heat += (float) ((rules.ratedHeat() * load * load - conductor.heat) * approach);
            // Ties go to the later visited, lower index node, so the root wins a full tie.
            if (conductor.heat >= hottest.heat) hottest = conductor;
            if (conductor.load >= busiest.load) busiest = conductor;
            // Of the breakers over their trip load, the most overloaded one opens.
            if (type.trips() && load > type.tripLoad() && load / type.tripLoad() > worstTrip) {
                tripped = conductor;
                worstTrip = load / type.tripLoad();
            }
        }
        this.hottest = hottest;
        this.busiest = busiest;
        this.tripped = tripped;
        return totalLoss;
    }

    /** Splits {@code total} across the terminals of {@code role} in proportion to their caps. */
    private void settle(GridDevice.Role role, boolean supplying, long total, long capSum) {
        if (total <= 0) return;
        long assigned = 0;
        for (var terminal : terminals) {
            if (terminal.role != role) continue;
            long cap = supplying ? terminal.offered : terminal.requested;
            // Each terminal gets a share of total proportional to its cap; casting down leaves a
            // remainder handed out afterwards.
            long share = total >= capSum ? cap : (long) ((double) total * cap / capSum);
            // Never more than the cap or what is left of total, so rounding cannot overshoot.
            share = Math.min(share, Math.min(cap, total - assigned));
            terminal.moved = supplying ? share : -share;
            assigned += share;
        }
        // Hand out the rounding remainder in terminal order.
        long left = total - assigned;
        for (int i = 0; left > 0 && i < terminals.size(); i++) {
            var terminal = terminals.get(i);
            if (terminal.role != role) continue;
            long cap = supplying ? terminal.offered : terminal.requested;
            // Fills up to each cap in terminal order, so lower sorted terminals absorb the
            // remainder first.
            long extra = Math.min(left, cap - Math.abs(terminal.moved));
            terminal.moved += supplying ? extra : -extra;
            left -= extra;
        }
    }

    private Conductor chooseRoot() {
        Terminal best = null;
        for (var terminal : terminals) {
            if (terminal.role.supplies && terminal.conductor != null
                    && (best == null || terminal.device.nominalOutput() > best.device.nominalOutput())) {
                best = terminal;
            }
        }
        if (best != null && best.device.nominalOutput() > 0) return best.conductor;
        // No source with a nominal output: root deterministically at the lowest position.
        Conductor lowest = nodes.get(0);
        for (var conductor : nodes) if (conductor.pos() < lowest.pos()) lowest = conductor;
        return lowest;
    }

    private static double ratio(long part, long whole) {
        return whole == 0 ? 0.0 : (double) part / whole;
    }

    private static long perTick(long energy, int ticks) {
        // Rounds half up: 15 FE over 2 ticks reports 8 per tick.
        return (energy + ticks / 2) / ticks;
    }
}
