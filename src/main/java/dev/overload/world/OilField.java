package dev.overload.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.overload.Config;
import dev.overload.Overload;

import it.unimi.dsi.fastutil.HashCommon;
import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

/**
 * The world's oil deposits and how much of each has been pumped. Veins are derived from the seed: a pseudorandom
 * subset of chunks is a vein, each holding a fixed number of canisters.
 *
 * <p>A SavedData because what has already been pumped is per-world state on top of the deterministic deposits.
 */
public final class OilField extends SavedData {
    public static final SavedDataType<OilField> TYPE = new SavedDataType<>(
            Overload.id("oil"), OilField::new, codec());

    /** How far (in chunks) {@link #nearest} looks for a vein. */
    public static final int SEARCH_CHUNKS = 24;
    private static final long SALT = 0x6F696C5F7665696EL;
    private static final int PER_THOUSAND = 1000;

    private final Long2LongMap pumped = new Long2LongOpenHashMap();

    private OilField() {
    }

    private static Codec<OilField> codec() {
        // The pumped totals are saved as a list of chunk and amount pairs. Chunks never pumped are
        // absent and read as 0.
        return Entry.CODEC.listOf().fieldOf("pumped").codec().xmap(
                entries -> {
                    OilField field = new OilField();
                    for (Entry entry : entries) {
                        field.pumped.put(entry.chunk(), entry.amount());
                    }
                    return field;
                },
                field -> {
                    List<Entry> entries = new ArrayList<>();
                    field.pumped.long2LongEntrySet()
                            .forEach(e -> entries.add(new Entry(e.getLongKey(), e.getLongValue())));
                    return entries;
                });
    }

    private static OilField of(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /** How many millibuckets the chunk's vein holds, or 0 if the chunk is not a vein. */
    public static long capacity(ServerLevel level, ChunkPos chunk) {
        if (level.dimension() != Level.OVERWORLD) {
            return 0L; // veins exist only in the overworld
        }
        return capacity(level.getSeed(), chunk.x(), chunk.z(),
                Config.get(Config.OIL_VEIN_CHUNKS_PER_THOUSAND),
                Config.get(Config.OIL_VEIN_MIN_CANISTERS),
                Config.get(Config.OIL_VEIN_MAX_CANISTERS));
    }

    public static long capacity(long seed, int chunkX, int chunkZ,
                                int perThousand, int minCanisters, int maxCanisters) {
        // The seed is salted and hashed before the chunk's packed position is added, so the same
        // chunk in another world gives an unrelated hash. The result depends only on its inputs,
        // so veins never need saving.
        long hash = HashCommon.murmurHash3(HashCommon.murmurHash3(seed ^ SALT) + ChunkPos.pack(chunkX, chunkZ));
        // The unsigned remainder gives 0 to 999, so perThousand 30 makes about 3% of chunks veins.
        // At 0 there are none, and at 1000 or more every chunk is one.
        if (Long.remainderUnsigned(hash, PER_THOUSAND) >= perThousand) {
            return 0L;
        }
        // If max is below min, span is 1 and every vein holds exactly minCanisters.
        long span = Math.max(0, maxCanisters - minCanisters) + 1L;
        // The hash is shifted right 20 bits so the canister count draws on bits other than the low
        // ones that picked the vein. With min 2 and max 5, span is 4 and the count is 2 to 5.
        long canisters = minCanisters + Long.remainderUnsigned(hash >>> 20, span);
        return canisters * 1000L; // millibuckets per canister
    }

    /** Millibuckets of oil left in the chunk's vein. */
    public static long remaining(ServerLevel level, ChunkPos chunk) {
        long capacity = capacity(level, chunk);
        // A chunk never pumped reads as the map's default of 0. The clamp keeps the result from
        // going negative if capacity has shrunk below what was already pumped.
        return capacity == 0L ? 0L : Math.max(0, capacity - of(level).pumped.get(chunk.pack()));
    }

    /** Pumps up to {@code amount} from the vein, returning what was actually taken. */
    public static long pump(ServerLevel level, ChunkPos chunk, long amount) {
        long taken = Math.min(amount, remaining(level, chunk));
        // Only a positive take touches the saved data, so a zero or negative request leaves the
        // world unmarked.
        if (taken > 0L) {
            OilField field = of(level);
            field.pumped.put(chunk.pack(), field.pumped.get(chunk.pack()) + taken);
            field.setDirty();
        }
        return taken;
    }

    /** The nearest chunk within {@link #SEARCH_CHUNKS} with something left to pump, or null. */
    @Nullable
    public static ChunkPos nearest(ServerLevel level, ChunkPos from) {
        ChunkPos best = null;
        long bestDistance = Long.MAX_VALUE;
        for (int dx = -SEARCH_CHUNKS; dx <= SEARCH_CHUNKS; dx++) {
            for (int dz = -SEARCH_CHUNKS; dz <= SEARCH_CHUNKS; dz++) {
                // The squared distance is enough for comparison and is computed in long
                // arithmetic.
                long distance = (long) dx * dx + (long) dz * dz;
                // Candidates no closer than the current best are skipped before the costly
                // remaining lookup. On a tie the first one found in scan order wins.
                if (distance >= bestDistance) {
                    continue;
                }
                ChunkPos candidate = new ChunkPos(from.x() + dx, from.z() + dz);
                if (remaining(level, candidate) > 0L) {
                    best = candidate;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    private record Entry(long chunk, long amount) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(
                inst -> inst.group(
                                Codec.LONG.fieldOf("chunk").forGetter(Entry::chunk),
                                Codec.LONG.fieldOf("amount").forGetter(Entry::amount))
                        .apply(inst, Entry::new));
    }
}
