// Stand-in for FML's mod loading: reads neoforge.mods.toml, scans the mod's classes, constructs the mod and fires its loading events.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.runtime.JeiRuntime;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Loader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    // Packages of the stand-in itself, which are no part of the mod.
    private static final List<String> HOST_PACKAGES = List.of("net/minecraft/", "com/mojang/", "net/neoforged/", "mezz/", "standin/");
    // The classes carrying @JeiPlugin, handed to the JEI runtime at client setup.
    private static final List<Class<?>> JEI_PLUGINS = new ArrayList<>();

    // Loads the one mod found next to neoforge.mods.toml as the client does: client-side subscribers and events too.
    static ModContainer load() {
        ClassLoader loader = Loader.class.getClassLoader();
        URL url = loader.getResource(MODS_TOML);
        if (url == null) throw new IllegalStateException(MODS_TOML + " is not on the class path");
        List<String> modIds = TomlFormat.instance().createParser().parse(url).<List<Config>>get("mods").stream().map(m -> m.<String>get("modId")).toList();
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : classNames(url)) {
            Class<?> type = loadClass(name, loader);
            if (type.isAnnotationPresent(Mod.class)) {
                // This stub accepts just one @Mod class on the class path and throws on a second,
                // unlike FML, which loads every @Mod class declared in neoforge.mods.toml, one per
                // mod id.
                if (modClass != null) throw new IllegalStateException("Two @Mod classes: " + modClass.getName() + ", " + name);
                modClass = type;
            }
            if (type.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(type);
            if (type.isAnnotationPresent(JeiPlugin.class)) JEI_PLUGINS.add(type);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class found");
        String modId = modClass.getAnnotation(Mod.class).value();
        if (!modIds.contains(modId)) throw new IllegalStateException("Mod " + modId + " is not declared in " + MODS_TOML + " " + modIds);

        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, modBus);
        ModList.get().add(container);
        for (Class<?> type : subscribers) {
            EventBusSubscriber info = type.getAnnotation(EventBusSubscriber.class);
            if ((info.modid().isEmpty() || info.modid().equals(modId)) && Arrays.asList(info.value()).contains(Dist.CLIENT))
                (info.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
        }
        construct(modClass, modBus, container);

        for (Registry<?> registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        JeiRuntime.install(JEI_PLUGINS);
        return container;
    }

    // The mod's constructor may take its bus and its container, in any order.
    private static void construct(Class<?> modClass, IEventBus modBus, ModContainer container) {
        Constructor<?> constructor = modClass.getConstructors()[0];
        // Only IEventBus and ModContainer parameters are supplied, and only to the first public
        // constructor. FML also hands a mod's constructor its Dist, which this stub rejects
        // through failArgument.
        Object[] args = Arrays.stream(constructor.getParameterTypes()).map(p -> p == IEventBus.class ? modBus : p == ModContainer.class ? container
                : failArgument(modClass, p)).toArray();
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object failArgument(Class<?> modClass, Class<?> parameter) {
        throw new IllegalStateException(modClass.getName() + " asks for an unknown constructor argument " + parameter.getName());
    }

    // Class names under the class-path folder that holds the mods file, the host's packages left out.
    private static List<String> classNames(URL modsToml) {
        try {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> paths = Files.walk(root)) {
                return paths.map(p -> root.relativize(p).toString().replace('\\', '/'))
                        .filter(n -> n.endsWith(".class") && !n.endsWith("-info.class") && HOST_PACKAGES.stream().noneMatch(n::startsWith))
                        .map(n -> n.substring(0, n.length() - 6).replace('/', '.')).sorted().toList();
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
    }

    private static Class<?> loadClass(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Loader() {}
}
