// Stand-in for Minecraft's FallingBlock: once placed with air below, it drops on its next tick to
// the first solid cell beneath (the stand-in lands it at once instead of spawning a falling entity).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class FallingBlock extends Block {
    protected FallingBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.scheduleTick(pos, 2);
        }
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos landing = pos;
        while (landing.getY() > level.getMinY() && level.getBlockState(landing.below()).isAir()) {
            landing = landing.below();
        }
        if (!landing.equals(pos)) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(landing, state, 3);
        }
    }
}
