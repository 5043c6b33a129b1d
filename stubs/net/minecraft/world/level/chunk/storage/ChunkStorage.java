// Stand-in (part of the plain host in stubs/): Minecraft's ChunkStorage, a level's saved chunks, one JSON file per chunk.
package net.minecraft.world.level.chunk.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.WorldgenLoader;
import net.minecraft.world.level.storage.TagValueInput;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * A chunk's file: {"sections": [{"y", "palette": [states], "blocks": [4096 palette indexes, x fastest, then z, then y]}],
 * "block_entities": [{"id", "pos": [x, y, z], "data": what the block entity saved}]}; only sections with a block are kept.
 */
public class ChunkStorage {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final ServerLevel level;
    private final Path directory;

    public ChunkStorage(ServerLevel level, Path directory) {
        this.level = level;
        this.directory = directory;
    }

    /**
     * Each chunk gets its own JSON file named by its x and z, and it is read or written at once on
     * the calling thread; Minecraft's ChunkStorage keeps chunks as NBT inside region files and
     * reads and writes them asynchronously through futures.
     */
    private Path file(ChunkPos pos) {
        return directory.resolve("c." + pos.x() + "." + pos.z() + ".json");
    }

    /** Writes the chunk's blocks and block entities; a chunk with no block leaves no file. */
    public void write(LevelChunk chunk) {
        JsonArray sections = new JsonArray();
        for (int y = chunk.getMinY(); y < chunk.getMaxY(); y += 16) {
            JsonObject section = section(chunk, y);
            if (section != null) {
                sections.add(section);
            }
        }
        Path file = file(chunk.getPos());
        try {
            if (sections.isEmpty()) {
                Files.deleteIfExists(file);
                return;
            }
            JsonArray blockEntities = new JsonArray();
            for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                BlockPos pos = blockEntity.getBlockPos();
                JsonObject saved = new JsonObject();
                saved.addProperty("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType()).toString());
                JsonArray at = new JsonArray();
                at.add(pos.getX());
                at.add(pos.getY());
                at.add(pos.getZ());
                saved.add("pos", at);
                saved.add("data", blockEntity.saveWithoutMetadata(level.registryAccess()).json());
                blockEntities.add(saved);
            }
            JsonObject json = new JsonObject();
            json.add("sections", sections);
            json.add("block_entities", blockEntities);
            Files.createDirectories(directory);
            Files.writeString(file, json.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The 16 layers from {@code minY} as a palette and indexes, or null when they are all air. */
    private static @Nullable JsonObject section(LevelChunk chunk, int minY) {
        List<BlockState> palette = new ArrayList<>();
        JsonArray blocks = new JsonArray();
        boolean anyBlock = false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = minY; y < minY + 16; y++) {
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    BlockState state = chunk.getBlockState(pos.set(chunk.getPos().getMinBlockX() + x, y,
                            chunk.getPos().getMinBlockZ() + z));
                    anyBlock |= !state.isAir();
                    int index = palette.indexOf(state);
                    if (index < 0) {
                        index = palette.size();
                        palette.add(state);
                    }
                    blocks.add(index);
                }
            }
        }
        if (!anyBlock) {
            return null;
        }
        JsonArray states = new JsonArray();
        palette.forEach(state -> states.add(stateJson(state)));
        JsonObject section = new JsonObject();
        section.addProperty("y", minY);
        section.add("palette", states);
        section.add("blocks", blocks);
        return section;
    }

    /** A state in the data's form that WorldgenLoader.blockState reads: {"Name": id, "Properties": {name: value}}. */
    private static JsonObject stateJson(BlockState state) {
        JsonObject json = new JsonObject();
        json.addProperty("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        JsonObject properties = new JsonObject();
        for (Property<?> property : state.getBlock().getStateDefinition().getProperties()) {
            properties.addProperty(property.getName(), valueName(state, property));
        }
        if (!properties.isEmpty()) {
            json.add("Properties", properties);
        }
        return json;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    /** Fills a new chunk from its file: the blocks put back without updates, each block entity made by its type and
     *  loaded from what it saved. False when the chunk has no file. */
    public boolean read(LevelChunk chunk) {
        Path file = file(chunk.getPos());
        if (!Files.isRegularFile(file)) {
            return false;
        }
        JsonObject json;
        try {
            json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (JsonElement element : json.getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject();
            List<BlockState> palette = new ArrayList<>();
            section.getAsJsonArray("palette").forEach(state -> palette.add(WorldgenLoader.blockState(state.getAsJsonObject())));
            JsonArray blocks = section.getAsJsonArray("blocks");
            int minY = section.get("y").getAsInt();
            for (int i = 0; i < blocks.size(); i++) {
                BlockState state = palette.get(blocks.get(i).getAsInt());
                if (!state.isAir()) {
                    chunk.setBlockStateRaw(pos.set(chunk.getPos().getMinBlockX() + (i & 15), minY + (i >> 8),
                            chunk.getPos().getMinBlockZ() + (i >> 4 & 15)), state);
                }
            }
        }
        for (JsonElement element : json.getAsJsonArray("block_entities")) {
            JsonObject saved = element.getAsJsonObject();
            JsonArray at = saved.getAsJsonArray("pos");
            BlockPos blockPos = new BlockPos(at.get(0).getAsInt(), at.get(1).getAsInt(), at.get(2).getAsInt());
            Identifier id = Identifier.parse(saved.get("id").getAsString());
            BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id);
            BlockEntity blockEntity = type == null ? null : type.create(blockPos, chunk.getBlockState(blockPos));
            if (blockEntity == null) {
                LOGGER.warn("Skipped block entity {} at {}: it does not fit the block there", id, blockPos);
                continue;
            }
            blockEntity.loadWithComponents(TagValueInput.create(
                    problem -> LOGGER.warn("Block entity {} at {}: {}", id, blockPos, problem),
                    level.registryAccess(), new CompoundTag(saved.getAsJsonObject("data"))));
            blockEntity.setLevel(level);
            chunk.getBlockEntities().put(blockPos, blockEntity);
        }
        return true;
    }
}
