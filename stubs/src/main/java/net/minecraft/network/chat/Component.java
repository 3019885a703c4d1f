// Stand-in for Minecraft's chat Component: literal text or a translation key with arguments,
// resolved against assets/NAMESPACE/lang/en_us.json on the classpath (NAMESPACE is the key's
// second part, as in item.NAMESPACE.name).
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

public final class Component {
    private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();

    private final String text;
    private final String key;
    private final Object[] args;

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    /** Colours are not shown by the stand-in, so the text stays as it is. */
    public Component withStyle(ChatFormatting style) {
        return this;
    }

    /** The translation key, or null for literal text. */
    public String getKey() {
        return key;
    }

    /** The text a player would read; a key missing from en_us.json reads as the key itself. */
    public String getString() {
        if (key == null) {
            return text;
        }
        String pattern = translation(key);
        if (pattern == null) {
            return key;
        }
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        return String.format(pattern, shown);
    }

    /** The en_us text for a key, or null when the namespace's en_us.json lacks it. */
    public static synchronized String translation(String key) {
        String[] parts = key.split("\\.");
        String namespace = parts.length > 1 ? parts[1] : "minecraft";
        return LANGUAGES.computeIfAbsent(namespace, Component::load).get(key);
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> entries = new HashMap<>();
        try (InputStream in = Component.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) {
                Matcher m = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) {
                    entries.put(m.group(1), m.group(2).replace("\\\"", "\""));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return entries;
    }

    @Override
    public String toString() {
        return getString();
    }
}
