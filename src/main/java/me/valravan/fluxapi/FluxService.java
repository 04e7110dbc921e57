package me.valravan.fluxapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

// Registry of the plug-in's services and modules, looked up by class
public final class FluxService {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private FluxService() {
    }

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    public static void registerModule(Class<? extends FluxAPIModule> type, FluxAPIModule module) {
        SERVICES.put(type, module);
    }

    public static void unregister(Class<?> type) {
        SERVICES.remove(type);
    }

    public static void unregisterModule(Class<? extends FluxAPIModule> type) {
        SERVICES.remove(type);
    }

    // null when nothing is registered under the key
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        return (T) SERVICES.get(type);
    }
}
