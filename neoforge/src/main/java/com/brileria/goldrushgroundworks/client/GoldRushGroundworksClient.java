/*
 * Client-only entry point that hooks the screen entity's renderer and model layer onto the mod bus
 * events. The layer location defined here is the key the model's body layer definition is
 * registered under.
 */
package com.brileria.goldrushgroundworks.client;

import com.brileria.goldrushgroundworks.GoldRushGroundworksMod;
import com.brileria.goldrushgroundworks.client.model.GoldRushScreenModel;
import com.brileria.goldrushgroundworks.client.render.GoldRushScreenRenderer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@Mod(value = GoldRushGroundworksMod.MOD_ID, dist = Dist.CLIENT)
public class GoldRushGroundworksClient {

    /**
     * Resolves to pw_gold_rush_groundworks:gold_rush_screen with layer name main.
     */
    public static final ModelLayerLocation GOLD_RUSH_SCREEN_LAYER = new ModelLayerLocation(GoldRushGroundworksMod.id("gold_rush_screen"), "main");

    public GoldRushGroundworksClient(IEventBus modBus) {
        modBus.addListener(GoldRushGroundworksClient::registerRenderers);
        modBus.addListener(GoldRushGroundworksClient::registerLayerDefinitions);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The entity type can be resolved here because renderer registration happens after common
        // registries are filled.
        event.registerEntityRenderer(GoldRushGroundworksMod.GOLD_RUSH_SCREEN.get(), GoldRushScreenRenderer::new);
    }

    private static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(GOLD_RUSH_SCREEN_LAYER, GoldRushScreenModel::createBodyLayer);
    }
}
