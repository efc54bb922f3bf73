// Stand-in for the host (Minecraft 1.21.1): the pieces of render state a render type is built from.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

/**
 * Each shard is an empty marker here, with none of the setup and clear actions Minecraft's shards
 * run.
 */
public abstract class RenderStateShard {
    public static final ShaderStateShard RENDERTYPE_LINES_SHADER = new ShaderStateShard();
    public static final LayeringStateShard VIEW_OFFSET_Z_LAYERING = new LayeringStateShard();
    public static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard();
    public static final OutputStateShard ITEM_ENTITY_TARGET = new OutputStateShard();
    public static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard();
    public static final CullStateShard NO_CULL = new CullStateShard();
    public static final DepthTestStateShard NO_DEPTH_TEST = new DepthTestStateShard();

    public static class ShaderStateShard extends RenderStateShard {
    }

    public static class LayeringStateShard extends RenderStateShard {
    }

    public static class TransparencyStateShard extends RenderStateShard {
    }

    public static class OutputStateShard extends RenderStateShard {
    }

    public static class WriteMaskStateShard extends RenderStateShard {
    }

    public static class CullStateShard extends RenderStateShard {
    }

    public static class DepthTestStateShard extends RenderStateShard {
    }

    public static class LineStateShard extends RenderStateShard {
        /**
         * The width is ignored.
         */
        public LineStateShard(OptionalDouble width) {
        }
    }
}
