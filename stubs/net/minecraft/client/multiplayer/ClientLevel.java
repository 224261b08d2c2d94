// Stand-in for Minecraft's ClientLevel: the client's view of a server level. It shows the server
// level's blocks (the chunks are shared in this single process) and holds client copies of its
// entities, made through their EntityType and kept in step each tick as the game's entity packets
// would: position (interpolated, when it moved), rotation, motion, synched data, name, equipment and riding.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final ServerLevel server;
    /** Where each entity was last sent, so that only a move is sent again. */
    private final Map<Integer, List<Double>> sent = new HashMap<>();

    public ClientLevel(Minecraft minecraft, ServerLevel server) {
        super(server.dimension(), server.dimensionType(), server.getChunkSource(), true);
        this.minecraft = minecraft;
        this.server = server;
    }

    /** The server level this client level shows. */
    public ServerLevel server() { return server; }

    @Override public long getGameTime() { return server.getGameTime(); }
    @Override public GameRules getGameRules() { return server.getGameRules(); }
    @Override public Difficulty getDifficulty() { return server.getDifficulty(); }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }

    /** Blocks change on the server, whose chunks this level shows. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Nothing changes on the client and false comes back here, while Minecraft's client level
        // puts the new state into its own chunks at once.
        return false;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        return false;
    }

    public void addPlayer(LocalPlayer player) {
        entities.put(player.getId(), player);
    }

    public void removeEntity(Entity entity) {
        entity.setRemoved(Entity.RemovalReason.DISCARDED);
        entities.remove(entity.getId());
        sent.remove(entity.getId());
    }

    /** Brings the client copies in step with the server level's entities. */
    public void syncEntities() {
        Map<Integer, Entity> live = new HashMap<>();
        for (Entity s : server.entityMap()) if (!s.isRemoved()) live.put(s.getId(), s);
        for (Entity c : new ArrayList<>(entities.values()))
            if (!live.containsKey(c.getId()) && c != minecraft.player) removeEntity(c);
        for (Entity s : live.values()) {
            Entity c = entities.get(s.getId());
            List<Double> at = List.of(s.getX(), s.getY(), s.getZ(), (double) s.getYRot(), (double) s.getXRot());
            if (c == null) {
                if (s instanceof Player) continue; // only the local player is shown
                c = s.getType().create(this);
                if (c == null) continue;
                c.setId(s.getId());
                c.setUUID(s.getUUID());
                c.moveTo(s.getX(), s.getY(), s.getZ(), s.getYRot(), s.getXRot());
                c.setOldPosAndRot();
                c.getEntityData().assignValues(s.getEntityData().getAll());
                entities.put(c.getId(), c);
            } else {
                if (c == minecraft.player) {
                    c.setPos(s.getX(), s.getY(), s.getZ());
                    c.setYRot(s.getYRot());
                    c.setXRot(s.getXRot());
                } else if (!at.equals(sent.get(c.getId()))) {
                    c.lerpTo(s.getX(), s.getY(), s.getZ(), s.getYRot(), s.getXRot(), 3);
                }
                c.getEntityData().assignValues(s.getEntityData().packDirty());
            }
            sent.put(c.getId(), at);
            c.setDeltaMovement(s.getDeltaMovement());
            c.setCustomName(s.getCustomName());
            if (s instanceof LivingEntity sl && c instanceof LivingEntity cl) {
                cl.setYHeadRot(sl.getYHeadRot());
                if (cl.tickCount == 0) cl.yBodyRot = sl.yBodyRot; // a new copy faces as the server's does
                cl.syncedYBodyRot = sl.yBodyRot;
                for (EquipmentSlot slot : EquipmentSlot.values()) cl.setItemSlot(slot, sl.getItemBySlot(slot).copy());
            }
            if (s instanceof ServerPlayer sp && c instanceof LocalPlayer lp) {
                lp.setGameMode(sp.gameMode());
                lp.getInventory().selected = sp.getInventory().selected;
                for (int i = 0; i < sp.getInventory().getContainerSize(); i++)
                    lp.getInventory().setItem(i, sp.getInventory().getItem(i).copy());
            }
        }
        for (Entity c : new ArrayList<>(entities.values())) {
            Entity sv = live.containsKey(c.getId()) ? live.get(c.getId()).getVehicle() : null;
            Entity cv = sv == null ? null : entities.get(sv.getId());
            if (c.getVehicle() != cv) {
                c.stopRiding();
                if (cv != null) c.startRiding(cv, true);
            }
        }
    }

    @Override
    public void tickEntities() {
        super.tickEntities();
    }

    @Override
    public void playSeededSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source,
                                float volume, float pitch, long seed) {
        if (except == minecraft.player) playLocalSound(x, y, z, sound.value(), source, volume, pitch, false);
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        // distanceDelay is ignored and the sound starts at once; Minecraft's client level holds
        // back a distance-delayed sound for longer the farther it is from the camera.
        minecraft.getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, x, y, z));
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // The particle goes straight to the engine here; Minecraft sends it through the level
        // renderer, which can drop it because of the particle setting or its distance from the
        // camera.
        minecraft.particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }
}
