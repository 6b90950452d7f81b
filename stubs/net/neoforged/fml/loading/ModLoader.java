package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.resources.language.I18n;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Stand-in for the game's loading of mods: reads each META-INF/neoforge.mods.toml on the class
 * path, hands its mixin configs to the real Mixin library, registers its mods and their en_us
 * texts, constructs their @Mod classes, and loads game classes through the Mixin transformer.
 */
public final class ModLoader {
    private static final ClassLoader PARENT = ModLoader.class.getClassLoader();
    private static IMixinTransformer transformer;
    private static GameClassLoader gameClassLoader;

    private ModLoader() {
    }

    public static synchronized void load() throws Exception {
        if (transformer != null) {
            return;
        }
        MixinBootstrap.init();
        final Map<String, String> language = new HashMap<>();
        for (URL modsToml : Collections.list(PARENT.getResources("META-INF/neoforge.mods.toml"))) {
            final Config toml;
            try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(reader);
            }
            for (Config mixins : toml.<List<Config>>getOrElse("mixins", List.of())) {
                Mixins.addConfiguration(mixins.get("config"));
            }
            for (Config mod : toml.<List<Config>>get("mods")) {
                final String modId = mod.get("modId");
                final String displayName = mod.getOrElse("displayName", modId);
                ModList.get().add(modId, new ModContainer(() -> displayName));
                try (InputStream lang = PARENT.getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
                    if (lang != null) {
                        language.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(lang, StandardCharsets.UTF_8), Map.class));
                    }
                }
            }
            constructMods(Path.of(modsToml.toURI()).getParent().getParent());
        }
        I18n.setLanguage(language);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // The launcher moves Mixin through its phases; until DEFAULT no mixin is applied.
        final Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        gameClassLoader = new GameClassLoader();
    }

    // Finds the @Mod classes of a mod folder by their bytecode, as NeoForge scans, without loading
    // any other class.
    private static void constructMods(Path modRoot) throws Exception {
        final String modDescriptor = Type.getDescriptor(Mod.class);
        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                final ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (annotation.desc.equals(modDescriptor)) {
                        // NeoForge can also hand this constructor the mod's event bus, container
                        // or side; here only a no-argument one works.
                        Class.forName(node.name.replace('/', '.'), true, PARENT).getConstructor().newInstance();
                    }
                }
            }
        }
    }

    /**
     * The named game class as the game loads it, with its mixins applied; every class it uses
     * comes from the class path as usual.
     */
    public static synchronized Class<?> gameClass(String name) throws Exception {
        load();
        return gameClassLoader.define(name);
    }

    private static final class GameClassLoader extends ClassLoader {
        private GameClassLoader() {
            super(PARENT);
        }

        // A class is transformed and defined once; later calls get the same class.
        private Class<?> define(String name) throws Exception {
            final Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            final byte[] bytes;
            try (InputStream classFile = PARENT.getResourceAsStream(name.replace('.', '/') + ".class")) {
                bytes = transformer.transformClassBytes(name, name, classFile.readAllBytes());
            }
            return defineClass(name, bytes, 0, bytes.length);
        }
    }
}
