/*
 * Block item for auriferous gravel that holds a fixed gold percentage, set at construction and
 * exposed through a getter and the tooltip. The tooltip keeps whatever lines the parent adds, then
 * appends two translated lines.
 */
package com.brileria.goldrushgroundworks.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

public class AuriferousGravelItem extends BlockItem {
    /**
     * Whole-number percentage shown with a percent sign; this class does not range-check it.
     */
    private final int goldPercentage;

    public AuriferousGravelItem(Block block, int goldPercentage, Item.Properties properties) {
        super(block, properties);
        this.goldPercentage = goldPercentage;
    }

    public int getGoldPercentage() {
        return this.goldPercentage;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> lines,
            TooltipFlag flag
    ) {
        super.appendHoverText(stack, context, display, lines, flag);
        // Both lines pass the same argument, e.g. a value of 25 becomes "25%", styled gold and
        // yellow respectively.
        lines.accept(Component.translatable("tooltip.pw_gold_rush_groundworks.gold_content", this.goldPercentage + "%")
                .withStyle(ChatFormatting.GOLD));
        lines.accept(Component.translatable("tooltip.pw_gold_rush_groundworks.gold_probability", this.goldPercentage + "%")
                .withStyle(ChatFormatting.YELLOW));
    }
}
