/*
 * Reshapes every column of one 16×16 chunk whose surface lies in the mod's gold-mine biome into a
 * nearly level, layered landscape. For each column it reads the world-gen surface height, skips
 * columns near the height limits or outside the biome, and derives a target ground level from slow
 * sine and cosine waves. It then clears blocks above that level and fills up to it with dirt.
 * Finally it writes a vertical profile chosen by the column's distance from a meandering channel:
 * a rich gravel bed at the centre, a mixed band beside it, and thin low-grade gravel elsewhere.
 */
package com.brileria.goldrushgroundworks.worldgen.feature;

import com.brileria.goldrushgroundworks.GoldRushGroundworksMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class GoldMinePaleochannelFeature extends Feature<NoneFeatureConfiguration> {
	public GoldMinePaleochannelFeature() {
		super(NoneFeatureConfiguration.CODEC);
	}

	@Override
	public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.level();
		RandomSource random = context.random();
		BlockPos origin = context.origin();
		// Clearing the low four bits snaps to the chunk corner, e.g. X = -5 becomes -16, so the
		// loops cover the whole chunk wherever the origin lies inside it.
		int chunkOriginX = origin.getX() & ~15;
		int chunkOriginZ = origin.getZ() & ~15;
		boolean placedAny = false;

		for (int dx = 0; dx < 16; dx++) {
			for (int dz = 0; dz < 16; dz++) {
				int worldX = chunkOriginX + dx;
				int worldZ = chunkOriginZ + dz;
				int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, worldX, worldZ);
				// Columns within 10 blocks of the minimum or maximum height are left untouched.
				if (surfaceY <= level.getMinY() + 10 || surfaceY >= level.getMaxY() - 10) {
					continue;
				}

				// The biome is sampled one block below the reported height, at the topmost
				// generated block.
				BlockPos samplePos = new BlockPos(worldX, surfaceY - 1, worldZ);
				Holder<Biome> biome = level.getBiome(samplePos);
				if (!biome.is(GoldRushGroundworksMod.GOLD_MINE_KEY)) {
					continue;
				}

				// Stays within 69 ± 3 because each wave term is at most 1.5, and the 0.003
				// frequency makes it drift only over hundreds of blocks.
				int targetY = 69 + (int) Math.round(Math.sin(worldX * 0.003D) * 1.5D + Math.cos(worldZ * 0.003D) * 1.5D);
				// Clears down to just above targetY, starting at least 3 above the target or 2
				// above the surface, whichever is higher; flag 2 sends the change to clients
				// without neighbour updates.
				for (int y = Math.max(surfaceY + 2, targetY + 3); y > targetY; y--) {
					BlockPos p = new BlockPos(worldX, y, worldZ);
					BlockState s = level.getBlockState(p);
					if (!s.isAir()) level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
				}
				// Runs only when the surface is below targetY, filling from the surface up to
				// targetY - 1; the profile writes below overwrite part of it.
				for (int y = Math.min(surfaceY, targetY); y < targetY; y++) {
					BlockPos p = new BlockPos(worldX, y, worldZ);
					level.setBlock(p, Blocks.DIRT.defaultBlockState(), 2);
				}

				// Centreline Z as a function of X, wandering up to ±85 blocks.
				double channelOffset = Math.sin(worldX * 0.015D) * 35.0D + Math.cos(worldX * 0.006D) * 50.0D;
				double channelWavelength = 180.0D;
				// Distance to the nearest channel copy, since copies repeat every 180 blocks along
				// Z; mapped into (-90, 90], e.g. a difference of 175 gives 175 - 180 = -5, dist 5.
				double relZ = Math.floorMod((long) Math.floor(worldZ - channelOffset), (long) channelWavelength);
				if (relZ > channelWavelength / 2.0D) relZ -= channelWavelength;
				double dist = Math.abs(relZ);

				// Channel centre, about three blocks wide. It leaves air at targetY over grass,
				// then sand or AURIFEROUS_GRAVEL_10, three layers each 65% AURIFEROUS_GRAVEL_80
				// and otherwise AURIFEROUS_GRAVEL_50, two stone, and three dirt.
				if (dist <= 1.5D) {
					int bedTopY = targetY - 1;
					level.setBlock(new BlockPos(worldX, targetY, worldZ), Blocks.AIR.defaultBlockState(), 2);
					level.setBlock(new BlockPos(worldX, bedTopY, worldZ), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
					level.setBlock(new BlockPos(worldX, bedTopY - 1, worldZ), random.nextBoolean() ? Blocks.SAND.defaultBlockState() : GoldRushGroundworksMod.AURIFEROUS_GRAVEL_10.defaultBlockState(), 2);
					for (int y = bedTopY - 2; y >= bedTopY - 4; y--) {
						BlockState richState = random.nextFloat() < 0.65F ? GoldRushGroundworksMod.AURIFEROUS_GRAVEL_80.defaultBlockState() : GoldRushGroundworksMod.AURIFEROUS_GRAVEL_50.defaultBlockState();
						level.setBlock(new BlockPos(worldX, y, worldZ), richState, 2);
					}
					level.setBlock(new BlockPos(worldX, bedTopY - 5, worldZ), Blocks.STONE.defaultBlockState(), 2);
					level.setBlock(new BlockPos(worldX, bedTopY - 6, worldZ), Blocks.STONE.defaultBlockState(), 2);
					for (int y = bedTopY - 7; y >= bedTopY - 9; y--) {
						level.setBlock(new BlockPos(worldX, y, worldZ), Blocks.DIRT.defaultBlockState(), 2);
					}
					placedAny = true;
					continue;
				}

				// Banks out to 6.5 blocks: grass and dirt over three layers, each 35%
				// AURIFEROUS_GRAVEL_25, 30% AURIFEROUS_GRAVEL_10, 20% gravel and 15% sand, then
				// two dirt and one stone.
				if (dist <= 6.5D) {
					level.setBlock(new BlockPos(worldX, targetY, worldZ), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
					level.setBlock(new BlockPos(worldX, targetY - 1, worldZ), Blocks.DIRT.defaultBlockState(), 2);
					for (int y = targetY - 2; y >= targetY - 4; y--) {
						float roll = random.nextFloat();
						BlockState mix;
						if (roll < 0.35F) {
							mix = GoldRushGroundworksMod.AURIFEROUS_GRAVEL_25.defaultBlockState();
						} else if (roll < 0.65F) {
							mix = GoldRushGroundworksMod.AURIFEROUS_GRAVEL_10.defaultBlockState();
						} else if (roll < 0.85F) {
							mix = Blocks.GRAVEL.defaultBlockState();
						} else {
							mix = Blocks.SAND.defaultBlockState();
						}
						level.setBlock(new BlockPos(worldX, y, worldZ), mix, 2);
					}
					level.setBlock(new BlockPos(worldX, targetY - 5, worldZ), Blocks.DIRT.defaultBlockState(), 2);
					level.setBlock(new BlockPos(worldX, targetY - 6, worldZ), Blocks.DIRT.defaultBlockState(), 2);
					level.setBlock(new BlockPos(worldX, targetY - 7, worldZ), Blocks.STONE.defaultBlockState(), 2);
					placedAny = true;
					continue;
				}

				// Outside the channel, depths come from a coordinate hash instead of the random
				// source. Overburden is 1 to 3 blocks, grass plus up to two dirt; e.g. x=1, z=1
				// gives 48 % 3 = 0, so overburden is 1.
				int overburden = 1 + Math.abs(worldX * 31 + worldZ * 17) % 3;
				level.setBlock(new BlockPos(worldX, targetY, worldZ), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
				for (int o = 1; o < overburden; o++) {
					level.setBlock(new BlockPos(worldX, targetY - o, worldZ), Blocks.DIRT.defaultBlockState(), 2);
				}

				// One or two layers start directly below the overburden, each 60%
				// AURIFEROUS_GRAVEL_10 and otherwise sand.
				int lowGravelLayers = 1 + Math.abs(worldX * 13 + worldZ * 47) % 2;
				int startGravelY = targetY - overburden;
				for (int g = 0; g < lowGravelLayers; g++) {
					BlockState lowMix = random.nextFloat() < 0.60F ? GoldRushGroundworksMod.AURIFEROUS_GRAVEL_10.defaultBlockState() : Blocks.SAND.defaultBlockState();
					level.setBlock(new BlockPos(worldX, startGravelY - g, worldZ), lowMix, 2);
				}

				// Two dirt and one stone close the column beneath the gravel.
				int dirtBottomY = startGravelY - lowGravelLayers;
				level.setBlock(new BlockPos(worldX, dirtBottomY, worldZ), Blocks.DIRT.defaultBlockState(), 2);
				level.setBlock(new BlockPos(worldX, dirtBottomY - 1, worldZ), Blocks.DIRT.defaultBlockState(), 2);
				level.setBlock(new BlockPos(worldX, dirtBottomY - 2, worldZ), Blocks.STONE.defaultBlockState(), 2);
				placedAny = true;
			}
		}
		// True when at least one column was in the biome and within the height limits.
		return placedAny;
	}
}
