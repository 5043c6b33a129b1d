// Stand-in (part of the plain host in stubs/): NeoForge's RegisterCapabilitiesEvent, where capability providers are registered.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

/**
 * Posted once on the mod bus after the registries are filled. Comes with the providers that NeoForge gives
 * vanilla blocks (item storage of the chest).
 */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public RegisterCapabilitiesEvent() {
        // Only the chest gets a vanilla item provider here; NeoForge also gives one to other
        // vanilla containers, such as hoppers and furnaces.
        registerBlockEntity(Capabilities.Item.BLOCK, BlockEntityType.CHEST, (chest, side) -> VanillaContainerWrapper.of(chest));
    }

    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider,
                                     Block... blocks) {
        for (Block block : blocks) {
            capability.addForBlock(block, provider);
        }
    }

    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        capability.addForBlockEntity(type, (level, pos, state, blockEntity, context) ->
                blockEntity != null && blockEntity.getType() == type ? provider.getCapability((BE) blockEntity, context) : null);
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider,
                                    ItemLike... items) {
        for (ItemLike item : items) {
            capability.add(item.asItem(), provider);
        }
    }
}
