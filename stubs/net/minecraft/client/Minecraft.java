// Stand-in for Minecraft's client: the local player's world view, the open screen, input, ticks and frames painted into an image.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window(1280, 720, 3);
    private final SoundManager soundManager = new SoundManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;
    private BufferedImage frame;
    private GuiGraphics frameGraphics;
    private int mouseX, mouseY;

    public static Minecraft getInstance() {
        if (instance == null) {
            System.setProperty("java.awt.headless", "true");
            instance = new Minecraft();
        }
        return instance;
    }

    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public ClientPacketListener getConnection() { return connection; }
    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    public void joinWorld(ServerPlayer serverSide, boolean integratedOwner) {
        connection = new ClientPacketListener(serverSide);
        gameMode = new MultiPlayerGameMode(connection);
        level = new ClientLevel(serverSide.level());
        player = new LocalPlayer(level, serverSide.getGameProfile());
        player.setPos(serverSide.getX(), serverSide.getY(), serverSide.getZ());
        singleplayerServer = integratedOwner ? serverSide.getServer() : null;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public void leaveWorld() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        player = null;
        level = null;
        gameMode = null;
        connection = null;
        singleplayerServer = null;
    }

    public void setScreen(Screen next) {
        // A null screen stays null here and the old screen gets no removed() call; Minecraft shows
        // the title screen when no world is loaded and calls removed() on the screen it replaces.
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public <T extends AbstractContainerMenu> void openMenu(MenuType<T> type, T menu, Component title) {
        player.containerMenu = menu;
        setScreen(RegisterMenuScreensEvent.create(type, menu, player.getInventory(), title));
    }

    public void tick() {
        if (player != null) connection.syncPosition(player);
        if (level != null && player != null) level.animateTick(player.blockPosition());
        // Only the Post tick event is posted; NeoForge also posts ClientTickEvent.Pre before the
        // client tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void renderFrame() {
        frame = new BufferedImage(window.getGuiScaledWidth(), window.getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = frameGraphics = new GuiGraphics(frame);
        renderBuffers.bufferSource().drawn.clear();
        blockRenderer.drawn.clear();
        if (player != null) {
            gameRenderer.getMainCamera().setup(player);
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values())
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, gameRenderer.getMainCamera(), new PoseStack()));
            // Only RenderGuiEvent.Post is posted, without the Pre event NeoForge also fires.
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        }
        // The partial tick is always 0 here, so nothing is interpolated between ticks.
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0);
        graphics.flush();
    }

    // The strings painted in the last frame, in painting order (tooltips included).
    public List<String> frameText() { return frameGraphics.drawnText; }

    public void saveFrame(Path png) {
        try {
            ImageIO.write(frame, "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void moveMouse(double x, double y) { mouseX = (int) x; mouseY = (int) y; }

    public boolean click(double x, double y, int button) {
        moveMouse(x, y);
        if (screen == null) return false;
        Screen target = screen;
        boolean handled = target.mouseClicked(x, y, button);
        target.mouseReleased(x, y, button);
        return handled;
    }

    public boolean scroll(double x, double y, double amount) {
        moveMouse(x, y);
        return screen != null && screen.mouseScrolled(x, y, 0, amount);
    }

    public boolean drag(double fromX, double fromY, double toX, double toY, int button) {
        moveMouse(fromX, fromY);
        if (screen == null) return false;
        Screen target = screen;
        target.mouseClicked(fromX, fromY, button);
        moveMouse(toX, toY);
        boolean handled = target.mouseDragged(toX, toY, button, toX - fromX, toY - fromY);
        target.mouseReleased(toX, toY, button);
        return handled;
    }

    public void type(String text) {
        for (char c : text.toCharArray()) if (screen != null) screen.charTyped(c, 0);
    }

    public void pressKey(int glfwKey) {
        if (screen != null) screen.keyPressed(glfwKey, 0, 0);
        else KeyMapping.click(new InputConstants.Key(InputConstants.Type.KEYSYM, glfwKey));
    }
}
