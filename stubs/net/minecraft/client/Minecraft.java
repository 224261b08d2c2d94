// Stand-in for Minecraft's Minecraft: the single-player client. It holds the client level and the
// local player (following the player's server twin), the screen, options and key mappings, sounds,
// particles, textures, models and renderers, and the mouse and keyboard input to the open screen. The
// start calls tick() after each server tick, and
// render() draws a frame (the fluid the camera is in with its sprites), whose draw calls come back as
// the frame log. Chat, action-bar text and
// sounds are kept in `messages`, for the start to print.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.textures.FluidSpriteCache;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /**
     * Fixed false here, where Minecraft sets it from the operating system.
     */
    public static final boolean ON_OSX = false;
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final List<String> messages = new ArrayList<>();
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    private final Window window = new Window(854, 480, 2);
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final SoundManager soundManager = new SoundManager(this);
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final DeltaTracker timer = new DeltaTracker();
    private final Camera camera = new Camera();
    private Connection connection;
    private List<String> frame;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() { return window; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public SoundManager getSoundManager() { return soundManager; }
    public TextureManager getTextureManager() { return textureManager; }
    public EntityModelSet getEntityModels() { return entityModels; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public DeltaTracker getTimer() { return timer; }

    /** What the renderers are made with. */
    public EntityRendererProvider.Context rendererContext() {
        return new EntityRendererProvider.Context(entityRenderDispatcher, entityModels, new BlockRenderDispatcher(), font);
    }

    /** Where the mouse is on the GUI; the screen is drawn with it there. */
    public double mouseX = -1, mouseY = -1;

    /** Moves the mouse there; true if a screen is open to take input, drawn first as the game draws it
     *  every frame before any input comes. */
    private boolean pointAt(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) render();
        return screen != null;
    }

    /** The mouse handler's part: a button pressed and released at a GUI position, over the open screen. */
    public void click(double x, double y, int button) {
        if (!pointAt(x, y)) return;
        screen.mouseClicked(x, y, button);
        if (screen != null) screen.mouseReleased(x, y, button);
    }

    /** A press at (x, y), a move by (dx, dy) with the button held, and the release there. */
    public void drag(double x, double y, double dx, double dy) {
        if (!pointAt(x, y)) return;
        screen.mouseClicked(x, y, 0);
        mouseX = x + dx;
        mouseY = y + dy;
        if (screen != null) screen.mouseDragged(mouseX, mouseY, 0, dx, dy);
        if (screen != null) screen.mouseReleased(mouseX, mouseY, 0);
    }

    public void scroll(double x, double y, double amount) {
        if (pointAt(x, y)) screen.mouseScrolled(x, y, 0, amount);
    }

    /** The keyboard handler's part while a screen is open: a key pressed, or characters typed. */
    public void keyPress(int key) {
        if (pointAt(mouseX, mouseY)) screen.keyPressed(key, 0, 0);
    }

    public void type(String text) {
        if (!pointAt(mouseX, mouseY)) return;
        for (char c : text.toCharArray()) if (screen != null) screen.charTyped(c, 0);
    }

    /** The single-player game pauses while a pausing screen is open. */
    public boolean isPaused() {
        // Minecraft pauses only with a single-player server not opened to LAN, and also for
        // loading overlays; this checks the screen alone.
        return screen != null && screen.isPauseScreen();
    }

    public void setScreen(Screen screen) {
        // Unlike Minecraft, a null screen never becomes the title or death screen, no
        // screen-opening event is posted, and the mouse is neither grabbed nor released.
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void showMessage(Component message, boolean overlay) {
        messages.add((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** One draw call of the frame being drawn. */
    public void frameLog(String line) {
        if (frame != null) frame.add(line);
    }

    /** Joins the server through the player's connection. */
    public void connect(Connection connection) {
        this.connection = connection;
        gameMode = new MultiPlayerGameMode(connection);
        followServer();
    }

    /** The level and player follow the server player: a new level when it changes dimension, a new
     *  player when it is a new server player, and the entities as the server has them. */
    private void followServer() {
        ServerPlayer twin = connection.getPlayer();
        if (twin == null) return;
        if (level == null || level.server() != twin.serverLevel()) {
            level = new ClientLevel(this, twin.serverLevel());
            player = null;
            particleEngine.clearParticles();
        }
        if (player == null || player.getId() != twin.getId()) {
            if (player != null) level.removeEntity(player);
            player = new LocalPlayer(this, level, twin.getScoreboardName());
            player.setId(twin.getId());
            player.setUUID(twin.getUUID());
            player.moveTo(twin.getX(), twin.getY(), twin.getZ(), twin.getYRot(), twin.getXRot());
            level.addPlayer(player);
        }
        level.syncEntities();
    }

    public void tick() {
        if (connection == null) return;
        followServer();
        connection.handleClientbound();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        // Minecraft reads movement keys in the player's aiStep during entity ticking, after key
        // bindings, and sends them to the server as a packet; here they come first and are written
        // into the server player directly.
        if (!isPaused() && player != null) { // the movement keys first, so a key held before a click counts in it
            Input input = player.input;
            input.tick(options);
            NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, input));
            player.xxa = input.leftImpulse;
            player.zza = input.forwardImpulse;
            player.jumping = input.jumping;
            player.setShiftKeyDown(input.shiftKeyDown);
            ServerPlayer twin = connection.getPlayer();
            float x = input.leftImpulse, z = input.forwardImpulse;
            boolean jump = input.jumping, shift = input.shiftKeyDown;
            twin.server.execute(() -> {
                twin.xxa = x;
                twin.zza = z;
                twin.jumping = jump;
                twin.setShiftKeyDown(shift);
            });
        }
        if (screen != null) screen.tick();
        else if (player != null) handleKeybinds();
        if (!isPaused() && player != null) {
            level.tickEntities();
            particleEngine.tick();
        }
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The perspective key cycles the camera; a hotbar key selects its slot, on the server too. */
    private void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) options.setCameraType(options.getCameraType().cycle());
        // Minecraft sends the selected slot in a packet; here the server player's slot is set on
        // its own thread.
        for (int i = 0; i < 9; i++) {
            if (!options.keyHotbarSlots[i].consumeClick()) continue;
            int slot = i;
            ServerPlayer twin = connection.getPlayer();
            player.getInventory().selected = slot;
            twin.server.execute(() -> twin.getInventory().selected = slot);
        }
        while (options.keyAttack.consumeClick()) startAttack();
        while (options.keyUse.consumeClick()) startUseItem();
    }

    /** What the player looks at within reach: the nearer of the block and the entity hit, if any. */
    public HitResult pick() {
        Vec3 eye = player.getEyePosition(), look = player.getViewVector(1);
        double blockReach = player.blockInteractionRange(), entityReach = player.entityInteractionRange();
        HitResult hit = level.clip(new ClipContext(eye, eye.add(look.scale(blockReach)), ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, player));
        double best = hit.getType() == HitResult.Type.MISS ? entityReach * entityReach
                : Math.min(entityReach * entityReach, hit.getLocation().distanceToSqr(eye));
        Vec3 end = eye.add(look.scale(entityReach));
        for (Entity e : level.getEntities(player, player.getBoundingBox().expandTowards(look.scale(entityReach)).inflate(1),
                e -> e.isPickable() && e.getRootVehicle() != player.getRootVehicle())) {
            AABB box = e.getBoundingBox();
            Vec3 at = box.contains(eye) ? eye : box.clip(eye, end).orElse(null);
            if (at != null && at.distanceToSqr(eye) < best) {
                best = at.distanceToSqr(eye);
                hit = new EntityHitResult(e, at);
            }
        }
        return hit;
    }

    private void startAttack() {
        InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack, InteractionHand.MAIN_HAND));
        HitResult hit = event.isCanceled() ? null : pick();
        // Minecraft starts mining the block instead of breaking it outright, skips air, and on a
        // miss resets the attack strength.
        if (hit instanceof EntityHitResult e) gameMode.attack(player, e.getEntity());
        else if (hit instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK) gameMode.destroyBlock(player, b.getBlockPos());
        if (event.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
    }

    /**
     * Minecraft also skips this while mining, waits out a four-tick right-click delay, and tries
     * interactAt before interact on an entity.
     */
    private void startUseItem() {
        HitResult hit = pick();
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                    new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, hand));
            if (event.isCanceled()) {
                if (event.shouldSwingHand()) player.swing(hand);
                return;
            }
            InteractionResult result = InteractionResult.PASS;
            if (hit instanceof EntityHitResult e) result = gameMode.interact(player, e.getEntity(), hand);
            else if (hit instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK) result = gameMode.useItemOn(player, hand, b);
            if (!result.consumesAction() && result != InteractionResult.FAIL) result = gameMode.useItem(player, hand);
            if (result.consumesAction() || result == InteractionResult.FAIL) {
                if (result.shouldSwing()) player.swing(hand);
                return;
            }
        }
    }

    /** Draws one frame in the game's order and returns its log. */
    public List<String> render() {
        frame = new ArrayList<>();
        float partialTick = timer.getGameTimeDeltaPartialTick(false);
        GuiGraphics gui = new GuiGraphics(this);
        if (level != null && player != null) {
            renderLevel(partialTick);
            if (!options.hideGui) {
                NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(gui, timer));
                for (ResourceLocation layer : VanillaGuiLayers.ORDER) {
                    if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(gui, timer, layer)).isCanceled()) continue;
                    frameLog("layer " + layer);
                    NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(gui, timer, layer));
                }
                NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, timer));
            }
        }
        // Minecraft draws the screen via renderWithTooltip with NeoForge's ScreenEvent.Render
        // around it; neither happens here.
        if (screen != null) screen.render(gui, (int) mouseX, (int) mouseY, partialTick);
        List<String> out = frame;
        frame = null;
        return out;
    }

    private void renderLevel(float partialTick) {
        camera.setup(level, player, !options.getCameraType().isFirstPerson(),
                options.getCameraType() == CameraType.THIRD_PERSON_FRONT, partialTick);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.getYRot(), camera.getXRot(), 0));
        camera.setRotation(angles.getYaw(), angles.getPitch(), angles.getRoll());
        Vec3 cam = camera.getPosition();
        frameLog(String.format("camera %.2f %.2f %.2f yaw %.1f pitch %.1f roll %.1f", cam.x, cam.y, cam.z,
                camera.getYRot(), camera.getXRot(), camera.getRoll()));
        // Minecraft ticks the light texture once per game tick, not once per frame as here.
        gameRenderer.lightTexture().tick();
        FogType fog = camera.getFluidInCamera();
        boolean water = fog == FogType.WATER;
        // Fixed colours and distances per fluid, where Minecraft works them out from biome, sky
        // and render distance.
        ViewportEvent.ComputeFogColor colour = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera,
                partialTick, water ? 0.02f : 0.5f, water ? 0.1f : 0.7f, water ? 0.6f : 1f));
        ViewportEvent.RenderFog fogEvent = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, partialTick, fog,
                water ? -8f : 96f, water ? 96f : 128f));
        frameLog(String.format("fog %s %.1f-%.1f colour %.2f,%.2f,%.2f", fog, fogEvent.getNearPlaneDistance(),
                fogEvent.getFarPlaneDistance(), colour.getRed(), colour.getGreen(), colour.getBlue()));
        FluidState fluid = level.getFluidState(camera.getBlockPosition());
        if (!fluid.isEmpty()) frameLog("fluid sprites " + java.util.Arrays.toString(
                FluidSpriteCache.getFluidSprites(level, camera.getBlockPosition(), fluid)));

        PoseStack pose = new PoseStack();
        // The roll from the event is left out here, though NeoForge's renderer turns the view by
        // it.
        Matrix4f modelView = new Matrix4f().rotationXYZ(camera.getXRot() * Mth.DEG_TO_RAD, camera.getYRot() * Mth.DEG_TO_RAD, 0);
        // Only six NeoForge level stages are posted; the cutout, translucent, tripwire and
        // block-entity stages never fire.
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, pose, modelView);
        stage(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, pose, modelView);
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        // Every entity is drawn, without the frustum and distance culling Minecraft applies.
        for (Entity e : new ArrayList<>(level.entityMap())) {
            if (e == player && !camera.isDetached()) continue;
            entityRenderDispatcher.render(e, e.getX() - cam.x, e.getY() - cam.y, e.getZ() - cam.z, e.getYRot(),
                    partialTick, pose, buffers, LevelRenderer.getLightColor(level, e.blockPosition()));
        }
        buffers.endBatch();
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, modelView);
        particleEngine.render(this::frameLog);
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, modelView);
        stage(RenderLevelStageEvent.Stage.AFTER_WEATHER, pose, modelView);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose, modelView);

        // Minecraft posts RenderHandEvent for both hands and draws held items; here only the main
        // hand is posted and a held item is just logged.
        if (!camera.isDetached() && !options.hideGui
                && !NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND)).isCanceled()) {
            int light = LevelRenderer.getLightColor(level, player.blockPosition());
            if (!player.getMainHandItem().isEmpty()) frameLog("hand holds " + player.getMainHandItem().getItem());
            else if (!NeoForge.EVENT_BUS.post(new RenderArmEvent(pose, buffers, light, player, HumanoidArm.RIGHT)).isCanceled())
                ((PlayerRenderer) entityRenderDispatcher.getRenderer(player)).renderRightHand(pose, buffers, light, player);
            buffers.endBatch();
        }
        // Fire and in-block overlays, which Minecraft also draws with this event, are never posted
        // here.
        if (water && !NeoForge.EVENT_BUS.post(new RenderBlockScreenEffectEvent(player,
                RenderBlockScreenEffectEvent.OverlayType.WATER)).isCanceled()) frameLog("overlay water");
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack pose, Matrix4f modelView) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, modelView, timer, camera));
    }
}
