// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("block");
    public static final ParticleType<ParticleType<?>> HAPPY_VILLAGER = new ParticleType<>("happy_villager");

    private ParticleTypes() {
    }
}
