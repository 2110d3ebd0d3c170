// Stand-in for Minecraft's Player: profile, inventory, abilities, food, item cooldowns and the open menu.
package net.minecraft.world.entity.player;

import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    // The player's own inventory screen; it has no menu type, like the vanilla one.
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(null, 0) {
        @Override public ItemStack quickMoveStack(Player p, int index) { throw new UnsupportedOperationException("stand-in: inventory screen moves"); }
        @Override public boolean stillValid(Player p) { return true; }
    };
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        uuid = profile.getId();
    }

    public abstract boolean isSpectator();
    public abstract boolean isCreative();

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    @Override public Component getName() { return Component.literal(profile.getName()); }
    @Override public float getEyeHeight() { return 1.62F; }

    @Override public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack); else inventory.offhand.set(0, stack);
    }

    public void closeContainer() { containerMenu = inventoryMenu; }

    /**
     * The randomly flag is ignored and the item gets no throw motion or pickup delay, unlike
     * Minecraft.
     */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = dropped(stack);
        level().addFreshEntity(item);
        return item;
    }

    private ItemEntity dropped(ItemStack stack) { return new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack); }

    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        // Deals just the attack damage attribute; Minecraft also scales by attack cooldown and
        // adds critical, sweep and enchantment damage and knockback.
        if (target instanceof LivingEntity living) living.hurt(new DamageSource("player", this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /**
     * Invulnerability blocks every source here; Minecraft still lets sources that bypass
     * invulnerability, such as the void, through.
     */
    @Override public boolean hurt(DamageSource source, float amount) { return !abilities.invulnerable && super.hurt(source, amount); }

    /**
     * Empties every slot whatever the keepInventory rule says; Minecraft keeps the inventory while
     * that rule is on.
     */
    @Override protected void dropEquipment(List<ItemEntity> drops) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.getItem(i);
            if (!s.isEmpty()) { drops.add(dropped(s)); inventory.setItem(i, ItemStack.EMPTY); }
        }
    }

    @Override public void tick() {
        super.tick();
        cooldowns.tick();
    }
}
