// Stand-in for DataFixerUpper's Codec, only as the type a feature is constructed with.
package com.mojang.serialization;

public interface Codec<A> {
}
