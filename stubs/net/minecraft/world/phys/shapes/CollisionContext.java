// Stand-in (part of the plain host in stubs/): net.minecraft.world.phys.shapes.CollisionContext, who asks for a shape (the stand-in asks with no entity).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
