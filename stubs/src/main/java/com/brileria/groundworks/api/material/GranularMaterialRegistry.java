// Small stand-in replacement for the Groundworks API class GranularMaterialRegistry: the fixed
// list of granular materials (dirt, sand, gravel, cobblestone), looked up by id or by block.
package com.brileria.groundworks.api.material;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class GranularMaterialRegistry {
    public static final GranularMaterial DIRT = new GranularMaterial(1, "dirt", Blocks.DIRT);
    public static final GranularMaterial SAND = new GranularMaterial(2, "sand", Blocks.SAND);
    public static final GranularMaterial GRAVEL = new GranularMaterial(3, "gravel", Blocks.GRAVEL);
    public static final GranularMaterial COBBLESTONE = new GranularMaterial(4, "cobblestone", Blocks.COBBLESTONE);
    private static final GranularMaterial[] BY_ID = {GranularMaterial.EMPTY, DIRT, SAND, GRAVEL, COBBLESTONE};

    private GranularMaterialRegistry() {
    }

    public static GranularMaterial byId(int id) {
        return id > 0 && id < BY_ID.length ? BY_ID[id] : GranularMaterial.EMPTY;
    }

    /** Number of ids including EMPTY's 0. */
    public static int count() {
        return BY_ID.length;
    }

    /** The material made of this state's block, or of the block it is a full copy of; else EMPTY. */
    public static GranularMaterial forBlockState(BlockState state) {
        if (state == null || state.isAir()) {
            return GranularMaterial.EMPTY;
        }
        Block block = state.getBlock();
        for (int depth = 0; block != null && depth < 8; depth++) {
            for (int id = 1; id < BY_ID.length; id++) {
                if (BY_ID[id].sourceBlock() == block) {
                    return BY_ID[id];
                }
            }
            block = block.properties() == null ? null : block.properties().copiedFrom();
        }
        return GranularMaterial.EMPTY;
    }
}
