// Stand-in for NeoForge's ConfigurationScreen: one row per value of the mod's configs, named by the
// mod's "<modid>.configuration.<name>" translations, each with a text box. Done writes the changed
// values that fit to the config file and goes back to the screen it came from.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Lists every value of the mod's configs as a text box. On closing, it parses each text as true or
 * false for booleans and as a double for everything else. It keeps the old value where the text
 * does not parse or falls out of range, and saves only the configs that changed.
 */
public class ConfigurationScreen extends Screen {
    private record Row(ModConfig config, ModConfigSpec.ConfigValue<?> value, EditBox box) {
    }

    private final ModContainer container;
    private final Screen parent;
    private final List<Row> rows = new ArrayList<>();

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.translatable(container.getModId() + ".configuration.title"));
        this.container = container;
        this.parent = parent;
    }

    @Override
    protected void init() {
        rows.clear();
        int y = 30;
        for (ModConfig config : container.getConfigs()) {
            for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
                EditBox box = addRenderableWidget(new EditBox(font, width / 2 + 10, y, 100, 20, label(value)));
                box.setValue(String.valueOf(value.get()));
                rows.add(new Row(config, value, box));
                y += 24;
            }
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 50, height - 28, 100, 20).build());
    }

    private Component label(ModConfigSpec.ConfigValue<?> value) {
        return Component.translatable(container.getModId() + ".configuration." + String.join(".", value.getPath()));
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        gui.drawCenteredString(font, title, width / 2, 10, 0xFFFFFFFF);
        for (Row row : rows) gui.drawString(font, label(row.value), width / 2 - 150, row.box.getY() + 6, 0xFFFFFFFF);
    }

    /** Saves what changed and fits, then returns to the mod list. */
    @Override
    public void onClose() {
        Set<ModConfig> changed = new HashSet<>();
        for (Row row : rows) {
            if (set(row.value, row.box.getValue().trim())) changed.add(row.config);
        }
        changed.forEach(ModConfig::save);
        minecraft.setScreen(parent);
    }

    @SuppressWarnings("unchecked")
    private static boolean set(ModConfigSpec.ConfigValue<?> value, String text) {
        Object parsed;
        if (value instanceof ModConfigSpec.BooleanValue) {
            if (!text.equals("true") && !text.equals("false")) return false;
            parsed = Boolean.parseBoolean(text);
        } else {
            try {
                parsed = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        Object old = value.get();
        if (parsed.equals(old)) return false;
        ((ModConfigSpec.ConfigValue<Object>) value).set(parsed);
        if (parsed.equals(value.get())) return true;
        ((ModConfigSpec.ConfigValue<Object>) value).set(old); // out of range
        return false;
    }
}
