/*
 * Edits a submarine's paint colour, lamp colour and name on the client, and sends all three to the
 * server in one payload when applied. Each colour is held as a hue, saturation, value triple in
 * hsv, seeded from the submarine in the constructor, changed by pick on clicks and drags, and
 * turned back into RGB by colour for drawing and sending. One colour wheel texture is generated on
 * first init and shared by every instance; render dims it by each colour's value. mouseClicked
 * records which of four controls took the click, so mouseDragged keeps feeding that control until
 * the button is released.
 */
package com.lormezo.lormezo.client;

import com.lormezo.lormezo.entity.Submarine;
import com.lormezo.lormezo.entity.SubmarineCustomizePayload;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Paint and lamp colour pickers, plus a name field. Each colour has a rendered wheel for
 * hue and saturation and a brightness slider beside it for the value.
 */
public class SubmarineCustomizeScreen extends Screen {
    private static final ResourceLocation WHEEL =
            ResourceLocation.fromNamespaceAndPath("lormezo", "dynamic/colour_wheel");
    /**
     * Wheel radius in pixels: the wheel texture is 2R+1 = 81 pixels square, and each brightness
     * slider is 2R tall.
     */
    private static final int R = 40;

    /**
     * Panel size; left and top centre it on the screen.
     */
    private static final int W = 300, H = 236;

    /**
     * Static, so it is built and registered once and reused by every later screen.
     */
    private static DynamicTexture wheelTexture;

    private final Submarine sub;
    /** hsv of the paint (0) and the lamp (1). */
    private final float[][] hsv = new float[2][];
    /**
     * -1 while nothing is being dragged, otherwise the pick target (0 to 3) that took the click.
     */
    private int dragging = -1;
    private EditBox name;

    public SubmarineCustomizeScreen(Submarine sub) {
        super(Component.translatable("screen.lormezo.customize"));
        this.sub = sub;
        this.hsv[0] = toHsv(sub.getPaint());
        this.hsv[1] = toHsv(sub.getLampColour());
    }

    /**
     * Hue comes from the sector of the largest channel. For 0xff8000: r=1, g≈0.502, b=0, so d=1, h
     * = 0.502/6 ≈ 0.084, s=1, v=1. A grey has d=0 and gets hue 0 and saturation 0; black also gets
     * saturation 0, which avoids dividing by zero.
     */
    private static float[] toHsv(int rgb) {
        float r = ((rgb >> 16) & 0xff) / 255f, g = ((rgb >> 8) & 0xff) / 255f, b = (rgb & 0xff) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float d = max - min, h = 0;
        if (d > 0) {
            h = max == r ? ((g - b) / d) % 6 : max == g ? (b - r) / d + 2 : (r - g) / d + 4;
            h /= 6;
            // Java's % keeps the dividend's sign, so a red-sector hue can be negative: 0xff0080
            // gives -0.502/6 ≈ -0.084, wrapped here to 0.916.
            if (h < 0) h += 1;
        }
        return new float[] { h, max == 0 ? 0 : d / max, max };
    }

    private static int fromHsv(float h, float s, float v) {
        // Wraps any hue into [0,1), including negative ones: -0.25 becomes 0.75. The mask keeps
        // only the 24 colour bits.
        return Mth.hsvToRgb((h % 1 + 1) % 1, Mth.clamp(s, 0, 1), Mth.clamp(v, 0, 1)) & 0xffffff;
    }

    private int colour(int which) {
        return fromHsv(this.hsv[which][0], this.hsv[which][1], this.hsv[which][2]);
    }

    private static void ensureWheel() {
        if (wheelTexture != null) {
            return;
        }
        int size = R * 2 + 1; // the wheel's diameter, centre pixel included
        NativeImage img = new NativeImage(size, size, true);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double dx = x - R, dy = y - R, dist = Math.sqrt(dx * dx + dy * dy);
                // Pixels outside the circle are left fully transparent, so the square texture
                // draws as a disc.
                if (dist > R) {
                    img.setPixelRGBA(x, y, 0);
                } else {
                    // atan2 gives (-π, π], mapped to [0,1); pick uses the same formula, so a
                    // clicked pixel selects the hue shown under it.
                    float hue = (float) ((Math.atan2(dy, dx) / (Math.PI * 2) + 1) % 1);
                    int rgb = fromHsv(hue, (float) (dist / R), 1f);
                    // Red goes in the low byte and blue in bits 16 to 23, the channel order this
                    // pixel setter takes; the chart paper is packed the same way.
                    img.setPixelRGBA(x, y, 0xff000000 | ((rgb & 0xff) << 16) | (rgb & 0xff00) | ((rgb >> 16) & 0xff));
                }
            }
        }
        wheelTexture = new DynamicTexture(img);
        Minecraft.getInstance().getTextureManager().register(WHEEL, wheelTexture);
    }

    private int left() {
        return (this.width - W) / 2;
    }

    private int top() {
        return (this.height - H) / 2;
    }

    // The two wheels side by side, paint on the left and lamp on the right, each with its
    // brightness slider to its right.
    private static final int GAP = 40;
    private static final int BAR = 10;

    private int wheelX(int which) {
        // Paint sits on the left and the lamp 150 px to its right. With a screen 400 wide, left()
        // is 50, so the centres are at 106 and 256.
        return left() + 16 + R + (which * 150);
    }

    private int wheelY() {
        return top() + GAP + R;
    }

    /** A brightness slider beside a wheel: x0, y0, x1, y1. */
    private int[] slider(int which) {
        // The slider starts one BAR past the wheel's rim, is one BAR wide, and spans the wheel's
        // full height.
        int x = wheelX(which) + R + BAR;
        return new int[] { x, wheelY() - R, x + BAR, wheelY() + R };
    }

    @Override
    protected void init() {
        // Built here so the texture exists before render first blits it.
        ensureWheel();
        int x = left(), y = top();
        this.name = new EditBox(this.font, x + 16, y + 160, W - 32, 16,
                Component.translatable("screen.lormezo.customize.name"));
        this.name.setMaxLength(32);
        // Prefills the submarine's current name, or empty text so the hint shows.
        this.name.setValue(this.sub.hasCustomName() ? this.sub.getCustomName().getString() : "");
        this.name.setHint(Component.translatable("screen.lormezo.customize.name_hint"));
        addRenderableWidget(this.name);

        // Reset sets both colours to white (hue 0, saturation 0, value 1) on screen only; nothing
        // is sent until apply.
        addRenderableWidget(Button.builder(Component.translatable("screen.lormezo.customize.reset"),
                b -> { this.hsv[0] = toHsv(0xffffff); this.hsv[1] = toHsv(0xffffff); })
                .bounds(x + W / 2 - 40, y + H - 28, 80, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.lormezo.customize.apply"),
                b -> apply()).bounds(x + W - 86, y + H - 28, 70, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"),
                b -> onClose()).bounds(x + 16, y + H - 28, 70, 18).build());
    }

    private void apply() {
        // The entity id lets the server find the submarine; both colours go as 24-bit RGB.
        PacketDistributor.sendToServer(new SubmarineCustomizePayload(this.sub.getId(),
                colour(0), colour(1), this.name.getValue()));
        onClose();
    }

    @Override
    public void renderBackground(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(gui, mouseX, mouseY, partialTick);
        int x = left(), y = top();
        gui.fill(x - 2, y - 2, x + W + 2, y + H + 2, 0xffb87333);
        gui.fill(x, y, x + W, y + H, 0xf0201810);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        int x = left(), y = top();
        gui.drawString(this.font, this.title, x + 16, y + 8, 0xffe0b04a, false);

        // Each wheel is dimmed by its value, so it shows the chosen brightness. The marker
        // is ringed in black and white, so it reads on a pale hue and on a dark one alike.
        String[] labels = { "screen.lormezo.customize.paint",
                "screen.lormezo.customize.lamp" };
        for (int which = 0; which < 2; which++) {
            int cx = wheelX(which), cy = wheelY();
            gui.drawString(this.font, Component.translatable(labels[which]),
                    cx - R, y + 8 + 16, 0xffe8d8c0, false);

            float v = this.hsv[which][2];
            // The shader colour multiplies the full-value texture, so the wheel appears at the
            // chosen brightness; it is reset straight after so later draws are not tinted.
            RenderSystem.setShaderColor(v, v, v, 1f);
            gui.blit(WHEEL, cx - R, cy - R, 0, 0, R * 2 + 1, R * 2 + 1, R * 2 + 1, R * 2 + 1);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // The marker reverses pick: hue gives the angle and saturation the distance from the
        // centre.
        double angle = this.hsv[which][0] * Math.PI * 2;
        double dist = this.hsv[which][1] * R;
        int mx = cx + (int) Math.round(Math.cos(angle) * dist);
        int my = cy + (int) Math.round(Math.sin(angle) * dist);
        // Three nested squares of 7, 5 and 3 pixels: a black ring, a white ring, then the chosen
        // colour.
        gui.fill(mx - 3, my - 3, mx + 4, my + 4, 0xff000000);
        gui.fill(mx - 2, my - 2, mx + 3, my + 3, 0xffffffff);
        gui.fill(mx - 1, my - 1, mx + 2, my + 2, 0xff000000 | colour(which));

            // the brightness slider: the hue at full value above, black below
            int[] s = slider(which);
            int top = fromHsv(this.hsv[which][0], this.hsv[which][1], 1f);
            gui.fillGradient(s[0], s[1], s[2], s[3], 0xff000000 | top, 0xff000000);
            // Value 1 puts the handle at the top and 0 at the bottom; with v = 0.25 on an 80 px
            // slider it sits 60 px down.
            int sy = s[1] + Math.round((1f - v) * (s[3] - s[1]));
            gui.fill(s[0] - 2, sy - 1, s[2] + 2, sy + 2, 0xffffffff);

            // a swatch of what it picks
            gui.fill(cx - R, cy + R + 6, cx + R + BAR * 2, cy + R + 6 + 8, 0xff000000 | colour(which));
        }

        gui.drawString(this.font, Component.translatable("screen.lormezo.customize.name"),
                x + 16, y + 149, 0xffe8d8c0, false);
    }

    /**
     * Applies the mouse to a wheel (targets 0 and 1) or a brightness slider (2 and 3);
     * a click that misses the control returns false, a drag always applies.
     */
    private boolean pick(int target, double mouseX, double mouseY, boolean dragging) {
        // Targets 0 and 2 act on the paint, 1 and 3 on the lamp.
        int which = target % 2;
        if (target < 2) { // the wheel
            double dx = mouseX - wheelX(which), dy = mouseY - wheelY();
            double dist = Math.sqrt(dx * dx + dy * dy);
            // A click must land inside the disc; during a drag the mouse may leave it, hue still
            // follows the angle, and saturation stops at 1.
            if (!dragging && dist > R) {
                return false;
            }
            this.hsv[which][0] = (float) ((Math.atan2(dy, dx) / (Math.PI * 2) + 1) % 1);
            this.hsv[which][1] = (float) Math.min(1, dist / R);
        } else { // the brightness slider
            int[] s = slider(which);
            // The two-pixel side margin matches the handle, which is drawn 2 px wider than the bar
            // on each side.
            if (!dragging && (mouseX < s[0] - 2 || mouseX > s[2] + 2 || mouseY < s[1] || mouseY > s[3])) {
                return false;
            }
            // Measured from the slider's top: 20 px down an 80 px slider gives 1 - 0.25 = 0.75.
            this.hsv[which][2] = (float) Mth.clamp(1 - (mouseY - s[1]) / (s[3] - s[1]), 0, 1);
        }
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Controls are tried from 0 to 3 and the first hit becomes the drag target; a click on
        // none of them goes on to the name box and buttons.
        for (int target = 0; target < 4; target++) {
            if (pick(target, mouseX, mouseY, false)) {
                this.dragging = target;
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.dragging >= 0) {
            pick(this.dragging, mouseX, mouseY, true);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button's release ends the drag, so the next drag acts only after a fresh click on a
        // control.
        this.dragging = -1;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }
}
