/*
 * Registers client renderers for the four Overload curios and implements two ways of drawing them.
 * WornAsArmor draws an item's equippable asset through the vanilla equipment renderer on
 * player-shaped entities. HeldInOffHand resolves the item's third-person model and draws it at the
 * player's off hand. Both renderers draw nothing unless the entity's render state is an
 * AvatarRenderState.
 */
package dev.overload.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.overload.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

/** Client-side {@link ICurioRenderer} registrations for the Overload curios. */
final class CuriosRenderers {
    private CuriosRenderers() {
    }

    /**
     * Maps each item to a renderer factory. The goggles and harness share WornAsArmor, and both
     * robotic arms share HeldInOffHand, so a new curio only needs a line here choosing one of the
     * two.
     */
    static void register() {
        // Worn goggles/harness render as armor layers; the robotic arms render as an item held
        // in the off hand.
        ICurioRenderer.register(ModItems.GOGGLES.get(), WornAsArmor::new);
        // Goes through the same armor path as the goggles, so it only draws if the harness item
        // carries an equippable component with an asset in a humanoid armor slot.
        ICurioRenderer.register(ModItems.POWER_HARNESS.get(), WornAsArmor::new);
        ICurioRenderer.register(ModItems.ROBOTIC_ARM.get(), HeldInOffHand::new);
        ICurioRenderer.register(ModItems.CARBON_ROBOTIC_ARM.get(), HeldInOffHand::new);
    }

    /** Renders the item's {@code equippable} asset as vanilla armor layers. */
    private static final class WornAsArmor implements ICurioRenderer {
        /** Render order passed to the equipment renderer, above the worn armor. */
        private static final int ORDER_ABOVE_ARMOR = 8;

        /**
         * Baked once per renderer instance from the client's entity models, with one player armor
         * model per armor slot. Built with the plain (non-slim) PlayerModel variant.
         */
        private final ArmorModelSet<PlayerModel> models =
                ArmorModelSet.bake(
                        ModelLayers.PLAYER_ARMOR, Minecraft.getInstance().getEntityModels(),
                        part -> new PlayerModel(part, false));

        @Override
        public <S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        void render(ItemStack stack, SlotContext slotContext, PoseStack poseStack,
                    SubmitNodeCollector submitNodeCollector, int packedLight, S livingState,
                    RenderLayerParent<S, M> parent, EntityRendererProvider.Context renderContext,
                    float yRotation, float xRotation) {
            // Read before the type check but only used after it. A stack without the component
            // yields null, which the next guard rejects.
            Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
            // Non-avatar entities get no rendering here, because the equipment renderer call below
            // needs the AvatarRenderState.
            if (!(livingState instanceof AvatarRenderState avatarState)) {
                return;
            }
            // Only items with an equippable asset in a humanoid armor slot render as armor.
            if (equippable == null || equippable.assetId().isEmpty()
                    || equippable.slot().getType() != EquipmentSlot.Type.HUMANOID_ARMOR) {
                return;
            }
            EquipmentSlot slot = equippable.slot();
            // The legs slot needs the leggings layer. Head, chest and feet all use the plain
            // humanoid layer, so a chest-slot harness renders with HUMANOID.
            EquipmentClientInfo.LayerType layerType = slot == EquipmentSlot.LEGS
                    ? EquipmentClientInfo.LayerType.HUMANOID_LEGGINGS
                    : EquipmentClientInfo.LayerType.HUMANOID;
            // models.get(slot) picks the baked model matching the item's own slot, not the curio
            // slot it sits in. The outline colour comes from the avatar state, so curios outline
            // like the rest of the player.
            renderContext.getEquipmentRenderer().renderLayers(layerType, equippable.assetId().get(), models.get(slot),
                    avatarState, stack, poseStack, submitNodeCollector, packedLight, null,
                    avatarState.outlineColor, ORDER_ABOVE_ARMOR);
        }
    }

    /**
     * Renders the item in the hand opposite the main hand, positioned from the player model's
     * hand transform so it follows the arm.
     */
    private static final class HeldInOffHand implements ICurioRenderer {
        /** Offsets applied after the hand transform and rotations: side, down, forward. */
        private static final float HAND_OFFSET_SIDE = 0.0625F;
        private static final float HAND_OFFSET_DOWN = 0.125F;
        private static final float HAND_OFFSET_FORWARD = -0.625F;

        @Override
        public <S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        void render(ItemStack stack, SlotContext slotContext, PoseStack poseStack,
                    SubmitNodeCollector submitNodeCollector, int packedLight, S livingState,
                    RenderLayerParent<S, M> parent, EntityRendererProvider.Context renderContext,
                    float yRotation, float xRotation) {
            // Both casts are required because translateToHand exists only on PlayerModel and takes
            // the avatar state. Any other parent model leaves the curio invisible.
            if (!(livingState instanceof AvatarRenderState avatarState)
                    || !(parent.getModel() instanceof PlayerModel playerModel)) {
                return;
            }
            // The off hand is always opposite the main arm: a right-handed player gets LEFT, which
            // picks THIRD_PERSON_LEFT_HAND and mirrors the side offset.
            HumanoidArm offHand = avatarState.mainArm.getOpposite();
            boolean left = offHand == HumanoidArm.LEFT;
            // A fresh render state per call, filled by the model resolver for this stack and
            // entity before submit() uses it.
            ItemStackRenderState arm = new ItemStackRenderState();
            renderContext.getItemModelResolver().updateForLiving(arm, stack,
                    left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                            : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    slotContext.entity());
            // Push and pop bracket every transform below so the hand translation and rotations
            // don't carry over into whatever the parent renders next.
            poseStack.pushPose();
            playerModel.translateToHand(avatarState, offHand, poseStack);
            // Turns the hand-attached frame so the item points along the arm. The X rotation is
            // applied before the Y flip, and swapping them gives a different orientation.
            poseStack.mulPose(Axis.XP.rotationDegrees(-90f));
            poseStack.mulPose(Axis.YP.rotationDegrees(180f));
            // For a left off hand this translates by (-0.0625, 0.125, -0.625); for a right off
            // hand by (0.0625, 0.125, -0.625). Only the side component flips.
            poseStack.translate(left ? -HAND_OFFSET_SIDE : HAND_OFFSET_SIDE, HAND_OFFSET_DOWN, HAND_OFFSET_FORWARD);
            arm.submit(poseStack, submitNodeCollector, packedLight, OverlayTexture.NO_OVERLAY,
                    avatarState.outlineColor);
            // Must match the pushPose above even though nothing returns in between, or the
            // parent's pose stack stays offset.
            poseStack.popPose();
        }
    }
}
