// Stand-in for Minecraft's ServerLevel: the server world. tick() runs scheduled block ticks, then
// ticks every entity and drops removed ones. Biomes are kept per column, plains by default.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerLevel extends Level implements WorldGenLevel {
    public static final ResourceKey<Biome> PLAINS = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"));

    private final Map<BlockPos, Long> scheduledTicks = new LinkedHashMap<>();
    private final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();
    private final Biome biome = new Biome();
    private long gameTime;

    public ServerLevel() {
        super(false);
    }

    public void scheduleTick(BlockPos pos, int delay) {
        scheduledTicks.putIfAbsent(pos, gameTime + delay);
    }

    public void tick() {
        gameTime++;
        for (Map.Entry<BlockPos, Long> due : new ArrayList<>(scheduledTicks.entrySet())) {
            if (due.getValue() <= gameTime) {
                scheduledTicks.remove(due.getKey());
                BlockState state = getBlockState(due.getKey());
                state.getBlock().tick(state, this, due.getKey(), getRandom());
            }
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.tickCount++;
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        // Nothing is sent and count is returned as given, while Minecraft returns how many players
        // received the particles.
        return count;
    }

    public void setBiome(int x, int z, ResourceKey<Biome> key) {
        biomes.put(column(x, z), key);
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // Biomes here are kept per column, ignore y and default to plains, while Minecraft keeps
        // them in 4-block cells that also vary with height.
        return Holder.of(biomes.getOrDefault(column(pos.getX(), pos.getZ()), PLAINS), biome);
    }

    /** The y above the highest non-air block of the column, or the minimum height when empty. */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and any non-air block counts, unlike Minecraft's types.
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return getMinY();
    }

    private static long column(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }
}
