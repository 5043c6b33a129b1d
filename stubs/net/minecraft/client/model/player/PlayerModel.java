// Stand-in (part of the plain host in stubs/): Minecraft's PlayerModel, the player's humanoid model (wide or slim arms).
package net.minecraft.client.model.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.HumanoidArm;

public class PlayerModel extends EntityModel<AvatarRenderState> {
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.slim = slim;
    }

    /** Moves the pose to the arm's shoulder and along its turn; slim arms hold half a pixel further in. */
    public void translateToHand(AvatarRenderState state, HumanoidArm arm, PoseStack poseStack) {
        ModelPart part = arm == HumanoidArm.LEFT ? leftArm : rightArm;
        part.translateAndRotate(poseStack);
        if (slim) {
            poseStack.translate((arm == HumanoidArm.LEFT ? -0.5F : 0.5F) / 16.0F, 0, 0);
        }
    }
}
