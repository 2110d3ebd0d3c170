// Stand-in for Minecraft's ScoreAccess: one holder's score in one objective, with its number format override.
package net.minecraft.world.scores;

import net.minecraft.network.chat.numbers.NumberFormat;

public interface ScoreAccess {
    int get();
    void set(int value);
    NumberFormat numberFormat();
    void numberFormatOverride(NumberFormat format);
}
