// Stand-in for Minecraft's DamageSource: a damage type with the entity that dealt it.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    public Holder<DamageType> typeHolder() { return type; }
    public DamageType type() { return type.value(); }
    public String getMsgId() { return type.value().msgId(); }
    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }

    public boolean is(ResourceKey<DamageType> key) {
        return type instanceof Holder.Reference<DamageType> ref && ref.key() == key;
    }

    public boolean is(TagKey<DamageType> tag) {
        // Membership comes from the fixed map in DamageTypes here, not from loaded tag data as in
        // Minecraft.
        return type instanceof Holder.Reference<DamageType> ref && DamageTypes.TAGS.getOrDefault(tag, Set.of()).contains(ref.key());
    }

    /** "death.attack.<id>" with the victim and whoever dealt it; with no one, ".player" with whoever
     *  last hurt the victim, if anyone did lately. */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String key = "death.attack." + getMsgId();
        Entity by = causingEntity != null ? causingEntity : directEntity;
        // No ".item" form here; Minecraft uses "death.attack.<id>.item" with the weapon's name
        // when the attacker holds a custom-named item.
        if (by != null) return Component.translatable(key, victim.getDisplayName(), by.getDisplayName());
        LivingEntity credit = victim.getLastHurtByMob();
        return credit != null
                ? Component.translatable(key + ".player", victim.getDisplayName(), credit.getDisplayName())
                : Component.translatable(key, victim.getDisplayName());
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
