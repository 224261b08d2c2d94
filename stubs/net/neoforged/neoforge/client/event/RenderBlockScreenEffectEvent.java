// Stand-in for NeoForge's RenderBlockScreenEffectEvent, fired before a fluid or block overlay covers
// the screen.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderBlockScreenEffectEvent extends Event implements ICancellableEvent {
    private final Player player;
    private final OverlayType overlayType;

    /**
     * Carries no pose stack, block state or position, which NeoForge's event also supplies.
     */
    public RenderBlockScreenEffectEvent(Player player, OverlayType overlayType) {
        this.player = player;
        this.overlayType = overlayType;
    }

    public Player getPlayer() { return player; }
    public OverlayType getOverlayType() { return overlayType; }

    public enum OverlayType { FIRE, BLOCK, WATER }
}
