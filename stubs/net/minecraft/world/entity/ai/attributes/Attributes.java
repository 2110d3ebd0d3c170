// Stand-in for Minecraft's Attributes: the vanilla attributes the mod reads, registered under minecraft:generic.*.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only seven attributes are registered here; Minecraft has more, such as follow range and luck.
 */
public final class Attributes {
    public static final Holder<Attribute> ARMOR = register("armor", 0, 0, 30);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("armor_toughness", 0, 0, 20);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> ATTACK_SPEED = register("attack_speed", 4, 0, 1024);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("knockback_resistance", 0, 0, 1);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20, 1, 1024);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7, 0, 1024);

    private static Holder<Attribute> register(String name, double def, double min, double max) {
        return BuiltInRegistries.ATTRIBUTE.wrapAsHolder(Registry.register(BuiltInRegistries.ATTRIBUTE,
                ResourceLocation.withDefaultNamespace("generic." + name), new Attribute(def, min, max)));
    }
    private Attributes() {}
}
