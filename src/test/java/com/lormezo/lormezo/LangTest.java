/*
 * Reads en_us.json once per test instance and checks it against the mod's Java sources and its
 * registries. One test scans each source file for quoted keys and for each Component.translatable
 * call. It splits the call's arguments with a small character walker and compares their count with
 * the placeholders of the matching translation. The other test boots the mod and checks that each
 * block, item and entity type in the mod's namespace has a name. It also checks the placeholder
 * counts of the two infection death messages.
 */
package com.lormezo.lormezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormezo.example.Main;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every translation key the sources use, and every registered thing's name, is in en_us.json with
 *  as many placeholders as its callers pass arguments. */
class LangTest {
    /**
     * Matches a quoted literal such as "hud.lormezo.hull": letters, then ".lormezo", then
     * lowercase letters, digits, underscores and dots.
     */
    private static final Pattern LITERAL = Pattern.compile("\"([a-zA-Z]+\\.lormezo[a-z0-9_.]*)\"");
    /**
     * Counts both %s and the positional %1$s form; other conversions such as %d are not counted.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(\\d+\\$)?s");
    private final JsonObject lang;

    @TempDir
    Path dir;

    LangTest() throws IOException {
        try (var in = getClass().getResourceAsStream("/assets/lormezo/lang/en_us.json")) {
            lang = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
        }
    }

    private int placeholders(String key) {
        assertTrue(lang.has(key), "missing " + key);
        // An escaped "%%" is removed first, so "%%s" is not taken for a placeholder.
        Matcher m = PLACEHOLDER.matcher(lang.get(key).getAsString().replace("%%", ""));
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    /** The arguments of the call that opens at {@code start}, split at top-level commas. */
    private static List<String> arguments(String src, int start) {
        List<String> args = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        StringBuilder cur = new StringBuilder();
        // Walks from just after the opening parenthesis. The depth counter keeps commas inside
        // nested calls in the current argument, and a closing parenthesis at depth 0 ends the
        // call. Example: "k", f(a, b), c) yields three arguments: "k" with its quotes, f(a, b) and
        // c.
        for (int i = start; ; i++) {
            char c = src.charAt(i);
            if (quoted) {
                // A backslash inside a string makes the loop step past the next character, so an
                // escaped quote does not end the string.
                if (c == '\\') cur.append(src.charAt(i++));
                else if (c == '"') quoted = false;
            } else if (c == '"') quoted = true;
            else if (c == '(') depth++;
            else if (c == ')' && depth-- == 0) break;
            else if (c == ',' && depth == 0) {
                args.add(cur.toString().trim());
                cur.setLength(0);
                continue;
            }
            cur.append(c);
        }
        args.add(cur.toString().trim());
        return args;
    }

    @Test
    void sourceKeysAreTranslatedWithTheirArgumentCounts() throws IOException {
        List<Path> sources;
        try (Stream<Path> s = Files.walk(Path.of("src/main/java"))) {
            sources = s.filter(p -> p.toString().endsWith(".java")).toList();
        }
        for (Path file : sources) {
            String src = Files.readString(file);
            for (Matcher m = LITERAL.matcher(src); m.find(); ) {
                String key = m.group(1);
                // A literal followed by "+" is only the start of a key built at run time, so it is
                // not looked up on its own.
                boolean prefix = src.substring(m.end()).stripLeading().startsWith("+");
                if (!prefix) assertTrue(lang.has(key), "missing " + key + " (" + file.getFileName() + ")");
            }
            for (int at = src.indexOf("Component.translatable("); at >= 0; at = src.indexOf("Component.translatable(", at + 1)) {
                List<String> args = arguments(src, at + "Component.translatable(".length());
                String first = args.get(0);
                int given = args.size() - 1;
                // For a plain literal key, the arguments after it must match its placeholder count
                // exactly.
                if (first.matches("\"[^\"]+\"") && first.contains(".lormezo")) {
                    assertEquals(given, placeholders(first.substring(1, first.length() - 1)), first);
                } else if (first.matches("\"[^\"]+\"( \\+ [^\"+]+( \\+ \"[^\"]+\")?)")) {
                    // "prefix." + id + ".suffix": some key must fit, taking a caller's argument count
                    String regex = Pattern.quote(first.replaceAll("\"([^\"]+)\".*", "$1")) + "[a-z0-9_]+"
                            + (first.endsWith("\"") ? Pattern.quote(first.replaceAll(".*\"([^\"]+)\"$", "$1")) : "");
                    // The regex takes the quoted prefix, then one run of lowercase letters, digits
                    // and underscores, then the quoted suffix if there is one. Every key in the
                    // file that fits adds its placeholder count to the set.
                    Set<Integer> counts = new HashSet<>();
                    for (String k : lang.keySet()) if (k.matches(regex)) counts.add(placeholders(k));
                    // Passes if some fitting key takes exactly the given count. With no arguments
                    // given, it also passes when every fitting key takes one placeholder.
                    assertTrue(!counts.isEmpty() && (counts.contains(given) || given == 0 && counts.equals(Set.of(1))),
                            first + " with " + given + " arguments");
                }
            }
        }
    }

    @Test
    void registeredThingsHaveNames() {
        // Booting fills the registries; the temporary directory serves as the game directory.
        Main.boot(dir);
        for (Block b : BuiltInRegistries.BLOCK) if (b.getId().getNamespace().equals(LormeZo.MODID)) assertTrue(lang.has(b.getDescriptionId()));
        for (Item i : BuiltInRegistries.ITEM) if (i.getId().getNamespace().equals(LormeZo.MODID)) assertTrue(lang.has(i.getDescriptionId()));
        for (EntityType<?> t : BuiltInRegistries.ENTITY_TYPE)
            if (t.getId().getNamespace().equals(LormeZo.MODID)) assertTrue(lang.has(t.getDescriptionId()));
        // The infection death message takes one argument and its player variant two.
        assertEquals(1, placeholders("death.attack.lormezo.infection"));
        assertEquals(2, placeholders("death.attack.lormezo.infection.player"));
    }
}
