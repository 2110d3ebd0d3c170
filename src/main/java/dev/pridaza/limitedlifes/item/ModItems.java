/*
 * Declares the mod's deferred item and creative-tab registers under the limited_lifes namespace,
 * along with the entries bound to them. Entries are added while these static fields initialise, so
 * field order matters: the combat hearts are registered by the static block before TAB's supplier
 * can read them. The tab lists a ForgeRegistry item first, then the life heart, the sigil and the
 * combat hearts in index order.
 */
package dev.pridaza.limitedlifes.item;

import dev.pridaza.limitedlifes.combat.CombatHeartItem;
import dev.pridaza.limitedlifes.forge.ForgeRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Items registered via DeferredRegister.Items: the Corazón de Vida, the revival sigil
 *  and the six combat heart variants. Plus the "main" creative tab wrapping them. */
public final class ModItems {

    private ModItems() {}

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("limited_lifes");
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "limited_lifes");

    /**
     * Both single items stack to 16 and share EPIC rarity.
     */
    public static final DeferredItem<LifeHeartItem> LIFE_HEART =
            ITEMS.registerItem("life_heart", LifeHeartItem::new,
                    new Item.Properties().stacksTo(16).rarity(Rarity.EPIC));

    public static final DeferredItem<RevivalSigilItem> REVIVAL_SIGIL =
            ITEMS.registerItem("revival_sigil", RevivalSigilItem::new,
                    new Item.Properties().stacksTo(16).rarity(Rarity.EPIC));

    // Stack size per combat heart, indexed like CombatHeartItem.NAMES.
    private static final int[] HEART_STACK_SIZES = {16, 8, 8, 8, 4, 2};
    /**
     * Filled by the static block below in table order, so position i here holds the variant whose
     * slot index passed to CombatHeartItem is also i.
     */
    public static final List<DeferredItem<CombatHeartItem>> COMBAT_HEARTS = new ArrayList<>();
    static {
        // The loop length comes from the stack-size table, so CombatHeartItem.NAMES needs at least
        // that many entries or the name lookup throws.
        for (int i = 0; i < HEART_STACK_SIZES.length; i++) {
            // The lambda below needs an effectively final copy of i, so each item is built with
            // its own slot index.
            final int slot = i;
            // Last variant is EPIC, indices 2..4 RARE, the first two UNCOMMON.
            Rarity rarity = i == 5 ? Rarity.EPIC : i >= 2 ? Rarity.RARE : Rarity.UNCOMMON;
            // The registry name is the variant name plus "_heart"; e.g. index 4 gets stack size 4
            // and RARE rarity.
            COMBAT_HEARTS.add(ITEMS.registerItem(CombatHeartItem.NAMES[i] + "_heart",
                    props -> new CombatHeartItem(props, slot),
                    new Item.Properties().stacksTo(HEART_STACK_SIZES[i]).rarity(rarity)));
        }
    }

    /**
     * The tab is built inside a supplier, so the item getters in displayItems run only when the
     * tab contents are listed, after registration.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            CREATIVE_TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.limited_lifes"))
                    .icon(() -> LIFE_HEART.get().getDefaultInstance())
                    .displayItems((params, out) -> {
                        out.accept(ForgeRegistry.ITEM.get());
                        out.accept(LIFE_HEART.get());
                        out.accept(REVIVAL_SIGIL.get());
                        // forEach follows list order, which matches registration order.
                        COMBAT_HEARTS.forEach(h -> out.accept(h.get()));
                    })
                    .build());
}
