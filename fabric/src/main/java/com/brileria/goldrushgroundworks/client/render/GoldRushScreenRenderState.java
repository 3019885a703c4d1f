/*
 * Holds the per-frame snapshot of a screen entity, which the renderer fills in extractRenderState
 * and then reads alone when submitting the model, deck, belts and streams.
 */
package com.brileria.goldrushgroundworks.client.render;

import com.brileria.groundworks.api.material.GranularComposition;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class GoldRushScreenRenderState extends EntityRenderState {
    public float baseYaw;
    public boolean active;
    public float beltPhase;

    public int selectedMaterialId;
    public int remainderMaterialId;
    public int storedUnits;
    public int selectedUnits;

    public boolean hasSelectedStream;
    public boolean hasRemainderStream;

    public GranularComposition selectedComposition = new GranularComposition();
    public GranularComposition remainderComposition = new GranularComposition();

    /**
     * Head and tail are distances along a belt; the renderer derives each tail from its head minus
     * the stream length.
     */
    public float selectedStreamHeadPos;
    public float selectedStreamTailPos;
    public float remainderStreamHeadPos;
    public float remainderStreamTailPos;
}
