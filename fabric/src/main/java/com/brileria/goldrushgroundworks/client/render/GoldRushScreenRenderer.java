/*
 * Draws the screen entity as its baked model plus extra geometry: a material layer on the screen
 * deck and two moving conveyor belts, each with its material stream. extractRenderState copies
 * everything from the entity into a GoldRushScreenRenderState, including decoded compositions and
 * derived tail positions, and submit then works only from that state. submit builds one outer
 * pose, draws the model and deck in it, and then draws each belt inside its own push/pop pair. All
 * belt, stream, cascade and deck geometry comes from the static helpers in
 * GranularConveyorStreamRenderer.
 */
package com.brileria.goldrushgroundworks.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brileria.goldrushgroundworks.client.GoldRushGroundworksClient;
import com.brileria.goldrushgroundworks.client.model.GoldRushScreenModel;
import com.brileria.goldrushgroundworks.entity.GoldRushScreenEntity;
import com.brileria.goldrushgroundworks.logic.ConveyorMath;
import com.brileria.groundworks.api.material.GranularMaterial;
import com.brileria.groundworks.api.material.GranularMaterialRegistry;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;

public class GoldRushScreenRenderer extends EntityRenderer<GoldRushScreenEntity, GoldRushScreenRenderState> {
    /**
     * Texture for the main model, submitted with the entity cutout render type.
     */
    public static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
        "pw_gold_rush_groundworks", "textures/entity/gold_rush_screen.png");

    private final GoldRushScreenModel model;

    public GoldRushScreenRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The model is baked once from the client's registered layer and reused for every entity
        // this renderer draws.
        this.model = new GoldRushScreenModel(context.bakeLayer(GoldRushGroundworksClient.GOLD_RUSH_SCREEN_LAYER));
    }

    @Override
    public GoldRushScreenRenderState createRenderState() {
        return new GoldRushScreenRenderState();
    }

    @Override
    public void extractRenderState(GoldRushScreenEntity entity, GoldRushScreenRenderState state, float partialTick) {
        // The superclass call fills the shared fields that submit reads later, such as lightCoords
        // and outlineColor.
        super.extractRenderState(entity, state, partialTick);
        state.baseYaw = entity.getYRot(partialTick);
        state.active = entity.isActive();
        // The phase grows by 0.4 per tick, with partialTick smoothing between ticks: tick 10 at
        // partialTick 0.5 gives 4.2. Every scroll and wobble below is driven by this value.
        state.beltPhase = (entity.tickCount + partialTick) * 0.4f;

        state.selectedMaterialId = entity.getSelectedMaterialId();
        state.remainderMaterialId = entity.getRemainderMaterialId();
        state.storedUnits = entity.getStoredUnitsForRender();
        state.selectedUnits = entity.getSelectedUnitsForRender();

        state.hasSelectedStream = entity.hasSelectedStream();
        state.hasRemainderStream = entity.hasRemainderStream();

        // The compositions are decoded from the entity's data on every extraction, so the state
        // always holds a fresh pair that matches the entity.
        state.selectedComposition = ConveyorMath.deserializeComposition(entity.getSelectedCompositionData());
        state.remainderComposition = ConveyorMath.deserializeComposition(entity.getRemainderCompositionData());

        state.selectedStreamHeadPos = entity.getSelectedStreamHeadPos();
        state.remainderStreamHeadPos = entity.getRemainderStreamHeadPos();

        // Tail positions trail the head by the stream length, clamped to the belt start
        float selStreamLen = ConveyorMath.calculateStreamLength(state.selectedComposition.totalUnits());
        // Example: with a stream length of 2.0 and the head at 1.5, the tail is clamped to 0
        // rather than -0.5, so the stream is cut off at the start of the belt.
        state.selectedStreamTailPos = Math.max(0.0f, state.selectedStreamHeadPos - selStreamLen);
        
        float remStreamLen = ConveyorMath.calculateStreamLength(state.remainderComposition.totalUnits());
        state.remainderStreamTailPos = Math.max(0.0f, state.remainderStreamHeadPos - remStreamLen);
    }

    @Override
    public boolean shouldRender(GoldRushScreenEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // The hitbox is enlarged by 12 horizontally and 6 vertically before the frustum test, so
        // the entity is still drawn while only its belts and streams are on screen.
        AABB bounds = entity.getBoundingBox().inflate(12.0, 6.0, 12.0);
        return frustum.isVisible(bounds);
    }

    @Override
    public void submit(GoldRushScreenRenderState state, PoseStack stack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Setup for the whole entity: a yaw turn, then a flip of X and Y, then a 1.5 shift.
        // Because of the flip, a negative Y in the helpers' local geometry ends up facing up in
        // the world. The closing popPose at the end must match this push.
        stack.pushPose();
        stack.mulPose(Axis.YP.rotationDegrees(-state.baseYaw));
        stack.scale(-1.0f, -1.0f, 1.0f);
        stack.translate(0.0f, -1.5f, 0.0f);
        // The model's pose has to be set from the state before it is submitted, because
        // submitModel draws the model as posed.
        model.setupAnim(state);

        // Submit the main model
        collector.submitModel(model, state, stack, RenderTypes.entityCutout(TEXTURE), state.lightCoords,
            OverlayTexture.NO_OVERLAY, state.outlineColor, null);

        // --- Render Selected/Remainder Material Layer Screen Deck ---
        // Draw the selected material, or the remainder when nothing is selected, as a layer on the screen deck
        if (state.storedUnits > 0) {
            // Example: if selectedUnits is 0 while storedUnits is 4, the deck shows the remainder
            // material.
            int deckMatId = drawnMaterialId(state.selectedUnits > 0 ? state.selectedMaterialId : state.remainderMaterialId);
            // An id of zero or less is not drawn on the deck.
            if (deckMatId > 0) {
                GranularMaterial deckMat = GranularMaterialRegistry.byId(deckMatId);
                Identifier deckTex = GranularConveyorStreamRenderer.textureFor(deckMat);
                stack.pushPose();
                // The tilt is nested in its own push/pop, so it reaches only the deck quad and not
                // the belts after it.
                stack.mulPose(Axis.XP.rotationDegrees(-5.0f));
                GranularConveyorStreamRenderer.renderScreenDeckMaterial(collector, stack, deckTex, state.beltPhase, state.active, state.lightCoords);
                stack.popPose();
            }
        }

        // --- Conveyor 1: Selected Material Belt (Oriented standard along +Z axis) ---
        float spanLength = GoldRushScreenEntity.CONVEYOR_SPAN_LENGTH;
        // Both belts use the same 6.75 span. Each belt has its own push/pop so its transforms
        // don't leak into the other. The poses apply in order, so the rotation added last acts
        // first on the belt's local vertices.
        stack.pushPose();
        stack.mulPose(Axis.ZP.rotationDegrees(-18.0f));
        stack.translate(11.0f / 16.0f, -10.0f / 16.0f, 0.0f);
        stack.mulPose(Axis.YP.rotationDegrees(-90.0f));
        stack.mulPose(Axis.XP.rotationDegrees(180.0f)); // Regularized orientation (top faces up)

        // Belt geometry spans spanLength along +Z
        GranularConveyorStreamRenderer.renderMovingRubberBelt(collector, stack, spanLength, state.beltPhase, state.active, state.lightCoords);

        // The tail is never clamped to the span, so a tail past 6.75 makes zHead smaller than
        // zTail. renderMixedMaterialStream then draws nothing, because its length check fails.
        if (!state.selectedComposition.isEmpty() && state.selectedStreamHeadPos > state.selectedStreamTailPos) {
            float zTail = state.selectedStreamTailPos;
            // The head is capped at the belt end so the stream never runs past the rollers.
            // Material beyond that point is shown only by the cascade.
            float zHead = Math.min(state.selectedStreamHeadPos, spanLength);
            GranularConveyorStreamRenderer.renderMixedMaterialStream(collector, stack, state.selectedComposition, zTail, zHead, state.beltPhase, state.active, state.lightCoords);
            
            // Discharge cascade at the end of the selection belt
            if (state.active && state.selectedStreamHeadPos >= spanLength - 0.25f) {
                // Reached only while active and with the head at 6.5 or more, i.e. within 0.25 of
                // the end of the 6.75 span.
                int streamMatId = drawnMaterialId(state.selectedMaterialId);
                GranularConveyorStreamRenderer.renderDischargeCascade(collector, stack, spanLength, streamMatId, state.beltPhase, state.lightCoords);
            }
        }
        stack.popPose();

        // --- Conveyor 2: Failed/Remainder Discard Belt (Oriented standard along +Z axis) ---
        stack.pushPose();
        // The discard belt is tilted about X instead of Z and pushed back a full block, with no
        // yaw turn, so it runs in a different direction from the selection belt.
        stack.mulPose(Axis.XP.rotationDegrees(-18.0f));
        stack.translate(0.0f, -10.0f / 16.0f, -16.0f / 16.0f);
        stack.mulPose(Axis.XP.rotationDegrees(180.0f)); // Regularized orientation (top faces up)

        GranularConveyorStreamRenderer.renderMovingRubberBelt(collector, stack, spanLength, state.beltPhase, state.active, state.lightCoords);

        if (!state.remainderComposition.isEmpty() && state.remainderStreamHeadPos > state.remainderStreamTailPos) {
            float zTail = state.remainderStreamTailPos;
            // Capped at the span for the same reason as the selection belt.
            float zHead = Math.min(state.remainderStreamHeadPos, spanLength);
            GranularConveyorStreamRenderer.renderMixedMaterialStream(collector, stack, state.remainderComposition, zTail, zHead, state.beltPhase, state.active, state.lightCoords);
            
            // Discharge cascade at the end of the discard belt
            if (state.active && state.remainderStreamHeadPos >= spanLength - 0.25f) {
                int discardMatId = drawnMaterialId(state.remainderMaterialId);
                GranularConveyorStreamRenderer.renderDischargeCascade(collector, stack, spanLength, discardMatId, state.beltPhase, state.lightCoords);
            }
        }
        stack.popPose();

        // Closes the outer pose pushed at the start of submit. It must stay last, after both belt
        // blocks.
        stack.popPose();
    }

    /**
     * Gold is drawn as gravel, falling back to id 3 when the registry's GRAVEL is null; every other
     * id is drawn as itself.
     */
    private static int drawnMaterialId(int materialId) {
        if (materialId != GoldRushScreenEntity.GOLD_MATERIAL_ID) {
            return materialId;
        }
        return GranularMaterialRegistry.GRAVEL != null ? GranularMaterialRegistry.GRAVEL.id() : 3;
    }
}
