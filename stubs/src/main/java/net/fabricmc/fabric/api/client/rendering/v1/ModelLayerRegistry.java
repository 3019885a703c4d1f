// Stand-in for Fabric's model layer registry.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class ModelLayerRegistry {
    private ModelLayerRegistry() {
    }

    public static void registerModelLayer(ModelLayerLocation location, TexturedLayerDefinitionProvider provider) {
        EntityModelSet.LAYERS.put(location, provider::createModelData);
    }

    public interface TexturedLayerDefinitionProvider {
        LayerDefinition createModelData();
    }
}
