// Stand-in for Minecraft's DamageSources: the sources the mod deals, from the damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private Holder<DamageType> type(ResourceKey<DamageType> key) {
        // Reads a static registry here; Minecraft's DamageSources takes the types from the level's
        // registry access.
        return BuiltInRegistries.DAMAGE_TYPE.getHolderOrThrow(key);
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(type(key)); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource drown() { return source(DamageTypes.DROWN); }
    public DamageSource flyIntoWall() { return source(DamageTypes.FLY_INTO_WALL); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(type(DamageTypes.MOB_ATTACK), mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource(type(DamageTypes.PLAYER_ATTACK), player); }
}
