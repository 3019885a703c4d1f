/*
 * Gravel-like falling block that holds a gold percentage, set once in the constructor and read
 * back through getGoldPercentage.
 */
package com.brileria.goldrushgroundworks.block;

import net.minecraft.util.ColorRGBA;
import net.minecraft.world.level.block.ColoredFallingBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AuriferousGravelBlock extends ColoredFallingBlock {
	/**
	 * Handed to ColoredFallingBlock as the color of its falling dust particles.
	 */
	public static final ColorRGBA GRAVEL_DUST_COLOR = new ColorRGBA(0xFF807C7B);

	private final int goldPercentage;

	public AuriferousGravelBlock(int goldPercentage, BlockBehaviour.Properties properties) {
		super(GRAVEL_DUST_COLOR, properties);
		this.goldPercentage = goldPercentage;
	}

	public int getGoldPercentage() {
		return this.goldPercentage;
	}
}
