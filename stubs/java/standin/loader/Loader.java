// Stand-in for Fabric Loader (not served): a Java agent that reads fabric.mod.json, applies the
// mixin configs it lists through Mixin's transformer and calls the main and client entrypoints.
package standin.loader;

import java.io.*;
import java.lang.instrument.*;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.*;

import com.google.gson.*;

import net.fabricmc.api.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.*;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.logging.*;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public final class Loader {
    private static final ClassLoader APP = ClassLoader.getSystemClassLoader();

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        Service service = (Service) MixinService.getService();
        // Reads a single fabric.mod.json from the classpath, so only one mod is loaded and none of
        // Fabric Loader's dependency checks run.
        JsonObject mod = new JsonParser().parse(new InputStreamReader(APP.getResourceAsStream("fabric.mod.json"),
                "UTF-8")).getAsJsonObject();
        // Each entry is a name or an object whose config is read; the object's environment field
        // is ignored, so every config applies on either side, where Fabric Loader skips configs
        // meant for the other environment.
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.isJsonObject()
                    ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
        }
        service.phaseConsumer.accept(Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                    byte[] bytes) {
                if (loader == null || name == null
                        || name.matches("(java|jdk|sun|com/sun|com/google|org/spongepowered|org/objectweb|standin/loader)/.*")) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    // The JVM would swallow the error and load the unmixed class: fail the load instead.
                    t.printStackTrace();
                    return new byte[1];
                }
            }
        });
        // The game is a client with its integrated server: main entrypoints, then client ones.
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Each entrypoint must be a plain class name with a no-argument constructor; Fabric Loader
        // also takes object entries with an adapter and Class::member references, which fail here.
        for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) newInstance(entry)).onInitialize();
        }
        for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) newInstance(entry)).onInitializeClient();
        }
    }

    private static Object newInstance(JsonElement className) throws Exception {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }

    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        IConsumer<Phase> phaseConsumer;

        IMixinTransformer createTransformer() {
            return getInternal(IMixinTransformerFactory.class).createTransformer();
        }

        @Override
        public void wire(Phase phase, IConsumer<Phase> consumer) {
            super.wire(phase, consumer);
            this.phaseConsumer = consumer;
        }

        @Override
        protected ILogger createLogger(String name) { return new LoggerAdapterJava(name); }

        @Override public String getName() { return "stand-in loader"; }
        @Override public boolean isValid() { return true; }
        @Override public IClassProvider getClassProvider() { return this; }
        @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
        @Override public ITransformerProvider getTransformerProvider() { return null; }
        @Override public IClassTracker getClassTracker() { return null; }
        @Override public IMixinAuditTrail getAuditTrail() { return null; }
        @Override public Collection<String> getPlatformAgents() { return List.of(Side.class.getName()); }
        @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
        @Override public InputStream getResourceAsStream(String name) { return APP.getResourceAsStream(name); }
        @Override public URL[] getClassPath() { return new URL[0]; }

        @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
        @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
            return getClassNode(name, true, 0);
        }
        @Override public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException, IOException {
            return getClassNode(name, transform, 0);
        }
        @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException {
            return findClass(name, init);
        }

        @Override
        public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, APP);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers, int flags)
                throws ClassNotFoundException, IOException {
            try (InputStream in = APP.getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) {
                    throw new ClassNotFoundException(name);
                }
                ClassNode node = new ClassNode();
                new ClassReader(in).accept(node, flags);
                return node;
            }
        }
    }

    public static final class Side extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        @Override public void init() { }
        @Override public String getSideName() { return "CLIENT"; }
        @Override public Collection<IContainerHandle> getMixinContainers() { return null; }
    }

    public static final class Properties implements IGlobalPropertyService {
        private record Key(String name) implements IPropertyKey { }

        private final Map<IPropertyKey, Object> values = new HashMap<>();

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @Override public void setProperty(IPropertyKey key, Object value) { values.put(key, value); }

        @Override public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
        @Override public String getPropertyString(IPropertyKey key, String defaultValue) {
            return Objects.toString(values.get(key), defaultValue);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) values.getOrDefault(key, defaultValue);
        }
    }
}
