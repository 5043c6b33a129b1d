// Stand-in (part of the plain host in stubs/): Minecraft's AvatarRenderState, a player's render state.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.HumanoidArm;

public class AvatarRenderState extends LivingEntityRenderState {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
}
