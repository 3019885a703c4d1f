// Stand-in for Minecraft's SubmitNodeStorage: runs each submission at once against a consumer that
// counts the vertices per render type (a stand-in for drawing them).
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeStorage implements SubmitNodeCollector {
    private final Map<RenderType, Integer> vertices = new LinkedHashMap<>();
    private int submissions;

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack stack, RenderType type, int light, int overlay, int outlineColor, Object crumbling) {
        submissions++;
        // The state, outline colour and crumbling arguments go unused and setupAnim is not called,
        // so parts keep whatever pose they hold; Minecraft calls setupAnim with the state before
        // drawing.
        model.root().render(stack, consumer(type), light, overlay);
    }

    @Override
    public void submitCustomGeometry(PoseStack stack, RenderType type, CustomGeometryRenderer renderer) {
        submissions++;
        renderer.render(stack.last(), consumer(type));
    }

    public int submissions() {
        return submissions;
    }

    /** Vertices drawn per render type, in the order the types were first used. */
    public Map<RenderType, Integer> vertices() {
        return vertices;
    }

    private VertexConsumer consumer(RenderType type) {
        vertices.putIfAbsent(type, 0);
        return new VertexConsumer() {
            public VertexConsumer addVertex(float x, float y, float z) {
                vertices.merge(type, 1, Integer::sum);
                return this;
            }

            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                return this;
            }

            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            public VertexConsumer setOverlay(int overlay) {
                return this;
            }

            public VertexConsumer setLight(int light) {
                return this;
            }

            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        };
    }
}
