// Stand-in for Minecraft's WorldGenLevel: what a feature reads and writes while generating.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public interface WorldGenLevel {
    int getHeight(Heightmap.Types type, int x, int z);

    int getMinY();

    int getMaxY();

    Holder<Biome> getBiome(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
