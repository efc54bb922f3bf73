package dev.chaos.muffl.client;

import dev.chaos.muffl.block.MufflerBlockEntity;
import dev.chaos.muffl.common.MufflCategories;
import dev.chaos.muffl.common.MufflServerConfig;
import dev.chaos.muffl.common.MufflShape;
import dev.chaos.muffl.menu.MufflerMenu;
import dev.chaos.muffl.network.MufflerHeardPayload;
import dev.chaos.muffl.network.MufflerSettingsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * In-world interface for a {@link MufflerBlockEntity}, split into a sound, a
 * field and a heard-sounds tab.
 */
public class MufflerScreen extends AbstractContainerScreen<MufflerMenu> {

    private static final int PANEL_BORDER = 0xFF000000;
    private static final int PANEL_BODY = 0xFFC6C6C6;
    private static final int PANEL_LIGHT = 0xFFFFFFFF;
    private static final int PANEL_SHADOW = 0xFF555555;
    private static final int TEXT = 0x404040;
    private static final int TEXT_MUTED = 0x707070;
    /** Colour for redstone and warning notes. */
    private static final int TEXT_REDSTONE = 0x9C3A2C;

    private static final int MARGIN = 8;
    private static final int ROW = 22;
    private static final int WIDGET_HEIGHT = 20;

    /** Width of a tab button. */
    private static final int TAB_WIDTH = 60;

    /** Where the content rows begin, just under the tab bar. */
    private static final int CONTENT_TOP = 28;

    /**
     * Where the category label and the category column start on the sound
     * page, below the radius and volume dials.
     */
    private static final int CATEGORY_LABEL_Y = 74;
    private static final int CATEGORY_TOP = 84;

    /** The bottom band (toggle and status line), measured from the panel's base. */
    private static final int FOOTER = 44;

    /** Where the field tab's shape button sits. */
    private static final int FIELD_BUTTON_TOP = 40;

    /** The field tab's noise line, at a fixed height. */
    private static final int FIELD_NOISE_Y = 198;
    private static final int HEARD_MODE_Y = CONTENT_TOP - 2;
    private static final int HEARD_HINT_Y = 50;
    private static final int HEARD_TOP = 60;
    private static final int HEARD_ROWS = 7;

    /** The three pages, in the order their buttons sit. */
    private enum Tab {
        SOUND("gui.muffl.muffler.tab.sound"),
        FIELD("gui.muffl.muffler.tab.field"),
        HEARD("gui.muffl.muffler.tab.heard");

        private final String labelKey;

        Tab(String labelKey) {
            this.labelKey = labelKey;
        }
    }

    /**
     * Kept across rebuildWidgets, since init does not reset it. heardPage is kept the same way.
     */
    private Tab tab = Tab.SOUND;

    /**
     * Every slider, so {@link #containerTick()} can pull each one back to the
     * block when something it shows stops matching it.
     */
    private final List<ValueSlider> sliders = new ArrayList<>();

    /** Disabled while the shape is a box. */
    private ValueSlider radiusSlider;

    /** Enabled only while the shape is a box. */
    private final List<ValueSlider> boxSliders = new ArrayList<>();

    private Button toggle;
    /** Greyed until something has been copied; see {@link MufflClipboard}. */
    private Button paste;
    private Button direction;
    private Button shape;
    /** Rewords itself the way {@link #toggle} does. */
    private Button vibrations;

    /** Flips between only-listed and all-but. See {@link Tab#HEARD} and {@link #listModeLabel()}. */
    private Button listMode;
    /** Counted so the heard tab rebuilds when a sound appears or goes, not the whole screen every tick. */
    private int heardShown;
    /** Which page of the heard list is showing. See {@link MufflHeardList}. */
    private int heardPage;
    /** The row buttons on screen, so their labels can be refreshed in place. */
    private final List<Button> heardRows = new ArrayList<>();

    public MufflerScreen(MufflerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 256;
        this.imageHeight = soundPageHeight();
    }

    @Override
    protected void init() {
        // Set before super.init(), which places leftPos and topPos from imageHeight, so each page
        // is centred at its own height.
        imageHeight = switch (tab) {
            case SOUND -> soundPageHeight();
            case FIELD -> fieldPageHeight();
            case HEARD -> heardPageHeight();
        };
        // Taken before the rows are built, so containerTick can tell when the list grows or
        // shrinks, on any page, and rebuilds the rows and the page control.
        heardShown = MufflHeardList.get().size();
        super.init();

        titleLabelY = 10;

        // init runs again on every rebuildWidgets, so references left from another page are
        // dropped here. Otherwise containerTick would keep relabelling buttons that are no longer
        // on screen.
        sliders.clear();
        boxSliders.clear();
        heardRows.clear();
        toggle = null;
        paste = null;
        direction = null;
        vibrations = null;
        listMode = null;
        shape = null;
        radiusSlider = null;
        MufflFieldRenderer.focus(menu.getPos(), preview());

        int left = leftPos + MARGIN;
        int full = imageWidth - MARGIN * 2;

        for (Tab target : Tab.values()) {
            // Right-aligns the tabs with 2-pixel gaps. Each step is TAB_WIDTH + 2 = 62, so in a
            // 256-wide panel SOUND starts at 64, FIELD at 126 and HEARD at 188, ending at 248,
            // flush with the right margin.
            addRenderableWidget(tabButton(target, leftPos + imageWidth - MARGIN - (Tab.values().length - target.ordinal()) * (TAB_WIDTH + 2) + 2));
        }

        switch (tab) {
            case SOUND -> buildSoundPage(left, full);
            case FIELD -> buildFieldPage(left, full);
            case HEARD -> buildHeardPage(left, full);
        }
    }

    /**
     * The radius, the overall volume and one volume dial per sound category,
     * with the on/off toggle below.
     */
    private void buildSoundPage(int left, int full) {

        // The upper limit comes from the server config, but never past MAX_RADIUS: the menu reads
        // only ids up to BUTTON_RADIUS + MAX_RADIUS as radius buttons.
        int limit = Math.min(MufflServerConfig.maxRadius(), MufflerBlockEntity.MAX_RADIUS);
        radiusSlider = new ValueSlider(left, topPos + CONTENT_TOP, full, MufflerBlockEntity.MIN_RADIUS, limit,
                menu::getRadius,
                r -> Component.translatable("gui.muffl.muffler.radius", r),
                r -> send(MufflerMenu.BUTTON_RADIUS + r));
        sliders.add(addRenderableWidget(radiusSlider));

        Component overall = Component.translatable("gui.muffl.muffler.volume");
        sliders.add(addRenderableWidget(new ValueSlider(left, topPos + CONTENT_TOP + ROW, full,
                MufflerBlockEntity.MIN_VOLUME, MufflerBlockEntity.MAX_VOLUME,
                menu::getVolume,
                v -> dial(overall, v),
                v -> send(MufflerMenu.BUTTON_VOLUME + v))));

        // Two columns with an 8-pixel gutter: in a 240-wide content area each column is 116, and
        // the second starts 124 in.
        int column = (full - 8) / 2;
        for (int i = 0; i < MufflCategories.COUNT; i++) {
            int index = i;
            SoundSource source = MufflCategories.LIST.get(i);
            Component label = Component.translatable("gui.muffl.category." + source.getName());

            int x = left + (i % 2) * (column + 8);
            int y = topPos + CATEGORY_TOP + (i / 2) * ROW;
            sliders.add(addRenderableWidget(new ValueSlider(x, y, column,
                    MufflerBlockEntity.MIN_VOLUME, MufflerBlockEntity.MAX_VOLUME,
                    () -> menu.getCategoryVolume(index),
                    v -> dial(label, v),
                    v -> send(MufflerMenu.categoryButton(index, v)))));
        }

        toggle = Button.builder(toggleLabel(), b -> send(MufflerMenu.BUTTON_TOGGLE))
                .bounds(left, topPos + imageHeight - FOOTER, full, WIDGET_HEIGHT).build();
        addRenderableWidget(toggle);
    }

    /**
     * Where the sound stops: the shape, the box extents, the direction, the
     * vibration setting, plus showing fields and copying or pasting settings.
     */
    private void buildFieldPage(int left, int full) {
        int y = topPos + FIELD_BUTTON_TOP;
        // Sends the ordinal of the shape after the current one, as BUTTON_SHAPE + ordinal. The id
        // names the wanted shape, so the enum order is part of what the server reads. Direction
        // does the same from BUTTON_DIRECTION. A room shape the server withholds is skipped, so the
        // button still reaches Box.
        shape = Button.builder(shapeLabel(), b -> {
                    MufflShape wanted = menu.getShape().next();
                    boolean withheld = wanted == MufflShape.ROOM && !MufflServerConfig.allowRoomShape();
                    send(MufflerMenu.BUTTON_SHAPE + (withheld ? wanted.next() : wanted).ordinal());
                })
                .bounds(left, y, full, WIDGET_HEIGHT).build();
        addRenderableWidget(shape);
        y += ROW;

        // One per axis, side by side.
        int width = (full - 8) / 3;
        Direction.Axis[] axes = {Direction.Axis.X, Direction.Axis.Y, Direction.Axis.Z};
        for (int i = 0; i < axes.length; i++) {
            Direction.Axis axis = axes[i];
            Component band = Component.literal(axis.getName().toUpperCase(Locale.ROOT));
            var extent = new ValueSlider(left + i * (width + 4), y, width, MufflerBlockEntity.MIN_EXTENT,
                    Math.min(MufflServerConfig.maxExtent(), MufflerBlockEntity.MAX_EXTENT),
                    () -> menu.getExtent(axis),
                    e -> Component.translatable("gui.muffl.muffler.extent", band, e),
                    e -> send(MufflerMenu.extentButton(axis, e)));
            sliders.add(addRenderableWidget(extent));
            boxSliders.add(extent);
        }
        y += ROW;

        direction = Button.builder(directionLabel(),
                b -> send(MufflerMenu.BUTTON_DIRECTION + menu.getDirection().next().ordinal()))
                .bounds(left, y, full, WIDGET_HEIGHT).build();
        addRenderableWidget(direction);

        vibrations = Button.builder(vibrationLabel(),
                b -> send(MufflerMenu.BUTTON_VIBRATIONS + (menu.dampensVibrations() ? 0 : 1)))
                .bounds(left, y + ROW, full, WIDGET_HEIGHT).build();
        addRenderableWidget(vibrations);

        addRenderableWidget(Button.builder(Component.translatable("gui.muffl.muffler.show_fields"),
                        b -> MufflFieldRenderer.showAll())
                .bounds(left, y + ROW * 2, full, WIDGET_HEIGHT).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.muffl.muffler.copy"), b -> {
            MufflClipboard.set(currentSettings());
            // Enables paste at once, without waiting for a rebuild.
            if (paste != null) paste.active = true;
        }).bounds(left, y + ROW * 3, full, WIDGET_HEIGHT).build());

        paste = Button.builder(Component.translatable("gui.muffl.muffler.paste"),
                        b -> {
                            MufflerSettingsPayload payload = MufflClipboard.get();
                            if (payload != null) PacketDistributor.sendToServer(payload);
                        })
                .bounds(left, y + ROW * 4, full, WIDGET_HEIGHT).build();
        // Greyed whenever the clipboard is empty.
        paste.active = MufflClipboard.get() != null;
        addRenderableWidget(paste);
    }

    private Component shapeLabel() {
        return Component.translatable("gui.muffl.muffler.shape",
                Component.translatable(menu.getShape().translationKey()));
    }

    /**
     * The list mode button and a paged list of the sounds the muffler has
     * heard, one button per sound.
     */
    private void buildHeardPage(int left, int full) {
        List<MufflerHeardPayload.Entry> heard = MufflHeardList.get();
        // At least one page even with an empty list, so the clamp below has a valid range. 15
        // sounds give ceil(15 / 7) = 3 pages.
        int pages = Math.max(1, Mth.ceil(heard.size() / (float) HEARD_ROWS));
        // Keeps the remembered page in range after the list shrinks.
        heardPage = Mth.clamp(heardPage, 0, pages - 1);

        // The page control is only here when there is a page to turn; until
        // then the mode button takes the whole row.
        int modeWidth = pages > 1 ? full - 70 : full;
        listMode = Button.builder(listModeLabel(),
                        b -> send(MufflerMenu.BUTTON_LIST_MODE + (menu.isOnlyListed() ? 0 : 1)))
                .bounds(left, topPos + HEARD_MODE_Y, modeWidth, WIDGET_HEIGHT).build();
        addRenderableWidget(listMode);

        if (pages > 1) {
            addRenderableWidget(Button.builder(
                            Component.translatable("gui.muffl.heard.page", heardPage + 1, pages),
                            b -> {
                                // Wraps from the last page back to the first.
                                heardPage = (heardPage + 1) % pages;
                                rebuildWidgets();
                            })
                    .bounds(left + full - 66, topPos + HEARD_MODE_Y, 66, WIDGET_HEIGHT).build());
        }

        int start = heardPage * HEARD_ROWS;
        for (int row = 0; row < HEARD_ROWS && start + row < heard.size(); row++) {
            int index = start + row;

            // One row per sound; clicking sends its index, and holding shift
            // sends the other action for that sound.
            Button button = Button.builder(heardLabel(heard.get(index), full - 10),
                            b -> send(hasShiftDown() ? MufflerMenu.BUTTON_TRIGGER + index : MufflerMenu.BUTTON_HEARD + index))
                    .bounds(left, topPos + HEARD_TOP + row * ROW, full, WIDGET_HEIGHT).build();
            heardRows.add(addRenderableWidget(button));
        }
    }

    private Component listModeLabel() {
        return Component.translatable(menu.isOnlyListed()
                ? "gui.muffl.heard.mode.only" : "gui.muffl.heard.mode.except");
    }

    /**
     * Keeps the row labels matching the list behind them: counts can change
     * without the number of rows changing.
     */
    private void refreshHeardRows() {
        List<MufflerHeardPayload.Entry> heard = MufflHeardList.get();
        int start = heardPage * HEARD_ROWS;
        for (int row = 0; row < heardRows.size() && start + row < heard.size(); row++) {
            // Uses the same width as buildHeardPage, imageWidth - 16 - 10, so refreshed labels are
            // cut the same way as new ones.
            heardRows.get(row).setMessage(heardLabel(heard.get(start + row), imageWidth - MARGIN * 2 - 10));
        }
        if (listMode != null) {
            listMode.setMessage(listModeLabel());
        }
    }

    private Component heardLabel(MufflerHeardPayload.Entry entry, int width) {
        MufflerBlockEntity muffler = blockEntity();
        // With no block entity at the position, every row reads as muffled and none as a trigger.
        boolean muffled = muffler == null || muffler.mufflesSound(entry.sound());
        boolean armed = muffler != null && muffler.isTrigger(entry.sound());
        String key = armed ? "gui.muffl.heard.trigger" : muffled ? "gui.muffl.heard.muffled" : "gui.muffl.heard.passed";
        // The name stays a plain path and the key does the joining, so the id
        // localises into the same shape as the rest of the line.
        String name = entry.sound().getPath();
        ChatFormatting colour = armed ? ChatFormatting.GOLD
                : muffled ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY;
        MutableComponent label = Component.translatable(key, name, entry.count())
                .withStyle(colour);

        // Shorten the name until the row fits.
        while (name.length() > 6 && font.width(label) > width) {
            // Cutting four characters and adding a three-character ellipsis shortens the name by
            // one per pass, so an earlier ellipsis is eaten and replaced. A 10-character name
            // becomes 9, then 8. The length floor of 6 ends the loop even if the row never fits.
            name = name.substring(0, name.length() - 4) + "...";
            label = Component.translatable(key, name, entry.count()).withStyle(colour);
        }
        return label;
    }

    private MufflerBlockEntity blockEntity() {
        if (minecraft == null || minecraft.level == null) return null;
        // Null while no level is loaded or when the block at the menu's position is not a muffler.
        return minecraft.level.getBlockEntity(menu.getPos()) instanceof MufflerBlockEntity muffler ? muffler : null;
    }

    private Component vibrationLabel() {
        return Component.translatable("gui.muffl.muffler.vibrations", Component.translatable(
                menu.dampensVibrations()
                        ? "gui.muffl.muffler.vibrations.on"
                        : "gui.muffl.muffler.vibrations.off"));
    }

    private Component directionLabel() {
        return Component.translatable("gui.muffl.muffler.direction",
                Component.translatable(menu.getDirection().translationKey()));
    }

    private Button tabButton(Tab target, int x) {
        Button button = Button.builder(Component.translatable(target.labelKey), b -> {
                    tab = target;
                    rebuildWidgets();
                })
                .bounds(x, topPos + 4, TAB_WIDTH, WIDGET_HEIGHT).build();
        // The button for the current page is disabled.
        button.active = tab != target;
        return button;
    }

    private MufflerSettingsPayload currentSettings() {
        List<Integer> categories = new ArrayList<>(MufflCategories.COUNT);
        for (int i = 0; i < MufflCategories.COUNT; i++) {
            categories.add(menu.getCategoryVolume(i));
        }

        var extent = new MufflerSettingsPayload.BoxSize(menu.getExtent(Direction.Axis.X), menu.getExtent(Direction.Axis.Y), menu.getExtent(Direction.Axis.Z));
        // Direction and shape travel as ordinals, so reordering either enum changes what a pasted
        // payload means.
        return new MufflerSettingsPayload(menu.getRadius(), menu.getVolume(), menu.getDirection().ordinal(), menu.getShape().ordinal(), extent, categories);
    }

    /**
     * Hands left-button drags to the focused widget first, so a grabbed
     * slider keeps following the mouse.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        GuiEventListener focused = getFocused();
        // Only left-button drags while dragging go to the focused widget first. Anything else, or
        // a drag it does not take, falls through to the container's handling.
        if (focused != null && isDragging() && button == 0
                && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    protected void containerTick() {
        super.containerTick();

        // Keep each slider in step with the block unless it is being held.
        for (ValueSlider slider : sliders) {
            slider.pullFromBlock();
        }

        if (toggle != null) {
            toggle.setMessage(toggleLabel());
        }
        if (direction != null) {
            direction.setMessage(directionLabel());
        }
        if (shape != null) {
            shape.setMessage(shapeLabel());
        }
        if (vibrations != null) {
            vibrations.setMessage(vibrationLabel());
        }
        boolean box = menu.getShape() == MufflShape.BOX;
        // Only one limit applies at a time: the radius is disabled for a box, and the extents are
        // enabled only for a box.
        if (radiusSlider != null) radiusSlider.active = !box;
        for (ValueSlider slider : boxSliders) slider.active = box;

        if (tab == Tab.HEARD) {
            // Rebuild only when the number of sounds changes; otherwise just
            // relabel them.
            if (MufflHeardList.get().size() != heardShown) {
                rebuildWidgets();
                // The rebuild has already relabelled everything and refocused the preview, so the
                // rest of the tick is skipped.
                return;
            }
            refreshHeardRows();
        }

        MufflFieldRenderer.focus(menu.getPos(), preview());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Refocused every frame as well as every tick, so the preview follows a dragged handle
        // between ticks.
        MufflFieldRenderer.focus(menu.getPos(), preview());

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * The field as the sliders currently show it, so the preview follows a
     * handle while it is moving rather than waiting for the block.
     */
    private MufflFieldRenderer.Preview preview() {
        return new MufflFieldRenderer.Preview(shownRadius(), menu.getShape(),
                shownExtent(Direction.Axis.X), shownExtent(Direction.Axis.Y), shownExtent(Direction.Axis.Z));
    }

    private int shownRadius() {
        return radiusSlider != null ? radiusSlider.intValue() : menu.getRadius();
    }

    private int shownExtent(Direction.Axis axis) {
        // Indexes boxSliders by axis ordinal, which holds because the sliders are added in X, Y, Z
        // order. Off the field page, or before it is built, it reads the block's extent instead.
        return axis.ordinal() < boxSliders.size() ? boxSliders.get(axis.ordinal()).intValue() : menu.getExtent(axis);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = this.topPos;
        int right = left + this.imageWidth;
        int bottom = top + this.imageHeight;

        // A bevel: a black outer rectangle, the body inset by one, a light top and left edge, and
        // a shadow on the bottom and right edge.
        graphics.fill(left, top, right, bottom, PANEL_BORDER);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, PANEL_BODY);
        graphics.fill(left + 1, top + 1, right - 1, top + 2, PANEL_LIGHT);
        graphics.fill(left + 1, top + 1, left + 2, bottom - 1, PANEL_LIGHT);
        graphics.fill(left + 1, bottom - 2, right - 1, bottom - 1, PANEL_SHADOW);
        graphics.fill(right - 2, top + 1, right - 1, bottom - 1, PANEL_SHADOW);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // renderLabels draws relative to the panel corner, so positions here leave out leftPos and
        // topPos.
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, TEXT, false);

        if (tab == Tab.HEARD) {
            Component note;
            if (MufflHeardList.get().isEmpty()) {
                note = Component.translatable("gui.muffl.heard.empty");
            } else {
                note = Component.translatable(menu.isOnlyListed()
                        ? "gui.muffl.heard.hint.only"
                        : "gui.muffl.heard.hint.except");
            }
            graphics.drawString(this.font, note, MARGIN, HEARD_HINT_Y, TEXT_MUTED, false);
        } else if (tab == Tab.SOUND) {
            graphics.drawString(this.font, Component.translatable("gui.muffl.muffler.categories"),
                    MARGIN, CATEGORY_LABEL_Y, TEXT_MUTED, false);
        } else {
            // A capped room shows a warning in place of the fade line.
            boolean capped = menu.getShape() == MufflShape.ROOM && blockEntity() != null && blockEntity().isRoomCapped();

            graphics.drawString(this.font, capped ? Component.translatable("gui.muffl.muffler.fade.room.open") : fadeLine(),
                    MARGIN, CONTENT_TOP, capped ? TEXT_REDSTONE : TEXT_MUTED, false);
            graphics.drawString(this.font, Component.translatable("gui.muffl.muffler.noise", menu.getNoise()),
                    MARGIN, FIELD_NOISE_Y, TEXT_MUTED, false);
        }

        Component status;
        int colour;
        if (menu.isPowered()) {
            status = Component.translatable("gui.muffl.muffler.status.powered");
            colour = TEXT_REDSTONE;
        } else if (menu.isEnabled()) {
            status = Component.translatable("gui.muffl.muffler.status.running");
            colour = TEXT;
        } else {
            status = Component.translatable("gui.muffl.muffler.status.off");
            colour = TEXT_MUTED;
        }
        // 16 up from the panel's base, inside the footer band under the toggle.
        graphics.drawString(this.font, status, MARGIN, imageHeight - 16, colour, false);
    }

    /** Two columns of categories, which leaves a blank cell for an odd count. */
    private static int soundPageHeight() {
        int rows = (MufflCategories.COUNT + 1) / 2;
        // One row per pair of categories. With seven categories that is 4 rows, giving 84 + 66 +
        // 20 + 6 + 44 = 220.
        return CATEGORY_TOP + (rows - 1) * ROW + WIDGET_HEIGHT + 6 + FOOTER;
    }

    /** Fixed height, so the page does not move as rows appear. */
    private static int heardPageHeight() {
        return 234;
    }

    private static int fieldPageHeight() {
        return 232;
    }

    private Component fadeLine() {
        if (menu.getShape() == MufflShape.BOX) {
            int longest = Math.max(shownExtent(Direction.Axis.X),
                    Math.max(shownExtent(Direction.Axis.Y), shownExtent(Direction.Axis.Z)));
            // Quote the fade band of the longest extent.
            return Component.translatable("gui.muffl.muffler.fade.box",
                    Mth.ceil(MufflerBlockEntity.fadeBand(longest)));
        }

        int radius = shownRadius();
        // The outer edge is the radius plus its rounded-up fade band.
        int outer = radius + Mth.ceil(MufflerBlockEntity.fadeBand(radius));
        return Component.translatable(menu.getShape() == MufflShape.ROOM ? "gui.muffl.muffler.fade.room" : "gui.muffl.muffler.fade", radius, outer);
    }

    private static Component dial(Component label, int percent) {
        // Zero or below reads as off instead of as a percentage.
        return percent <= 0
                ? Component.translatable("gui.muffl.muffler.dial.off", label)
                : Component.translatable("gui.muffl.muffler.dial", label, percent);
    }

    private Component toggleLabel() {
        return Component.translatable(menu.isEnabled() ? "gui.muffl.muffler.on" : "gui.muffl.muffler.off");
    }

    /**
     * Clears the heard list and lets the field preview linger after the
     * panel closes.
     */
    @Override
    public void onClose() {
        // The heard list and field preview are handled after the base close, so the list starts
        // empty next time and the field stays visible briefly.
        super.onClose();
        MufflHeardList.clear();
        MufflFieldRenderer.linger();
    }

    private void send(int buttonId) {
        if (minecraft != null && minecraft.gameMode != null) {
            // Sends the id to the server-side menu as a container button click, and does nothing
            // while no game mode is set.
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        }
    }

    /**
     * A slider that edits a local value and writes it back on release or on a
     * key press.
     *
     * <p>Sending a packet on every delta would flood the server while dragging,
     * so a drag is committed once, when it ends.
     */
    private final class ValueSlider extends AbstractSliderButton {

        private final int min;
        private final int max;
        private final IntSupplier fromBlock;
        private final IntFunction<Component> label;
        private final IntConsumer commit;
        private boolean grabbed;

        private ValueSlider(int x, int y, int width, int min, int max, IntSupplier fromBlock,
                            IntFunction<Component> label, IntConsumer commit) {
            // The handle starts at the block's value, clamped into range.
            super(x, y, width, WIDGET_HEIGHT, Component.empty(), toSliderValue(fromBlock.getAsInt(), min, max));
            this.min = min;
            this.max = max;
            this.fromBlock = fromBlock;
            this.label = label;
            this.commit = commit;
            updateMessage();
        }

        private int intValue() {
            // Rounds to the nearest step. On a 1 to 64 slider a position of 0.5 gives 1 +
            // round(31.5) = 33.
            return min + (int) Math.round(value * (max - min));
        }

        /** Adopts the block's value unless the player is holding the handle. */
        private void pullFromBlock() {
            int current = fromBlock.getAsInt();
            if (!grabbed && intValue() != current) {
                value = toSliderValue(current, min, max);
                updateMessage();
            }
        }

        @Override
        protected void updateMessage() {
            setMessage(label.apply(intValue()));
        }

        @Override
        protected void applyValue() {
            // Values are committed on release or key press instead.
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            // Held from press to release, so pullFromBlock does not snap the handle back mid-drag.
            grabbed = true;
            super.onClick(mouseX, mouseY);
        }

        @Override
        public void onRelease(double mouseX, double mouseY) {
            super.onRelease(mouseX, mouseY);
            grabbed = false;
            // The whole drag is sent once, as the value at release.
            commit.accept(intValue());
        }

        @Override
        public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
            if (super.keyPressed(keyCode, scanCode, modifiers)) {
                // On press, not release: a held key repeats without releasing.
                commit.accept(intValue());
                return true;
            }
            return false;
        }
    }

    private static double toSliderValue(int value, int min, int max) {
        // Clamps before scaling, so a block value outside the range pins the handle to an end. On
        // a 0 to 100 slider, 50 maps to 0.5 and 150 maps to 1.0.
        return (Mth.clamp(value, min, max) - min) / (double) (max - min);
    }

}
