// Stand-in for NeoForge's RegisterClientExtensionsEvent, on the mod bus.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Forwards the given extensions to IClientItemExtensions.register for each item.
 */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) IClientItemExtensions.register(item, extensions);
    }
}
