// Stand-in for Minecraft's EntityType: an entity kind with its size, default attributes and factory.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import static net.minecraft.world.entity.ai.attributes.Attributes.*;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F,
            Map.of(ATTACK_DAMAGE.value(), 1.0, ATTACK_SPEED.value(), 4.0, MOVEMENT_SPEED.value(), 0.1));
    public static final EntityType<ItemEntity> ITEM = register("item", null, 0.25F, 0.25F, Map.of());
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, 0.6F, 1.95F,
            Map.of(ARMOR.value(), 2.0, ATTACK_DAMAGE.value(), 3.0, MOVEMENT_SPEED.value(), 0.23));
    public static final EntityType<Mob> COW = register("cow", (t, l) -> new Mob(t, l) {}, 0.9F, 1.4F,
            Map.of(MAX_HEALTH.value(), 10.0, MOVEMENT_SPEED.value(), 0.2));
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new, 0.9F, 3.5F,
            Map.of(MAX_HEALTH.value(), 300.0, ARMOR.value(), 4.0, ATTACK_DAMAGE.value(), 2.0, MOVEMENT_SPEED.value(), 0.6));
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, 16F, 8F,
            Map.of(MAX_HEALTH.value(), 200.0));

    private final EntityFactory<T> factory;
    public final float width, height;
    final Map<Attribute, Double> attributes;

    private EntityType(EntityFactory<T> factory, float width, float height, Map<Attribute, Double> attributes) {
        this.factory = factory; this.width = width; this.height = height; this.attributes = attributes;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float w, float h, Map<Attribute, Double> attributes) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), new EntityType<>(factory, w, h, attributes));
    }

    public T create(Level level) {
        // Player and item have no factory here, so this throws, while vanilla returns null for
        // players and builds item entities.
        if (factory == null) throw new UnsupportedOperationException("stand-in: " + BuiltInRegistries.ENTITY_TYPE.getKey(this) + " is not created by type");
        return factory.create(this, level);
    }

    public boolean is(TagKey<EntityType<?>> tag) { return BuiltInRegistries.ENTITY_TYPE.isInTag(tag, this); }

    public Component getDescription() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }
}
