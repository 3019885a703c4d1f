/*
 * The item that places a gold rush screen. Used on a block, it puts the machine on the face that
 * was clicked, turned to face the player, and uses up one item unless the player is in creative
 * mode. The entity type is looked up by GOLD_RUSH_SCREEN_KEY, which both loaders register.
 */
package com.brileria.goldrushgroundworks.item;

import com.brileria.goldrushgroundworks.GoldRushGroundworksMod;
import com.brileria.goldrushgroundworks.entity.GoldRushScreenEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class GoldRushScreenItem extends Item {
    public GoldRushScreenItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        GoldRushScreenEntity screen = new GoldRushScreenEntity(
                BuiltInRegistries.ENTITY_TYPE.getValue(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_KEY), level);
        screen.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        Player player = context.getPlayer();
        if (player != null) {
            // Turned half a circle from the player's heading, so its front faces the player.
            screen.setYRot(player.getYRot() + 180.0F);
        }
        level.addFreshEntity(screen);
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
