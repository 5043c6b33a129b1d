// Stand-in (part of the plain host in stubs/): Curios' ICurioStacksHandler, one slot type of an entity.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    int getSlots();
}
