// Stand-in for Minecraft's Biome; the stand-in world keeps biomes by key.
package net.minecraft.world.level.biome;

public final class Biome {
}
