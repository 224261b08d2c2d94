package com.lormezo.lormezo.client;

import com.lormezo.lormezo.dimension.SeaChart;
import com.lormezo.lormezo.quest.Contracts;
import com.lormezo.lormezo.quest.Quests;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The sea chart: the charted chunks and their depths come from the server via
 * {@link SeaChart}. The client asks once on open and then again every 40 ticks while
 * the chart stays open, and redraws from whatever the last answer held.
 */
public class SeaChartScreen extends Screen {
    /**
     * Pixels per chunk on screen; scrolling keeps it between 2 and 16.
     */
    private int cell = 5;
    /**
     * Pan offset in chunks from the player's own chunk position, changed by dragging.
     */
    private double panX;
    private double panZ;

    /** {@link SeaChart#clientVersion} the current {@link #chart} view was built from. */
    private int seenVersion = -1;

    /**
     * Keyed by ChunkPos.asLong of the chunk coordinates, valued by its charted depth.
     */
    private Map<Long, Byte> chart = new HashMap<>();
    private int ticks;

    public SeaChartScreen() {
        super(Component.translatable("screen.lormezo.chart"));
    }

    @Override
    protected void init() {
        // init runs again on every resize, so a resize also sends a fresh request.
        PacketDistributor.sendToServer(new SeaChart.Request());
    }

    @Override
    public void tick() {
        // keep the open chart current by asking the server again every two seconds
        if (++this.ticks % 40 == 0) {
            PacketDistributor.sendToServer(new SeaChart.Request());
        }
    }

    /** Pick up a fresh chart once the server has answered, and not before. */
    private void refresh() {
        // A changed version number means a new answer arrived; the starting -1 makes the first
        // draw take whatever the client already holds.
        if (this.seenVersion != SeaChart.clientVersion) {
            this.seenVersion = SeaChart.clientVersion;
            // A new map rather than a cleared one, so chunks dropped from the answer vanish too.
            this.chart = new HashMap<>();
            // Bounded by the shorter array, so mismatched lengths pair what they can instead of
            // throwing.
            for (int i = 0; i < SeaChart.clientChunks.length && i < SeaChart.clientDepths.length; i++) {
                this.chart.put(SeaChart.clientChunks[i], SeaChart.clientDepths[i]);
            }
        }
    }

    // ------------------------------------------------------------------
    // The chart drawing: a shallow-to-deep wash per chunk with depth contours,
    // laid over generated paper.
    // ------------------------------------------------------------------

    /** The drawn paper, stretched behind the whole sheet. */
    private static final ResourceLocation PAPER =
            ResourceLocation.fromNamespaceAndPath("lormezo", "dynamic/chart_paper");

    /** Generated and registered once, on first draw. */
    private static DynamicTexture paperTexture;

    /** Ink colours, as the ARGB ints the gui pipeline takes. */
    private static final int INK = 0xFF2E2014;
    private static final int FAINT_INK = 0x553A2A18;
    private static final int RED_INK = 0xFF8A1A10;

    /** Contour spacing in blocks: long enough to read as lines, not fur. */
    private static final int CONTOUR = 15;

    /**
     * The fixed seed gives the same paper every time; being static, it is built once and shared by
     * every chart opened.
     */
    private static void ensurePaper() {
        if (paperTexture != null) return;
        final int s = 256;
        final Random rng = new Random(77);
        // a few soft coffee stains, and a sparse grain; never anything loud enough to
        // fight the contour lines laid over it
        float[][] stain = new float[s][s];
        for (int k = 0; k < 9; k++) {
            int sx = rng.nextInt(s), sy = rng.nextInt(s);
            int rad = 20 + rng.nextInt(50);
            for (int y = 0; y < s; y++) {
                for (int x = 0; x < s; x++) {
                    // Wrapped distance so stains cross the edges and the sheet tiles: x=250, sx=5
                    // gives floorMod(373, 256) - 128 = -11, eleven pixels away across the seam.
                    int dx = Math.floorMod(x - sx + s / 2, s) - s / 2;
                    int dy = Math.floorMod(y - sy + s / 2, s) - s / 2;
                    float d = (float) Math.sqrt(dx * dx + dy * dy) / rad;
                    if (d < 1f) {
                        // Soft falloff toward the rim plus a darker ring past 0.85 of the radius,
                        // like a dried cup mark.
                        stain[x][y] += (1f - d) * 0.12f + (d > 0.85f ? 0.08f : 0f);
                    }
                }
            }
        }
        NativeImage img = new NativeImage(s, s, true);
        for (int y = 0; y < s; y++) {
            for (int x = 0; x < s; x++) {
                // Brightness after stains, a random grain of up to 0.06, and a faint diagonal
                // hatch every 23 steps.
                float v = 1f - stain[x][y] - rng.nextFloat() * 0.06f
                        - ((x * 7 + y * 3) % 23 == 0 ? 0.05f : 0f);
                // Overlapping stains can push v below zero, hence the clamps.
                int r = net.minecraft.util.Mth.clamp((int) (226 * v), 0, 255);
                int g = net.minecraft.util.Mth.clamp((int) (208 * v), 0, 255);
                int b = net.minecraft.util.Mth.clamp((int) (166 * v), 0, 255);
                // Packed with red in the low byte, the order NativeImage stores its pixels in.
                img.setPixelRGBA(x, y, 0xFF000000 | (b << 16) | (g << 8) | r);
            }
        }
        paperTexture = new DynamicTexture(img);
        Minecraft.getInstance().getTextureManager().register(PAPER, paperTexture);
    }

    /** The shallow-to-deep wash tint for a depth, kept thin: the paper shows through. */
    private static int wash(int depth) {
        // Depth 0 to 90 maps onto the wash, deeper reads as 90: depth 45 gives t 0.5, alpha 112,
        // colour (80, 60, 38).
        float t = net.minecraft.util.Mth.clamp(depth / 90f, 0f, 1f);
        int a = (int) (25 + t * 175);
        int r = (int) net.minecraft.util.Mth.lerp(t, 120, 40),
            g = (int) net.minecraft.util.Mth.lerp(t, 95, 26),
            b = (int) net.minecraft.util.Mth.lerp(t, 60, 16);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** A depth's contour band; a contour is drawn wherever two neighbours' bands differ. */
    private static int band(Byte depth) {
        // Uncharted gives -1, so for depths from 0 up an edge against unknown water always draws a
        // line. With CONTOUR 15, depth 44 is band 2 and 45 is band 3.
        return depth == null ? -1 : depth / CONTOUR;
    }

    @Override
    public void renderBackground(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // no vignette of our own: a flat veil dims the world behind the chart
        gui.fill(0, 0, this.width, this.height, 0xE0100C08);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Draws renderBackground's veil first, so everything below lands on top of it.
        super.render(gui, mouseX, mouseY, partialTick);
        refresh();
        ensurePaper();

        // With no player there is nothing to centre on.
        if (this.minecraft == null || this.minecraft.player == null) return;

        final int x0 = 20, y0 = 30, x1 = this.width - 20, y1 = this.height - 34;
        // the sheet: a drop shadow so it reads as lying on the table, the drawn paper
        // across it, and the ink border round the chart area
        gui.fill(x0 - 10, y0 - 22, x1 + 14, y1 + 30, 0x90000000);
        gui.blit(PAPER, x0 - 12, y0 - 26, 0, 0, (x1 - x0 + 24), (y1 - y0 + 54), 256, 256);
        // the paper darkening toward its edges
        for (int i = 0; i < 10; i++) {
            // Alpha falls from 90 at the outer ring to 9 at the innermost, each ring one pixel
            // further in.
            int a = ((10 - i) * 9) << 24 | 0x3A2410;
            gui.fill(x0 - 12 + i, y0 - 26 + i, x1 + 12 - i, y0 - 25 + i, a);
            gui.fill(x0 - 12 + i, y1 + 27 - i, x1 + 12 - i, y1 + 28 - i, a);
            gui.fill(x0 - 12 + i, y0 - 26 + i, x0 - 11 + i, y1 + 28 - i, a);
            gui.fill(x1 + 11 - i, y0 - 26 + i, x1 + 12 - i, y1 + 28 - i, a);
        }
        // the drawn border: a single ink stroke round the chart area
        gui.fill(x0 - 2, y0 - 2, x1 + 2, y0 - 1, INK);
        gui.fill(x0 - 2, y1 + 1, x1 + 2, y1 + 2, INK);
        gui.fill(x0 - 2, y0 - 2, x0 - 1, y1 + 2, INK);
        gui.fill(x1 + 1, y0 - 2, x1 + 2, y1 + 2, INK);

        // Block position over 16: chunk coordinates with a fraction, so the view slides smoothly
        // within a chunk.
        double px = this.minecraft.player.getX() / 16.0;
        double pz = this.minecraft.player.getZ() / 16.0;
        double cx = px + this.panX;
        double cz = pz + this.panZ;
        int midX = (x0 + x1) / 2, midY = (y0 + y1) / 2;

        // Half the visible chunks plus one, so part cells at the edges are filled; the scissor
        // clips the overflow. Width 420 at cell 5 gives 380 / 10 + 1 = 39.
        int halfW = (x1 - x0) / (2 * this.cell) + 1, halfH = (y1 - y0) / (2 * this.cell) + 1;
        gui.enableScissor(x0, y0, x1, y1);

        // the wash, then the contour where two chunks' depths sit in different bands
        for (int dz = -halfH; dz <= halfH; dz++) {
            for (int dx = -halfW; dx <= halfW; dx++) {
                // Whole chunk indices round the floored centre; screen placement below uses the
                // fractional centre.
                int chunkX = Mth.floor(cx) + dx, chunkZ = Mth.floor(cz) + dz;
                Byte depth = this.chart.get(ChunkPos.asLong(chunkX, chunkZ));
                if (depth == null) continue;
                int sx = midX + (int) Math.round((chunkX - cx) * this.cell);
                int sy = midY + (int) Math.round((chunkZ - cz) * this.cell);
                gui.fill(sx, sy, sx + this.cell, sy + this.cell, wash(depth));
                int b = band(depth);
                // Only the +X and +Z neighbours are compared, so each shared edge is inked once,
                // on this cell's right or bottom side. A charted chunk gets no line on its left or
                // top where that neighbour is uncharted, since uncharted chunks are skipped above.
                if (band(this.chart.get(ChunkPos.asLong(chunkX + 1, chunkZ))) != b) {
                    gui.fill(sx + this.cell - 1, sy, sx + this.cell, sy + this.cell, INK);
                }
                if (band(this.chart.get(ChunkPos.asLong(chunkX, chunkZ + 1))) != b) {
                    gui.fill(sx, sy + this.cell - 1, sx + this.cell, sy + this.cell, INK);
                }
            }
        }

        // the grid: chunk lines every 8, drawn light so they never compete with depths
        final int gridChunks = 8;
        // floorDiv rounds down for negatives as well: -13 becomes -16, so lines stay on multiples
        // of 8.
        int firstX = Math.floorDiv(Mth.floor(cx) - halfW, gridChunks) * gridChunks;
        int firstZ = Math.floorDiv(Mth.floor(cz) - halfH, gridChunks) * gridChunks;
        for (int gx = firstX; gx <= Mth.floor(cx) + halfW; gx += gridChunks) {
            int sx = midX + (int) Math.round((gx - cx) * this.cell);
            gui.fill(sx, y0, sx + 1, y1, FAINT_INK);
        }
        for (int gz = firstZ; gz <= Mth.floor(cz) + halfH; gz += gridChunks) {
            int sy = midY + (int) Math.round((gz - cz) * this.cell);
            gui.fill(x0, sy, x1, sy + 1, FAINT_INK);
        }

        // open contracts' targets: X-shaped marks in the red ink
        for (Contracts.Contract c : Contracts.Contract.values()) {
            BlockPos target = Contracts.target(Quests.clientData, c);
            // Contracts with no target or already done leave no mark.
            if (target == null || Contracts.done(Quests.clientData, c)) continue;
            if (Contracts.unmarked(c)) continue;
            // Target block coordinates over 16, in the same chunk units as the view.
            int sx = midX + (int) Math.round((target.getX() / 16.0 - cx) * this.cell);
            int sy = midY + (int) Math.round((target.getZ() / 16.0 - cz) * this.cell);
            for (int i = -3; i <= 3; i++) {
                // Two one-pixel-high strokes per step form both diagonals of a 7-step X.
                gui.fill(sx + i, sy + i, sx + i + 2, sy + i + 1, RED_INK);
                gui.fill(sx + i, sy - i, sx + i + 2, sy - i + 1, RED_INK);
            }
        }

        // start: a ring with a dot at the world origin
        int stX = midX + (int) Math.round((0 - cx) * this.cell);
        int stY = midY + (int) Math.round((0 - cz) * this.cell);
        // 24 points on a 5-pixel circle; the ring keeps its size at any zoom.
        for (int a = 0; a < 24; a++) {
            double ang = a * Math.PI * 2 / 24;
            gui.fill(stX + (int) Math.round(Math.cos(ang) * 5),
                    stY + (int) Math.round(Math.sin(ang) * 5),
                    stX + (int) Math.round(Math.cos(ang) * 5) + 1,
                    stY + (int) Math.round(Math.sin(ang) * 5) + 1, INK);
        }
        gui.fill(stX - 1, stY - 1, stX + 1, stY + 1, INK);

        // the player: a drawn arrow along the heading (the vehicle's, if riding)
        int mx = midX + (int) Math.round((px - cx) * this.cell);
        int my = midY + (int) Math.round((pz - cz) * this.cell);
        float yaw = this.minecraft.player.getVehicle() != null
                ? this.minecraft.player.getVehicle().getYRot() : this.minecraft.player.getYRot();
        // Yaw 0 faces +Z, which is screen-down here, and turns clockwise, giving the forward
        // vector (-sin, cos).
        double fx = -Math.sin(Math.toRadians(yaw)), fz = Math.cos(Math.toRadians(yaw));
        for (int i = -3; i < 8; i++) { // the keel line
            gui.fill(mx + (int) Math.round(fx * i), my + (int) Math.round(fz * i),
                    mx + (int) Math.round(fx * i) + 2, my + (int) Math.round(fz * i) + 2, INK);
        }
        for (int i = 0; i < 4; i++) { // the arrowhead
            // The sideways vector; each step goes one back along the heading and one further out,
            // a V whose tip sits on the keel's end at 7.
            double lx = -fz, lz = fx;
            int hx = mx + (int) Math.round(fx * (7 - i)), hz = my + (int) Math.round(fz * (7 - i));
            gui.fill(hx + (int) Math.round(lx * i), hz + (int) Math.round(lz * i),
                    hx + (int) Math.round(lx * i) + 2, hz + (int) Math.round(lz * i) + 2, INK);
            gui.fill(hx - (int) Math.round(lx * i), hz - (int) Math.round(lz * i),
                    hx - (int) Math.round(lx * i) + 2, hz - (int) Math.round(lz * i) + 2, INK);
        }
        // Closed before the text so titles and the key outside the chart area still draw.
        gui.disableScissor();

        gui.drawCenteredString(this.font, this.title, this.width / 2, y0 - 19, INK);
        // Cut to 200 pixels so the count line stays clear of the coordinates on the right.
        gui.drawString(this.font, Component.literal(font.plainSubstrByWidth(
                Component.translatable("screen.lormezo.chart.count", this.chart.size())
                        .getString(), 200)),
                x0, y0 - 12, 0xFF5A4630, false);
        // The chart centre in blocks, so while panned it shows where the view is, not the player.
        String at = "X " + Math.round(cx * 16) + "  Z " + Math.round(cz * 16);
        gui.drawString(this.font, at, x1 - this.font.width(at), y0 - 12, 0xFF5A4630, false);

        // the key, drawn on the sheet: the wash with its two ends named (this is what
        // tells you the contour lines mean depth), and the help line
        int kx = x0, ky = y1 + 9;
        gui.drawString(this.font, Component.translatable("screen.lormezo.chart.shallow"),
                kx, ky, INK, false);
        int bar = kx + this.font.width(Component.translatable("screen.lormezo.chart.shallow")) + 6;
        for (int i = 0; i < 60; i++) {
            // i * 90 / 60 runs depths 0 to 88 across the 60 pixels, the same span wash fades over.
            gui.fill(bar + i, ky, bar + i + 1, ky + 8, wash(i * 90 / 60));
        }
        gui.drawString(this.font, Component.translatable("screen.lormezo.chart.deep"),
                bar + 66, ky, INK, false);
        Component help = Component.translatable("screen.lormezo.chart.help");
        gui.drawString(this.font, help, x1 - this.font.width(help), ky, 0xFF5A4630, false);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the sign counts, so one notch changes the cell by one pixel however far the wheel
        // reports.
        this.cell = net.minecraft.util.Mth.clamp(this.cell + (int) Math.signum(scrollY), 2, 16);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Pixels over cell size turns the drag into chunks; subtracting moves the chart with the
        // mouse.
        this.panX -= dragX / this.cell;
        this.panZ -= dragY / this.cell;
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // the chart key also closes the chart
        if (SubmarineHud.CHART_KEY.matches(key, scan)) {
            onClose();
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the open chart.
        return false;
    }
}
