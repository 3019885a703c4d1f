/*
 * Checks the mod's content in small test levels: auriferous gravel falls like gravel, its tooltip
 * gives gold content and probability, the paleochannel feature places only in the gold_mine biome
 * and leaves grass on top, and each key the mod translates resolves through Component.translation.
 * Every test reaches the loader's setup through FabricLoading.start, directly or through a helper,
 * and that setup runs once per test run, so the tests can run in any order.
 */
package com.brileria.goldrushgroundworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brileria.goldrushgroundworks.block.AuriferousGravelBlock;
import com.brileria.goldrushgroundworks.entity.GoldRushScreenEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import org.junit.jupiter.api.Test;

class ContentTest {
    @Test
    void auriferousGravelFallsLikeGravel() {
        // Placed at y 70 above the stone floor at 63; after two ticks it must have left 70 and
        // rest at 64, the first space above the floor.
        ServerLevel level = FabricLoading.flatWorld();
        level.setBlock(new BlockPos(2, 70, 2), GoldRushGroundworksMod.AURIFEROUS_GRAVEL_50.defaultBlockState(), 3);
        level.tick();
        level.tick();
        assertTrue(level.getBlockState(new BlockPos(2, 70, 2)).isAir());
        assertTrue(level.getBlockState(new BlockPos(2, 64, 2)).is(GoldRushGroundworksMod.AURIFEROUS_GRAVEL_50));
    }

    @Test
    void gravelTooltipShowsGoldContentAndProbability() {
        // The 25 entry's tooltip must give 25% in both of its first two lines.
        List<Component> lines = tooltip(GoldRushGroundworksMod.AURIFEROUS_GRAVEL_25_ENTRY.item());
        assertEquals("Gold content: 25%", lines.get(0).getString());
        assertEquals("Gold probability: 25%", lines.get(1).getString());
    }

    private static List<Component> tooltip(Item item) {
        FabricLoading.start();
        List<Component> lines = new ArrayList<>();
        // Collects the lines appendHoverText produces, in order, through lines::add.
        item.appendHoverText(new ItemStack(item), Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
        return lines;
    }

    @Test
    void paleochannelLaysGravelOnlyInTheGoldMineBiome() {
        ServerLevel inBiome = stoneChunk(true);
        assertTrue(place(inBiome));
        int gravel = 0;
        for (int x = 0; x < 16; x++) {
            // Counts gravel only in the row at z 5, x 0 to 15, y 55 to 71.
            for (int y = 55; y < 72; y++) {
                gravel += inBiome.getBlockState(new BlockPos(x, y, 5)).getBlock() instanceof AuriferousGravelBlock ? 1 : 0;
            }
        }
        assertTrue(gravel > 0);
        // The stone tops out at y 67, so a surface from 67 to 72 with grass right under it means
        // the feature capped the column at x 5, z 5 with grass.
        int surface = inBiome.getHeight(Heightmap.Types.WORLD_SURFACE_WG, 5, 5);
        assertTrue(surface >= 67 && surface <= 72);
        assertTrue(inBiome.getBlockState(new BlockPos(5, surface - 1, 5)).is(Blocks.GRASS_BLOCK));

        ServerLevel elsewhere = stoneChunk(false);
        // Outside the biome the feature reports failure and the top stone at (5, 67, 5) is left as
        // it was.
        assertFalse(place(elsewhere));
        assertTrue(elsewhere.getBlockState(new BlockPos(5, 67, 5)).is(Blocks.STONE));
    }

    private static ServerLevel stoneChunk(boolean goldMine) {
        FabricLoading.start();
        ServerLevel level = new ServerLevel();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                if (goldMine) {
                    level.setBiome(x, z, GoldRushGroundworksMod.GOLD_MINE_KEY);
                }
                for (int y = 55; y < 68; y++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 2);
                }
            }
        }
        return level;
    }

    private static boolean place(ServerLevel level) {
        // Seed 3 and origin (7, 64, 9) keep the placement the same on every run.
        return GoldRushGroundworksMod.PALEOCHANNEL_FEATURE.place(new FeaturePlaceContext<>(level, RandomSource.create(3L),
                new BlockPos(7, 64, 9), NoneFeatureConfiguration.INSTANCE));
    }

    @Test
    void everyKeyTheModTranslatesIsInEnglish() {
        List<String> keys = new ArrayList<>(List.of("message.pw_gold_rush_groundworks.not_empty",
                "message.pw_gold_rush_groundworks.selected_material"));
        keys.add(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM.getDescriptionId());
        keys.add("entity.pw_gold_rush_groundworks.gold_rush_screen");
        for (GoldRushGroundworksMod.AuriferousGravelEntry entry : GoldRushGroundworksMod.AURIFEROUS_GRAVELS) {
            keys.add(entry.block().getDescriptionId());
            keys.add(entry.item().getDescriptionId());
        }
        // Material ids run from 1 up to and including GOLD_MATERIAL_ID.
        for (int id = 1; id <= GoldRushScreenEntity.GOLD_MATERIAL_ID; id++) {
            keys.add(GoldRushScreenEntity.getMaterialNameComponent(id).getKey());
        }
        // The tooltip's own line keys are checked too, taken from the 10 entry.
        tooltip(GoldRushGroundworksMod.AURIFEROUS_GRAVEL_10_ENTRY.item()).forEach(line -> keys.add(line.getKey()));
        for (String key : keys) {
            // The key is passed as the message, so a failing assertion names the key.
            assertNotNull(Component.translation(key), key);
        }
    }
}
