package com.lormezo.lormezo.client;

import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.entity.Submarine;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.material.FogType;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Dark red fog for the blood ocean: a very short view underwater, a longer one
 * near a lit submarine (LAMP_VIEW), and a capped horizon above water.
 */
public class BloodOceanFog {
    private static final float UNDERWATER_VIEW = 10.0f;

    private static final float LAMP_VIEW = 32.0f;

    /** Radius in which a lit submarine extends the view. */
    private static final double LAMP_NEARBY = 24.0;

    /** View range while a photo is being taken. */
    private static final float PHOTO_VIEW = 56.0f;

    /** Horizon cap above water. */
    private static final float SURFACE_VIEW = 64.0f;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(BloodOceanFog::onRenderFog);
        NeoForge.EVENT_BUS.addListener(BloodOceanFog::onFogColor);
    }

    private static boolean inBloodOcean() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null && ModDimensions.isBloodOcean(mc.level);
    }

    private static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!inBloodOcean()) return;
        // The photo check comes first so it overrides the lamp and riding cases, and only for
        // water fog.
        if (SubmarineHud.isTakingPhoto() && event.getType() == FogType.WATER) {
            // Photo: push the fog wall out so more of the frame is visible.
            event.setNearPlaneDistance(4f);
            event.setFarPlaneDistance(PHOTO_VIEW);
            // NeoForge applies the changed fog distances only when this event is cancelled.
            event.setCanceled(true);
            return;
        }
        if (event.getType() == FogType.WATER) {
            // Is any living submarine with its light on nearby?
            Minecraft mc = Minecraft.getInstance();
            // The search area is an axis-aligned box grown 24 blocks on each side, so corners
            // reach past 24. It is queried on every water fog event.
            boolean lit = mc.player != null && !mc.player.level()
                    .getEntitiesOfClass(Submarine.class,
                            mc.player.getBoundingBox().inflate(LAMP_NEARBY),
                            sub -> sub.isLightOn() && sub.isAlive())
                    .isEmpty();

            boolean onDeck = mc.player != null
                    && mc.player.getVehicle() instanceof Submarine;

            // Riding a submarine, lit, or in the dark each get their own near plane.
            event.setNearPlaneDistance(onDeck ? 2.5f : (lit ? 2.0f : -2.0f));
            event.setFarPlaneDistance(lit ? LAMP_VIEW : UNDERWATER_VIEW);
            event.setCanceled(true);
        } else if (event.getType() == FogType.NONE) {
            // Cap the above-water view at the surface horizon.
            event.setNearPlaneDistance(0f);
            // The min keeps a shorter fog distance from a low render distance.
            event.setFarPlaneDistance(Math.min(event.getFarPlaneDistance(), SURFACE_VIEW));
            event.setCanceled(true);
        }
    }

    private static void onFogColor(ViewportEvent.ComputeFogColor event) {
        // Colour changes only while the camera is inside water. Channels are 0 to 1.
        if (inBloodOcean() && event.getCamera().getFluidInCamera() == FogType.WATER) {
            event.setRed(0.16f);
            event.setGreen(0.00f);
            event.setBlue(0.01f);
        }
    }
}
