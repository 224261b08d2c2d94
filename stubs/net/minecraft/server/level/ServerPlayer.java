// Stand-in for Minecraft's ServerPlayer: the server's player, its game mode, the messages sent to its
// client, dimension changes that keep the same player, and respawning after death.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.DimensionTransition;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public Connection connection;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public GameType gameMode() {
        return gameMode;
    }

    public void setGameMode(GameType mode) {
        gameMode = mode;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        getAbilities().mayfly = getAbilities().invulnerable;
    }

    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    /**
     * Always true here, unlike Minecraft, where it depends on the player's operator permission
     * level.
     */
    public boolean hasPermissions(int level) { return true; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, 4, this::sendSystemMessage);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        if (connection != null) connection.send(l -> l.handleSystemChat(message, overlay));
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** Also steps into the blocks where the player stands. */
    @Override
    public void tick() {
        super.tick();
        if (isRemoved() || isDeadOrDying()) return;
        checkInsideBlocks();
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Always broadcast here, with the source's message; Minecraft checks the showDeathMessages
        // game rule and gets the text from the combat tracker.
        if (dead) server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this));
    }

    /** The player is sent back to spawn as a new player object once the death is over. */
    @Override
    protected void tickDeath() {
        // Respawns by itself after 20 ticks here; in Minecraft the server waits for the client to
        // ask.
        if (++deathTime >= 20 && !isRemoved()) server.getPlayerList().respawn(this);
    }

    /** The same player object moves into the new level. */
    @Override
    public Entity changeDimension(DimensionTransition transition) {
        teleportTo(transition.newLevel(), transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(),
                transition.xRot());
        setDeltaMovement(transition.speed());
        setPortalCooldown();
        transition.postDimensionTransition().onTransition(this);
        return this;
    }

    public void teleportTo(ServerLevel dest, double x, double y, double z, float yaw, float pitch) {
        stopRiding();
        if (dest != level()) {
            serverLevel().removePlayer(this);
            dest.addPlayer(this);
        }
        moveTo(x, y, z, yaw, pitch);
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
    }
}
