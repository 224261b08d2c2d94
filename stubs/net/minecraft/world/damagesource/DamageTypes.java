// Stand-in for Minecraft's DamageTypes: the vanilla damage types the mod deals, and their tags.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = reg("generic", "generic");
    public static final ResourceKey<DamageType> DROWN = reg("drown", "drown");
    public static final ResourceKey<DamageType> FLY_INTO_WALL = reg("fly_into_wall", "flyIntoWall");
    public static final ResourceKey<DamageType> MAGIC = reg("magic", "magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = reg("mob_attack", "mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = reg("player_attack", "player");
    public static final ResourceKey<DamageType> EXPLOSION = reg("explosion", "explosion");
    static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> TAGS = Map.of(DamageTypeTags.IS_EXPLOSION, Set.of(EXPLOSION),
            DamageTypeTags.BYPASSES_ARMOR, Set.of(GENERIC, DROWN, FLY_INTO_WALL, MAGIC));

    private DamageTypes() {}

    private static ResourceKey<DamageType> reg(String id, String msgId) {
        ResourceLocation loc = ResourceLocation.withDefaultNamespace(id);
        // Every type gets exhaustion 0.1 here; in Minecraft the value differs per type and damage
        // types come from data.
        BuiltInRegistries.DAMAGE_TYPE.register(loc, new DamageType(msgId, 0.1f));
        return ResourceKey.create(Registries.DAMAGE_TYPE, loc);
    }
}
