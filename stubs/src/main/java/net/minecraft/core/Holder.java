// Stand-in for Minecraft's Holder: a value with the key it was registered under.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    boolean is(ResourceKey<T> key);

    static <T> Holder<T> of(ResourceKey<T> key, T value) {
        return new Holder<>() {
            public T value() {
                return value;
            }

            public boolean is(ResourceKey<T> other) {
                return key.equals(other);
            }
        };
    }
}
