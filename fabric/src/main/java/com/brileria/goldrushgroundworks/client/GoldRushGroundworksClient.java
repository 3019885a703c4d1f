/*
 * Client-side setup for the screen entity. It registers the entity's model layer and binds a
 * renderer to the entity type that GoldRushGroundworksMod registers.
 */
package com.brileria.goldrushgroundworks.client;

import com.brileria.goldrushgroundworks.GoldRushGroundworksMod;
import com.brileria.goldrushgroundworks.client.model.GoldRushScreenModel;
import com.brileria.goldrushgroundworks.client.render.GoldRushScreenRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;

public class GoldRushGroundworksClient implements ClientModInitializer {
	/**
	 * Reuses the entity's path gold_rush_screen and names the layer main.
	 */
	public static final ModelLayerLocation GOLD_RUSH_SCREEN_LAYER = new ModelLayerLocation(
		GoldRushGroundworksMod.id("gold_rush_screen"),
		"main"
	);

	@Override
	public void onInitializeClient() {
		// Pairs the layer with its definition factory, then ties GoldRushScreenRenderer to
		// GOLD_RUSH_SCREEN. Reading that field loads GoldRushGroundworksMod, which registers the
		// entity type if it is not registered yet.
		ModelLayerRegistry.registerModelLayer(GOLD_RUSH_SCREEN_LAYER, GoldRushScreenModel::createBodyLayer);
		EntityRendererRegistry.register(GoldRushGroundworksMod.GOLD_RUSH_SCREEN, GoldRushScreenRenderer::new);
	}
}
