// Stand-in for Minecraft's ResourceManager: the data and asset files of every namespace on the class
// path, found by listing the class path's data/ and assets/ folders (in directories or jars).
package net.minecraft.server.packs.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * A static helper that reads straight from the class path; Minecraft's ResourceManager is an
 * interface whose instances read the loaded resource and data packs.
 */
public final class ResourceManager {
    private ResourceManager() {}

    /** Every {@code <root>/<ns>/<folder>/<path>.json}, by the id {@code ns:path}. */
    public static Map<ResourceLocation, Path> listJson(String root, String folder) {
        Map<ResourceLocation, Path> out = new TreeMap<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(root))) {
                Path base = toPath(url);
                try (Stream<Path> namespaces = Files.list(base)) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            files.filter(p -> p.toString().endsWith(".json")).forEach(p -> {
                                String rel = dir.relativize(p).toString().replace('\\', '/');
                                out.put(ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""),
                                        rel.substring(0, rel.length() - 5)), p);
                            });
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private static Path toPath(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if (!"jar".equals(uri.getScheme())) return Path.of(uri);
            FileSystem fs;
            try {
                fs = FileSystems.getFileSystem(uri);
            } catch (java.nio.file.FileSystemNotFoundException e) {
                fs = FileSystems.newFileSystem(uri, Map.of());
            }
            return fs.provider().getPath(uri);
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** {@code <root>/<ns>/<folder>/<path>.json} for the id, if there is one. */
    public static Optional<JsonObject> readJson(String root, String folder, ResourceLocation id) {
        String path = root + "/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + ".json";
        try (InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            return Optional.of(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
