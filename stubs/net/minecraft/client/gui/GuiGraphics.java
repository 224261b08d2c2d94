// Stand-in for Minecraft's GuiGraphics: each draw call is one line in the frame log.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private void log(String line) {
        minecraft.frameLog(line);
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
    public PoseStack pose() { return pose; }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        log(String.format("fill %d,%d %d,%d #%08X", x0, y0, x1, y1, color));
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int from, int to) {
        log(String.format("gradient %d,%d %d,%d #%08X #%08X", x0, y0, x1, y1, from, to));
    }

    private int text(Font font, String text, int x, int y, int color) {
        log(String.format("text \"%s\" %d,%d #%08X", text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) { return text(font, text, x, y, color); }
    /**
     * The shadow flag is ignored and the text is only logged; Minecraft draws it with or without a
     * drop shadow.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) { return text(font, text, x, y, color); }
    public int drawString(Font font, Component text, int x, int y, int color) { return text(font, text.getString(), x, y, color); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return text(font, text.getString(), x, y, color); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) { return text(font, text.text(), x, y, color); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return text(font, text.text(), x, y, color); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    /**
     * UV and texture size are ignored and only the target rectangle is logged, whereas Minecraft
     * samples that region of the texture.
     */
    public void blit(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {
        log(String.format("blit %s %d,%d %dx%d", texture, x, y, w, h));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        blit(texture, x, y, w, h, u, v, w, h, texW, texH);
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        log(String.format("scissor %d,%d %d,%d", x0, y0, x1, y1));
    }

    public void disableScissor() {
        log("scissor off");
    }

    public void renderItem(ItemStack stack, int x, int y) {
        log(String.format("item %s %d,%d", stack.getItem(), x, y));
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // No durability bar or cooldown overlay is drawn here, unlike Minecraft.
        if (stack.getCount() > 1) text(font, String.valueOf(stack.getCount()), x + 17 - font.width(String.valueOf(stack.getCount())), y + 9, -1);
    }
}
