// Stand-in for Minecraft's EditBox: a one-line text field with a length limit.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder = s -> {};

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        responder.accept(value);
    }

    public String getValue() { return value; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    @Override
    public void onClick(double mx, double my) {
        setFocused(true);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        boolean hit = super.mouseClicked(mx, my, button);
        if (!hit) setFocused(false);
        return hit;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || !active || c < ' ') return false;
        // Text is always appended at the end, since this stub has no cursor or selection.
        setValue(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Only backspace at the end of the text is handled; Minecraft's EditBox also moves a
        // cursor, selects, deletes forward and pastes.
        if (!isFocused() || key != 259 || value.isEmpty()) return false; // backspace
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        gui.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        if (value.isEmpty() && hint != null && !isFocused()) gui.drawString(font, hint, getX() + 4, getY() + 4, 0xFF707070);
        else gui.drawString(font, value, getX() + 4, getY() + 4, 0xFFE0E0E0);
    }
}
