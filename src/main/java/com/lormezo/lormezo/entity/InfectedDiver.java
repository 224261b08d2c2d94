package com.lormezo.lormezo.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/** A diver taken by the infection: a drowned that rises where an infected player or villager died. */
public class InfectedDiver extends Drowned {
    public InfectedDiver(EntityType<? extends InfectedDiver> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes();
    }
}
