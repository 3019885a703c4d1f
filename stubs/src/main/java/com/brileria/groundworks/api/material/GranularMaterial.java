// Small stand-in replacement for the Groundworks API class GranularMaterial: one loose material
// (id, display name, the block it is made of). EMPTY (id 0) stands for "no material".
package com.brileria.groundworks.api.material;

import net.minecraft.world.level.block.Block;

public record GranularMaterial(int id, String name, Block sourceBlock) {
    public static final GranularMaterial EMPTY = new GranularMaterial(0, "empty", null);
}
