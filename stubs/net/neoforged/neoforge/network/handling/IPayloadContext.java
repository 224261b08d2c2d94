// Stand-in for NeoForge's IPayloadContext: who sent a payload.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/**
 * Only player() exists here; NeoForge's context also has enqueueWork and reply.
 */
public interface IPayloadContext {
    Player player();
}
