// Stand-in for Minecraft's ClientGamePacketListener: what the server sends the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public interface ClientGamePacketListener {
    void handleSystemChat(Component message, boolean overlay);

    /**
     * These defaults drop the packet unless overridden; Minecraft's listener leaves each handler
     * abstract.
     */
    default void handleSoundEvent(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    default void handleParticles(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz,
                                 double speed, int count) {}

    default void handleCustomPayload(CustomPacketPayload payload) {}

    default void handleEntityEvent(int entityId, byte event) {}
}
