// Stand-in for Minecraft's DeltaTracker: how far the frame is into the game tick. Frames are drawn
// right after a tick here, so it is 1.
package net.minecraft.client;

public class DeltaTracker {
    private float partialTick = 1f;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }

    /**
     * Always 1, unlike the game, which gives ticks passed since the last frame.
     */
    public float getGameTimeDeltaTicks() {
        return 1f;
    }

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }
}
