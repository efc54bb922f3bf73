package dev.chaos.muffl.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Flood fill for {@link MufflShape#ROOM}: the space reachable from a block through passable cells, and
 * the boundary faces of it.
 *
 * <p>A cell is passable if it is air, or if its block neither occludes nor has a full-block collision shape.
 */
public final class RoomFill {

    /** The fill stops once this many cells have been found. */
    public static final int MAX_CELLS = 2048;

    /** Upper bound on the boundary faces recorded. */
    private static final int MAX_FACES = 1200;

    /**
     * Cached because values() returns a new array on every call.
     */
    private static final Direction[] SIDES = Direction.values();

    /**
     * One exposed face of the field: a cell inside it whose neighbour in {@link #side} is not passable.
     */
    public record Face(BlockPos pos, Direction side) {
    }

    private final Set<Long> cells;
    private final List<Face> faces;
    private final boolean capped;

    private RoomFill(Set<Long> cells, List<Face> faces, boolean capped) {
        this.cells = cells;
        this.faces = faces;
        this.capped = capped;
    }

    public boolean contains(BlockPos pos) {
        return cells.contains(pos.asLong());
    }

    /** Faces in the boundary. Empty unless the fill was asked to collect them. */
    public List<Face> faces() {
        return faces;
    }

    /**
     * Whether {@link #MAX_CELLS} stopped the fill: the interior may then be larger than what was found.
     */
    public boolean isCapped() {
        return capped;
    }

    /**
     * Fills outwards from {@code origin} without leaving a sphere of {@code reach} around it.
     *
     * @param reach the largest distance from origin a cell may have
     * @param collectFaces whether to record the boundary faces
     */
    public static RoomFill compute(BlockGetter level, BlockPos origin, double reach, boolean collectFaces) {
        Set<Long> cells = new HashSet<>();
        Deque<Long> queue = new ArrayDeque<>();
        // List.of() is immutable, but it is only written when collectFaces is true.
        List<Face> faces = collectFaces ? new ArrayList<>() : List.of();

        double reach2 = reach * reach;
        // The origin always counts as inside, whatever block stands there.
        cells.add(origin.asLong());
        queue.add(origin.asLong());

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        boolean capped = false;
        while (!queue.isEmpty()) {
            // Checked before each expansion, so the count can end up to six cells past MAX_CELLS.
            // Capped stays false if the queue empties first.
            if (cells.size() >= MAX_CELLS) {
                capped = true;
                break;
            }
            // The FIFO queue makes this breadth-first, so nearer cells are found before farther
            // ones.
            long current = queue.poll();
            int x = BlockPos.getX(current);
            int y = BlockPos.getY(current);
            int z = BlockPos.getZ(current);

            for (Direction side : SIDES) {
                cursor.set(x + side.getStepX(), y + side.getStepY(), z + side.getStepZ());
                long next = cursor.asLong();
                // Cells are marked when queued, so each cell is expanded once and each face is
                // recorded once.
                if (cells.contains(next)) {
                    continue;
                }
                int dx = cursor.getX() - origin.getX();
                int dy = cursor.getY() - origin.getY();
                int dz = cursor.getZ() - origin.getZ();
                // Squared distances avoid a square root: with reach 3, a neighbour offset by
                // (2,2,1) gives 9, which is not above 9, so it is inside.
                boolean outOfReach = dx * dx + dy * dy + dz * dz > reach2;
                if (outOfReach || !passable(level, cursor)) {
                    // Only blocked neighbours within reach count as boundary faces.
                    if (collectFaces && !outOfReach && faces.size() < MAX_FACES) {
                        faces.add(new Face(new BlockPos(x, y, z), side));
                    }
                    continue;
                }
                cells.add(next);
                queue.add(next);
            }
        }
        return new RoomFill(cells, faces, capped);
    }

    private static boolean passable(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Air, or a block that neither occludes nor has a full collision box, such as a torch or a
        // slab.
        return state.isAir() || (!state.canOcclude() && !state.isCollisionShapeFullBlock(level, pos));
    }
}
