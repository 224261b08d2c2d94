/*
 * Draws and drives a two-tab terminal panel: an archive of lore entries plus recovered wreck logs,
 * and a board of quests and contracts read from the client's quest data. Each render lays out rows
 * and buttons and stores their rectangles in fields (rows, tabArchive, tabQuests, claimButton,
 * requestButton), and the mouse handlers hit-test against what the previous frame drew. Tab,
 * archive entry and board selection are mirrored into static fields, so a new screen instance
 * starts where the last one stopped. Ticks advance the archive's line reveal, while game time
 * drives the blinks and a periodic flicker; board buttons only send packets, and the shown state
 * changes once the client data does.
 */
package com.lormezo.lormezo.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * The research terminal screen.
 *
 * <p>It has two tabs. The <em>archive</em> lists the bundled manual, station,
 * log and research entries plus the wreck logs recovered so far, and reveals the
 * selected entry's text typewriter-style. The <em>quest board</em> lists the
 * quests and contracts with their progress and rewards; its claim and request
 * buttons only send packets to the server.
 *
 * <p>The CRT overlay is a handful of flat scan-line quads. The typewriter text
 * advances with the screen's tick, while the cursor and button blinks follow
 * the level's game time.
 */
public class ResearchTerminalScreen extends Screen {

    /**
     * [category, translation suffix], in display order. Categories are the
     * section headers the archive is grouped under - the manual first (how
     * things work), then places, then the logs, then the research.
     */
    private static final String[][] ENTRIES = {
        {"manual", "welcome"},
        {"manual", "submarine"},
        {"manual", "sonar"},
        {"manual", "eels"},
        {"manual", "launch"},
        {"manual", "infection"},
        {"manual", "treatment"},
        {"manual", "gear"},
        {"manual", "upgrades"},
        {"station", "st_dock"},
        {"station", "st_quarters"},
        {"station", "st_terminal"},
        {"station", "st_deck"},
        {"station", "st_catwalk"},
        {"logs", "log_arrival"},
        {"logs", "log_first_dive"},
        {"logs", "log_contact"},
        {"logs", "log_quarantine"},
        {"logs", "log_last"},
        {"research", "res_blood"},
        {"research", "res_eel"},
        {"research", "res_infection"},
        {"research", "res_divers"}
    };

    /**
     * Panel size in GUI pixels; the panel is centred, so left() and top() are half the leftover
     * screen space, e.g. a 480-wide screen gives a left edge of (480 - 340) / 2 = 70.
     */
    private static final int W = 340;
    private static final int H = 262;
    /**
     * Width of the left list column; the body pane starts 10 pixels right of it and wraps at 206
     * pixels, which fits inside the remaining 228.
     */
    private static final int LIST_W = 112;

    // Terminal palette.
    private static final int GREEN = 0xFF4CE07A;
    private static final int DIM = 0xFF2A8A4A;
    private static final int BRIGHT = 0xFFB8FFC8;
    private static final int BG = 0xF0050B07;

    /**
     * Last opened tab, quest and archive entry, kept for the client session so
     * reopening the terminal returns to them.
     */
    private static int lastSelected = 0;
    private static int lastQuest = 0;
    private static boolean lastQuestTab = false;
    /**
     * Instance state is seeded from the statics when the screen object is built, so the stored
     * choice is only picked up by a newly opened screen.
     */
    private boolean questTab = lastQuestTab;
    /**
     * Board index: quest ordinals run from 0, contract ordinals are offset by CONTRACT_BASE.
     */
    private int quest = lastQuest;
    /** [x0, y0, x1, y1] claim button from the last render (null = none shown). */
    private int[] claimButton;
    /** The wreck logs recovered so far, read from the client's quest data. */
    private static long[] recovered() {
        // Re-read on every call, so counts, titles and bodies follow the quest data as it changes
        // while the screen is open.
        return com.lormezo.lormezo.quest.WreckLogs.recovered(com.lormezo.lormezo.quest.Quests.clientData);
    }

    /** The bundled entries plus one per recovered log (at least one, for the empty placeholder). */
    private static int entryCount() {
        // With the 23 bundled entries and no recovered logs this is 24, the extra index holding
        // the placeholder row; with three logs it is 26 and indices 23 to 25 map to logs 0 to 2.
        return ENTRIES.length + Math.max(1, recovered().length);
    }

    /** The title of entry {@code i}: bundled lore, or the quoted subject of a recovered log. */
    private static Component entryTitle(final int i) {
        if (i < ENTRIES.length) {
            return Component.translatable("terminal.lormezo." + ENTRIES[i][1] + ".title");
        }
        final long[] logs = recovered();
        final int n = i - ENTRIES.length;
        // An index at or past the end of the recovered logs falls back to the placeholder title,
        // which is the case whenever no log has been recovered yet.
        return n < logs.length
            ? Component.literal("\"" + com.lormezo.lormezo.quest.WreckLogs.sub(logs[n]) + "\"")
            : Component.translatable("terminal.lormezo.recovered.none");
    }

    /** The body of entry {@code i}: bundled translation, or the recovered note. */
    private static Component entryBody(final int i) {
        if (i < ENTRIES.length) {
            return Component.translatable("terminal.lormezo." + ENTRIES[i][1] + ".body");
        }
        final long[] logs = recovered();
        final int n = i - ENTRIES.length;
        // Same index mapping as entryTitle, so a row's title and body always come from the same
        // log.
        return n < logs.length
            ? com.lormezo.lormezo.quest.WreckLogs.text(logs[n])
            : Component.translatable("terminal.lormezo.recovered.empty");
    }

    /**
     * Seeded from the last session choice, but only clamped and wrapped into lines once init()
     * calls select().
     */
    private int selected = lastSelected;
    /**
     * First visible body line; ranges from 0 to the wrapped line count minus the 21 visible lines,
     * or 0 when the body fits.
     */
    private int scroll;
    /**
     * Pixel offset of the archive list, clamped in mouseScrolled against listHeight.
     */
    private int listScroll;
    /**
     * Unscrolled height of the archive list content as measured by the last render; zero until the
     * first archive frame.
     */
    private int listHeight;
    /**
     * Number of body lines revealed so far, as a float so the 1.5-per-tick step accumulates; it is
     * truncated to whole lines when drawn.
     */
    private float typed;
    /**
     * The selected body pre-wrapped to 206 pixels, rebuilt only in select() rather than every
     * frame.
     */
    private List<FormattedCharSequence> lines = List.of();
    /** [entry index, top y] pairs of the drawn rows, rebuilt each render. */
    private final List<int[]> rows = new ArrayList<>();

    public ResearchTerminalScreen() {
        super(Component.translatable("block.lormezo.research_terminal"));
    }

    /**
     * Runs on open and again whenever the window is resized, so select() re-clamps the saved index
     * against the current entry count, re-wraps with the font and also restarts the reveal.
     */
    @Override
    protected void init() {
        this.select(this.selected, false);
    }

    private int left() {
        return (this.width - W) / 2;
    }

    private int top() {
        return (this.height - H) / 2;
    }

    /**
     * Central selection path for clicks, keys and init: clamping makes Up on the first entry and
     * Down on the last stay put, and resetting scroll and typed makes each new entry type out from
     * its first line.
     */
    private void select(final int index, final boolean sound) {
        // The upper bound is computed live, so a selection saved while more logs existed is pulled
        // back to the last row rather than indexing past the list.
        this.selected = Mth.clamp(index, 0, entryCount() - 1);
        lastSelected = this.selected;
        this.scroll = 0;
        this.typed = 0;
        this.lines = this.font.split(entryBody(this.selected), 206);
        if (sound) {
            this.minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.8F, 0.25F));
        }
    }

    /**
     * Three lines are revealed every two ticks; once typed passes the line count the whole body
     * stays shown.
     */
    @Override
    public void tick() {
        this.typed += 1.5F;
    }

    /**
     * The vanilla background goes first, then three concentric rectangles 8, 6 and 2 pixels
     * outside the panel form the frame before the panel itself is filled.
     */
    @Override
    public void renderBackground(final GuiGraphics gui, final int mouseX, final int mouseY, final float partialTick) {
        // Frame around the panel.
        super.renderBackground(gui, mouseX, mouseY, partialTick);
        final int x = this.left();
        final int y = this.top();
        gui.fill(x - 8, y - 8, x + W + 8, y + H + 8, 0xFFB0AA96); // outer frame
        gui.fill(x - 6, y - 6, x + W + 6, y + H + 6, 0xFF8C8676); // bezel
        gui.fill(x - 2, y - 2, x + W + 2, y + H + 2, 0xFF101410);
        gui.fill(x, y, x + W, y + H, BG);
    }

    @Override
    public void render(final GuiGraphics gui, final int mouseX, final int mouseY, final float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        final int x = this.left();
        final int y = this.top();
        // Without a level the time stays at 0, so the cursor and claim blinks hold in their first
        // state and the flicker shows constantly.
        final long time = this.minecraft.level != null ? this.minecraft.level.getGameTime() : 0;

        gui.drawString(this.font, Component.translatable("terminal.lormezo.header"), x + 6, y + 5, BRIGHT, false);
        gui.fill(x + 4, y + 16, x + W - 4, y + 17, DIM);

        // Tabs at the right of the header: archive, then quests.
        final Component qLabel = Component.translatable("terminal.lormezo.tab.quests");
        final Component aLabel = Component.translatable("terminal.lormezo.tab.archive");
        // Each tab is its label width plus 4 pixels of padding per side; the quests tab sits 4
        // pixels inside the right edge and the archive tab 4 pixels left of it.
        final int qw = this.font.width(qLabel) + 8;
        final int aw = this.font.width(aLabel) + 8;
        // These rectangles are rebuilt every frame and read by mouseClicked; before the first
        // render they are null, which inside() treats as a miss.
        this.tabQuests = new int[] {x + W - 4 - qw, y + 3, x + W - 4, y + 15};
        this.tabArchive = new int[] {this.tabQuests[0] - 4 - aw, y + 3, this.tabQuests[0] - 4, y + 15};
        drawTab(gui, this.tabArchive, aLabel, !this.questTab);
        drawTab(gui, this.tabQuests, qLabel, this.questTab);

        // The board replaces the whole area below the header, but still gets the same CRT overlay
        // before returning.
        if (this.questTab) {
            this.renderQuests(gui, mouseX, mouseY, x, y, time);
            this.renderEffects(gui, x, y, time);
            return;
        }

        // Archive list, scissored: the section headers and recovered logs can
        // outgrow the panel, so it scrolls with the wheel.
        this.rows.clear();
        // The visible list spans y + 20 to y + H - 14, 228 pixels, the same height mouseScrolled
        // uses as its view.
        final int listTop = y + 20;
        final int listBottom = y + H - 14;
        gui.enableScissor(x, listTop, x + LIST_W, listBottom);
        // Rows are laid out in content coordinates shifted up by the scroll offset, so rows
        // scrolled off the top get negative positions and are cut off by the scissor.
        int ly = y + 21 - this.listScroll;
        // Tracks the current header; a new one is drawn whenever the category changes, so entries
        // of one category must stay adjacent in ENTRIES to share a header.
        String section = "";
        for (int i = 0; i < ENTRIES.length; i++) {
            if (!ENTRIES[i][0].equals(section)) {
                section = ENTRIES[i][0];
                // Every section but the first gets a 2-pixel gap above its 9-pixel header, and
                // each entry row then takes 8 pixels.
                if (i > 0) {
                    ly += 2;
                }
                gui.drawString(this.font, Component.translatable("terminal.lormezo.section." + section),
                    x + 6, ly, DIM, false);
                ly += 9;
            }
            final boolean sel = i == this.selected;
            // Hover spans the row from one pixel above the text to 7 below, matching the 8-pixel
            // row pitch and the click test in mouseClicked.
            final boolean hover = mouseX >= x + 4 && mouseX < x + LIST_W && mouseY >= ly - 1 && mouseY < ly + 7;
            if (sel) {
                gui.fill(x + 4, ly - 1, x + LIST_W - 2, ly + 7, 0xFF1C5A30);
            }
            final Component title = Component.translatable("terminal.lormezo." + ENTRIES[i][1] + ".title");
            gui.drawString(this.font, this.font.plainSubstrByWidth(title.getString(), LIST_W - 16),
                x + 9, ly, sel ? BRIGHT : hover ? GREEN : 0xFF3FB866, false);
            // Stored y values are already scrolled, so mouseClicked can compare the mouse against
            // them directly.
            this.rows.add(new int[] {i, ly});
            ly += 8;
        }
        ly += 2;
        gui.drawString(this.font, Component.translatable("terminal.lormezo.section.recovered"),
            x + 6, ly, DIM, false);
        ly += 9;
        // Starts at the first index past the bundled entries and runs to entryCount(), drawing the
        // placeholder row when nothing has been recovered.
        for (int i = ENTRIES.length; i < entryCount(); i++) {
            final boolean sel = i == this.selected;
            final boolean hover = mouseX >= x + 4 && mouseX < x + LIST_W && mouseY >= ly - 1 && mouseY < ly + 7
                && mouseY >= listTop && mouseY < listBottom;
            if (sel) {
                gui.fill(x + 4, ly - 1, x + LIST_W - 2, ly + 7, 0xFF1C5A30);
            }
            gui.drawString(this.font, this.font.plainSubstrByWidth(entryTitle(i).getString(), LIST_W - 16),
                x + 9, ly, sel ? BRIGHT : hover ? GREEN : 0xFF3FB866, false);
            this.rows.add(new int[] {i, ly});
            ly += 8;
        }
        gui.disableScissor();
        // Adding back the scroll offset cancels the shift applied to the starting y, leaving the
        // unscrolled content height whatever the scroll is.
        this.listHeight = ly + this.listScroll - (y + 21);
        if (this.listHeight > listBottom - listTop) {
            // The thumb is the view's share of the content, at least 10 pixels, and moves over the
            // free track in proportion to the scroll; for 300 pixels of content and a 228 view it
            // is 228 * 228 / 300 = 173 pixels, and at listScroll 36 of a possible 72 it sits (228
            // - 173) * 36 / 72 = 27 pixels down.
            final int barH = Math.max(10, (listBottom - listTop) * (listBottom - listTop) / this.listHeight);
            final int barY = listTop + (listBottom - listTop - barH) * this.listScroll
                / Math.max(1, this.listHeight - (listBottom - listTop));
            gui.fill(x + LIST_W - 3, barY, x + LIST_W - 1, barY + barH, DIM);
        }
        // Divider line between the list and body panes, drawn outside the scissor so it spans the
        // full column height.
        gui.fill(x + LIST_W, y + 20, x + LIST_W + 1, y + H - 6, DIM);

        // Body pane: typewriter reveal with a blinking cursor.
        final int tx = x + LIST_W + 10;
        final int ty = y + 21;
        gui.drawString(this.font, entryTitle(this.selected), tx, ty, BRIGHT, false);

        final int visible = 21;
        // Revealed lines are capped at the wrapped line count, so typed may run past it without
        // error.
        final int shown = Math.min(this.lines.size(), (int) this.typed);
        for (int i = 0; i < visible && this.scroll + i < shown; i++) {
            gui.drawString(this.font, this.lines.get(this.scroll + i), tx, ty + 14 + i * 10, GREEN, false);
        }
        // Cursor blinks in 10-tick halves of game time.
        if (time / 10 % 2 == 0) {
            // Places the cursor on the row below the last revealed visible line; when the scroll
            // sits past what has been revealed the difference is negative and the cursor goes to
            // the first row.
            final int cl = Math.min(shown - this.scroll, visible);
            final int cy = ty + 14 + Math.max(0, cl) * 10;
            if (cy < y + H - 14) {
                gui.fill(tx, cy, tx + 5, cy + 8, GREEN);
            }
        }
        // The body bar runs over a 216-pixel track; with 42 lines the thumb is 216 * 21 / 42 = 108
        // pixels, and at scroll 10 of 21 it starts (216 - 108) * 10 / 21 = 51 pixels down.
        if (this.lines.size() > visible) {
            final int barH = Math.max(10, 216 * visible / this.lines.size());
            final int barY = ty + 14 + (216 - barH) * this.scroll
                / Math.max(1, this.lines.size() - visible);
            gui.fill(x + W - 5, barY, x + W - 3, barY + barH, DIM);
        }

        gui.drawString(this.font, Component.translatable("terminal.lormezo.footer"), x + 6, y + H - 11, DIM, false);
        this.renderEffects(gui, x, y, time);
    }

    /** One tab button; the active one is highlighted. */
    private void drawTab(final GuiGraphics gui, final int[] r, final Component label, final boolean active) {
        // Active tabs get the selection fill and bright text, inactive ones the dark fill and dim
        // text.
        gui.fill(r[0], r[1], r[2], r[3], active ? 0xFF1C5A30 : 0xFF0A1A0E);
        gui.drawString(this.font, label, r[0] + 4, r[1] + 2, active ? BRIGHT : DIM, false);
    }

    /**
     * Half-open test: the left and top edges hit, the right and bottom edges do not. A null
     * rectangle, meaning no button was drawn, never hits.
     */
    private static boolean inside(final int[] r, final double mx, final double my) {
        return r != null && mx >= r[0] && mx < r[2] && my >= r[1] && my < r[3];
    }

    /**
     * The board: quests and contracts listed on the left, the selected quest's
     * description, progress bar, reward and claim button on the right. State is
     * read from the client's quest data and the claim button only sends a packet.
     */
    private void renderQuests(final GuiGraphics gui, final int mouseX, final int mouseY,
                              final int x, final int y, final long time) {
        // Draws the board's list and then the detail of the selected quest or contract. The rows
        // list is shared with the archive, so after this frame it holds board indices and its y
        // values are unscrolled.
        final CompoundTag data = com.lormezo.lormezo.quest.Quests.clientData;
        final com.lormezo.lormezo.quest.Quests.Quest[] quests = com.lormezo.lormezo.quest.Quests.Quest.values();
        this.rows.clear();

        // Left column: quests, then contracts.
        int ly = y + 21;
        gui.drawString(this.font,
            this.font.plainSubstrByWidth(Component.translatable("terminal.lormezo.section.quests").getString(), LIST_W - 8),
            x + 6, ly, DIM, false);
        // Board rows are 11 pixels apart with a 10-pixel highlight and hit area, unlike the
        // archive's 8.
        ly += 11;
        for (int i = 0; i < quests.length; i++) {
            final var q = quests[i];
            final boolean done = com.lormezo.lormezo.quest.Quests.done(data, q);
            final boolean claimed = com.lormezo.lormezo.quest.Quests.claimed(data, q);
            final boolean sel = i == this.quest;
            final boolean hover = mouseX >= x + 4 && mouseX < x + LIST_W && mouseY >= ly - 1 && mouseY < ly + 9;
            if (sel) {
                gui.fill(x + 4, ly - 1, x + LIST_W - 2, ly + 9, 0xFF1C5A30);
            }
            // Marks: [x] claimed, [!] claimable, [ ] open.
            final String mark = claimed ? "[x] " : done ? "[!] " : "[ ] ";
            final String title = mark + Component.translatable("quest.lormezo." + q.id + ".title").getString();
            // A finished but unclaimed quest stays gold even when selected or hovered, so
            // claimable work stands out.
            final int colour = done && !claimed ? 0xFFFFD25A
                : sel ? BRIGHT : hover ? GREEN : claimed ? DIM : 0xFF3FB866;
            gui.drawString(this.font, this.font.plainSubstrByWidth(title, LIST_W - 12), x + 8, ly, colour, false);
            this.rows.add(new int[] {i, ly});
            ly += 11;
        }

        ly += 4;
        gui.drawString(this.font,
            this.font.plainSubstrByWidth(Component.translatable("terminal.lormezo.section.contracts").getString(), LIST_W - 8),
            x + 6, ly, DIM, false);
        ly += 11;
        final var contracts = com.lormezo.lormezo.quest.Contracts.Contract.values();
        for (int i = 0; i < contracts.length; i++) {
            final var c = contracts[i];
            final boolean done = com.lormezo.lormezo.quest.Contracts.done(data, c);
            final boolean active = com.lormezo.lormezo.quest.Contracts.target(data, c) != null;
            // Contracts are matched and stored with the CONTRACT_BASE offset, so a click on this
            // row selects index 100 + i.
            final boolean sel = this.quest == CONTRACT_BASE + i;
            final boolean hover = mouseX >= x + 4 && mouseX < x + LIST_W && mouseY >= ly - 1 && mouseY < ly + 9;
            if (sel) {
                gui.fill(x + 4, ly - 1, x + LIST_W - 2, ly + 9, 0xFF1C5A30);
            }
            final String mark = done ? "[!] " : active ? "[>] " : "[ ] ";
            final String title = mark + Component.translatable("contract.lormezo." + c.id + ".title").getString();
            final int colour = done ? 0xFFFFD25A : sel ? BRIGHT : hover ? GREEN : 0xFF3FB866;
            gui.drawString(this.font, this.font.plainSubstrByWidth(title, LIST_W - 12), x + 8, ly, colour, false);
            this.rows.add(new int[] {CONTRACT_BASE + i, ly});
            ly += 11;
        }
        gui.fill(x + LIST_W, y + 20, x + LIST_W + 1, y + H - 6, DIM);

        // Cleared every frame before the branch, so when a quest rather than a contract is shown
        // the request button from an earlier frame no longer responds to clicks.
        this.requestButton = null;
        // Indices at or above CONTRACT_BASE are contracts; the clamp keeps a saved index in range
        // if it exceeds the current number of contracts.
        if (this.quest >= CONTRACT_BASE) {
            this.renderContract(gui, mouseX, mouseY, x, y, time,
                contracts[Mth.clamp(this.quest - CONTRACT_BASE, 0, contracts.length - 1)], data);
            return;
        }
        // A saved quest index past the last quest is clamped to the last one here for drawing.
        final var q = quests[Mth.clamp(this.quest, 0, quests.length - 1)];

        // Detail pane.
        final int tx = x + LIST_W + 10;
        final int ty = y + 21;
        final int tw = 206;
        gui.drawString(this.font, Component.translatable("quest.lormezo." + q.id + ".title"), tx, ty, BRIGHT, false);
        int line = ty + 14;
        for (final FormattedCharSequence s : this.font.split(
            Component.translatable("quest.lormezo." + q.id + ".desc"), tw)) {
            gui.drawString(this.font, s, tx, line, GREEN, false);
            line += 10;
        }
        line += 8;

        // Progress bar.
        final int progress = com.lormezo.lormezo.quest.Quests.progress(data, q);
        gui.drawString(this.font, Component.translatable("terminal.lormezo.quest.progress", progress, q.goal),
            tx, line, GREEN, false);
        line += 11;
        gui.fill(tx, line, tx + tw, line + 5, 0xFF0A1A0E);
        // Fill width scales with progress over goal; with goal 10 and progress 4 it is 206 * 4 /
        // 10 = 82 pixels, and it turns gold once progress reaches the goal.
        gui.fill(tx, line, tx + tw * progress / q.goal, line + 5, progress >= q.goal ? 0xFFFFD25A : GREEN);
        line += 14;

        // Reward preview.
        gui.drawString(this.font, Component.translatable("terminal.lormezo.quest.reward"), tx, line, GREEN, false);
        line += 10;
        for (final ItemStack stack : q.reward.get()) {
            gui.renderItem(stack, tx, line);
            gui.renderItemDecorations(this.font, stack, tx, line);
            gui.drawString(this.font, this.font.plainSubstrByWidth(stack.getHoverName().getString(), tw - 20),
                tx + 20, line + 4, BRIGHT, false);
            line += 17;
        }
        // The XP line is only drawn when the quest grants any.
        if (q.xp > 0) {
            gui.drawString(this.font, Component.translatable("terminal.lormezo.quest.xp", q.xp),
                tx + 20, line + 2, 0xFFB8F060, false);
            line += 13;
        }
        line += 8;

        // Claim button (or its state).
        final boolean done = progress >= q.goal;
        // Three outcomes: claimed shows a dim note, done but unclaimed shows the blinking claim
        // button, anything else shows the in-progress note.
        final boolean claimed = com.lormezo.lormezo.quest.Quests.claimed(data, q);
        // Reset before the branch so the claim rectangle exists only while the button is actually
        // drawn.
        this.claimButton = null;
        if (claimed) {
            gui.drawString(this.font, Component.translatable("terminal.lormezo.quest.claimed"), tx, line, DIM, false);
        } else if (done) {
            final Component label = Component.translatable("terminal.lormezo.quest.claim");
            this.claimButton = new int[] {tx, line - 3, tx + this.font.width(label) + 12, line + 11};
            final boolean hover = inside(this.claimButton, mouseX, mouseY);
            final boolean blink = time / 8 % 2 == 0;
            gui.fill(this.claimButton[0], this.claimButton[1], this.claimButton[2], this.claimButton[3],
                hover ? 0xFF3A8A4A : (blink ? 0xFF1C5A30 : 0xFF143F22));
            gui.drawString(this.font, label, tx + 6, line, 0xFFFFD25A, false);
        } else {
            gui.drawString(this.font, Component.translatable("terminal.lormezo.quest.in_progress"), tx, line, DIM, false);
        }

        gui.drawString(this.font, Component.translatable("terminal.lormezo.quest.footer"), x + 6, y + H - 11, DIM, false);
    }

    /**
     * A contract's detail pane: description, completion count, the current
     * target with its distance when one is set, reward, and a claim or
     * request/re-roll button.
     */
    private void renderContract(final GuiGraphics gui, final int mouseX, final int mouseY,
                                final int x, final int y, final long time,
                                final com.lormezo.lormezo.quest.Contracts.Contract c, final CompoundTag data) {
        final int tx = x + LIST_W + 10;
        final int ty = y + 21;
        final int tw = 206;
        gui.drawString(this.font, Component.translatable("contract.lormezo." + c.id + ".title"), tx, ty, BRIGHT, false);
        int line = ty + 14;
        for (final FormattedCharSequence s : this.font.split(
            Component.translatable("contract.lormezo." + c.id + ".desc"), tw)) {
            gui.drawString(this.font, s, tx, line, GREEN, false);
            line += 10;
        }
        // Same layout as the quest pane down to the description; below it the completion count,
        // any target, rewards and the button follow.
        line += 6;

        // wrapped() returns the y after its last line, and the extra 4 pixels separate the blocks.
        final int count = com.lormezo.lormezo.quest.Contracts.count(data, c);
        line = wrapped(gui, Component.translatable("terminal.lormezo.contract.completed", count), tx, line, tw, DIM) + 4;

        // Current target: a no-marker note, or its position and distance.
        final net.minecraft.core.BlockPos target = com.lormezo.lormezo.quest.Contracts.target(data, c);
        final boolean done = com.lormezo.lormezo.quest.Contracts.done(data, c);
        // Three cases for an active, unfinished contract: unmarked ones show only a note, marked
        // ones show X and Z with a whole-block distance once a player exists, and with no target,
        // a finished contract or no player nothing is drawn.
        if (target != null && !done && com.lormezo.lormezo.quest.Contracts.unmarked(c)) {
            line = wrapped(gui, Component.translatable("terminal.lormezo.contract.no_marker"),
                tx, line, tw, 0xFFF4F4F4) + 4;
        } else if (target != null && !done && this.minecraft.player != null) {
            // Square root of the squared distance from the player to the target block's centre,
            // truncated, so 12.9 blocks shows as 12.
            final int dist = (int) Math.sqrt(target.distToCenterSqr(this.minecraft.player.position()));
            line = wrapped(gui,
                Component.translatable("terminal.lormezo.contract.target", target.getX(), target.getZ(), dist),
                tx, line, tw, 0xFFF4F4F4);
            line = wrapped(gui, Component.translatable("terminal.lormezo.contract.on_sonar"),
                tx, line, tw, DIM) + 4;
        }

        gui.drawString(this.font, Component.translatable("terminal.lormezo.quest.reward"), tx, line, GREEN, false);
        line += 10;
        for (final ItemStack stack : c.reward.get()) {
            gui.renderItem(stack, tx, line);
            gui.renderItemDecorations(this.font, stack, tx, line);
            gui.drawString(this.font, this.font.plainSubstrByWidth(stack.getHoverName().getString(), tw - 20),
                tx + 20, line + 4, BRIGHT, false);
            line += 17;
        }
        // Unlike quests, the contract XP line is drawn whatever the amount.
        gui.drawString(this.font,
            this.font.plainSubstrByWidth(Component.translatable("terminal.lormezo.quest.xp", c.xp).getString(), tw - 20),
            tx + 20, line + 2, 0xFFB8F060, false);
        line += 20;

        // Button: claim when done, otherwise request (or re-roll while pursued).
        this.claimButton = null;
        // Same 8-tick blink as the quest claim button; only the claim button blinks, the request
        // button does not.
        final boolean blink = time / 8 % 2 == 0;
        if (done) {
            final Component label = Component.translatable("terminal.lormezo.quest.claim");
            this.claimButton = new int[] {tx, line - 3, tx + this.font.width(label) + 12, line + 11};
            gui.fill(this.claimButton[0], this.claimButton[1], this.claimButton[2], this.claimButton[3],
                inside(this.claimButton, mouseX, mouseY) ? 0xFF3A8A4A : (blink ? 0xFF1C5A30 : 0xFF143F22));
            gui.drawString(this.font, label, tx + 6, line, 0xFFFFD25A, false);
        } else {
            // The label depends on whether a target exists, but both cases use requestButton and
            // mouseClicked sends the same REQUEST action for either.
            final Component label = Component.translatable(target == null
                ? "terminal.lormezo.contract.request" : "terminal.lormezo.contract.reroll");
            this.requestButton = new int[] {tx, line - 3, tx + this.font.width(label) + 12, line + 11};
            gui.fill(this.requestButton[0], this.requestButton[1], this.requestButton[2], this.requestButton[3],
                inside(this.requestButton, mouseX, mouseY) ? 0xFF3A8A4A : 0xFF1C5A30);
            gui.drawString(this.font, label, tx + 6, line, BRIGHT, false);
        }

        gui.drawString(this.font, Component.translatable("terminal.lormezo.quest.footer"), x + 6, y + H - 11, DIM, false);
    }

    /** Draw wrapped text starting at (x, y), returning the y after the last line. */
    private int wrapped(final GuiGraphics gui, final Component text, final int x, int y, final int w, final int colour) {
        // Each wrapped line takes 10 pixels; text that wraps to no lines leaves y unchanged.
        for (final FormattedCharSequence s : this.font.split(text, w)) {
            gui.drawString(this.font, s, x, y, colour, false);
            y += 10;
        }
        return y;
    }

    /** Light CRT flavour: scan lines plus a brief flicker every 97 ticks - flat quads only. */
    private void renderEffects(final GuiGraphics gui, final int x, final int y, final long time) {
        // A 1-pixel translucent dark line on every second row across the whole panel, drawn after
        // the content so it tints it.
        for (int sy = y; sy < y + H; sy += 2) {
            gui.fill(x, sy, x + W, sy + 1, 0x18000000);
        }
        // The flicker covers the panel for 2 of every 97 game ticks, at times where time % 97 is 0
        // or 1.
        if (time % 97 < 2) {
            gui.fill(x, y, x + W, y + H, 0x0C4CE07A);
        }
    }

    /** Archive/quests tab buttons (left-to-right order). */
    private int[] tabArchive;
    /**
     * Set in render; mouseClicked reads both to switch tabs.
     */
    private int[] tabQuests;
    /** The selected contract's "request job" button, when one is shown. */
    private int[] requestButton;
    /** Board indices of contracts start here; lower ones are quests. */
    private static final int CONTRACT_BASE = 100;

    /**
     * Order matters: tabs are tested first, then on the board the contract buttons, the quest
     * claim, and the list rows; the archive only tests its rows. All tests use rectangles from the
     * last render.
     */
    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // A click on the already active tab is still consumed, it just plays no sound and changes
        // nothing.
        if (inside(this.tabArchive, mouseX, mouseY) || inside(this.tabQuests, mouseX, mouseY)) {
            final boolean quests = inside(this.tabQuests, mouseX, mouseY);
            if (quests != this.questTab) {
                lastQuestTab = quests;
                this.questTab = quests;
                this.minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.6F, 0.25F));
            }
            return true;
        }
        if (this.questTab) {
            // requestButton is only drawn for contracts; the index check also guards against a
            // rectangle left from an earlier contract frame.
            if (inside(this.requestButton, mouseX, mouseY) && this.quest >= CONTRACT_BASE) {
                PacketDistributor.sendToServer(new com.lormezo.lormezo.quest.Contracts.Action(this.quest - CONTRACT_BASE, com.lormezo.lormezo.quest.Contracts.REQUEST));
                this.minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.4F, 0.3F));
                return true;
            }
            // The contract claim has to be tested before the quest claim below, because both share
            // claimButton and the quest branch would otherwise send a quest claim with an index of
            // 100 or more.
            if (inside(this.claimButton, mouseX, mouseY) && this.quest >= CONTRACT_BASE) {
                PacketDistributor.sendToServer(new com.lormezo.lormezo.quest.Contracts.Action(this.quest - CONTRACT_BASE, com.lormezo.lormezo.quest.Contracts.CLAIM));
                this.minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.2F, 0.3F));
                this.claimButton = null; // hide the button at once
                return true;
            }
            // Reached only for quests, so this.quest is the plain quest ordinal the server
            // receives.
            if (inside(this.claimButton, mouseX, mouseY)) {
                // Sends the claim request to the server.
                PacketDistributor.sendToServer(new com.lormezo.lormezo.quest.Quests.Claim(this.quest));
                this.minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.2F, 0.3F));
                this.claimButton = null; // hide the button at once
                return true;
            }
            // Board row hits use the same 10-pixel band as the render's highlight; a match selects
            // the row's board index and saves it for the next opening.
            for (final int[] row : this.rows) {
                if (mouseX >= this.left() + 4 && mouseX < this.left() + LIST_W
                    && mouseY >= row[1] - 1 && mouseY < row[1] + 9) {
                    this.quest = lastQuest = row[0];
                    this.minecraft.getSoundManager().play(
                        SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.8F, 0.25F));
                    return true;
                }
            }
            return super.mouseClicked(mouseX, mouseY, button);
        }
        // Archive clicks above or below the visible list are rejected outright, since scrolled
        // rows keep stored positions outside the scissored view that must not respond.
        for (final int[] row : this.rows) {
            // This test ignores the row, so break ends the whole search at once.
            if (mouseY < this.top() + 20 || mouseY >= this.top() + H - 14) {
                break;
            }
            if (mouseX >= this.left() + 4 && mouseX < this.left() + LIST_W && mouseY >= row[1] - 1 && mouseY < row[1] + 7) {
                if (row[0] != this.selected) {
                    this.select(row[0], true);
                }
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY,
                                 final double scrollX, final double scrollY) {
        // Over the archive list the wheel moves 12 pixels per notch, clamped so the list's end
        // stops at the bottom of the 228-pixel view.
        if (!this.questTab && mouseX < this.left() + LIST_W) {
            final int view = H - 34; // the archive list pane's visible height
            this.listScroll = Mth.clamp(this.listScroll - (int) Math.signum(scrollY) * 12, 0,
                Math.max(0, this.listHeight - view));
            return true;
        }
        // Outside the archive list, on either tab, the wheel moves the archive body by two lines
        // per notch, only the sign of the scroll amount counting.
        final int visible = 21;
        this.scroll = Mth.clamp(this.scroll - (int) Math.signum(scrollY) * 2, 0,
            Math.max(0, this.lines.size() - visible));
        // Raises the reveal count to the bottom of the visible window so lines scrolled into view
        // appear already typed instead of waiting for the typewriter.
        this.typed = Math.max(this.typed, this.scroll + visible); // scrolled text shows at once
        return true;
    }

    @Override
    public boolean keyPressed(final int key, final int scanCode, final int modifiers) {
        // On the board, quests and contracts map to one linear index; say there are five quests,
        // then contract 1 (board index 101) is linear 6, Down makes 7 and that maps back to 100 +
        // 2. The clamp stops the cursor at both ends.
        if ((key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_UP) && this.questTab) {
            // One linear cursor walks the whole board: quests, then contracts.
            final int n = com.lormezo.lormezo.quest.Quests.Quest.values().length;
            final int m = com.lormezo.lormezo.quest.Contracts.Contract.values().length;
            int linear = this.quest >= CONTRACT_BASE ? n + this.quest - CONTRACT_BASE : this.quest;
            linear = Mth.clamp(linear + (key == GLFW.GLFW_KEY_DOWN ? 1 : -1), 0, n + m - 1);
            this.quest = lastQuest = linear >= n ? CONTRACT_BASE + linear - n : linear;
            return true;
        }
        // In the archive, arrows step the selection with a click sound; select() clamps at both
        // ends.
        if (key == GLFW.GLFW_KEY_DOWN) {
            this.select(this.selected + 1, true);
            return true;
        }
        if (key == GLFW.GLFW_KEY_UP) {
            this.select(this.selected - 1, true);
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    /**
     * The game keeps running in single-player while the terminal is open, so game time and the
     * blinks advance.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
