// Stand-in for Minecraft's KeyMapping: a key binding that counts presses until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        // The constructor ignores name and category and, unlike Minecraft's, does not join ALL.
        this.key = new InputConstants.Key(type, keyCode);
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) if (mapping.key.equals(key)) mapping.clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() { return key.getDisplayName(); }
}
