// Stand-in for Minecraft's BlockBehaviour: block properties and the placement and tick hooks.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /** Called by the level after this block was set at pos, and on the block above a changed cell. */
    public void onPlace(BlockState state, Level level, BlockPos pos) {
    }

    /** Runs a tick the level scheduled for this block. */
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public static class Properties {
        private ResourceKey<Block> id;
        private Block copiedFrom;
        private boolean air;

        public static Properties of() {
            return new Properties();
        }

        /** The properties of another block; copiedFrom() remembers which. */
        public static Properties ofFullCopy(Block block) {
            Properties copy = new Properties();
            copy.copiedFrom = block;
            copy.air = block.properties().air;
            return copy;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties air() {
            this.air = true;
            return this;
        }

        public ResourceKey<Block> id() {
            return id;
        }

        public Block copiedFrom() {
            return copiedFrom;
        }

        public boolean isAir() {
            return air;
        }
    }
}
