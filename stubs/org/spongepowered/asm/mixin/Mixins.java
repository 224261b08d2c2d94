// Stand-in for Mixin's Mixins: reads a mixin config (its package and mixin classes) and keeps each
// @Inject handler by target class, method and point. Instead of weaving bytecode, the stand-in target
// methods call inject(...) at HEAD and RETURN, which runs the handlers through reflection.
package org.spongepowered.asm.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Mixins {
    private record Handler(Object mixin, Method method) {
    }

    private static final Map<String, List<Handler>> HANDLERS = new HashMap<>();

    private Mixins() {}

    /** Loads the config's mixins ("mixins" and "client"; this is a client) from the class path. */
    public static void addConfiguration(String config) {
        try (Reader in = new InputStreamReader(Mixins.class.getClassLoader().getResourceAsStream(config))) {
            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            for (String side : new String[]{"mixins", "client"}) {
                if (!json.has(side)) continue;
                for (JsonElement name : json.getAsJsonArray(side)) add(Class.forName(pkg + "." + name.getAsString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Mixin config " + config + " could not be applied", e);
        }
    }

    private static void add(Class<?> mixin) throws ReflectiveOperationException {
        Object instance = Modifier.isAbstract(mixin.getModifiers()) ? null : instantiate(mixin);
        for (Class<?> target : mixin.getAnnotation(Mixin.class).value()) {
            for (Method m : mixin.getDeclaredMethods()) {
                Inject inject = m.getAnnotation(Inject.class);
                if (inject == null) continue;
                m.setAccessible(true);
                for (String method : inject.method())
                    for (At at : inject.at())
                        HANDLERS.computeIfAbsent(target.getName() + "." + method + "@" + at.value(), k -> new ArrayList<>())
                                .add(new Handler(Modifier.isStatic(m.getModifiers()) ? null : instance, m));
            }
        }
    }

    private static Object instantiate(Class<?> mixin) throws ReflectiveOperationException {
        var constructor = mixin.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Runs the handlers injected at this point of the target method, with its arguments. */
    public static <R> CallbackInfoReturnable<R> inject(Class<?> target, String method, String at, R returnValue, Object... args) {
        CallbackInfoReturnable<R> info = new CallbackInfoReturnable<>(returnValue);
        for (Handler h : HANDLERS.getOrDefault(target.getName() + "." + method + "@" + at, List.of())) {
            Object[] withInfo = java.util.Arrays.copyOf(args, args.length + 1);
            withInfo[args.length] = info;
            try {
                h.method.invoke(h.mixin, withInfo);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (info.isCancelled()) break;
        }
        return info;
    }
}
