// Stand-in for Minecraft's ModelPart: boxes and child parts with a pose; render emits four
// vertices for each face of each visible box.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new IllegalArgumentException("No child with name " + name);
        }
        return child;
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
        resetPose();
    }

    public void resetPose() {
        x = initialPose.x();
        y = initialPose.y();
        z = initialPose.z();
        xRot = initialPose.xRot();
        yRot = initialPose.yRot();
        zRot = initialPose.zRot();
        children.values().forEach(ModelPart::resetPose);
    }

    public void render(PoseStack stack, VertexConsumer consumer, int light, int overlay) {
        if (!visible) {
            return;
        }
        stack.pushPose();
        stack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        stack.last().pose().rotateZYX(zRot, yRot, xRot);
        for (Cube cube : cubes) {
            for (int face = 0; face < 6; face++) {
                for (int corner = 0; corner < 4; corner++) {
                    boolean a = corner == 1 || corner == 2;
                    boolean b = corner >= 2;
                    float[] p = {a ? cube.maxX() : cube.minX(), b ? cube.maxY() : cube.minY(), face % 2 == 0 ? cube.minZ() : cube.maxZ()};
                    // Every vertex here gets UV 0,0, white colour and an upward normal, whereas
                    // Minecraft's ModelPart gives each face its own texture coordinates and
                    // normal.
                    consumer.addVertex(stack.last(), p[face / 2 % 3] / 16.0F, p[(face / 2 + 1) % 3] / 16.0F, p[(face / 2 + 2) % 3] / 16.0F)
                            .setColor(255, 255, 255, 255).setUv(0, 0).setOverlay(overlay).setLight(light).setNormal(0, 1, 0);
                }
            }
        }
        children.values().forEach(child -> child.render(stack, consumer, light, overlay));
        stack.popPose();
    }

    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int u, int v) {
    }
}
