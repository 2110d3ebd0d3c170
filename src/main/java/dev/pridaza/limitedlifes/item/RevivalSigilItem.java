package dev.pridaza.limitedlifes.item;

import net.minecraft.world.item.Item;

/** The revival sigil: forged at the Life Forge and consumed by each resurrection while
 *  requireRevivalSigil is on. It does nothing when used on its own. */
public final class RevivalSigilItem extends Item {

    public RevivalSigilItem(Properties properties) {
        super(properties);
    }
}
