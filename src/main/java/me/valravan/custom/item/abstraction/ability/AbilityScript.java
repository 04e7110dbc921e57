/*
 * Runs the JavaScript text of one ability through Nashorn as a trigger handler. On each run the
 * PlaceholderAPI placeholders in the source are filled in when that plugin is enabled. Fresh
 * bindings then expose player, context, params and helper functions, and the text is evaluated.
 * The engine is static and shared by every script, but each instance owns two maps that outlive
 * single runs, so a script can keep state between activations. Failures are printed and reported
 * to the player.
 */
package me.valravan.custom.item.abstraction.ability;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import me.clip.placeholderapi.PlaceholderAPI;
import me.valravan.custom.item.abstraction.handling.ResolvedParams;
import me.valravan.custom.item.abstraction.handling.TriggerHandler;
import me.valravan.fluxapi.FluxService;
import me.valravan.util.translator.Translator;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class AbilityScript implements TriggerHandler {

    /**
     * Lives as long as this script instance, and scripts reach it through store, get, containsKey
     * and remove.
     */
    private final Map<String, Object> storage = new HashMap<>();
    /**
     * Same idea keyed by player UUID, giving one value per player through the p_ helpers.
     */
    private final Map<UUID, Object> player_storage = new HashMap<>();
    private final String executableString;
    private static ScriptEngineManager manager = new ScriptEngineManager();


    /**
     * Built with this class's loader so that Java classes a script names are resolved through the
     * plugin's class loader.
     */
    private static ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine(AbilityScript.class.getClassLoader());

    public AbilityScript(String toExecute) {
        executableString = toExecute;
    }

    @Override
    public void execute(AbilityContext context, ResolvedParams params) {
        String line = executableString;
        Player player = context.player();

        // An empty script only tells the player and is never evaluated.
        if (line.isEmpty()) {
            player.sendMessage(Component.text("No javascript found."));
            return;
        }


        // Percent-style placeholders are resolved first, then bracket-style ones, both before the
        // text reaches the engine.
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            line = resolvePlaceholders(player, line, PlaceholderAPI.getPlaceholderPattern(), false);
            line = resolvePlaceholders(player, line, PlaceholderAPI.getBracketPlaceholderPattern(), true);
        }

        // New bindings on each run mean top-level script variables do not carry over between runs;
        // only the storage maps do.
        Bindings bindings = engine.createBindings();

        bindings.clear();

        bindings.put("player", player);
        bindings.put("context", context);
        bindings.put("params", params);
        registerFunctionalBindings(bindings);

        // On failure the player sees the whole source after substitution along with the exception
        // message.
        try {
            engine.eval(line, bindings);
        } catch (Exception e) {
            e.printStackTrace();
            player.sendMessage("Error executing " + line + ": \n" + e.getMessage());
        }

    }

    /**
     * For each match PlaceholderAPI is asked for a value. If it returns the text unchanged, as for
     * an unknown placeholder, the original is kept; otherwise the value is escaped.
     * quoteReplacement stops appendReplacement from reading "$" or "\" in a value like "$5" as a
     * group reference, and appendTail copies the rest.
     */
    private static String resolvePlaceholders(Player player, String text, Pattern pattern, boolean bracket) {
        Matcher matcher = pattern.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            String placeholder = matcher.group();
            String value = bracket
                    ? PlaceholderAPI.setBracketPlaceholders(player, placeholder)
                    : PlaceholderAPI.setPlaceholders(player, placeholder);
            String replacement = placeholder.equals(value) ? placeholder : escapeScriptText(value);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Makes a value fit inside a quoted JS string, e.g. It's "x" becomes It\'s \"x\". Newlines and
     * U+2028/U+2029 become escape sequences because JavaScript treats them as line breaks.
     */
    private static String escapeScriptText(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\' -> sb.append("\\\\");
                case '"' -> sb.append("\\\"");
                case '\'' -> sb.append("\\'");
                case '`' -> sb.append("\\`");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\u2028' -> sb.append("\\u2028");
                case '\u2029' -> sb.append("\\u2029");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The helpers close over this instance's maps, so store("hits", 3) in one run lets a later
     * run's get("hits") return 3.
     */
    private void registerFunctionalBindings(Bindings bindings) {

        bindings.put("storage", storage);
        bindings.put("store", (BiConsumer<String, Object>) storage::put);
        bindings.put("get", (Function<String, Object>) storage::get);
        bindings.put("containsKey", (Function<String, Boolean>) storage::containsKey);
        bindings.put("remove", (Function<String, Object>) storage::remove);

        bindings.put("p_storage", player_storage);
        bindings.put("p_store", (BiConsumer<UUID, Object>) player_storage::put);
        bindings.put("p_get", (Function<UUID, Object>) player_storage::get);
        bindings.put("p_containsKey", (Function<UUID, Boolean>) player_storage::containsKey);
        bindings.put("p_remove", (Function<UUID, Object>) player_storage::remove);
        // get_service: accepts a Class, a class name, or a script object that represents a Class.
        bindings.put("get_service", (Function<Object, Object>) obj -> {
            try {
                Class<?> cls;
                if (obj instanceof Class<?>) {
                    cls = (Class<?>) obj;
                } else if (obj instanceof String) {
                    // A string must be a fully qualified class name, and if it is not found the
                    // ClassNotFoundException comes back wrapped in a RuntimeException.
                    cls = Class.forName((String) obj);
                } else {
                    // Script class objects may expose getRepresentedClass()
                    Class<?> c = obj.getClass();
                    try {
                        Method m = c.getMethod("getRepresentedClass");
                        Object rep = m.invoke(obj);
                        if (rep instanceof Class<?>) {
                            cls = (Class<?>) rep;
                        } else {
                            throw new RuntimeException("Unrecognized represented class: " + rep);
                        }
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        // Fallback: parse the class name between the brackets of toString()
                        String s = String.valueOf(obj);
                        int openIndex = s.indexOf('[');
                        int closeIndex = s.indexOf(']');
                        if (openIndex >= 0 && closeIndex > openIndex) {
                            // Uses the first '[' and the first ']', e.g. "[JavaClass
                            // com/example/Svc]" gives com.example.Svc once slashes become dots.
                            String binary = s.substring(openIndex + 1, closeIndex).replace('/', '.');
                            cls = Class.forName(binary);
                        } else {
                            throw new RuntimeException("Cannot convert script object to Class", e);
                        }
                    }
                }
                // Returns whatever FluxService holds for the resolved class.
                return FluxService.get(cls);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        // msg sends a Component and msg_plain a plain string; to_component wraps plain text, and
        // the three translate helpers pass text to Translator.
        bindings.put("msg", (BiConsumer<Player, Component>) Audience::sendMessage);
        bindings.put("msg_plain", (BiConsumer<Player, String>) CommandSender::sendMessage);
        bindings.put("to_component", (Function<String, Component>) Component::text);
        bindings.put("translate", (Function<String, Component>) Translator::translateDesignerComponent);
        bindings.put("translateComponent", (Function<String, Component>) Translator::translateComponent);
        bindings.put("plainTranslate", (Function<String, String>) Translator::translate);


    }
}
