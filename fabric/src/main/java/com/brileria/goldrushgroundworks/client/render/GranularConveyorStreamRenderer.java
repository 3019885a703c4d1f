/*
 * Static helpers that turn belts, granular streams, discharge cascades and the screen deck into
 * textured quads, for use by the screen renderer. Each public render method picks a texture and
 * hands the collector a callback that emits vertices in the current pose. A mixed stream becomes
 * one callback per material present, and each of them emits only the slices sampled as its own
 * material. All geometry is made of quads from emitQuad, which gives each quad one flat normal,
 * full white colour, no overlay and the given light.
 */
package com.brileria.goldrushgroundworks.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brileria.groundworks.api.material.GranularComposition;
import com.brileria.groundworks.api.material.GranularMaterial;
import com.brileria.groundworks.api.material.GranularMaterialRegistry;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

public final class GranularConveyorStreamRenderer {
    /**
     * The vanilla gravel texture, used when a material has no usable source block.
     */
    private static final Identifier FALLBACK_TEXTURE = Identifier.withDefaultNamespace("textures/block/gravel.png");
    public static final Identifier RUBBER_BELT_TEXTURE = Identifier.fromNamespaceAndPath("pw_gold_rush_groundworks", "textures/entity/rubber_belt.png");
    /**
     * Passed to the composition's sampler as its seed, so the striping of a mixed stream depends
     * on it. Changing it changes the pattern, not the proportions.
     */
    private static final long VISUAL_SEED = 5572445121348261187L; // Seed for the per-slice material pattern

    private GranularConveyorStreamRenderer() {}

    public static Identifier textureFor(GranularMaterial material) {
        // A null material, an id of zero or less, or a material with no source block all map to
        // the fallback texture.
        if (material == null || material.id() <= 0 || material.sourceBlock() == null) {
            return FALLBACK_TEXTURE;
        }
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(material.sourceBlock());
        if (blockId == null) {
            return FALLBACK_TEXTURE;
        }
        // Example: a block keyed minecraft:sand becomes minecraft:textures/block/sand.png. This
        // works only for blocks whose texture file is named after their registry path.
        return Identifier.fromNamespaceAndPath(blockId.getNamespace(), "textures/block/" + blockId.getPath() + ".png");
    }

    public static Identifier textureFor(int materialId) {
        return textureFor(GranularMaterialRegistry.byId(materialId));
    }

    public static void renderMovingRubberBelt(
            SubmitNodeCollector collector,
            PoseStack stack,
            float spanLength,
            float beltPhase,
            boolean active,
            int light
    ) {
        collector.submitCustomGeometry(
                stack,
                RenderTypes.entityCutout(RUBBER_BELT_TEXTURE),
                (pose, consumer) -> emitMovingRubberBelt(consumer, pose, spanLength, beltPhase, active, light)
        );
    }

    public static void renderMixedMaterialStream(
            SubmitNodeCollector collector,
            PoseStack stack,
            GranularComposition composition,
            float zStart,
            float zEnd,
            float beltPhase,
            boolean active,
            int light
    ) {
        // A null or empty composition, a span under 0.05, or a reversed span where the end lies
        // before the start all produce no geometry.
        if (composition == null || composition.isEmpty() || (zEnd - zStart) < 0.05f) {
            return;
        }

        int[] counts = composition.toArray();
        // Submit one geometry pass per material present in the composition
        for (int materialId = 1; materialId < counts.length; materialId++) {
            if (counts[materialId] <= 0) continue;

            GranularMaterial mat = GranularMaterialRegistry.byId(materialId);
            Identifier tex = textureFor(mat);
            if (tex == null) continue;

            // A final copy is needed because the lambda can't capture the changing loop variable.
            final int drawnMaterialId = materialId;
            collector.submitCustomGeometry(
                    stack,
                    RenderTypes.entityCutout(tex),
                    (pose, consumer) -> emitMixedStreamForMaterial(consumer, pose, composition, drawnMaterialId, zStart, zEnd, beltPhase, active, light)
            );
        }
    }

    public static void renderDischargeCascade(
            SubmitNodeCollector collector,
            PoseStack stack,
            float spanLength,
            int materialId,
            float beltPhase,
            int light
    ) {
        // Looked up by id, so an unknown or non-positive id falls back to gravel.
        Identifier matTex = textureFor(materialId);
        collector.submitCustomGeometry(
                stack,
                RenderTypes.entityCutout(matTex),
                (pose, consumer) -> emitDischargeCascade(consumer, pose, spanLength, beltPhase, light)
        );
    }

    public static void renderScreenDeckMaterial(
            SubmitNodeCollector collector,
            PoseStack stack,
            Identifier texture,
            float beltPhase,
            boolean active,
            int light
    ) {
        collector.submitCustomGeometry(
                stack,
                RenderTypes.entityCutout(texture != null ? texture : FALLBACK_TEXTURE),
                (pose, consumer) -> emitScreenDeck(consumer, pose, beltPhase, active, light)
        );
    }

    private static void emitMovingRubberBelt(VertexConsumer consumer, PoseStack.Pose pose, float spanLength, float beltPhase, boolean active, int light) {
        float step = 0.5f;
        // The offset grows with the phase only while active, so a stopped belt keeps a fixed
        // texture.
        float vOffset = active ? beltPhase * 0.4f : 0.0f;

        // The cross-section is a trough: a flat centre strip 0.4 wide at y -0.04, with wings
        // rising to y 0.1 at x ±0.5. The return strip runs flat underneath at y -0.28.
        float xWingL = -0.5f, xCenterL = -0.2f, xCenterR = 0.2f, xWingR = 0.5f;
        float yWing = 0.1f, yCenter = -0.04f, yReturn = -0.28f;

        for (float z = 0.0f; z < spanLength; z += step) {
            float z0 = z;
            // The last slice is clamped to the span: for 6.75, the slices start at 0, 0.5 and so
            // on up to 6.5, and the last one covers only 6.5 to 6.75.
            float z1 = Math.min(z + step, spanLength);

            // V runs at 1.5 per unit of length, so the texture repeats every two thirds of a block
            // along the belt.
            float v0 = (z0 * 1.5f) - vOffset;
            float v1 = (z1 * 1.5f) - vOffset;

            // Top surface center
            Vector3f c0 = new Vector3f(xCenterL, yCenter, z0);
            Vector3f c1 = new Vector3f(xCenterR, yCenter, z0);
            Vector3f c2 = new Vector3f(xCenterR, yCenter, z1);
            Vector3f c3 = new Vector3f(xCenterL, yCenter, z1);
            // The U bands 0.02–0.25, 0.25–0.75 and 0.75–0.98 spread one texture width across the
            // left wing, the centre and the right wing.
            emitQuad(consumer, pose, c0, c1, c2, c3, 
                0.25f, v0, 0.75f, v0, 0.75f, v1, 0.25f, v1, light);

            // Top surface left wing
            Vector3f wl0 = new Vector3f(xWingL, yWing, z0);
            Vector3f wl1 = new Vector3f(xCenterL, yCenter, z0);
            Vector3f wl2 = new Vector3f(xCenterL, yCenter, z1);
            Vector3f wl3 = new Vector3f(xWingL, yWing, z1);
            emitQuad(consumer, pose, wl0, wl1, wl2, wl3,
                0.02f, v0, 0.25f, v0, 0.25f, v1, 0.02f, v1, light);

            // Top surface right wing
            Vector3f wr0 = new Vector3f(xCenterR, yCenter, z0);
            Vector3f wr1 = new Vector3f(xWingR, yWing, z0);
            Vector3f wr2 = new Vector3f(xWingR, yWing, z1);
            Vector3f wr3 = new Vector3f(xCenterR, yCenter, z1);
            emitQuad(consumer, pose, wr0, wr1, wr2, wr3,
                0.75f, v0, 0.98f, v0, 0.98f, v1, 0.75f, v1, light);

            // Bottom return path, scrolling the opposite way
            float vRet0 = (z0 * 1.5f) + vOffset;
            // Adding the offset instead of subtracting it scrolls the return side the opposite
            // way.
            float vRet1 = (z1 * 1.5f) + vOffset;
            Vector3f ret0 = new Vector3f(xWingR, yReturn, z0);
            Vector3f ret1 = new Vector3f(xWingL, yReturn, z0);
            Vector3f ret2 = new Vector3f(xWingL, yReturn, z1);
            Vector3f ret3 = new Vector3f(xWingR, yReturn, z1);
            // The U values run 0.95 to 0.05, which mirrors the texture on the underside.
            emitQuad(consumer, pose, ret0, ret1, ret2, ret3,
                0.95f, vRet0, 0.05f, vRet0, 0.05f, vRet1, 0.95f, vRet1, light);
        }
    }

    private static void emitMixedStreamForMaterial(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            GranularComposition composition,
            int drawnMaterialId,
            float zStart,
            float zEnd,
            float beltPhase,
            boolean active,
            int light
    ) {
        float step = 0.25f;
        float xLeft = -0.36f;
        float xCenter = 0.0f;
        float xRight = 0.36f;
        float yTrough = -0.03f;

        // Slices are 0.25 long and measured from zStart, with the last slice clamped to zEnd.
        for (float z = zStart; z < zEnd; z += step) {
            float z0 = z;
            float z1 = Math.min(z + step, zEnd);

            // Only while active, a sine bump of amplitude 0.025 travels along the crown as the
            // phase advances.
            float lump0 = active ? 0.025f * (float) Math.sin((z0 * 2.8f) - (beltPhase * 2.5f)) : 0.0f;
            float lump1 = active ? 0.025f * (float) Math.sin((z1 * 2.8f) - (beltPhase * 2.5f)) : 0.0f;

            float ramp0 = computeRamp(z0, zStart, zEnd, 0.4f);
            float ramp1 = computeRamp(z1, zStart, zEnd, 0.4f);

            // Example: with zStart 1 and zEnd 3, z0 = 1.2 gives a ramp of min(0.2/0.4, 1.8/0.4) =
            // 0.5, so an idle crown sits at -0.03 + 0.16 × 0.5 = 0.05.
            float yCrown0 = yTrough + (0.16f + lump0) * ramp0;
            float yCrown1 = yTrough + (0.16f + lump1) * ramp1;

            float v0 = (z0 * 1.5f) - (active ? beltPhase * 0.4f : 0.0f);
            float v1 = (z1 * 1.5f) - (active ? beltPhase * 0.4f : 0.0f);

            // Left half of the stream
            int sampledLeft = composition.sampleVisualMaterial(VISUAL_SEED, 0, 7, Math.round(z0 * 4));
            if (sampledLeft == drawnMaterialId) {
                // Each half slopes from an edge raised 0.04 × ramp up to the centre crown, so the
                // ends of the stream taper down to the trough.
                Vector3f p0 = new Vector3f(xLeft, yTrough + 0.04f * ramp0, z0);
                Vector3f p1 = new Vector3f(xCenter, yCrown0, z0);
                Vector3f p2 = new Vector3f(xCenter, yCrown1, z1);
                Vector3f p3 = new Vector3f(xLeft, yTrough + 0.04f * ramp1, z1);
                emitQuad(consumer, pose, p0, p1, p2, p3, 0.05f, v0, 0.5f, v0, 0.5f, v1, 0.05f, v1, light);
            }

            // Right half of the stream
            int sampledRight = composition.sampleVisualMaterial(VISUAL_SEED, 1, 7, Math.round(z0 * 4));
            if (sampledRight == drawnMaterialId) {
                Vector3f q0 = new Vector3f(xCenter, yCrown0, z0);
                Vector3f q1 = new Vector3f(xRight, yTrough + 0.04f * ramp0, z0);
                Vector3f q2 = new Vector3f(xRight, yTrough + 0.04f * ramp1, z1);
                Vector3f q3 = new Vector3f(xCenter, yCrown1, z1);
                emitQuad(consumer, pose, q0, q1, q2, q3, 0.5f, v0, 0.95f, v0, 0.95f, v1, 0.5f, v1, light);
            }
        }
    }

    private static void emitDischargeCascade(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            float spanLength,
            float beltPhase,
            int light
    ) {
        // The cascade starts 0.25 before the belt end, which matches the threshold the screen
        // renderer uses to call it.
        float zHead = spanLength - 0.25f;
        float step = 0.2f;
        // Four segments cover t from 0 to 0.8. At t = 0.8, z is zHead + 0.32, y drops to -0.05 -
        // 0.64 × 1.8 = -1.202, and the half-width narrows from 0.28 to 0.28 × 0.68 ≈ 0.19.
        for (int i = 0; i < 4; i++) {
            float t0 = i * step;
            float t1 = (i + 1) * step;
            float z0 = zHead + t0 * 0.4f;
            float z1 = zHead + t1 * 0.4f;
            float y0 = -0.05f - t0 * t0 * 1.8f;
            float y1 = -0.05f - t1 * t1 * 1.8f;
            float width0 = 0.28f * (1.0f - t0 * 0.4f);
            float width1 = 0.28f * (1.0f - t1 * 0.4f);

            // The scroll here is not gated on active; the screen renderer calls the cascade only
            // while active.
            float v0 = (t0 * 2.0f) - (beltPhase * 0.5f);
            float v1 = (t1 * 2.0f) - (beltPhase * 0.5f);

            Vector3f p0 = new Vector3f(-width0, y0, z0);
            Vector3f p1 = new Vector3f(width0, y0, z0);
            Vector3f p2 = new Vector3f(width1, y1, z1);
            Vector3f p3 = new Vector3f(-width1, y1, z1);
            emitQuad(consumer, pose, p0, p1, p2, p3, 0.2f, v0, 0.8f, v0, 0.8f, v1, 0.2f, v1, light);
        }
    }

    private static void emitScreenDeck(VertexConsumer consumer, PoseStack.Pose pose, float beltPhase, boolean active, int light) {
        float shakeY = active ? 0.35f * (float) Math.sin(beltPhase * 5.5f) : 0.0f;
        // Heights and extents are in model pixels and turned into blocks by px. The deck is a 24 ×
        // 32 pixel rectangle at about -1.76 blocks, shaking by up to 0.35 pixels while active.
        float y = -28.2f + shakeY;
        float x0 = -12.0f;
        float x1 = 12.0f;
        float z0 = -16.0f;
        float z1 = 16.0f;
        float u0 = 0.0f;
        // U spans 1.5 over 1.5 blocks and V spans 2 over 2 blocks, so the texture tiles once per
        // block.
        float u1 = 1.5f;
        float v0 = active ? beltPhase * 0.15f : 0.0f;
        float v1 = v0 + 2.0f;

        Vector3f p0 = px(x0, y, z0);
        Vector3f p1 = px(x0, y, z1);
        Vector3f p2 = px(x1, y, z1);
        Vector3f p3 = px(x1, y, z0);
        // The order p0, p3, p2, p1 makes faceNormal point along local -Y, which the outer Y flip
        // turns upward.
        emitQuad(consumer, pose, p0, p3, p2, p1, u0, v0, u1, v0, u1, v1, u0, v1, light);
    }

    private static float computeRamp(float pos, float start, float end, float rampLen) {
        float fromStart = Math.max(0.0f, pos - start);
        float fromEnd = Math.max(0.0f, end - pos);
        // The distance to the nearer end, divided by rampLen and clamped to [0, 1]. Positions
        // outside the range give 0. Example: 0.1 inside either end with a rampLen of 0.4 gives
        // 0.25.
        return Math.min(1.0f, Math.min(fromStart / rampLen, fromEnd / rampLen));
    }

    private static void emitQuad(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Vector3f p0,
            Vector3f p1,
            Vector3f p2,
            Vector3f p3,
            float u0,
            float v0,
            float u1,
            float v1,
            float u2,
            float v2,
            float u3,
            float v3,
            int light
    ) {
        // The normal comes from the first three corners only, and all four vertices share it. The
        // corners must not be collinear, and on a twisted quad the normal follows its first
        // triangle.
        Vector3f normal = faceNormal(p0, p1, p2);
        emitVertex(consumer, pose, p0, normal, u0, v0, light);
        emitVertex(consumer, pose, p1, normal, u1, v1, light);
        emitVertex(consumer, pose, p2, normal, u2, v2, light);
        emitVertex(consumer, pose, p3, normal, u3, v3, light);
    }

    private static void emitVertex(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Vector3f vertex,
            Vector3f normal,
            float u,
            float v,
            int packedLight
    ) {
        // Every vertex is opaque white, so the texture colour is drawn unchanged apart from
        // lighting.
        consumer.addVertex(pose, vertex.x, vertex.y, vertex.z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(pose, normal.x, normal.y, normal.z);
    }

    private static Vector3f faceNormal(Vector3f a, Vector3f b, Vector3f c) {
        Vector3f ab = new Vector3f(b).sub(a);
        Vector3f ac = new Vector3f(c).sub(a);
        // The cross product of the two edges from a, normalized. The corner order sets which way
        // the normal faces.
        return ab.cross(ac).normalize();
    }

    private static Vector3f px(float x, float y, float z) {
        // Converts model pixels to blocks at 16 pixels per block.
        return new Vector3f(x / 16.0f, y / 16.0f, z / 16.0f);
    }
}
