package com.lormezo.lormezo.client;

import com.lormezo.lormezo.LormeZo;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import org.lwjgl.glfw.GLFW;

/**
 * The submarine photo gallery: previews of every PNG the camera has written to
 * {@code lormezo_photos/}, newest first, as a paged grid or one photo at a time.
 *
 * <p>{@code blood_ocean_list.txt} remembers blood-ocean photos and {@code lit_list.txt} remembers
 * ones that have already had their light drawn in. The chance of that happening on viewing is low,
 * so a photo can stay dark for a long time.</p>
 */
public class PhotoGalleryScreen extends Screen {

    /**
     * Names sort lexicographically in time order because every field is zero-padded to a fixed
     * width, which is why init sorts by name. taken() parses names back with this same pattern.
     */
    private static final DateTimeFormatter FILE_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss-SSS");
    private static final DateTimeFormatter SHOWN_TIME =
            DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm:ss");

    private static final int COLS = 4, ROWS = 3, PER_PAGE = COLS * ROWS;
    private static final int PAPER = 0xFF1A1A14;    // photo backing where a texture is missing

    /** One loaded photo: the registered texture and its size. */
    private record Loaded(ResourceLocation id, DynamicTexture texture,
                          int w, int h) {}

    /** Every photo found in {@code lormezo_photos/}, newest first. */
    private final List<Path> photos = new ArrayList<>();
    private final Map<Path, Loaded> textures = new HashMap<>();
    private int page;
    /** Index of the photo shown full-size. -1 = the grid. */
    private int viewing = -1;

    public PhotoGalleryScreen() {
        super(Component.translatable("gui.lormezo.gallery"));
    }

    
private static final String BLOOD_OCEAN_LIST = "blood_ocean_list.txt";

private static final String LIT_LIST = "lit_list.txt";

private static final float CHANGE_CHANCE = 0.04f;

public static Path photoDir() {
    return Minecraft.getInstance().gameDirectory.toPath().resolve("lormezo_photos");
}

/**
 * Saves a submarine photo to {@code lormezo_photos/} under a timestamped name and records
 * whether it was taken in the blood ocean and whether it is already lit.
 */
public static void save(NativeImage photo, boolean bloodOcean, boolean lit) {
    try {
        Path dir = photoDir();
        Files.createDirectories(dir);
        String name = "photo_" + LocalDateTime.now().format(FILE_TIME) + ".png";
        photo.writeToFile(dir.resolve(name));
        // Lists are written only after the PNG. If writing the image throws, neither list is
        // touched.
        if (bloodOcean) note(BLOOD_OCEAN_LIST, name);
        if (lit) note(LIT_LIST, name);
    } catch (IOException e) {
        LormeZo.LOGGER.warn("Could not save submarine photo", e);
    }
}

/** Appends one filename to a list file. */
private static void note(String list, String name) throws IOException {
    // CREATE makes the file on the first note. One name per line lets readAllLines().contains()
    // match whole names exactly.
    Files.writeString(photoDir().resolve(list), name + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
}

/** Whether a filename is listed in one of the marker files. */
private static boolean listed(String list, String name) {
    try {
        Path p = photoDir().resolve(list);
        // A missing list file and a failed read both count as "not listed".
        return Files.exists(p) && Files.readAllLines(p).contains(name);
    } catch (IOException e) {
        return false;
    }
}

/**
 * Called when a photo is shown: a blood-ocean photo that isn't lit yet has a small chance
 * to get a light drawn into it. The file is rewritten and marked as lit.
 */
private void maybeChange(Path p) {
    String name = p.getFileName().toString();
    // Only blood-ocean photos that are not yet lit qualify. Both lists are re-read from disk on
    // every call.
    if (!listed(BLOOD_OCEAN_LIST, name) || listed(LIT_LIST, name)) return;
    // 0.04 is about one chance in 25 per qualifying view.
    if (Math.random() >= CHANGE_CHANCE) return;
    try (InputStream in = Files.newInputStream(p); NativeImage img = NativeImage.read(in)) {
        SubmarineHud.drawLight(img, RandomSource.create());
        img.writeToFile(p);
        note(LIT_LIST, name);
        // Drops the cached texture so the next load() re-reads the rewritten file.
        release(p);       // reload so the texture shows the lit photo
    } catch (IOException e) {
        LormeZo.LOGGER.warn("Could not update photo {}", p, e);
    }
}


    @Override
    protected void init() {
        photos.clear();
        // Files.list throws when the folder is missing, which leaves the list empty.
        try (Stream<Path> files = Files.list(photoDir())) {
            files.filter(p -> p.getFileName().toString().endsWith(".png"))
                 .sorted(Comparator.comparing((Path p) -> p.getFileName().toString()).reversed())
                 .forEach(photos::add);
        } catch (IOException ignored) {
            // no folder yet: no photos taken
        }
        // Keeps page in range after photos were added or deleted. For example, 13 photos give a
        // last page of (13 - 1) / 12 = 1, and 0 photos give page 0.
        page = Math.min(page, Math.max(0, (photos.size() - 1) / PER_PAGE));
        // An empty list sets viewing to -1, which drops back to the grid.
        if (viewing >= photos.size()) viewing = photos.size() - 1;
        rebuildButtons();
    }

    private void rebuildButtons() {
        clearWidgets();
        int by = height - 28;
        if (viewing >= 0) {
            // one photo at a time: < previous | back | delete | next >
            addRenderableWidget(Button.builder(Component.literal("<"), b -> show(viewing - 1))
                    .bounds(width / 2 - 154, by, 40, 20).build()).active = viewing > 0;
            addRenderableWidget(Button.builder(Component.translatable("gui.lormezo.gallery.back"), b -> {
                // Returns to the grid page that holds this photo. For example, viewing 13 opens
                // page 1.
                page = viewing / PER_PAGE;
                viewing = -1;
                rebuildButtons();
            }).bounds(width / 2 - 108, by, 70, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("gui.lormezo.gallery.delete"),
                    b -> deleteViewing()).bounds(width / 2 + 38, by, 70, 20).build());
            addRenderableWidget(Button.builder(Component.literal(">"), b -> show(viewing + 1))
                    .bounds(width / 2 + 114, by, 40, 20).build()).active = viewing < photos.size() - 1;
        } else {
            // Ceiling division: 13 photos give 2 pages. The minimum of 1 keeps ">" disabled when
            // the gallery is empty.
            int pages = Math.max(1, (photos.size() + PER_PAGE - 1) / PER_PAGE);
            addRenderableWidget(Button.builder(Component.literal("<"), b -> { page--; rebuildButtons(); })
                    .bounds(width / 2 - 100, by, 40, 20).build()).active = page > 0;
            addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                    .bounds(width / 2 - 50, by, 100, 20).build());
            addRenderableWidget(Button.builder(Component.literal(">"), b -> { page++; rebuildButtons(); })
                    .bounds(width / 2 + 60, by, 40, 20).build()).active = page < pages - 1;
        }
    }

    private void show(int index) {
        if (index < 0 || index >= photos.size()) return;
        viewing = index;
        // Runs before rebuildButtons. It may release the texture, and the next render then reloads
        // it.
        maybeChange(photos.get(index));     // the slow get-lit chance on viewing
        rebuildButtons();
    }

    private void deleteViewing() {
        // The delete button exists only while viewing, so viewing is a valid index here.
        Path p = photos.get(viewing);
        // The texture is released before the file is deleted.
        release(p);
        try {
            Files.deleteIfExists(p);
        } catch (IOException e) {
            LormeZo.LOGGER.warn("Could not delete photo {}", p, e);
        }
        // The entry leaves the list even when the delete failed. The next init() lists the file
        // again.
        photos.remove(viewing);
        if (photos.isEmpty()) viewing = -1;
        else viewing = Math.min(viewing, photos.size() - 1);
        rebuildButtons();
    }

    /** Screen-space [x, y, w, h] of grid cell {@code slot} (row-major, PER_PAGE cells). */
    private int[] gridCell(int slot) {
        // Top 34 clears the title and page line. Bottom leaves room for the buttons at height -
        // 28. For example, width 320 gives cellW 70 and a 62-pixel-wide photo after the 4-pixel
        // inset on each side.
        int top = 34, bottom = height - 40;
        int cellW = (width - 40) / COLS;
        int cellH = (bottom - top) / ROWS;
        int col = slot % COLS, row = slot / COLS;
        return new int[] {20 + col * cellW + 4, top + row * cellH + 4, cellW - 8, cellH - 8};
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        gui.drawCenteredString(font, title, width / 2, 10, 0xFFE8C9A0);
        if (photos.isEmpty()) {
            gui.drawCenteredString(font, Component.translatable("gui.lormezo.gallery.empty"),
                    width / 2, height / 2 - 4, 0xFFA0A0A0);
            return;
        }
        if (viewing >= 0) {
            Path p = photos.get(viewing);
            int maxW = width - 40, maxH = height - 80;
            drawPhoto(gui, p, 20, 30, maxW, maxH);
            gui.drawCenteredString(font, Component.literal((viewing + 1) + " / " + photos.size()
                    + "   " + taken(p)), width / 2, height - 44, 0xFFC8C8B0);
            return;
        }
        // No minimum of 1 is needed here because the empty case already returned.
        int pages = (photos.size() + PER_PAGE - 1) / PER_PAGE;
        gui.drawCenteredString(font, Component.translatable("gui.lormezo.gallery.page",
                page + 1, pages, photos.size()), width / 2, 21, 0xFF909080);
        for (int slot = 0; slot < PER_PAGE; slot++) {
            int index = page * PER_PAGE + slot;
            if (index >= photos.size()) break;
            int[] c = gridCell(slot);
            boolean hover = mouseX >= c[0] && mouseX < c[0] + c[2]
                    && mouseY >= c[1] && mouseY < c[1] + c[3];
            if (hover) gui.fill(c[0] - 2, c[1] - 2, c[0] + c[2] + 2, c[1] + c[3] + 2, 0xFFE8C9A0);
            drawPhoto(gui, photos.get(index), c[0], c[1], c[2], c[3]);
        }
    }

    /** Letterboxed photo (or a dark panel where the texture won't load). */
    private void drawPhoto(GuiGraphics gui, Path p, int x, int y, int maxW, int maxH) {
        Loaded t = load(p);
        if (t == null) {
            gui.fill(x, y, x + maxW, y + maxH, PAPER);
            return;
        }
        // Fit inside the box, keeping the aspect ratio. For example, 640×480 into 280×200 gives
        // scale min(0.4375, 0.4167) = 0.4167, so 266×200, centred with px = x + 7.
        float scale = Math.min((float) maxW / t.w(), (float) maxH / t.h());
        int w = (int) (t.w() * scale), h = (int) (t.h() * scale);
        int px = x + (maxW - w) / 2, py = y + (maxH - h) / 2;
        // A 3-pixel frame of PAPER around the scaled photo.
        gui.fill(px - 3, py - 3, px + w + 3, py + h + 3, PAPER);
        // Samples the whole texture (0..w, 0..h) into the scaled rectangle.
        gui.blit(t.id(), px, py, w, h, 0, 0, t.w(), t.h(), t.w(), t.h());
    }

    /** Pulls the capture time back out of "photo_YYYY-MM-DD_HH-mm-ss-SSS.png". */
    private static String taken(Path p) {
        String name = p.getFileName().toString().replace("photo_", "").replace(".png", "");
        try {
            return LocalDateTime.parse(name, FILE_TIME).format(SHOWN_TIME);
        } catch (Exception e) {
            // Names that don't fit the pattern are shown as they are, with only the prefix and
            // extension removed.
            return name;
        }
    }

    /** Decodes and registers a photo on first use (null if the file won't read). */
    private Loaded load(Path p) {
        Loaded t = textures.get(p);
        // A null entry records a file that failed to load, so a broken file is not re-read and
        // re-logged every frame.
        if (t != null || textures.containsKey(p)) return t;
        try (InputStream in = Files.newInputStream(p)) {
            NativeImage img = NativeImage.read(in);
            DynamicTexture tex = new DynamicTexture(img);
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                    "lormezo",
                    "gallery/" + Integer.toHexString(p.hashCode()));
            Minecraft.getInstance().getTextureManager().register(id, tex);
            t = new Loaded(id, tex, img.getWidth(), img.getHeight());
            textures.put(p, t);
            return t;
        } catch (IOException e) {
            LormeZo.LOGGER.warn("Could not load photo {}", p, e);
            textures.put(p, null);
            return null;
        }
    }

    private void release(Path p) {
        Loaded t = textures.remove(p);
        if (t != null) Minecraft.getInstance().getTextureManager().release(t.id());
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Buttons get the click first, so a button over a cell wins.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (viewing >= 0 || button != 0) return false;
        for (int slot = 0; slot < PER_PAGE; slot++) {
            int index = page * PER_PAGE + slot;
            // Slots fill in order, so the first missing index means no later slot has a photo
            // either.
            if (index >= photos.size()) return false;
            int[] c = gridCell(slot);
            if (mouseX >= c[0] && mouseX < c[0] + c[2] && mouseY >= c[1] && mouseY < c[1] + c[3]) {
                show(index);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // arrow keys flip one photo at a time when viewing
        if (viewing >= 0) {
            if (key == GLFW.GLFW_KEY_LEFT) { show(viewing - 1); return true; }
            if (key == GLFW.GLFW_KEY_RIGHT) { show(viewing + 1); return true; }
        }
        // Other keys, including Escape, go to the default handling.
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void removed() {
        // Iterates a copy because release() removes entries from textures, and removing from the
        // live key set would throw ConcurrentModificationException.
        new ArrayList<>(textures.keySet()).forEach(this::release);
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the gallery is open.
        return false;
    }
}
