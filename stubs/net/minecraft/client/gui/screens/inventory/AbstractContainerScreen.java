// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu with a centred image, slot items, labels and slot tooltips.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import org.lwjgl.glfw.GLFW;

/**
 * Clicks on slots do nothing here, because no mouse handling is added to Screen's, unlike
 * Minecraft's container screens.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle = Component.translatable("container.inventory");
    protected int imageWidth = 176, imageHeight = 166;
    protected int leftPos, topPos;
    protected int inventoryLabelX = 8, inventoryLabelY = imageHeight - 94;
    private Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() { return menu; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, 6, 0xFF404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x, y = topPos + slot.y;
            graphics.renderItem(slot.getItem(), x, y);
            graphics.renderItemDecorations(font, slot.getItem(), x, y);
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) {
                hoveredSlot = slot;
                graphics.fill(x, y, x + 16, y + 16, 0x80FFFFFF);
            }
        }
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().popPose();
    }

    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only the item's hover name is shown, where Minecraft shows the item's full tooltip
        // lines.
        if (hoveredSlot != null && !hoveredSlot.getItem().isEmpty()) graphics.renderTooltip(font, hoveredSlot.getItem(), mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // The E key is fixed here, while Minecraft checks the inventory key binding, which can be
        // remapped.
        if (key != GLFW.GLFW_KEY_E) return super.keyPressed(key, scanCode, modifiers);
        onClose();
        return true;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
