// Stand-in for Minecraft's Items: the vanilla items the mod checks for.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item GOLD_NUGGET = register("gold_nugget", Item::new);
    public static final Item RAW_GOLD = register("raw_gold", Item::new);
    public static final Item GOLD_INGOT = register("gold_ingot", Item::new);
    /**
     * These five are plain Items with no block here, unlike Minecraft, where each is a BlockItem.
     */
    public static final Item GOLD_BLOCK = register("gold_block", Item::new);
    public static final Item RAW_GOLD_BLOCK = register("raw_gold_block", Item::new);
    public static final Item GOLD_ORE = register("gold_ore", Item::new);
    public static final Item DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", Item::new);
    public static final Item NETHER_GOLD_ORE = register("nether_gold_ore", Item::new);
    public static final Item STICK = register("stick", Item::new);
    public static final Item DIRT = register("dirt", p -> new BlockItem(Blocks.DIRT, p));
    public static final Item SAND = register("sand", p -> new BlockItem(Blocks.SAND, p));
    public static final Item GRAVEL = register("gravel", p -> new BlockItem(Blocks.GRAVEL, p));
    public static final Item COBBLESTONE = register("cobblestone", p -> new BlockItem(Blocks.COBBLESTONE, p));
    public static final Item STONE = register("stone", p -> new BlockItem(Blocks.STONE, p));

    private Items() {
    }

    private static Item register(String name, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties().setId(key)));
    }
}
