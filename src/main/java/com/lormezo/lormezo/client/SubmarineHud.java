/*
 * Runs the client side of riding a Submarine, and a smaller part of riding a Rocket. register
 * attaches the key mappings to the mod bus and every other handler to the game event bus. Each
 * tick, onClientTick turns key presses into SubmarineControlPayload packets and runs timers,
 * sounds and the wreck scan. The render handlers read the same static fields to draw the cockpit
 * strip, sonar, travel overlays, flash and photo preview. A photo spans three events in order: the
 * key sets photoRequested, onCameraAngles levels the view, then onRenderLevel captures, develops,
 * saves and shows the frame.
 */
package com.lormezo.lormezo.client;

import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.entity.BloodEel;
import com.lormezo.lormezo.entity.Rocket;
import com.lormezo.lormezo.entity.Submarine;
import com.lormezo.lormezo.entity.SubmarineControlPayload;
import com.lormezo.lormezo.item.SubmarineUpgrades;
import com.lormezo.lormezo.quest.Contracts;
import com.lormezo.lormezo.quest.Quests;
import com.lormezo.lormezo.station.Station;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public class SubmarineHud {
    /**
     * Each key mapping here is only bound once registerKeys hands it to RegisterKeyMappingsEvent;
     * all nine declared in this class are in that list.
     */
    public static final KeyMapping PHOTO_KEY = new KeyMapping(
            "key.lormezo.photo", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_P, "key.categories.lormezo");

    /**
     * The latest developed photo is registered under this id. Each new photo replaces the texture
     * behind the same id, so onRenderGui can always blit PHOTO_ID.
     */
    private static final ResourceLocation PHOTO_ID =
            ResourceLocation.fromNamespaceAndPath("lormezo", "submarine_photo");

    /** How long a snapshot sits on screen, and the gap between two of them. */
    private static final int PHOTO_SHOW_TICKS = 100;
    /**
     * At 20 ticks a second the preview stays for 5 seconds, but a new request is allowed 2 seconds
     * after the last one. A new shot can therefore replace a preview that is still on screen.
     */
    private static final int PHOTO_COOLDOWN_TICKS = 40;

    /** Each grid cell is this many real pixels. */
    private static final int PIXELATE = 4;

    /**
     * photoRequested carries the photo from tick to render. onClientTick sets it, onCameraAngles
     * levels the view while it is set, and onRenderLevel clears it just before capturing.
     * photoTicks counts down the preview; photoCooldown blocks new requests.
     */
    private static boolean photoRequested;
    private static int photoTicks;
    private static int photoCooldown;
    /**
     * Size of the developed image, kept to give the preview its aspect ratio and the texture
     * extents passed to blit.
     */
    private static int photoWidth;
    private static int photoHeight;
    /**
     * The previous texture is closed before a new one is registered, so only the latest photo's
     * texture is held.
     */
    private static DynamicTexture photoTexture;

    /** Live alarm sound while the hull is critical, so it can be restarted and stopped. */
    private static SimpleSoundInstance breachAlarm;

    /** Brightness of the emergency-light flicker while the hull is critical. */
    private static float flicker;

    /**
     * The first creak of the session comes after 60 ticks; later gaps are drawn at random in
     * onClientTick. engineTicks counts between engine hums and only runs while the submarine
     * moves.
     */
    private static int creakTicks = 60;
    private static int engineTicks;
    /** Countdown to the next loose knock against the hull (only ever on the Blood Ocean). */
    private static int hullNoiseTicks = 200;

    /**
     * Loose things knocking against the hull outside: anvils shifting, doors rattling,
     * a grinder grinding, plates tolling. The deeper you go, the more often. Purely for
     * mood.
     */
    private static void hullNoise(Minecraft mc, Submarine sub, RandomSource random) {
        // Picks a random point on a horizontal ring of radius 1.6 around the submarine, 0.3 to 2.1
        // above its origin, so each knock comes from a different side.
        double a = random.nextDouble() * Math.PI * 2;
        double x = sub.getX() + Math.cos(a) * 1.6;
        double y = sub.getY() + 0.3 + random.nextDouble() * 1.8;
        double z = sub.getZ() + Math.sin(a) * 1.6;
        // This pool is only used by the repeated-knock case; the other cases play fixed sounds.
        SoundEvent[] knocks = {
                SoundEvents.ANVIL_LAND, SoundEvents.IRON_DOOR_CLOSE,
                SoundEvents.IRON_TRAPDOOR_CLOSE, SoundEvents.SHIELD_BLOCK
        };
        SoundSource src = SoundSource.AMBIENT;
        // Sometimes several things give way at once.
        switch (random.nextInt(6)) {
            // Cases 0 and 1 together make a knock twice as likely as any other single sound.
            // Knocks take 2 of 6 outcomes; cases 2, 3, 4 and the bell default take 1 of 6 each.
            case 0, 1 -> {
                SoundEvent knock = knocks[random.nextInt(knocks.length)];
                // One knock two times in three. Otherwise the same sound plays 2 or 3 times; for
                // example nextInt(3)==0 followed by nextInt(2)==1 gives a count of 3.
                int count = 1 + (random.nextInt(3) == 0 ? 1 + random.nextInt(2) : 0);
                for (int i = 0; i < count; i++) {
                    float pitch = 0.4f + random.nextFloat() * 0.25f;
                    // Every repeat after the first passes true for the distance-delay flag. Each
                    // play still gets its own random volume from 0.25 to 0.45 and its own pitch.
                    mc.level.playLocalSound(x, y, z, knock, src,
                            0.25f + random.nextFloat() * 0.2f, pitch, i > 0);
                }
            }
            case 2 -> mc.level.playLocalSound(x, y, z, SoundEvents.GRINDSTONE_USE, src,
                    0.3f, 0.4f + random.nextFloat() * 0.2f, false);
            case 3 -> mc.level.playLocalSound(x, y, z, SoundEvents.IRON_GOLEM_STEP, src,
                    0.6f, 0.3f + random.nextFloat() * 0.15f, false);
            case 4 -> mc.level.playLocalSound(x, y, z, SoundEvents.CHAIN_STEP, src,
                    0.5f, 0.5f + random.nextFloat() * 0.3f, false);
            // a bell, kept very quiet
            default -> mc.level.playLocalSound(x, y, z,
                    SoundEvents.NOTE_BLOCK_BELL.value(), src,
                    0.12f, 0.5f + random.nextFloat() * 0.2f, false);
        }
    }

    /**
     * Takes the mod bus because key registration is a mod-bus event. The tick, render, input and
     * camera events below all fire on NeoForge.EVENT_BUS.
     */
    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(SubmarineHud::registerKeys);
        NeoForge.EVENT_BUS.addListener(SubmarineHud::onClientTick);
        NeoForge.EVENT_BUS.addListener(SubmarineHud::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(SubmarineHud::onRenderGui);
        // riders of submarines and rockets are not drawn
        NeoForge.EVENT_BUS.addListener(SubmarineHud::onRenderLiving);
        // cabin movement: a constant small roll and pitch
        NeoForge.EVENT_BUS.addListener(SubmarineHud::onCameraAngles);
        // attacking from the cabin works the claw instead
        NeoForge.EVENT_BUS.addListener(SubmarineHud::onClick);
        // vanilla HUD layers and the hand are hidden while in the cabin
        NeoForge.EVENT_BUS.addListener(SubmarineHud::onRenderGuiLayer);
        NeoForge.EVENT_BUS.addListener(SubmarineHud::onRenderHand);
    }

    /**
     * Only attack presses are taken over, and only while riding a submarine; use and pick-block
     * presses pass through. Cancelling stops the vanilla attack from the seat, and the claw action
     * is left to the server on receiving CLAW.
     */
    private static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        if (event.isAttack() && currentSub() != null) {
            event.setCanceled(true);
            // no swing in our own view
            event.setSwingHand(false);
            PacketDistributor.sendToServer(new SubmarineControlPayload(SubmarineControlPayload.CLAW));
        }
    }

    // Vanilla survival HUD layers a cabin has no business showing.
    private static final Set<ResourceLocation> HIDDEN_LAYERS = Set.of(
            VanillaGuiLayers.CROSSHAIR,
            VanillaGuiLayers.HOTBAR,
            VanillaGuiLayers.JUMP_METER,      // the horse bar that replaces the XP bar
            VanillaGuiLayers.EXPERIENCE_BAR,
            VanillaGuiLayers.EXPERIENCE_LEVEL,
            VanillaGuiLayers.PLAYER_HEALTH,
            VanillaGuiLayers.ARMOR_LEVEL,
            VanillaGuiLayers.FOOD_LEVEL,
            VanillaGuiLayers.VEHICLE_HEALTH,
            VanillaGuiLayers.AIR_LEVEL,
            VanillaGuiLayers.SELECTED_ITEM_NAME,
            VanillaGuiLayers.EFFECTS);

    /**
     * Cancelling a Pre event skips only that one vanilla layer, so layers outside HIDDEN_LAYERS
     * still draw. The check uses only currentSub, so these layers stay hidden in third person too,
     * where onRenderGui draws the plain hull bar instead.
     */
    private static void onRenderGuiLayer(RenderGuiLayerEvent.Pre event) {
        if (currentSub() != null && HIDDEN_LAYERS.contains(event.getName())) {
            event.setCanceled(true);
        }
    }

    /**
     * Hides the first-person hand and held item for the whole ride, so nothing is drawn over the
     * cockpit viewport.
     */
    private static void onRenderHand(RenderHandEvent event) {
        if (currentSub() != null) {
            event.setCanceled(true);
        }
    }

    private static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Submarine sub = currentSub();
        if (sub == null) {
            return;
        }
        // While a photo is pending, the frame is set to the submarine's interpolated heading with
        // no pitch or roll, whatever the player is looking at. The capture later in this same
        // render pass then faces straight along the hull without the sway below.
        if (photoRequested) {
            // full freeze for the snapshot: the boat's heading, level, no roll
            event.setYaw(Mth.rotLerp((float) event.getPartialTick(),
                    sub.yRotO, sub.getYRot()));
            event.setPitch(0f);
            event.setRoll(0f);
            return;
        }
        // a barely perceptible roll and pitch, the sea working outside
        float t = (float) (sub.tickCount + event.getPartialTick());
        // The sway is added on top of the player's own look. Roll swings ±1.2 degrees over about
        // 140 ticks (2π/0.045); pitch swings ±0.5 degrees over about 203 ticks with a phase
        // offset, so the two drift in and out of step. Adding the partial tick keeps the motion
        // smooth between ticks.
        event.setRoll(event.getRoll() + Mth.sin(t * 0.045f) * 1.2f);
        event.setPitch(event.getPitch() + Mth.sin(t * 0.031f + 1.3f) * 0.5f);
    }

    /**
     * A press only sends TOGGLE_LIGHT. The on/off label on the strip comes back from
     * sub.isLightOn, not from this key.
     */
    public static final KeyMapping LIGHT_KEY = new KeyMapping(
            "key.lormezo.headlight", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, "key.categories.lormezo");

    /** Opens the photo gallery. */
    public static final KeyMapping GALLERY_KEY = new KeyMapping(
            "key.lormezo.gallery", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, "key.categories.lormezo");
    /** Shows or hides the controls panel once you know where everything is. */
    public static final KeyMapping CONTROLS_KEY = new KeyMapping(
            "key.lormezo.controls", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, "key.categories.lormezo");
    /** Panel is on by default. */
    private static boolean showControls = true;
    /**
     * A press only sends SALVAGE when salvageInRange was true at the last half-second check.
     */
    public static final KeyMapping SALVAGE_KEY = new KeyMapping(
            "key.lormezo.salvage", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_O, "key.categories.lormezo");
    /** Whether a wreck chest is within salvage range; refreshed every half second. */
    private static boolean salvageInRange;
    /** Opens the research terminal; only from a submarine on the Blood Ocean. */
    public static final KeyMapping TERMINAL_KEY = new KeyMapping(
            "key.lormezo.terminal", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, "key.categories.lormezo");
    /** Opens the Sea Chart. */
    public static final KeyMapping CHART_KEY = new KeyMapping(
            "key.lormezo.chart", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_M, "key.categories.lormezo");
    /** Travel control, from a submarine or a rocket. */
    public static final KeyMapping TRAVEL_KEY = new KeyMapping(
            "key.lormezo.travel", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, "key.categories.lormezo");
    /**
     * Read with isDown rather than by clicks, so the length of the hold decides between FLASH and
     * OVERCHARGE.
     */
    public static final KeyMapping FLASH_KEY = new KeyMapping(
            "key.lormezo.flash", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "key.categories.lormezo");

    /**
     * Client-side cooldown, set from the submarine's flash or overcharge cooldown when a packet is
     * sent. While it is above zero the key neither charges nor fires.
     */
    private static int flashCooldown;
    /** Ticks the flash key has been held; -1 while idle. A quick tap is a normal flash. */
    private static int flashHold = -1;
    /**
     * Last dive state sent, so DESCEND_START and DESCEND_STOP only go out when the state changes,
     * not every tick.
     */
    private static boolean wasDiving;

    /** What the top of the screen is offering right now. */
    private static String travelPrompt;
    /**
     * Cleared whenever the submarine is off the Blood Ocean. drawTravel shows its check line only
     * when it is non-null and the launch prompt is active.
     */
    private static Submarine.LaunchCheck preflight;
    /**
     * Counts down to the next prompt refresh. It starts at zero, so the first tick aboard
     * refreshes the prompt at once.
     */
    private static int promptTicks;
    /** Ticks left of the fade in from black after a level change. */
    private static int fadeIn;
    /**
     * The level seen on the previous tick. A different instance is how a change of level is
     * detected.
     */
    private static ClientLevel lastLevel;

    private static void tickTravelEffects(Minecraft mc, Submarine sub) {
        // Runs every tick even without a submarine, so lastLevel keeps up and the fade keeps
        // counting down after leaving the vehicle. No fade starts when there was no previous
        // level, as on first joining. It only starts when arriving in a submarine or when
        // wasInRocket is still set; tickRocket runs after this method, so that flag has not been
        // cleared yet on the tick of the change.
        if (mc.level != lastLevel) {
            // a level change in a submarine or out of a rocket fades in from black
            if (lastLevel != null && (sub != null || wasInRocket)) {
                // Lasts 50 ticks. The alpha is 255 * min(1, fadeIn/30), so the screen stays fully
                // black for 20 ticks and then clears over the last 30.
                fadeIn = 50;
            }
            lastLevel = mc.level;
        }
        if (fadeIn > 0) {
            fadeIn--;
        }
        if (sub == null) {
            travelPrompt = null;
            return;
        }
        // the prompt is refreshed twice a second
        if (--promptTicks <= 0) {
            // Refreshes every 10 ticks, twice a second. Docked is checked before under-shaft, so a
            // position that matches both shows the docked prompt.
            promptTicks = 10;
            // prompts only on the Blood Ocean
            boolean blood = ModDimensions.isBloodOcean(mc.level);
            if (!blood) {
                preflight = null;
                travelPrompt = null;
            } else if (Station.isDocked(sub.position())) {
                travelPrompt = "hud.lormezo.prompt_docked";
            } else if (Station.isUnderShaft(sub.position())) {
                travelPrompt = "hud.lormezo.prompt_haul";
            } else {
                travelPrompt = null;
            }
        }
        int mode = sub.getTravel();
        int t = sub.getTravelTicks();
        // Launch and return share the same effects. Travel ticks above LIFTOFF_TICKS are the
        // countdown and the rest are liftoff. The ping falls on each whole second of countdown
        // left; its pitch is 1.4 on the last second and 0.9 before.
        if (mode == Submarine.TRAVEL_LAUNCH || mode == Submarine.TRAVEL_RETURN) {
            if (t > Submarine.LIFTOFF_TICKS) {
                // countdown: a ping every second, light shaking
                if ((t - Submarine.LIFTOFF_TICKS) % 20 == 0) {
                    mc.player.playSound(SoundEvents.NOTE_BLOCK_PLING.value(),
                            0.8f, t - Submarine.LIFTOFF_TICKS <= 20 ? 1.4f : 0.9f);
                }
                CameraShake.shake(0.15f, 4);
            } else {
                // liftoff: shaking, blasts and chains, growing as the ticks run out
                float p = 1 - t / (float) Submarine.LIFTOFF_TICKS;
                CameraShake.shake(1.2f + p * 2.5f, 6);
                if (t % 6 == 0) {
                    mc.player.playSound(SoundEvents.GENERIC_EXPLODE.value(),
                            0.35f + p * 0.4f, 0.35f + p * 0.2f);
                }
                if (t % 15 == 0) {
                    mc.player.playSound(SoundEvents.CHAIN_BREAK, 0.8f, 0.5f);
                }
            }
        } else if (mode == Submarine.TRAVEL_DESCEND || mode == Submarine.TRAVEL_ASCEND) {
            // the cable working while lowering or hauling
            CameraShake.shake(0.35f, 4);
        }
    }

    /**
     * A check mark for a passed preflight item, a cross for a failed one.
     */
    private static String mark(boolean ok) {
        return ok ? "✔" : "✘";
    }

    private static void drawTravel(GuiGraphics gui, Minecraft mc, Submarine sub, int sw, int sh) {
        if (sub != null) {
            int mode = sub.getTravel();
            int t = sub.getTravelTicks();
            if (mode == Submarine.TRAVEL_LAUNCH || mode == Submarine.TRAVEL_RETURN) {
                // The countdown shows whole seconds left, rounded up, so it never shows 0: 41
                // remaining ticks give 3, 40 and 21 give 2, and 20 and 1 give 1. The colour
                // alternates between red and tan every 10 ticks.
                Component title = t > Submarine.LIFTOFF_TICKS
                        ? Component.translatable(mode == Submarine.TRAVEL_LAUNCH
                                ? "hud.lormezo.launch_count" : "hud.lormezo.return_count",
                                (t - Submarine.LIFTOFF_TICKS - 1) / 20 + 1)
                        : Component.translatable("hud.lormezo.liftoff");
                gui.drawCenteredString(mc.font, title, sw / 2, sh / 3,
                        t / 10 % 2 == 0 ? 0xFFFF5040 : 0xFFE8C9A0);
                if (t <= Submarine.LIFTOFF_TICKS) {
                    // static that thickens as liftoff goes on, then a fade from black
                    float p = 1 - t / (float) Submarine.LIFTOFF_TICKS;
                    RandomSource r = mc.player.getRandom();
                    // The number of specks rises from 200 at the start of liftoff to 1800 at the
                    // end. At p=0.5 there are 1000 two-by-one specks with alpha 155, each a random
                    // grey from 60 to 219, at new positions every frame.
                    int n = (int) (200 + p * 1600);
                    for (int i = 0; i < n; i++) {
                        int x = r.nextInt(sw), y = r.nextInt(sh);
                        int g = 60 + r.nextInt(160);
                        gui.fill(x, y, x + 2, y + 1, (int) (80 + p * 150) << 24 | g << 16 | g << 8 | g);
                    }
                    if (t < 30) {
                        // Over the last 30 ticks the screen goes black: t=15 gives alpha 127 and
                        // t=0 gives full black.
                        gui.fill(0, 0, sw, sh, (int) (255 * (1 - t / 30f)) << 24);
                    }
                }
            } else if (mode == Submarine.TRAVEL_DESCEND || mode == Submarine.TRAVEL_ASCEND) {
                Component line = Component.translatable(
                        mode == Submarine.TRAVEL_DESCEND ? "hud.lormezo.lowering" : "hud.lormezo.hauling",
                        (int) Math.floor(sub.getY()));
                gui.drawCenteredString(mc.font, line, sw / 2, sh / 3, 0xFFE8C9A0);
            } else if (travelPrompt != null) {
                // the prompt, and for a launch the preflight line of checks
                boolean launchHere = "hud.lormezo.prompt_launch".equals(travelPrompt) && preflight != null;
                if (!launchHere || preflight.ok()) {
                    gui.drawCenteredString(mc.font,
                            Component.translatable(travelPrompt, TRAVEL_KEY.getTranslatedKeyMessage()),
                            sw / 2, 12, 0xFFE8C9A0);
                }
                if (launchHere) {
                    Component line = Component.translatable("hud.lormezo.preflight",
                            mark(preflight.pad()), preflight.fuel(), mark(preflight.hull()), mark(preflight.sky()));
                    gui.drawCenteredString(mc.font, line, sw / 2, preflight.ok() ? 24 : 12,
                            preflight.ok() ? 0xFF6FD08A : 0xFFE0B04A);
                }
            }
        }
        // drawTravel draws the fade while riding. onRenderGui only draws it when there is no
        // submarine, so it is never painted twice in one frame.
        if (fadeIn > 0) {
            gui.fill(0, 0, sw, sh, (int) (255 * Math.min(1f, fadeIn / 30f)) << 24);
        }
    }

    // -- sonar --------------------------------------------------------------------

    /** Blocks per radar cell, and cells per side. */
    private static final int SCAN_STEP = 4;
    /**
     * 40 cells of 4 blocks each make a 160-block square centred on the player.
     */
    private static final int SCAN_CELLS = 40;

    /**
     * Indexed [gx][gz] as scanTerrain fills it, rebuilt in full every 10 ticks while aboard.
     * radarOriginX and radarOriginZ hold the player position at that scan.
     */
    private static final byte[][] radarCells = new byte[SCAN_CELLS][SCAN_CELLS]; // 0 nothing, 2 structure
    private static double radarOriginX, radarOriginZ;
    private static int scanTicks;

    /** Every this-many Blood Ocean photos catches a light. */
    private static final int LIGHT_EVERY = 15;

    /** Instrument strip colours. */
    private static final int FRAME_DARK = 0xFF2E1B12;
    private static final int FRAME_MID = 0xFF5A3420;
    private static final int FRAME_EDGE = 0xFF9A5A34;
    private static final int RIVET = 0xFFC07A48;
    /** Panel text colour. */
    private static final int PANEL_TEXT = 0xFFE8C9A0;

    /**
     * Only these five exact blocks count; BlockState.is matches the block itself, so other copper
     * variants, including waxed ones, do not.
     */
    private static boolean isWreck(BlockState s) {
        // weathered copper blocks mark a wreck
        return s.is(Blocks.OXIDIZED_CUT_COPPER) || s.is(Blocks.WEATHERED_CUT_COPPER)
                || s.is(Blocks.EXPOSED_CUT_COPPER)
                || s.is(Blocks.OXIDIZED_COPPER) || s.is(Blocks.OXIDIZED_COPPER_GRATE);
    }

    private static void scanTerrain(Minecraft mc) {
        Level level = mc.level;
        // Each cell samples one column at its own centre. gx 0 lands (0 - 20 + 0.5) * 4 = -78
        // blocks from the player on X, and gx 39 lands at +78. A column takes 25 samples 2 blocks
        // apart, so a full scan reads at most 1600 × 25 = 40000 blocks.
        radarOriginX = mc.player.getX();
        radarOriginZ = mc.player.getZ();
        int baseY = mc.player.getBlockY();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Sample a column from 8 above to 40 below, stopping at the first wreck block.
        for (int gx = 0; gx < SCAN_CELLS; gx++) {
            for (int gz = 0; gz < SCAN_CELLS; gz++) {
                int x = (int) Math.floor(radarOriginX + (gx - SCAN_CELLS / 2.0 + 0.5) * SCAN_STEP);
                int z = (int) Math.floor(radarOriginZ + (gz - SCAN_CELLS / 2.0 + 0.5) * SCAN_STEP);
                byte cell = 0;
                for (int dy = 8; dy >= -40 && cell != 2; dy -= 2) {
                    pos.set(x, baseY + dy, z);
                    // Unloaded positions are skipped, so a column outside loaded chunks stays 0.
                    if (!level.isLoaded(pos)) {
                        continue;
                    }
                    var state = level.getBlockState(pos);
                    if (isWreck(state)) {
                        cell = 2;
                    }
                }
                radarCells[gx][gz] = cell;
            }
        }
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(PHOTO_KEY);
        event.register(LIGHT_KEY);
        event.register(FLASH_KEY);
        event.register(GALLERY_KEY);
        event.register(TERMINAL_KEY);
        event.register(CHART_KEY);
        event.register(CONTROLS_KEY);
        event.register(SALVAGE_KEY);
        event.register(TRAVEL_KEY);
    }

    // -- input, camera and effects --------------------------------------------------

    private static Submarine currentSub() {
        // Returns the submarine the local player rides, or null when there is no player or the
        // vehicle is anything else. It is re-read on every call rather than cached, and every
        // cabin-only handler checks it.
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.player.getVehicle() instanceof Submarine sub ? sub : null;
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing advances while the game is paused or before a player and level exist. Cooldowns
        // and timers therefore freeze during a pause instead of running out.
        if (mc.isPaused() || mc.player == null || mc.level == null) {
            return;
        }
        Submarine sub = currentSub();

        if (photoTicks > 0) {
            photoTicks--;
        }
        if (photoCooldown > 0) {
            photoCooldown--;
        }
        if (flashCooldown > 0) {
            flashCooldown--;
        }

        // travel works from a submarine or from inside a rocket
        while (TRAVEL_KEY.consumeClick()) {
            // Queued presses are drained even when they do nothing, so a press made outside a
            // vehicle is not replayed later. From a rocket, TRAVEL goes out even though sub is
            // null.
            if (sub != null || mc.player.getVehicle() instanceof Rocket) {
                PacketDistributor.sendToServer(new SubmarineControlPayload(SubmarineControlPayload.TRAVEL));
            }
        }
        tickTravelEffects(mc, sub);
        tickRocket(mc);

        // Salvage readiness, checked twice a second. Advisory only: the server finds the
        // target itself and decides.
        if (sub != null && mc.player.tickCount % 10 == 0) {
            // Uses Submarine.findWreckChest with the submarine's own salvageRange, and only on the
            // Blood Ocean. Between checks the last answer stands; leaving the submarine clears it
            // at once.
            salvageInRange = ModDimensions.isBloodOcean(mc.level)
                    && Submarine.findWreckChest(mc.level, sub.blockPosition(), sub.salvageRange()) != null;
        } else if (sub == null) {
            salvageInRange = false;
        }
        while (SALVAGE_KEY.consumeClick()) {
            if (sub != null && salvageInRange) {
                PacketDistributor.sendToServer(new SubmarineControlPayload(SubmarineControlPayload.SALVAGE));
            }
        }

        // The toggle is static, so the choice carries over to the next ride for the rest of the
        // session.
        while (CONTROLS_KEY.consumeClick()) {
            showControls = !showControls;
        }
        while (CHART_KEY.consumeClick()) {
            // The chart opens on the Blood Ocean with or without a submarine; anywhere else a hint
            // goes to the action bar. Nothing happens while another screen is open.
            if (mc.screen == null && ModDimensions.isBloodOcean(mc.level)) {
                mc.setScreen(new SeaChartScreen());
            } else if (mc.screen == null) {
                mc.player.displayClientMessage(
                        Component.translatable("msg.lormezo.chart_ocean"), true);
            }
        }
        while (TERMINAL_KEY.consumeClick()) {
            // The terminal needs both a submarine and the Blood Ocean; failing either shows the
            // link hint on the action bar.
            if (mc.screen == null && sub != null && ModDimensions.isBloodOcean(mc.level)) {
                mc.setScreen(new ResearchTerminalScreen());
            } else if (mc.screen == null) {
                mc.player.displayClientMessage(
                        Component.translatable("msg.lormezo.terminal_link"), true);
            }
        }
        while (GALLERY_KEY.consumeClick()) {
            if (mc.screen == null) {
                mc.setScreen(new PhotoGalleryScreen());
            }
        }
        while (LIGHT_KEY.consumeClick()) {
            if (sub != null) {
                PacketDistributor.sendToServer(new SubmarineControlPayload(SubmarineControlPayload.TOGGLE_LIGHT));
            }
        }

        // Flash is read off the held key: a tap fires a flash on release, holding
        // long enough charges an overcharge.
        while (FLASH_KEY.consumeClick()) {
            // swallow plain clicks; charging uses isDown below
        }
        // Traced: holding from idle sets flashHold to 0 on the first tick, then it counts up to
        // OVERCHARGE_HOLD and stays there. When the key is let go, the else branch runs once. A
        // hold below OVERCHARGE_HOLD sends FLASH and a full hold sends OVERCHARGE, each starting
        // its own cooldown; then flashHold goes back to -1. Leaving the submarine mid-charge drops
        // the charge without sending anything.
        if (sub != null && flashCooldown == 0 && FLASH_KEY.isDown()) {
            flashHold = Math.min(flashHold + 1, Submarine.OVERCHARGE_HOLD);
        } else if (flashHold >= 0) {
            if (sub != null && flashCooldown == 0) {
                boolean over = flashHold >= Submarine.OVERCHARGE_HOLD;
                flashCooldown = over ? sub.overchargeCooldownTicks() : sub.flashCooldownTicks();
                PacketDistributor.sendToServer(new SubmarineControlPayload(over
                        ? SubmarineControlPayload.OVERCHARGE : SubmarineControlPayload.FLASH));
            }
            flashHold = -1;
        }

        // Sprint dives. The state only travels when it changes.
        boolean diving = sub != null && mc.options.keySprint.isDown();
        // Only changes are sent. diving is always false without a submarine, so dismounting with
        // sprint held sends DESCEND_STOP on the next tick.
        if (diving != wasDiving) {
            wasDiving = diving;
            if (sub != null || !diving) {
                PacketDistributor.sendToServer(new SubmarineControlPayload(
                        diving ? SubmarineControlPayload.DESCEND_START : SubmarineControlPayload.DESCEND_STOP));
            }
        }

        // scanTicks starts at 0, so the first tick aboard scans at once; after that the scan runs
        // every 10 ticks.
        if (sub != null && --scanTicks <= 0) {
            scanTicks = 10;
            scanTerrain(mc);
        }

        // The cabin is always seen in first person.
        if (sub != null && !mc.options.getCameraType().isFirstPerson()) {
            // Forces first person every tick while aboard, so switching the camera view is undone
            // on the next tick.
            mc.options.setCameraType(CameraType.FIRST_PERSON);
        }

        // The cooldown starts at the request, not at the capture. The request is used up at the
        // next AFTER_LEVEL stage in onRenderLevel.
        while (PHOTO_KEY.consumeClick()) {
            if (sub != null && photoCooldown == 0) {
                photoRequested = true;
                photoCooldown = PHOTO_COOLDOWN_TICKS;
            }
        }

        if (sub != null) {
            RandomSource random = mc.player.getRandom();

            // Hull creak.
            if (--creakTicks <= 0) {
                // The next creak comes after 80 to 239 ticks, about 4 to 12 seconds.
                creakTicks = 80 + random.nextInt(160);
                mc.player.playSound(random.nextBoolean()
                                ? SoundEvents.CHAIN_PLACE : SoundEvents.IRON_DOOR_CLOSE,
                        0.35f, 0.4f + random.nextFloat() * 0.2f);
            }
            // Knocks against the hull from outside, only on the Blood Ocean below depth 4.
            if (ModDimensions.isBloodOcean(mc.level) && Submarine.depthOf(sub) > 4
                    && --hullNoiseTicks <= 0) {
                // deeper, more often
                hullNoiseTicks = Math.max(60, 400 - Submarine.depthOf(sub) * 3)
                        + random.nextInt(300);
                // The next gap is max(60, 400 - depth*3) plus 0 to 299 ticks. At depth 50 that is
                // 250 to 549 ticks; from depth 114 the floor of 60 applies, giving 60 to 359. The
                // countdown only moves while the first two conditions hold, because && stops
                // before the decrement.
                hullNoise(mc, sub, random);
            }
            // A hum plays every 18 ticks while moving. The counter stops while the submarine is
            // still, so the hum picks up where it left off.
            if (sub.isMoving()) {
                if (--engineTicks <= 0) {
                    engineTicks = 18;
                    mc.player.playSound(SoundEvents.BEACON_AMBIENT, 0.35f, 0.5f);
                }
            }
        }

        // Breach alarm: restarted whenever it stops while the hull is critical, and
        // stopped once it no longer is.
        if (sub != null && sub.isCritical()) {
            // The alarm is a UI sound, not placed in the world. A new instance starts whenever the
            // last one has ended, so the alarm repeats for as long as the hull stays critical.
            if (breachAlarm == null || !mc.getSoundManager().isActive(breachAlarm)) {
                breachAlarm = SimpleSoundInstance.forUI(LormeZo.HULL_BREACH_SOUND.get(), 1.0f, 1.0f);
                mc.getSoundManager().play(breachAlarm);
            }
            // Emergency lights: an occasional dropout that dies away.
            RandomSource random = mc.player.getRandom();
            // Each tick has a 1 in 6 chance of a new dropout between 0.35 and 0.80; otherwise the
            // level shrinks by 0.6 per tick. 0.8 falls to 0.17 in three ticks and below the 0.01
            // draw threshold after nine.
            flicker = random.nextInt(6) == 0 ? 0.35f + random.nextFloat() * 0.45f : flicker * 0.6f;
        } else {
            flicker = 0f;
            // Stops the alarm as soon as the hull recovers or the player leaves the submarine.
            if (breachAlarm != null) {
                mc.getSoundManager().stop(breachAlarm);
                breachAlarm = null;
            }
        }
    }

    /** True while a photo is waiting to be taken on the next rendered frame. */
    public static boolean isTakingPhoto() {
        return photoRequested;
    }

    private static void onRenderLevel(RenderLevelStageEvent event) {
        // The capture happens at AFTER_LEVEL, once the world is drawn and before this frame's GUI,
        // so the cockpit overlay is not in the photo.
        if (!photoRequested || event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }
        // Cleared before capturing, so an exception below cannot make every later frame try again;
        // the cooldown set at request time still applies.
        photoRequested = false;

        // Refresh the lightmap before the shot.
        Minecraft.getInstance().gameRenderer.lightTexture().tick();

        Minecraft mc = Minecraft.getInstance();
        // try-with-resources closes only the raw screenshot. The developed photo is handed to a
        // DynamicTexture, which is closed when the next photo replaces it.
        try (NativeImage shot = Screenshot.takeScreenshot(mc.getMainRenderTarget())) {
            NativeImage photo = develop(shot, mc.player.getRandom());
            boolean bloodOcean = ModDimensions.isBloodOcean(mc.level);
            boolean lit = false;
            // The count only rises for Blood Ocean photos, because && skips the call elsewhere. It
            // rises before the modulo, so the 15th, 30th, 45th and later multiples get the light.
            if (bloodOcean && countBloodOceanPhoto(mc) % LIGHT_EVERY == 0) {
                // every fifteenth Blood Ocean photo catches a light
                drawLight(photo, mc.player.getRandom());
                lit = true;
            }
            // The light is painted before saving, so the saved and displayed images match.
            PhotoGalleryScreen.save(photo, bloodOcean, lit);
            if (photoTexture != null) {
                photoTexture.close();
            }
            photoTexture = new DynamicTexture(photo);
            mc.getTextureManager().register(PHOTO_ID, photoTexture);
            photoWidth = photo.getWidth();
            photoHeight = photo.getHeight();
            // The preview starts here and onClientTick counts it down. Any exception in this block
            // is only logged, and then neither the preview nor the Contracts.Photo packet happens.
            photoTicks = PHOTO_SHOW_TICKS;
            mc.player.playSound(SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, 1.0f, 0.6f);
            PacketDistributor.sendToServer(new Contracts.Photo());
        } catch (Exception e) {
            LormeZo.LOGGER.warn("Submarine photo failed", e);
        }
    }

    /**
     * Counts Blood Ocean photos across sessions in a small file in the game directory and
     * returns the new count.
     */
    private static int countBloodOceanPhoto(Minecraft mc) {
        // Kept in the game directory rather than in a world, so the count carries across worlds
        // and sessions. A missing or unparseable file counts from 0, so the first photo returns 1.
        // A failed write is logged and the new count is still returned, so the next call reads the
        // old value again.
        Path file = mc.gameDirectory.toPath()
                .resolve("lormezo_photos").resolve("blood_ocean_photos.txt");
        int count = 0;
        try {
            if (Files.exists(file)) {
                count = Integer.parseInt(Files.readString(file).trim());
            }
        } catch (Exception ignored) {
            // an unreadable count starts over
        }
        count++;
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, Integer.toString(count));
        } catch (Exception e) {
            LormeZo.LOGGER.warn("Could not save the photo count", e);
        }
        return count;
    }

    /** Paints a lamp with a haze and broken rays of light near one corner of the photo. */
    static void drawLight(NativeImage img, RandomSource random) {
        int w = img.getWidth();
        int h = img.getHeight();
        // the lamp sits near one of the four corners
        int corner = random.nextInt(4);
        // The corner number picks the lamp's place. 0 and 2 sit left (16 to 24 % of the width) and
        // 1 and 3 sit right (76 to 84 %); 0 and 1 sit high (24 to 32 % of the height) and 2 and 3
        // sit low (68 to 76 %). The reach is 42 to 50 % of the height, the haze spread is 16 % of
        // the reach, and base tilts the whole fan of rays by up to ±0.15 radians.
        float cx = (corner % 2 == 0
                ? 0.16f + random.nextFloat() * 0.08f
                : 0.76f + random.nextFloat() * 0.08f) * w;
        float cy = (corner < 2 ? 0.24f + random.nextFloat() * 0.08f : 0.68f + random.nextFloat() * 0.08f) * h;
        float reach = h * (0.42f + random.nextFloat() * 0.08f);
        float haze = reach * 0.16f;
        float base = (random.nextFloat() - 0.5f) * 0.3f;
        // six rays: two strong diagonals both ways, and a weaker horizontal pair
        float[] angles = {base + 0.55f, base + 0.55f + Mth.PI, base - 0.55f, base - 0.55f + Mth.PI,
                base + Mth.PI / 2, base - Mth.PI / 2};
        float[] strength = {1.0f, 1.0f, 0.9f, 0.9f, 0.45f, 0.45f};
        // broken streaks: smoothed noise per column, so the rays break up instead of
        // fading smoothly
        float[] raw = new float[w];
        // Each column's noise is averaged over a 5-wide window, clamped at the edges, giving
        // factors from 0.55 to 1.45 that change slowly across x. The rays therefore break into
        // vertical streaks.
        float[] streak = new float[w];
        for (int x = 0; x < w; x++) {
            raw[x] = random.nextFloat();
        }
        for (int x = 0; x < w; x++) {
            float s = 0;
            for (int k = -2; k <= 2; k++) {
                s += raw[Mth.clamp(x + k, 0, w - 1)];
            }
            streak[x] = 0.55f + 0.9f * s / 5;
        }
        // Only the square around the lamp, clipped to the image, is visited; pixels farther than
        // reach are skipped below.
        for (int y = Math.max(0, (int) (cy - reach)); y < Math.min(h, cy + reach); y++) {
            for (int x = Math.max(0, (int) (cx - reach)); x < Math.min(w, cx + reach); x++) {
                float dx = x - cx;
                float dy = y - cy;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d > reach) {
                    continue;
                }
                // the haze around the lamp
                float add = 0.22f * (float) Math.exp(-d * d / (2 * haze * haze));
                for (int i = 0; i < angles.length; i++) {
                    // Angle 0 points up the image, because y grows downward. along is the distance
                    // along the ray; only its forward half counts, so each angle gives one ray
                    // leaving the lamp. perp is the distance from the ray's line. The ray's width
                    // starts at 4 % of reach and grows by 0.13 per pixel along it, and its
                    // strength falls linearly to zero at reach.
                    float ux = Mth.sin(angles[i]);
                    float uy = -Mth.cos(angles[i]);
                    float along = dx * ux + dy * uy;
                    if (along < 0) {
                        continue;
                    }
                    float perp = Math.abs(-dx * uy + dy * ux);
                    float width = reach * 0.04f + along * 0.13f;
                    add += strength[i] * 0.42f
                            * (float) Math.exp(-perp * perp / (2 * width * width))
                            * (1 - along / reach);
                }
                // fade to nothing at the edge of the reach
                add *= Math.min(1f, (1 - d / reach) * 1.6f);
                // Reads the red channel and divides by 205, undoing develop's red scaling, so old
                // is the photo's tone from 0 to 1. The pixel is rewritten with the same
                // 205/215/170 tint so lit pixels match the rest. The added noise grows with the
                // light, up to ±0.16 once add reaches 0.5.
                float old = (img.getPixelRGBA(x, y) & 0xFF) / 205f;
                float out = old + add * streak[x]
                        + (random.nextFloat() - 0.5f) * 0.32f * Math.min(1f, add * 2f);
                out = Mth.clamp(out, 0, 1);
                int or = (int) (out * 205);
                int og = (int) (out * 215);
                int ob = (int) (out * 170);
                img.setPixelRGBA(x, y, 0xFF000000 | ob << 16 | og << 8 | or);
            }
        }
    }

    private static NativeImage develop(NativeImage shot, RandomSource random) {
        // Downsample by point sampling one pixel out of every PIXELATE x PIXELATE block.
        int w = Math.max(1, shot.getWidth() / PIXELATE);
        // A 1920×1080 frame becomes 480×270. Only the top-left pixel of each 4×4 block is read,
        // with no averaging, and max(1, …) keeps at least one pixel on frames under 4 pixels wide.
        int h = Math.max(1, shot.getHeight() / PIXELATE);
        NativeImage out = new NativeImage(w, h, false);
        final float grain = 0.22f;

        // Auto-exposure from the frame's own luminance: aim the mean at a mid-tone,
        // cap the gain so the brightest values do not clip, then roll the top off with
        // a Reinhard curve.
        float[][] lums = new float[w][h];
        double sum = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // getPixelRGBA packs the channels as ABGR, with red in the low byte, as the masks
                // show. The luminance weights are 0.3, 0.59 and 0.11.
                int abgr = shot.getPixelRGBA(x * PIXELATE, y * PIXELATE);
                int r = abgr & 0xFF;
                int g = (abgr >> 8) & 0xFF;
                int b = (abgr >> 16) & 0xFF;
                lums[x][y] = (0.3f * r + 0.59f * g + 0.11f * b) / 255f;
                sum += lums[x][y];
            }
        }
        // Worked exposure: a mean of 0.1 asks for gain 4.2, inside the 1 to 5 clamp. If the 97th
        // percentile is 0.3, the cap of 0.80/0.3 ≈ 2.67 wins. The first clamp never lowers the
        // gain below 1, but the cap does whenever the 97th percentile is above 0.8. The 0.01
        // floors avoid dividing by zero on a black frame.
        float mean = (float) (sum / (w * h));
        // aim the typical frame at mid-tone
        float gain = Mth.clamp(0.42f / Math.max(mean, 0.01f), 1f, 5f);
        // ...and never so far that the top 3% of the range clips flat
        float[] sorted = new float[w * h];
        // Flattens lums into one array; since it is sorted next, the order of reading does not
        // matter.
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = lums[i % w][i / w];
        }
        Arrays.sort(sorted);
        // floor(n × 0.97) is always a valid index: a 480×270 frame has 129600 values and uses
        // index 125712, and a 1×1 frame uses index 0.
        float bright = sorted[(int) (sorted.length * 0.97f)];
        gain = Math.min(gain, 0.80f / Math.max(bright, 0.01f));

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float lum = lums[x][y] * gain;
                // Worked: a gained value of 0.5 becomes 0.5/1.175 ≈ 0.426, times 1.35 ≈ 0.574, and
                // the 0.85 power below lifts it to about 0.62 before grain of up to ±0.11.
                lum = lum / (1 + lum * 0.35f);  // Reinhard: lifts the shadows AND rolls the top
                lum *= 1.35f;

                // gamma and film grain
                lum = (float) Math.pow(lum, 0.85) + (random.nextFloat() - 0.5f) * grain;

                // vignette: darker towards the corners
                float dx = x / (float) w - 0.5f;
                float dy = y / (float) h - 0.5f;
                // Darkens by 2.2 times the squared distance from the centre. The centre is
                // untouched, the middle of a side edge keeps 45 %, and the corners (0.5 × 2.2 =
                // 1.1, clamped to 1) go fully black.
                lum *= 1f - Mth.clamp((dx * dx + dy * dy) * 2.2f, 0, 1);
                lum = Mth.clamp(lum, 0, 1);
                // A warm tint: a full tone writes red 205, green 215 and blue 170, packed back as
                // ABGR with opaque alpha.
                int or = (int) (lum * 205);
                int og = (int) (lum * 215);
                int ob = (int) (lum * 170);
                out.setPixelRGBA(x, y, 0xFF000000 | ob << 16 | og << 8 | or);
            }
        }
        return out;
    }

    // -- the minimal HUD ------------------------------------------------------------

    private static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        Submarine sub = currentSub();
        GuiGraphics gui = event.getGuiGraphics();
        int sw = gui.guiWidth();
        int sh = gui.guiHeight();

        // The drawing order sets the stacking: viewport damage and strip first, then travel
        // overlays, the flash and the flicker on top. The photo preview is drawn last of all,
        // above everything.
        if (sub != null && mc.options.getCameraType().isFirstPerson()) {
            // First person is the cabin: the viewport with its damage, and the instrument
            // strip below it.
            drawCockpit(gui, mc, sub, sw, sh);
            drawTravel(gui, mc, sub, sw, sh);
            // a flash whitens the glass for a few frames
            if (sub.getFlashTicks() > 0) {
                // The flash whitening fades linearly: alpha is 200 × remaining flash ticks /
                // FLASH_DURATION.
                int alpha = (int) (200 * sub.getFlashTicks() / (float) Submarine.FLASH_DURATION);
                gui.fill(0, 0, sw, sh, (alpha << 24) | 0xFFFFFF);
            }
            // the emergency lamps, above both the viewport and the strip
            if (flicker > 0.01f) {
                // The flicker is painted as a black overlay, so a dropout darkens the whole view.
                gui.fill(0, 0, sw, sh, (int) (flicker * 255) << 24);
            }
        } else if (sub != null) {
            if (flicker > 0.01f) {
                gui.fill(0, 0, sw, sh, (int) (flicker * 255) << 24);
            }
            // outside first person: just a hull bar
            float hull = sub.getHullFraction();
            int x = 10;
            int y = sh - 28;
            int barW = 100;
            // Green above 66 %, amber above 30 %, red below; drawCockpit uses the same thresholds.
            int color = hull > 0.66f ? 0xFF9FD18B : hull > 0.3f ? 0xFFE0B04A : 0xFFD9443A;
            gui.drawString(mc.font,
                    Component.translatable("hud.lormezo.hull", Math.round(hull * 100)), x, y - 11, color);
            gui.fill(x, y, x + barW, y + 6, 0xAA000000);
            gui.fill(x, y, x + Math.round(barW * hull), y + 6, color);
            // The breach text blinks on a 10-tick half period, timed by the submarine's own tick
            // count.
            if (sub.isCritical() && sub.tickCount / 10 % 2 == 0) {
                gui.drawString(mc.font, Component.translatable("hud.lormezo.hull_breach"), x, y + 9, 0xFFD9443A);
            }
        }

        // Runs with or without a submarine; drawRocket returns by itself when the player is not in
        // a rocket.
        drawRocket(gui, mc, sw, sh);

        // outside a submarine the fade in is drawn here
        if (fadeIn > 0 && sub == null) {
            gui.fill(0, 0, sw, sh, (int) (255 * Math.min(1f, fadeIn / 30f)) << 24);
        }

        if (photoTicks > 0 && photoTexture != null) {
            // The preview is 60 % of the screen height with the photo's aspect ratio. A screen 270
            // high and a 480×270 photo give 162 × 288, centred, with a 4-pixel dark border; blit
            // maps the whole texture onto that rectangle.
            int ph = (int) (sh * 0.6f);
            int pw = ph * photoWidth / photoHeight;
            int px = (sw - pw) / 2;
            int py = (sh - ph) / 2;
            gui.fill(px - 4, py - 4, px + pw + 4, py + ph + 4, 0xFF1A1A14);
            gui.blit(PHOTO_ID, px, py, pw, ph, 0f, 0f, photoWidth, photoHeight, photoWidth, photoHeight);
        }
    }

    /**
     * tickRocket refreshes the launch check every 10 ticks and drawRocket reads the cached result,
     * so the checks shown can be up to half a second old.
     */
    private static int rocketCheckTicks;
    private static Submarine.LaunchCheck rocketCheck;

    /** Rocket instruments: launch checks on the pad, countdown and flight effects. */
    private static void tickRocket(Minecraft mc) {
        if (mc.player.getVehicle() instanceof Rocket rocket) {
            wasInRocket = true;
            if (--rocketCheckTicks <= 0) {
                rocketCheckTicks = 10;
                rocketCheck = rocket.checkLaunch();
            }
            int t = rocket.getTicks();
            if (rocket.getState() == Rocket.COUNTDOWN) {
                // A ping on each whole second of countdown, higher on the last second. The shake
                // is 0.35 in the last 30 ticks and 0.08 before.
                if (t % 20 == 0) {
                    mc.player.playSound(SoundEvents.NOTE_BLOCK_PLING.value(),
                            0.8f, t <= 20 ? 1.4f : 0.9f);
                }
                CameraShake.shake(t < 30 ? 0.35f : 0.08f, 4);
            } else if (rocket.getState() == Rocket.ASCENT) {
                // flight: shaking that eases off as the ticks run out
                float p = 1 - t / (float) Rocket.ASCENT_TICKS;
                // The shake eases from 1.1 at the start of ascent to 0.5 as its ticks run out;
                // chains sound every 15 ticks.
                CameraShake.shake(0.5f + p * 0.6f, 6);
                if (t % 15 == 0) {
                    mc.player.playSound(SoundEvents.CHAIN_BREAK, 0.6f, 0.5f);
                }
            }
            // Returning here skips the clearing below, so wasInRocket stays set the whole time the
            // player is aboard.
            return;
        }
        if (wasInRocket && mc.player.getVehicle() == null && mc.level == lastLevel) {
            // nothing here: the fade in is armed by the level change in tickTravelEffects
        }
        // Once the player is off the rocket, wasInRocket is cleared when no fade is running or
        // when the player is in another vehicle. tickTravelEffects runs before this in the same
        // tick, so it still sees the flag on that tick.
        if (mc.player.getVehicle() != null || fadeIn == 0) {
            wasInRocket = false;
        }
    }

    private static boolean wasInRocket;

    private static void drawRocket(GuiGraphics gui, Minecraft mc, int sw, int sh) {
        if (mc.player == null || !(mc.player.getVehicle() instanceof Rocket rocket)) {
            return;
        }
        int t = rocket.getTicks();
        if (rocket.getState() == Rocket.IDLE) {
            if (rocketCheck != null) {
                boolean home = rocket.atStation();
                // While idle on the pad, the prompt wording depends on atStation and appears only
                // when every check passes. The check line follows the same layout as drawTravel's
                // preflight line.
                if (rocketCheck.ok()) {
                    gui.drawCenteredString(mc.font,
                            Component.translatable(home
                                    ? "hud.lormezo.prompt_rocket_home" : "hud.lormezo.prompt_rocket",
                                    TRAVEL_KEY.getTranslatedKeyMessage()),
                            sw / 2, 12, 0xFFE8C9A0);
                }
                Component line = Component.translatable("hud.lormezo.preflight_rocket",
                        mark(rocketCheck.pad()), rocketCheck.fuel(), mark(rocketCheck.sky()));
                gui.drawCenteredString(mc.font, line, sw / 2, rocketCheck.ok() ? 24 : 12,
                        rocketCheck.ok() ? 0xFF6FD08A : 0xFFE0B04A);
            }
        } else if (rocket.getState() == Rocket.COUNTDOWN) {
            // Whole seconds left, rounded up as in drawTravel: t 60 shows 3 and t 1 shows 1.
            gui.drawCenteredString(mc.font,
                    Component.translatable("hud.lormezo.launch_count", (t - 1) / 20 + 1),
                    sw / 2, sh / 3, t / 10 % 2 == 0 ? 0xFFFF5040 : 0xFFE8C9A0);
        } else {
            if (t > 110) {
                gui.drawCenteredString(mc.font,
                        Component.translatable("hud.lormezo.liftoff"), sw / 2, sh / 3, 0xFFFF5040);
            }
            // fade to black as the flight's ticks run out
            if (t < Rocket.FADE_TICKS) {
                // Alpha rises as t falls below FADE_TICKS and reaches full black at 0; at half of
                // FADE_TICKS it is 127.
                gui.fill(0, 0, sw, sh, (int) (255 * (1f - t / (float) Rocket.FADE_TICKS)) << 24);
            }
        }
    }

    private static void drawCockpit(GuiGraphics gui, Minecraft mc, Submarine sub, int sw, int sh) {
        // The bottom 40 pixels are the instrument strip and everything above is the viewport;
        // drawDamage and the salvage prompt are placed relative to viewH.
        int stripH = 40;
        int viewH = sh - stripH;
        drawDamage(gui, mc, sub, sw, viewH);

        // Instrument strip: a copper plate with rivets behind the readouts.
        gui.fill(0, viewH, sw, sh, FRAME_DARK);
        gui.fill(0, viewH, sw, viewH + 2, FRAME_EDGE);
        // A rivet every 22 pixels along the top of the strip.
        for (int x = 8; x < sw - 4; x += 22) {
            rivet(gui, x, viewH + 6);
        }

        int side = 10;
        int py = viewH + 13;
        // Five columns, each at least 70 pixels wide: a 480 wide screen gives (480 - 20)/5 = 92.
        int col = Math.max(70, (sw - side * 2) / 5);
        int x0 = side + 6;

        float hull = sub.getHullFraction();
        int hullColor = hull > 0.66f ? 0xFF9FD18B : hull > 0.3f ? 0xFFE0B04A : 0xFFD9443A;
        gui.drawString(mc.font,
                Component.translatable("hud.lormezo.hull", Math.round(hull * 100)), x0, py, hullColor, false);
        gui.fill(x0, py + 12, x0 + col - 16, py + 18, 0xFF120A06);
        gui.fill(x0, py + 12, x0 + Math.round((col - 16) * hull), py + 18, hullColor);

        // Turns yaw into compass degrees: yaw 0 (facing +Z) reads 180, yaw -90 (facing +X) reads
        // 90 and yaw 180 reads 0. Adding 360 before % keeps the result in 0 to 359, since
        // wrapDegrees can be negative.
        int heading = Math.round(Mth.wrapDegrees(sub.getYRot() + 180) + 360) % 360;
        gui.drawString(mc.font, Component.translatable("hud.lormezo.heading",
                InfectionEffects.garble(heading)), x0 + col, py, PANEL_TEXT, false);
        gui.drawString(mc.font, Component.translatable("hud.lormezo.position",
                        InfectionEffects.garble((int) Math.floor(sub.getX())),
                        InfectionEffects.garble((int) Math.floor(sub.getZ()))),
                x0 + col * 2, py, PANEL_TEXT, false);
        // the readouts pass through the infection's garbling
        gui.drawString(mc.font, Component.translatable("hud.lormezo.depth",
                        InfectionEffects.garble(Submarine.depthOf(sub))),
                x0 + col * 3, py, PANEL_TEXT, false);

        // Status lamps: hull and engine.
        boolean blink = sub.tickCount / 10 % 2 == 0;
        // The first lamp is steady green, or blinks red on a 10-tick half period when the hull is
        // critical. The second lamp is amber while moving.
        lamp(gui, x0 + col, py + 14, sub.isCritical()
                ? (blink ? 0xFFFF3020 : 0xFF401010) : 0xFF40FF60);
        lamp(gui, x0 + col + 12, py + 14, sub.isMoving() ? 0xFFFFC040 : 0xFF403010);
        // Only one warning shows: breach first, then crush depth, then the pressure note. The note
        // appears within 6 of crushDepth, so with a crush depth of 100 it shows from depth 95.
        if (sub.isCritical() && blink) {
            gui.drawString(mc.font, Component.translatable("hud.lormezo.hull_breach"),
                    x0 + col * 2, py + 14, 0xFFD9443A, false);
        } else if (sub.overCrushDepth()) {
            // below crush depth: a blinking warning, louder than the pressure note
            gui.drawString(mc.font, Component.translatable("hud.lormezo.crush_depth"),
                    x0 + col * 2, py + 14, blink ? 0xFFFF6A30 : 0xFFA03A18, false);
        } else if (Submarine.depthOf(sub) > sub.crushDepth() - 6) {
            gui.drawString(mc.font, Component.translatable("hud.lormezo.pressure"),
                    x0 + col * 2, py + 14, 0xFFE0B04A, false);
        }

        // Life support: breath while there is any, otherwise the oxygen level.
        int breath = sub.getBreath();
        // Any breath value of 0 or more replaces the oxygen readout; air turns red at 30 or less.
        // Oxygen is rounded and blinks red at 25 or less.
        if (breath >= 0) {
            gui.drawString(mc.font,
                    Component.translatable("hud.lormezo.air", breath),
                    x0 + col * 3, py + 14, breath > 30 ? 0xFF8AD0FF : 0xFFD9443A, false);
        } else {
            int o2 = Math.round(sub.getOxygen());
            gui.drawString(mc.font,
                    Component.translatable("hud.lormezo.oxygen", o2),
                    x0 + col * 3, py + 14, o2 > 25 ? 0xFF8AD0FF : (blink ? 0xFFD9443A : 0xFF8A3020), false);
        }

        drawSonar(gui, mc, sw, viewH);

        // the salvage prompt, centred on the lower glass while a chest is in range
        if (salvageInRange) {
            Component prompt = Component.translatable(
                    "hud.lormezo.salvage_prompt", SALVAGE_KEY.getTranslatedKeyMessage());
            int pw = mc.font.width(prompt);
            boolean pulse = mc.player.tickCount / 10 % 2 == 0;
            // The prompt box sits 16 to 30 pixels above the strip, as wide as the text plus 6
            // pixels each side; the text colour pulses every 10 ticks.
            gui.fill(sw / 2 - pw / 2 - 6, viewH - 30, sw / 2 + pw / 2 + 6, viewH - 16, 0xC0100806);
            gui.drawString(mc.font, prompt, sw / 2 - pw / 2, viewH - 27,
                    pulse ? 0xFFFFD25A : 0xFFE0B04A, false);
        }

        if (showControls) {
            drawControls(gui, mc, sw);
        }

        // light and flash readouts in the last column
        gui.drawString(mc.font, Component.translatable(
                        sub.isLightOn() ? "hud.lormezo.light_on" : "hud.lormezo.light_off",
                        LIGHT_KEY.getTranslatedKeyMessage()),
                x0 + col * 4, py, sub.isLightOn() ? 0xFFFFE08A : 0xFF8A7050, false);
        boolean ready = flashCooldown == 0;
        // The charge bar only replaces the ready line after more than 4 held ticks, so a quick tap
        // never shows it. The bar fills bw × flashHold / OVERCHARGE_HOLD, multiplying before the
        // integer division; once full, its label flashes white every 4 ticks.
        if (flashHold > 4) {
            // overcharge state and a charge bar while the flash key is held
            boolean full = flashHold >= Submarine.OVERCHARGE_HOLD;
            gui.drawString(mc.font, Component.translatable(
                            full ? "hud.lormezo.overcharge_ready" : "hud.lormezo.overcharging"),
                    x0 + col * 4, py + 12, full && sub.tickCount / 4 % 2 == 0 ? 0xFFFFFFFF : 0xFF9FD8FF, false);
            int bw = col - 12;
            gui.fill(x0 + col * 4, py + 22, x0 + col * 4 + bw, py + 25, 0xFF1A1410);
            gui.fill(x0 + col * 4, py + 22, x0 + col * 4 + bw * flashHold / Submarine.OVERCHARGE_HOLD, py + 25,
                    full ? 0xFFFFFFFF : 0xFF9FD8FF);
        } else {
            gui.drawString(mc.font,
                    Component.translatable(ready ? "hud.lormezo.flash_ready" : "hud.lormezo.flash_charging",
                            FLASH_KEY.getTranslatedKeyMessage()),
                    x0 + col * 4, py + 12, ready ? 0xFFFFFFFF : 0xFF8A7050, false);
        }
    }

    /**
     * The sonar puck: a range ring, a sweep, the station beacon, contract marks and the
     * nearest eel, or the infection's phantom contact instead.
     */
    private static void drawSonar(GuiGraphics gui, Minecraft mc, int sw, int viewH) {
        Submarine current = currentSub();
        // Uses the submarine's own sonarRange, which can differ from the base SONAR_RANGE used
        // when not aboard.
        double range = current != null ? current.sonarRange() : Submarine.SONAR_RANGE;
        int r = 26;
        int cx = sw - r - 12;
        int cy = viewH - r - 10;
        // The disc is drawn one pixel row at a time. Each row's half-width comes from a circle of
        // radius r+2 for the copper rim and of radius r for the glass. At dy 0 they span 28 and 26
        // pixels each side; at dy ±27 only copper is left.
        for (int dy = -r - 2; dy <= r + 2; dy++) {
            int half = (int) Math.sqrt(Math.max(0, (r + 2) * (r + 2) - dy * dy));
            int inner = (int) Math.sqrt(Math.max(0, r * r - dy * dy));
            gui.fill(cx - half, cy + dy, cx + half, cy + dy + 1, FRAME_EDGE); // copper housing
            if (Math.abs(dy) < r) {
                gui.fill(cx - inner, cy + dy, cx + inner, cy + dy + 1, 0xF0081208); // dark glass
            }
        }
        // a range ring at half distance
        for (int a = 0; a < 48; a++) {
            // The half-range ring is 48 single pixels at radius 13.
            double ang = a * Math.PI * 2 / 48;
            int ring = r / 2;
            gui.fill(cx + (int) (Math.cos(ang) * ring), cy + (int) (Math.sin(ang) * ring),
                    cx + (int) (Math.cos(ang) * ring) + 1, cy + (int) (Math.sin(ang) * ring) + 1, 0xFF1F4A2A);
        }
        // Screen up is the player's facing direction, because every contact's bearing below is
        // taken relative to the player's yaw.
        gui.fill(cx, cy - r + 1, cx + 1, cy - r + 5, 0xFF3FA060); // north tick
        gui.fill(cx - 1, cy - 1, cx + 2, cy + 2, 0xFF6FD08A); // self
        // sweep line
        double sweep = (mc.player.tickCount
                + mc.getTimer().getGameTimeDeltaPartialTick(false)) * 0.12;
        // The sweep turns 0.12 radians a tick, a full circle in about 52 ticks, drawn as single
        // pixels from radius 2 to r-1.
        for (int k = 2; k < r; k++) {
            gui.fill(cx + (int) (Math.sin(sweep) * k), cy - (int) (Math.cos(sweep) * k),
                    cx + (int) (Math.sin(sweep) * k) + 1, cy - (int) (Math.cos(sweep) * k) + 1, 0x8040C070);
        }

        // the station beacon, on the Blood Ocean only; pinned to the rim when out of range
        if (ModDimensions.isBloodOcean(mc.level)) {
            Vec3 dock = Station.DOCK;
            double sdx = dock.x - mc.player.getX();
            double sdz = dock.z - mc.player.getZ();
            double sdist = Math.sqrt(sdx * sdx + sdz * sdz);
            // atan2(-dx, dz) gives a bearing in yaw form: 0 toward +Z and 90 toward -X, matching
            // getYRot. Subtracting the player's yaw and drawing with (sin, -cos) puts a target
            // dead ahead at the top. The distance fraction is capped at 1, so anything beyond
            // range sits on the rim with its distance in metres beside it.
            float sBearing = (float) (Mth.atan2(-sdx, sdz) * Mth.RAD_TO_DEG);
            float sRel = Mth.wrapDegrees(sBearing - mc.player.getYRot()) * Mth.DEG_TO_RAD;
            double sFrac = Math.min(1.0, sdist / range);
            int sx = cx + (int) (Math.sin(sRel) * sFrac * (r - 3));
            int sy = cy - (int) (Math.cos(sRel) * sFrac * (r - 3));
            boolean blink = mc.player.tickCount / 10 % 2 == 0;
            gui.fill(sx - 2, sy - 2, sx + 3, sy + 3, 0xFF0A1418);
            gui.fill(sx - 1, sy - 1, sx + 2, sy + 2, blink ? 0xFF6FE0FF : 0xFF2A90B0);
            if (sdist > range) {
                gui.drawString(mc.font, (int) sdist + "m", sx + 4, sy - 4, 0xFF6FE0FF, false);
            }
        }

        // Infection: a phantom contact replaces the contract marks and the real eel readout.
        if (InfectionEffects.phantomEel()) {
            // The phantom's angle is used as given, without the player's yaw. Its distance
            // fraction also sets the readout, fraction × range metres, with "?" for height. The
            // early return skips the contract marks and the real eel.
            int bx = cx + (int) (Math.sin(InfectionEffects.phantomAngle())
                    * InfectionEffects.phantomDistance() * (r - 3));
            int by = cy - (int) (Math.cos(InfectionEffects.phantomAngle())
                    * InfectionEffects.phantomDistance() * (r - 3));
            // Fades with the same heartbeat timing as a real eel blip.
            int alpha = Math.max(40, 255 - EelHeartbeat.ticksSinceBeat * 18);
            gui.fill(bx - 2, by - 2, bx + 3, by + 3, (alpha << 24) | 0xFF3030);
            gui.drawString(mc.font, Component.translatable("hud.lormezo.sonar_contact",
                    (int) (InfectionEffects.phantomDistance() * range), "?"),
                    cx - r, cy + r + 4, 0xFFFF5040, false);
            drawSonarLegend(gui, mc, cx, cy, r);
            return;
        }

        // marks of active, undelivered contracts that carry a sonar mark
        CompoundTag qd = Quests.clientData;
        // Each entry pairs a target BlockPos with its sonar colour. Contracts with no target,
        // already delivered, or marked as unmarked are left out.
        List<Object[]> marks = new ArrayList<>();
        for (Contracts.Contract c : Contracts.Contract.values()) {
            BlockPos target = Contracts.target(qd, c);
            if (target == null || Contracts.done(qd, c) || Contracts.unmarked(c)) {
                continue;
            }
            marks.add(new Object[]{target, c.sonarColour});
        }
        for (Object[] mk : marks) {
            BlockPos target = (BlockPos) mk[0];
            double tdx = target.getX() + 0.5 - mc.player.getX();
            double tdz = target.getZ() + 0.5 - mc.player.getZ();
            double tdist = Math.sqrt(tdx * tdx + tdz * tdz);
            float tRel = Mth.wrapDegrees(
                    (float) (Mth.atan2(-tdx, tdz) * Mth.RAD_TO_DEG)
                            - mc.player.getYRot()) * Mth.DEG_TO_RAD;
            double tFrac = Math.min(1.0, tdist / range);
            int tx = cx + (int) (Math.sin(tRel) * tFrac * (r - 3));
            int ty = cy - (int) (Math.cos(tRel) * tFrac * (r - 3));
            // Every 6 ticks a mark switches between a coloured 7×7 square with a dark 3×3 centre,
            // which reads as a hollow square, and all dark.
            boolean tBlink = mc.player.tickCount / 6 % 2 == 0;
            int colour = (int) mk[1];
            gui.fill(tx - 3, ty - 3, tx + 4, ty + 4, tBlink ? colour : 0xFF0A1418);
            gui.fill(tx - 1, ty - 1, tx + 2, ty + 2, 0xFF0A1418);
            if (tdist > range) {
                gui.drawString(mc.font, (int) tdist + "m", tx + 5, ty - 4, colour, false);
            }
        }

        // the nearest living eel within range
        BloodEel nearest = null;
        double best = range;
        // The box inflated by range is a cube, so its corners reach past range. Starting best at
        // range and keeping only d < best limits contacts to eels strictly within that 3D distance
        // and leaves the closest one.
        for (BloodEel eel : mc.level.getEntitiesOfClass(BloodEel.class,
                mc.player.getBoundingBox().inflate(range), LivingEntity::isAlive)) {
            double d = mc.player.distanceTo(eel);
            if (d < best) {
                best = d;
                nearest = eel;
            }
        }
        if (nearest == null) {
            gui.drawString(mc.font, Component.translatable("hud.lormezo.sonar_clear"),
                    cx - r, cy + r + 4, 0xFF3FA060, false);
            drawSonarLegend(gui, mc, cx, cy, r);
            return;
        }
        double dx = nearest.getX() - mc.player.getX();
        double dz = nearest.getZ() - mc.player.getZ();
        float bearing = (float) (Mth.atan2(-dx, dz) * Mth.RAD_TO_DEG);
        float rel = Mth.wrapDegrees(bearing - mc.player.getYRot()) * Mth.DEG_TO_RAD;
        double frac = Math.min(1.0, best / range);
        int bx = cx + (int) (Math.sin(rel) * frac * (r - 3));
        int by = cy - (int) (Math.cos(rel) * frac * (r - 3));
        // the blip flares on each heartbeat, then fades
        int age = EelHeartbeat.ticksSinceBeat;
        // Alpha is 255 on the beat and drops by 18 each tick, held at 40 from tick 12 on (255 -
        // 216 = 39). The blip is 7×7 for the first 3 ticks after a beat, then 5×5.
        int alpha = Math.max(40, 255 - age * 18);
        int size = age < 3 ? 3 : 2;
        gui.fill(bx - size, by - size, bx + size + 1, by + size + 1, (alpha << 24) | 0xFF3030);
        // For six ticks a square ring widens one pixel a tick at half alpha: radius 4 at age 0, 8
        // at age 5.
        if (age < 6) {
            // a square ring widening out from the blip
            int ring = size + 1 + age;
            gui.fill(bx - ring, by - ring, bx + ring + 1, by - ring + 1, (alpha / 2 << 24) | 0xFF5050);
            gui.fill(bx - ring, by + ring, bx + ring + 1, by + ring + 1, (alpha / 2 << 24) | 0xFF5050);
            gui.fill(bx - ring, by - ring, bx - ring + 1, by + ring + 1, (alpha / 2 << 24) | 0xFF5050);
            gui.fill(bx + ring, by - ring, bx + ring + 1, by + ring + 1, (alpha / 2 << 24) | 0xFF5050);
        }
        double dy = nearest.getY() - mc.player.getY();
        // Up or down arrows for an eel more than 3 blocks above or below, a diamond otherwise.
        String vert = dy > 3 ? "▲" : dy < -3 ? "▼" : "◆";
        gui.drawString(mc.font, Component.translatable("hud.lormezo.sonar_contact", (int) best, vert),
                cx - r, cy + r + 4, 0xFFFF5040, false);
        drawSonarLegend(gui, mc, cx, cy, r);
    }

    /** The key reference, and what upgrades are fitted. */
    private static void drawControls(GuiGraphics gui, Minecraft mc, int sw) {
        Options o = mc.options;
        Component slash = Component.literal("/");
        // Each row holds the key label and the suffix that, added to "hud.lormezo.ctrl.", names
        // its description.
        Object[][] rows = {
                {Component.empty().append(o.keyUp.getTranslatedKeyMessage()).append(slash)
                        .append(o.keyDown.getTranslatedKeyMessage()), "thrust"},
                {Component.empty().append(o.keyLeft.getTranslatedKeyMessage()).append(slash)
                        .append(o.keyRight.getTranslatedKeyMessage()), "turn"},
                {o.keyJump.getTranslatedKeyMessage(), "rise"},
                {o.keySprint.getTranslatedKeyMessage(), "dive"},
                {LIGHT_KEY.getTranslatedKeyMessage(), "headlight"},
                {FLASH_KEY.getTranslatedKeyMessage(), "flash"},
                {PHOTO_KEY.getTranslatedKeyMessage(), "photo"},
                {GALLERY_KEY.getTranslatedKeyMessage(), "gallery"},
                {TERMINAL_KEY.getTranslatedKeyMessage(), "terminal"},
                {CHART_KEY.getTranslatedKeyMessage(), "chart"},
                {TRAVEL_KEY.getTranslatedKeyMessage(), "winch"},
                {SALVAGE_KEY.getTranslatedKeyMessage(), "salvage"},
                {o.keyAttack.getTranslatedKeyMessage(), "claw"},
                {o.keyShift.getTranslatedKeyMessage(), "exit"},
                {CONTROLS_KEY.getTranslatedKeyMessage(), "hide"},
        };
        // The widest key label fixes the description column at keyW + 10, so every row lines up.
        int keyW = 0;
        int textW = 0;
        for (Object[] r : rows) {
            keyW = Math.max(keyW, mc.font.width((Component) r[0]));
            textW = Math.max(textW, mc.font.width(Component.translatable("hud.lormezo.ctrl." + r[1])));
        }
        Submarine sub = currentSub();
        List<Component> fitted = new ArrayList<>();
        // Upgrades are checked in this fixed order, and each fitted one adds a line keyed by its
        // bit value. With none fitted, or with no submarine, the panel shows the none line
        // instead.
        for (int bit : new int[]{SubmarineUpgrades.HULL_PLATING, SubmarineUpgrades.FLASH_CAPACITOR,
                SubmarineUpgrades.SONAR_AMPLIFIER, SubmarineUpgrades.SALVAGE_CLAW, SubmarineUpgrades.TURBINE}) {
            if (sub != null && sub.has(bit)) {
                fitted.add(Component.translatable("hud.lormezo.upgrade." + bit));
            }
        }
        if (fitted.isEmpty()) {
            fitted.add(Component.translatable("hud.lormezo.upgrade.none"));
        }

        int w = keyW + textW + 16;
        int x = sw - w - 6;
        int y = 6;

        // The background height follows what is drawn: 13 for the title, 10 per row, 14 for the
        // gap and header, 10 per upgrade. 15 rows and 2 upgrades give 13 + 150 + 14 + 20 = 197
        // pixels below y.
        gui.fill(x - 3, y - 3, x + w + 3, y + 13 + rows.length * 10 + 14 + fitted.size() * 10, 0xB0100806);
        gui.fill(x - 3, y - 3, x + w + 3, y - 2, FRAME_EDGE);
        gui.drawString(mc.font, Component.translatable("hud.lormezo.ctrl.title"), x, y, 0xFFE0B04A, false);
        y += 12;
        for (Object[] r : rows) {
            gui.drawString(mc.font, (Component) r[0], x, y, 0xFFFFE08A, false);
            gui.drawString(mc.font, Component.translatable("hud.lormezo.ctrl." + r[1]), x + keyW + 10, y, PANEL_TEXT, false);
            y += 10;
        }
        y += 4;
        gui.drawString(mc.font, Component.translatable("hud.lormezo.ctrl.upgrades"), x, y, 0xFFE0B04A, false);
        y += 10;
        for (Component f : fitted) {
            gui.drawString(mc.font, f, x + 6, y, 0xFF9FD18B, false);
            y += 10;
        }
    }

    /** Cracks in the glass as the hull weakens, and leaks while it is critical. */
    private static void drawDamage(GuiGraphics gui, Minecraft mc, Submarine sub, int sw, int viewH) {
        // No cracks above 75 %, 1 below 75 %, 3 below 50 %, 6 below 25 %.
        float hull = sub.getHullFraction();
        // steps, not a curve: the glass should BREAK, not fade
        int cracks = hull < 0.25f ? 6 : hull < 0.5f ? 3 : hull < 0.75f ? 1 : 0;
        // Seeded from the submarine's UUID again every frame, so cracks stay in place between
        // frames and differ between submarines. The random sequence is the same each time, so
        // heavier damage keeps the earlier cracks and adds new ones after them.
        RandomSource random = RandomSource.create(sub.getUUID().getLeastSignificantBits());
        int step = 2;
        for (int c = 0; c < cracks; c++) {
            float x = sw * (0.15f + random.nextFloat() * 0.7f);
            float y = viewH * (0.1f + random.nextFloat() * 0.7f);
            // Each crack has 3 to 5 arms of 20 to 69 pixels, walked in 2-pixel steps with the
            // angle wandering up to ±0.25 radians per step. An arm stops once it leaves the
            // viewport vertically.
            int arms = 3 + random.nextInt(3);
            for (int a = 0; a < arms; a++) {
                double angle = random.nextDouble() * Math.PI * 2;
                float px = x;
                float py = y;
                int length = 20 + random.nextInt(50);
                for (int s = 0; s < length; s += step) {
                    angle += (random.nextDouble() - 0.5) * 0.5;
                    px += (float) Math.cos(angle) * step;
                    py += (float) Math.sin(angle) * step;
                    if (py < 0 || py >= viewH) {
                        break;
                    }
                    gui.fill((int) px, (int) py, (int) px + 1, (int) py + 1, 0xC0E8F0F0);
                    gui.fill((int) px + 1, (int) py, (int) px + 2, (int) py + 1, 0x60202428);
                }
            }
            // A bright 3×3 dot marks each crack's centre.
            gui.fill((int) x - 1, (int) y - 1, (int) x + 2, (int) y + 2, 0xD0F0F8F8);
        }
        // leaks running down the glass
        if (sub.isCritical()) {
            float time = mc.player.tickCount + mc.getTimer().getGameTimeDeltaPartialTick(false);
            // Seeded from the other half of the UUID, so the 14 drips keep fixed columns, speeds
            // from 0.6 to 2.0 pixels a tick, offsets and lengths from 8 to 25.
            RandomSource drips = RandomSource.create(sub.getUUID().getMostSignificantBits());
            for (int d = 0; d < 14; d++) {
                int x = (int) (sw * drips.nextFloat());
                float speed = 0.6f + drips.nextFloat() * 1.4f;
                float offset = drips.nextFloat() * viewH;
                int len = 8 + drips.nextInt(18);
                // (time × speed + offset) modulo (viewH + len), minus len, starts each drip len
                // pixels above the glass, slides it down and wraps it back. With viewH 230 and len
                // 20, y cycles from -20 to 229.
                int y = (int) ((time * speed + offset) % (viewH + len)) - len;
                // The body is clipped to the viewport and ends in a brighter 3-pixel tip; the
                // faint fill after it draws the trail from the top edge down to the drip.
                gui.fill(x, Math.max(0, y), x + 2, Math.min(viewH, y + len), 0xB07A0610);
                gui.fill(x, Math.max(0, y + len - 2), x + 2, Math.min(viewH, y + len + 1), 0xD0A0101A);
                gui.fill(x, 0, x + 1, Math.min(viewH, Math.max(0, y)), 0x405A0408);
            }
        }
    }

    private static void drawSonarLegend(GuiGraphics gui, Minecraft mc, int cx, int cy, int r) {
        // The legend sits 46 pixels left of the puck; the station entry only appears on the Blood
        // Ocean, matching where the beacon is drawn.
        int x = cx - r - 46;
        int y = cy - 14;
        gui.fill(x, y + 12, x + 4, y + 16, 0xFFE08A3C);
        gui.drawString(mc.font, Component.translatable("hud.lormezo.sonar_wreck"), x + 7, y + 10, 0xFFE08A3C, false);
        gui.fill(x, y + 22, x + 4, y + 26, 0xFFFF3030);
        gui.drawString(mc.font, Component.translatable("hud.lormezo.sonar_eel"), x + 7, y + 20, 0xFFFF5040, false);
        if (ModDimensions.isBloodOcean(mc.level)) {
            gui.fill(x, y + 32, x + 4, y + 36, 0xFF6FE0FF);
            gui.drawString(mc.font, Component.translatable("hud.lormezo.sonar_station"), x + 7, y + 30, 0xFF6FE0FF, false);
        }
    }

    /**
     * A 3×3 dark base with a 2×2 highlight at its top-left.
     */
    private static void rivet(GuiGraphics gui, int x, int y) {
        gui.fill(x - 1, y - 1, x + 2, y + 2, FRAME_DARK);
        gui.fill(x - 1, y - 1, x + 1, y + 1, RIVET);
    }

    /**
     * An 8×8 dark bezel around a 6×6 square of the given colour.
     */
    private static void lamp(GuiGraphics gui, int x, int y, int color) {
        gui.fill(x - 1, y - 1, x + 7, y + 7, 0xFF120A06);
        gui.fill(x, y, x + 6, y + 6, color);
    }

    /**
     * Skips drawing every living entity riding a Submarine or Rocket, the local player and others
     * alike, as this client sees them.
     */
    private static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        if (event.getEntity().getVehicle() instanceof Submarine
                || event.getEntity().getVehicle() instanceof Rocket) {
            event.setCanceled(true);
        }
    }
}
