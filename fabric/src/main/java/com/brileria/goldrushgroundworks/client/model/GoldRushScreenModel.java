/*
 * Model of the gold rush screen: a frame, the hopper funnel on top, and the screen deck that
 * shakes while the machine runs, in step with the material layer the renderer draws on the deck.
 */
package com.brileria.goldrushgroundworks.client.model;

import com.brileria.goldrushgroundworks.client.render.GoldRushScreenRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class GoldRushScreenModel extends EntityModel<GoldRushScreenRenderState> {
    private final ModelPart deck;

    public GoldRushScreenModel(ModelPart root) {
        super(root);
        this.deck = root.getChild("deck");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("frame", CubeListBuilder.create().texOffs(0, 0).addBox(-14.0F, -24.0F, -18.0F, 28.0F, 24.0F, 36.0F), PartPose.ZERO);
        root.addOrReplaceChild("hopper", CubeListBuilder.create().texOffs(0, 60).addBox(-18.0F, -52.0F, -18.0F, 36.0F, 20.0F, 36.0F), PartPose.ZERO);
        root.addOrReplaceChild("deck", CubeListBuilder.create().texOffs(0, 116).addBox(-12.0F, -29.0F, -16.0F, 24.0F, 1.0F, 32.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(GoldRushScreenRenderState state) {
        super.setupAnim(state);
        if (state.active) {
            deck.y += 0.35F * (float) Math.sin(state.beltPhase * 5.5F);
        }
    }
}
