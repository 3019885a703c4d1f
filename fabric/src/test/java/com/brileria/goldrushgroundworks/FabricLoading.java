package com.brileria.goldrushgroundworks;

import com.brileria.goldrushgroundworks.client.GoldRushGroundworksClient;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

/** Does the Fabric loader's part once per test run, and builds small stand-in worlds. */
final class FabricLoading {
    private static boolean started;

    private FabricLoading() {
    }

    static synchronized void start() {
        if (!started) {
            new GoldRushGroundworksMod().onInitialize();
            new GoldRushGroundworksClient().onInitializeClient();
            started = true;
        }
    }

    /** A level with a stone floor at y 63 from -12 to 12. */
    static ServerLevel flatWorld() {
        start();
        ServerLevel level = new ServerLevel();
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        return level;
    }
}
