// Stand-in for the host (Minecraft 1.21.1): a named kind of draw call; the stand-in draws nothing, so the state is not kept.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType extends RenderStateShard {
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            CompositeState state) {
        // Keeps only the name; format, mode, buffer size and state are ignored, so types differ
        // only by identity.
        return new RenderType(name);
    }

    @Override
    public String toString() {
        return name;
    }

    public static final class CompositeState {
        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            public CompositeStateBuilder setShaderState(ShaderStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setLineState(LineStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setLayeringState(LayeringStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setOutputState(OutputStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setDepthTestState(DepthTestStateShard shard) {
                return this;
            }

            /**
             * The shards set on this builder are not kept.
             */
            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState();
            }
        }
    }
}
