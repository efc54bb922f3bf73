package dev.chaos.muffl.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.chaos.muffl.block.MufflerBlockEntity;
import dev.chaos.muffl.common.MufflShape;
import dev.chaos.muffl.common.MufflZones;
import dev.chaos.muffl.common.RoomFill;
import dev.chaos.muffl.registry.ModItems;

import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws muffler fields as wire outlines in the level: a box for box-shaped fields, the room's faces
 * for room fields, and a wire sphere otherwise. The inner outline is the active field; a fainter one
 * out at {@code radius + the fade band} marks the fading fringe.
 *
 * <p>Box and sphere fields also get their cross-section drawn at the viewer's height.
 */
@EventBusSubscriber(modid = "muffl", value = Dist.CLIENT)
public final class MufflFieldRenderer {

    /** Line render type for the field outlines. */
    private static final RenderType FIELD_LINES = RenderType.create(
            "muffl_field_lines",
            DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES, 1536,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.RENDERTYPE_LINES_SHADER)
                    .setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(2.0)))
                    .setLayeringState(RenderStateShard.VIEW_OFFSET_Z_LAYERING)
                    .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                    .setOutputState(RenderStateShard.ITEM_ENTITY_TARGET)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .setCullState(RenderStateShard.NO_CULL)
                    // Drawn through walls, so a field hidden behind blocks stays visible.
                    .setDepthTestState(RenderStateShard.NO_DEPTH_TEST)
                    .createCompositeState(false));

    /**
     * Each circle has 48 segments of 7.5 degrees. A full sphere is 4 meridians and 5 parallels,
     * 432 segments, and a fringe sphere is 144.
     */
    private static final int SEGMENTS = 48;
    /** Faces drawn per frame at most, however many rooms are in show. */
    private static final int MAX_FACES_PER_FRAME = 2500;
    /** How long a focused field stays on show. */
    private static final int FADE_TICKS = 25;
    /** How long a focused field stays on show after {@link #linger()}. */
    private static final int LINGER_TICKS = 60;
    /** How long the overlay stays on after {@link #showAll()}. */
    private static final int SHOW_ALL_TICKS = 160;
    /**
     * This range is in blocks, measured from the camera to the block's centre.
     */
    private static final double SHOW_ALL_RANGE = 96.0;

    private static final int INNER_COLOUR = 0x9772CE; // the active field
    private static final int OUTER_COLOUR = 0x6A4BA2; // the fringe: diminishing returns
    private static final int CUT_COLOUR = 0xE4D2FA;   // the cross-section at the viewer's height

    /** Meridians around the vertical axis. */
    private static final int MERIDIANS = 4;
    /** Heights, as fractions of the radius, at which a latitude circle is drawn. */
    private static final double[] PARALLELS = {-0.66, -0.33, 0.0, 0.33, 0.66};

    /** The block whose field is focused, or null. */
    private static BlockPos focus;
    /** Shape values drawn for the focused block in place of its stored ones. */
    public record Preview(int radius, MufflShape shape, int extentX, int extentY, int extentZ) {}
    private static Preview preview;
    private static int focusTicks;
    private static int showAllTicks;
    private static boolean holdingMuffler;
    /** Faces still available this frame, shared by all rooms on show. */
    private static int faceBudget;

    /**
     * The class has only static members and is never instantiated.
     */
    private MufflFieldRenderer() {}

    /**
     * Highlights {@code pos}'s field for a moment. When {@code showing} is given, its values are drawn
     * instead of the block's own.
     */
    public static void focus(BlockPos pos, Preview showing) {
        // A new focus replaces any earlier focus and preview and restarts the fade. Focus is never
        // cleared, so after the fade it stays set at zero alpha.
        focus = pos;
        preview = showing;
        focusTicks = FADE_TICKS;
    }

    /** Shows every nearby field for a while. */
    public static void showAll() {
        // A second call restarts the timer rather than adding to it.
        showAllTicks = SHOW_ALL_TICKS;
    }

    /** Keeps the focused field on show for longer. */
    public static void linger() {
        // Without a focus there is nothing to keep on show, so the timer is left alone.
        if (focus != null) {
            focusTicks = LINGER_TICKS;
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (focusTicks > 0) {
            focusTicks--;
        }
        if (showAllTicks > 0) {
            showAllTicks--;
        }
        // Checked from both hands every tick.
        LocalPlayer player = Minecraft.getInstance().player;
        // This is recomputed every tick and is false when there is no local player.
        holdingMuffler = player != null
                && (isMuffler(player.getMainHandItem()) || isMuffler(player.getOffhandItem()));
    }

    private static boolean isMuffler(ItemStack stack) {
        return stack.is(ModItems.MUFFLER.get());
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage, so drawing at only one stage keeps each field from being
        // drawn several times a frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        // With no timer running and no muffler held, no field can get a non-zero alpha, so the
        // whole pass is skipped.
        if (focusTicks <= 0 && showAllTicks <= 0 && !holdingMuffler) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null) {
            return;
        }

        Vec3 camera = event.getCamera().getPosition();
        // The cross-section follows the player's feet height, not the camera's. The camera height
        // is used only when there is no player.
        double viewerY = minecraft.player != null ? minecraft.player.getY() : camera.y;
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        VertexConsumer lines = buffers.getBuffer(FIELD_LINES);
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Vertices are given in world coordinates, and shifting by the camera position makes them
        // camera-relative. The push is undone before the batch is flushed.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        PoseStack.Pose pose = poseStack.last();

        // The budget is reset once per frame and shared by every room. Rooms earlier in the loaded
        // list use it up first, so later rooms may show few or no faces.
        faceBudget = MAX_FACES_PER_FRAME;
        float showAllAlpha = alpha(showAllTicks, SHOW_ALL_TICKS);
        float focusAlpha = alpha(focusTicks, FADE_TICKS);

        for (MufflerBlockEntity muffler : MufflZones.loaded(level)) {
            if (muffler.isRemoved()) {
                continue;
            }
            BlockPos pos = muffler.getBlockPos();

            // Show-all and a held muffler only light up fields within SHOW_ALL_RANGE of the camera.
            float alpha = 0.0f;
            // Squared distances avoid a square root, so 96 blocks is compared as 9216.
            boolean nearYou = pos.distToCenterSqr(camera) <= SHOW_ALL_RANGE * SHOW_ALL_RANGE;
            if (showAllTicks > 0 && nearYou) {
                alpha = showAllAlpha;
            }
            // Holding a muffler shows nearby fields at a fixed strength.
            if (holdingMuffler && nearYou) {
                // Taking the maximum rather than assigning lets the strongest of show-all, held
                // muffler and focus win.
                alpha = Math.max(alpha, 0.75f);
            }
            if (pos.equals(focus)) {
                alpha = Math.max(alpha, focusAlpha);
            }
            if (alpha <= 0.0f) {
                continue;
            }

            // Preview values apply only to the focused block. Every other field is drawn from its
            // stored values.
            Preview showing = pos.equals(focus) ? preview : null;
            drawField(lines, pose, muffler, alpha, showing);
            // The cut has its own top alpha, 0xEB (235), stronger than any outline.
            cutAtViewer(lines, pose, muffler, showing, viewerY, (int) (alpha * 0xEB));
        }

        poseStack.popPose();
        // This flushes the field lines now, at this stage, rather than leaving them in the shared
        // buffer source.
        buffers.endBatch(FIELD_LINES);
    }

    /** Fade factor: full until the last {@link #FADE_TICKS} ticks, then ramping down to zero. */
    private static float alpha(int ticks, int full) {
        // The divisor is capped at FADE_TICKS, so a long timer stays at full strength and fades
        // only over its last 25 ticks. Show-all with 160 ticks left gives 160/25, clamped to 1.
        // With 10 left it gives 0.4. Linger's 60 ticks behave the same way.
        return Mth.clamp((float) ticks / Math.min(full, FADE_TICKS), 0.0f, 1.0f);
    }

    /** Draws the field as a box, the room's faces, or a wire sphere. */
    private static void drawField(VertexConsumer lines, PoseStack.Pose pose, MufflerBlockEntity muffler,
                                  float alpha, Preview showing) {
        BlockPos pos = muffler.getBlockPos();
        int radius = showing != null ? showing.radius() : muffler.getRadius();
        MufflShape shape = showing != null ? showing.shape() : muffler.getShape();

        if (shape == MufflShape.BOX) {
            // Half-extents are measured from the block centre, so adding 0.5 reaches the outer
            // face of the last block. An extent of 3 spans 7 blocks.
            double extentX = (showing != null ? showing.extentX() : muffler.getExtent(Direction.Axis.X)) + 0.5;
            double extentY = (showing != null ? showing.extentY() : muffler.getExtent(Direction.Axis.Y)) + 0.5;
            double extentZ = (showing != null ? showing.extentZ() : muffler.getExtent(Direction.Axis.Z)) + 0.5;
            // The band is sized from the largest half-extent, truncated to a whole number. Extents
            // 3, 2 and 5 become 3.5, 2.5 and 5.5, and fadeBand gets 5.
            double fade = MufflerBlockEntity.fadeBand((int) Math.max(extentX, Math.max(extentY, extentZ)));
            // The inner outline reaches up to 0xBE (190) alpha and the fringe up to 0x50 (80).
            box(lines, pose, pos, extentX, extentY, extentZ, INNER_COLOUR, (int) (alpha * 0xBE));
            box(lines, pose, pos, extentX + fade, extentY + fade, extentZ + fade, OUTER_COLOUR,
                    (int) (alpha * 0x50));
            return;
        }

        if (shape == MufflShape.ROOM) {
            // Each face of the room outlined, up to this frame's budget.
            int colour = ((int) (alpha * 0x96) << 24) | INNER_COLOUR;
            for (RoomFill.Face face : muffler.roomFaces()) {
                if (faceBudget <= 0) {
                    break;
                }
                faceBudget--;
                faceOutline(lines, pose, face.pos(), face.side(), colour);
            }
            // The fade band as a faint sphere around the block.
            rings(lines, pose, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    radius + MufflerBlockEntity.fadeBand(radius), OUTER_COLOUR, (int) (alpha * 0x23), false);
            return;
        }

        double x = pos.getX() + 0.5;
        double y = pos.getY() + 0.5;
        double z = pos.getZ() + 0.5;
        rings(lines, pose, x, y, z, radius, INNER_COLOUR, (int) (alpha * 0x96), true);
        rings(lines, pose, x, y, z, radius + MufflerBlockEntity.fadeBand(radius), OUTER_COLOUR,
                (int) (alpha * 0x3C), false);
    }

    /** The twelve edges of a box, drawn from the block's centre out to the extents. */
    private static void box(VertexConsumer lines, PoseStack.Pose pose, BlockPos pos,
                            double extentX, double extentY, double extentZ, int rgb, int alpha) {
        if (alpha <= 0) {
            return;
        }
        int colour = (alpha << 24) | rgb;
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;
        double x0 = cx - extentX, y0 = cy - extentY, z0 = cz - extentZ;
        double x1 = cx + extentX, y1 = cy + extentY, z1 = cz + extentZ;

        for (int i = 0; i < 2; i++) {
            double y = i == 0 ? y0 : y1;
            line(lines, pose, x0, y, z0, x1, y, z0, colour);
            line(lines, pose, x1, y, z0, x1, y, z1, colour);
            line(lines, pose, x1, y, z1, x0, y, z1, colour);
            line(lines, pose, x0, y, z1, x0, y, z0, colour);
        }
        line(lines, pose, x0, y0, z0, x0, y1, z0, colour);
        line(lines, pose, x1, y0, z0, x1, y1, z0, colour);
        line(lines, pose, x1, y0, z1, x1, y1, z1, colour);
        line(lines, pose, x0, y0, z1, x0, y1, z1, colour);
    }

    /** One room face's outline, nudged a hair off the block so it can't z-fight the wall. */
    private static void faceOutline(VertexConsumer lines, PoseStack.Pose pose, BlockPos pos,
                                    Direction side, int colour) {
        final double inset = 0.02;
        double x0 = pos.getX() + inset, y0 = pos.getY() + inset, z0 = pos.getZ() + inset;
        double x1 = pos.getX() + 1 - inset, y1 = pos.getY() + 1 - inset, z1 = pos.getZ() + 1 - inset;
        switch (side.getAxis()) {
            case Y -> {
                double y = side == Direction.UP ? y1 : y0;
                line(lines, pose, x0, y, z0, x1, y, z0, colour);
                line(lines, pose, x1, y, z0, x1, y, z1, colour);
                line(lines, pose, x1, y, z1, x0, y, z1, colour);
                line(lines, pose, x0, y, z1, x0, y, z0, colour);
            }
            case X -> {
                double x = side == Direction.EAST ? x1 : x0;
                line(lines, pose, x, y0, z0, x, y1, z0, colour);
                line(lines, pose, x, y1, z0, x, y1, z1, colour);
                line(lines, pose, x, y1, z1, x, y0, z1, colour);
                line(lines, pose, x, y0, z1, x, y0, z0, colour);
            }
            case Z -> {
                double z = side == Direction.SOUTH ? z1 : z0;
                line(lines, pose, x0, y0, z, x1, y0, z, colour);
                line(lines, pose, x1, y0, z, x1, y1, z, colour);
                line(lines, pose, x1, y1, z, x0, y1, z, colour);
                line(lines, pose, x0, y1, z, x0, y0, z, colour);
            }
        }
    }

    /**
     * A wire sphere: {@link #MERIDIANS} meridian circles plus the {@link #PARALLELS} latitudes when
     * {@code full}, otherwise two meridian circles and the equator.
     */
    private static void rings(VertexConsumer lines, PoseStack.Pose pose, double x, double y, double z,
                              double radius, int rgb, int alpha, boolean full) {
        if (alpha <= 0) {
            return;
        }
        int colour = (alpha << 24) | rgb;

        // Meridians: full vertical circles through both poles, turned evenly about the vertical axis.
        int meridians = full ? MERIDIANS : 2;
        for (int meridian = 0; meridian < meridians; meridian++) {
            // A vertical circle already covers both sides of the axis, so turning through half a
            // circle is enough. Four meridians sit at 0, 45, 90 and 135 degrees, and two sit at 0
            // and 90.
            double turn = Math.PI * meridian / meridians;
            double axisX = Math.cos(turn);
            double axisZ = Math.sin(turn);
            for (int i = 0; i < SEGMENTS; i++) {
                double a = 2.0 * Math.PI * i / SEGMENTS;
                double b = 2.0 * Math.PI * (i + 1) / SEGMENTS;
                line(lines, pose,
                        x + axisX * Math.cos(a) * radius, y + Math.sin(a) * radius, z + axisZ * Math.cos(a) * radius,
                        x + axisX * Math.cos(b) * radius, y + Math.sin(b) * radius, z + axisZ * Math.cos(b) * radius,
                        colour);
            }
        }

        // Latitudes: the equator, plus the other parallels when full.
        for (double height : full ? PARALLELS : new double[]{0.0}) {
            // A parallel at fraction h of the radius has radius r times sqrt(1 - h²). At h = 0.66
            // that is about 0.75 r.
            circle(lines, pose, x, y + height * radius, z, radius * Math.sqrt(1.0 - height * height), colour);
        }
    }

    /** A full horizontal circle at height y. */
    private static void circle(VertexConsumer lines, PoseStack.Pose pose, double x, double y, double z,
                               double radius, int colour) {
        for (int i = 0; i < SEGMENTS; i++) {
            double a = 2.0 * Math.PI * i / SEGMENTS;
            double b = 2.0 * Math.PI * (i + 1) / SEGMENTS;
            line(lines, pose, x + Math.cos(a) * radius, y, z + Math.sin(a) * radius,
                    x + Math.cos(b) * radius, y, z + Math.sin(b) * radius, colour);
        }
    }

    /**
     * Draws the field's cross-section on the horizontal plane at the viewer's height: a rectangle for
     * a box, a circle for a sphere. Room fields get none.
     */
    private static void cutAtViewer(VertexConsumer lines, PoseStack.Pose pose, MufflerBlockEntity muffler,
                                    Preview showing, double viewerY, int alpha) {
        if (alpha <= 0) {
            return;
        }
        int colour = (alpha << 24) | CUT_COLOUR;
        BlockPos pos = muffler.getBlockPos();
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;

        MufflShape shape = showing != null ? showing.shape() : muffler.getShape();
        if (shape == MufflShape.ROOM) {
            return;
        }
        if (shape == MufflShape.BOX) {
            // The box's rectangle at the viewer's height, when that height is within the box.
            double ex = (showing != null ? showing.extentX() : muffler.getExtent(Direction.Axis.X)) + 0.5;
            double ey = (showing != null ? showing.extentY() : muffler.getExtent(Direction.Axis.Y)) + 0.5;
            double ez = (showing != null ? showing.extentZ() : muffler.getExtent(Direction.Axis.Z)) + 0.5;
            // Unlike the sphere, a viewer exactly level with the top or bottom face still gets the
            // rectangle.
            if (Math.abs(viewerY - cy) > ey) {
                return;
            }
            line(lines, pose, cx - ex, viewerY, cz - ez, cx + ex, viewerY, cz - ez, colour);
            line(lines, pose, cx + ex, viewerY, cz - ez, cx + ex, viewerY, cz + ez, colour);
            line(lines, pose, cx + ex, viewerY, cz + ez, cx - ex, viewerY, cz + ez, colour);
            line(lines, pose, cx - ex, viewerY, cz + ez, cx - ex, viewerY, cz - ez, colour);
            return;
        }

        double radius = showing != null ? showing.radius() : muffler.getRadius();
        double drop = viewerY - cy;
        // At exactly the radius the plane only touches the sphere, so no circle is drawn.
        if (Math.abs(drop) >= radius) {
            return; // the plane misses the sphere: nothing to cut
        }
        // For radius 8 with the viewer 3 above the centre, the cut radius is sqrt(64 - 9), about
        // 7.4.
        circle(lines, pose, cx, viewerY, cz, Math.sqrt(radius * radius - drop * drop), colour);
    }

    private static void line(VertexConsumer lines, PoseStack.Pose pose,
                             double x1, double y1, double z1, double x2, double y2, double z2, int colour) {
        // Normal along the segment, as the lines shader expects.
        float dx = (float) (x2 - x1);
        float dy = (float) (y2 - y1);
        float dz = (float) (z2 - z1);
        float length = Mth.sqrt(dx * dx + dy * dy + dz * dz);
        // Normalising a zero-length segment would divide zero by zero and give NaN normals, so
        // such segments are dropped.
        if (length == 0.0f) {
            return;
        }
        dx /= length;
        dy /= length;
        dz /= length;
        lines.addVertex(pose, (float) x1, (float) y1, (float) z1).setColor(colour).setNormal(pose, dx, dy, dz);
        lines.addVertex(pose, (float) x2, (float) y2, (float) z2).setColor(colour).setNormal(pose, dx, dy, dz);
    }

}
