// Stand-in for Minecraft's Language: the English strings from every assets/<ns>/lang/en_us.json on the
// class path, plus the few vanilla strings the game shows
// here. A missing vanilla item or block name reads as its id in title case.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.ResourceManager;

public class Language {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>(Map.of(
            "gui.done", "Done",
            "gui.cancel", "Cancel",
            "gui.back", "Back",
            "permissions.requires.player", "A player is required to run this command here",
            "command.unknown.command", "Unknown or incomplete command, see below for error",
            "command.unknown.argument", "Incorrect argument for command",
            "argument.entity.notfound.player", "No player was found",
            "key.keyboard.unknown", "Not bound"));

    private Language() {
        strings.putAll(Map.of(
                "death.attack.generic", "%1$s died",
                "death.attack.mob", "%1$s was slain by %2$s",
                "death.attack.drown", "%1$s drowned",
                "death.attack.drown.player", "%1$s drowned while trying to escape %2$s",
                "death.attack.magic", "%1$s was killed by magic",
                "death.attack.magic.player", "%1$s was killed by magic while trying to escape %2$s"));
        ResourceManager.listJson("assets", "lang").forEach((id, path) -> {
            if (!id.getPath().equals("en_us")) return;
            try (var in = java.nio.file.Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet())
                    strings.put(e.getKey(), e.getValue().getAsString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public boolean has(String key) {
        return strings.containsKey(key);
    }

    public String getOrDefault(String key) {
        String s = strings.get(key);
        if (s != null) return s;
        // When a key is missing, Minecraft's getOrDefault returns the key unchanged; here, for
        // example, item.minecraft.iron_ingot splits its last segment iron_ingot at underscores
        // into Iron Ingot.
        if (key.startsWith("item.minecraft.") || key.startsWith("block.minecraft.")) {
            StringBuilder out = new StringBuilder();
            for (String word : key.substring(key.lastIndexOf('.') + 1).split("_"))
                out.append(out.length() == 0 ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            return out.toString();
        }
        return key;
    }

    /** The string with its %s and %1$s placeholders filled. */
    public String format(String key, Object... args) {
        String pattern = getOrDefault(key);
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String value;
            if (m.group(2).equals("%")) value = "%";
            else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                value = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }
}
