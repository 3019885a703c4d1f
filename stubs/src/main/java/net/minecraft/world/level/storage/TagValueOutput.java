// Stand-in for Minecraft's tag-backed save data: one map that is written, then read back.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One object both takes and gives back values, unlike Minecraft, where reading goes through a
 * separate TagValueInput.
 */
public final class TagValueOutput implements ValueOutput, ValueInput {
    private final Map<String, Number> values = new LinkedHashMap<>();

    public static TagValueOutput createWithoutContext() {
        return new TagValueOutput();
    }

    /** The saved keys and values, as a save file would hold them. */
    public Map<String, Number> values() {
        return values;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public int getIntOr(String key, int fallback) {
        return values.get(key) instanceof Integer v ? v : fallback;
    }

    public long getLongOr(String key, long fallback) {
        return values.get(key) instanceof Long v ? v : fallback;
    }

    public float getFloatOr(String key, float fallback) {
        return values.get(key) instanceof Float v ? v : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return values.get(key) instanceof Double v ? v : fallback;
    }
}
