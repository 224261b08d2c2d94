// Stand-in for Minecraft's EntityModelSet: the registered layer definitions, baked on request.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    /**
     * This map is static here and filled by registerLayer, unlike Minecraft's map, which each
     * instance holds.
     */
    private static final Map<ModelLayerLocation, LayerDefinition> ROOTS = new HashMap<>();

    public static void registerLayer(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        ROOTS.put(location, definition.get());
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = ROOTS.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.bakeRoot();
    }
}
