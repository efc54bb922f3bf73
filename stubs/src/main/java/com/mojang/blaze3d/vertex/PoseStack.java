// Stand-in for the host (Minecraft 1.21.1): a stack of transforms; this one only translates.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(0, 0, 0));
    }

    public void pushPose() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(top.x, top.y, top.z));
    }

    public void popPose() {
        poses.removeLast();
    }

    public void translate(double x, double y, double z) {
        Pose top = poses.getLast();
        top.x += x;
        top.y += y;
        top.z += z;
    }

    public Pose last() {
        return poses.getLast();
    }

    /**
     * Only an offset, where the game's Pose holds pose and normal matrices.
     */
    public static final class Pose {
        double x;
        double y;
        double z;

        Pose(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
