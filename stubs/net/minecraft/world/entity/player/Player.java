// Stand-in (part of the plain host in stubs/): Minecraft's Player, a living entity with an inventory, abilities and a game mode.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForgeMod;

import org.jspecify.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Component> overlayMessages = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;
    /** The open menu, or null when only the inventory is open. */
    public @Nullable AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    // --- game mode ---

    /** Switches the game mode; the abilities follow it as the game sets them. */
    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        abilities.instabuild = gameMode == GameType.CREATIVE;
        // Spectator leaves flying as it was here; the game turns flying on for spectators.
        abilities.mayfly = gameMode == GameType.CREATIVE || gameMode == GameType.SPECTATOR;
        abilities.mayBuild = gameMode != GameType.ADVENTURE && gameMode != GameType.SPECTATOR;
        if (!abilities.mayfly) {
            abilities.flying = false;
        }
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    /** Flight from the game mode, or from NeoForge's creative-flight attribute (e.g. a worn jetpack). */
    public boolean mayFly() {
        return abilities.mayfly || getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT) > 0;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    // --- equipment ---

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(inventory.slotOf(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(inventory.slotOf(slot), stack);
    }

    // --- reach ---

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    /** Whether the block's cube is within reach of the eyes, plus {@code padding}. */
    public boolean isWithinBlockInteractionRange(BlockPos pos, double padding) {
        Vec3 eye = getEyePosition();
        double dx = Math.max(Math.max(pos.getX() - eye.x, eye.x - (pos.getX() + 1)), 0);
        double dy = Math.max(Math.max(pos.getY() - eye.y, eye.y - (pos.getY() + 1)), 0);
        double dz = Math.max(Math.max(pos.getZ() - eye.z, eye.z - (pos.getZ() + 1)), 0);
        double reach = blockInteractionRange() + padding;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    /** Throws the stack from the player's eyes into the level; null for an empty stack. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean includeThrower) {
        if (stack.isEmpty()) {
            return null;
        }
        // includeThrower is ignored and the stack gets no throw motion; the game records the
        // player as thrower.
        ItemEntity entity = new ItemEntity(level, getX(), getEyePosition().y - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        if (!level.isClientSide()) {
            level.addFreshEntity(entity);
        }
        return entity;
    }

    // --- messages and menus ---

    /** Action-bar text; kept for the client to show. */
    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    /** Stand-in: the action-bar messages sent to this player, oldest first. */
    public List<Component> overlayMessages() {
        return overlayMessages;
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
        }
        // Null stands for the inventory here; the game points containerMenu back at the player's
        // inventoryMenu.
        containerMenu = null;
    }

    @Override
    public String toString() {
        return "Player[" + name + "]";
    }
}
