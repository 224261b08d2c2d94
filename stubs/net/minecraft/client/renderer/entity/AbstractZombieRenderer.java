// Stand-in for Minecraft's AbstractZombieRenderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Adds no armour layer, unlike Minecraft's, which also takes armour models.
 */
public abstract class AbstractZombieRenderer<T extends Zombie, M extends HumanoidModel<T>> extends HumanoidMobRenderer<T, M> {
    private static final ResourceLocation ZOMBIE = ResourceLocation.withDefaultNamespace("textures/entity/zombie/zombie.png");

    protected AbstractZombieRenderer(EntityRendererProvider.Context context, M model) {
        super(context, model, 0.5f);
    }

    public ResourceLocation getTextureLocation(Zombie entity) {
        return ZOMBIE;
    }
}
