// Stand-in for Minecraft's ClientPacketListener: what the server sends reaches the client here.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final RandomSource random = RandomSource.create();

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    @Override
    public void handleSystemChat(Component message, boolean overlay) {
        minecraft.showMessage(message, overlay);
    }

    @Override
    public void handleSoundEvent(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
        // This plays the sound at once, with no seed. Minecraft plays it through the level, using
        // the packet's seed.
        minecraft.getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, x, y, z));
    }

    @Override
    public void handleParticles(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz,
                                double speed, int count) {
        ClientLevel level = minecraft.level;
        if (level == null) return;
        if (count == 0) {
            level.addParticle(particle, x, y, z, dx * speed, dy * speed, dz * speed);
            return;
        }
        for (int i = 0; i < count; i++)
            level.addParticle(particle, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy,
                    z + random.nextGaussian() * dz, random.nextGaussian() * speed, random.nextGaussian() * speed,
                    random.nextGaussian() * speed);
    }

    @Override
    public void handleCustomPayload(CustomPacketPayload payload) {
        PacketDistributor.handleOnClient(payload, minecraft.player);
    }

    @Override
    public void handleEntityEvent(int entityId, byte event) {
        Entity entity = minecraft.level == null ? null : minecraft.level.getEntity(entityId);
        // Every event goes straight to the entity here. Minecraft's listener handles some ids
        // itself first, such as the totem activation.
        if (entity != null) entity.handleEntityEvent(event);
    }
}
