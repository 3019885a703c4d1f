// Stand-in for Minecraft's SubmitNodeCollector: what a renderer hands its models and geometry to.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;

public interface SubmitNodeCollector {
    <S> void submitModel(Model<? super S> model, S state, PoseStack stack, RenderType type, int light, int overlay, int outlineColor, Object crumbling);

    void submitCustomGeometry(PoseStack stack, RenderType type, CustomGeometryRenderer renderer);

    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
