/*
 * Sets up the mod's shared content. Loading the class registers a horn sound, the screen entity
 * type and the item that places it, a paleochannel worldgen feature, and four auriferous gravel
 * block and item pairs, in the order the static fields are declared. onInitialize then loads
 * GoldRushConfig and logs the configured yield. It fills three creative tabs from the same
 * AURIFEROUS_GRAVELS list the registrations produce. It also adds a /goldrush command that reads
 * or changes the nuggets-per-ten-blocks value stored in GoldRushConfig.
 */
package com.brileria.goldrushgroundworks;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.brileria.goldrushgroundworks.block.AuriferousGravelBlock;
import com.brileria.goldrushgroundworks.config.GoldRushConfig;
import com.brileria.goldrushgroundworks.entity.GoldRushScreenEntity;
import com.brileria.goldrushgroundworks.item.AuriferousGravelItem;
import com.brileria.goldrushgroundworks.item.GoldRushScreenItem;
import com.brileria.goldrushgroundworks.worldgen.feature.GoldMinePaleochannelFeature;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.feature.Feature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoldRushGroundworksMod implements ModInitializer {
	public static final String MOD_ID = "pw_gold_rush_groundworks";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Puts every identifier in the mod's namespace. For example, id("screen_horn") gives
	 * pw_gold_rush_groundworks:screen_horn.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	// Entity: the gold rush screen.
	public static final ResourceKey<EntityType<?>> GOLD_RUSH_SCREEN_KEY =
		ResourceKey.create(Registries.ENTITY_TYPE, id("gold_rush_screen"));

	/**
	 * The same identifier names both the registry entry and the event itself. A fixed-range event
	 * is heard up to 64 blocks away, a range that does not change with volume.
	 */
	public static final SoundEvent SCREEN_HORN = Registry.register(
		BuiltInRegistries.SOUND_EVENT,
		id("screen_horn"),
		SoundEvent.createFixedRangeEvent(id("screen_horn"), 64.0F)
	);

	/**
	 * Reads GOLD_RUSH_SCREEN_KEY, so that key must be declared above this field, because static
	 * fields initialize in textual order. The hitbox is 2.25 wide and 3.25 tall, and
	 * clientTrackingRange is counted in chunks.
	 */
	public static final EntityType<GoldRushScreenEntity> GOLD_RUSH_SCREEN = Registry.register(
		BuiltInRegistries.ENTITY_TYPE,
		GOLD_RUSH_SCREEN_KEY,
		EntityType.Builder.of(GoldRushScreenEntity::new, MobCategory.MISC)
			.sized(2.25F, 3.25F)
			.clientTrackingRange(14)
			.build(GOLD_RUSH_SCREEN_KEY)
	);

	// Item that places the screen; stacks to one.
	public static final ResourceKey<Item> GOLD_RUSH_SCREEN_ITEM_KEY =
		ResourceKey.create(Registries.ITEM, id("gold_rush_screen"));

	/**
	 * Shares the path gold_rush_screen with the entity but lives in the item registry, so the two
	 * entries do not clash.
	 */
	public static final GoldRushScreenItem GOLD_RUSH_SCREEN_ITEM = Registry.register(
		BuiltInRegistries.ITEM,
		GOLD_RUSH_SCREEN_ITEM_KEY,
		new GoldRushScreenItem(
			new Item.Properties()
				.setId(GOLD_RUSH_SCREEN_ITEM_KEY)
				.stacksTo(1)
		)
	);

	// Creative tabs added to / used for the blocks and spawn items.
	public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES_TAB =
		ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("tools_and_utilities"));
	public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS_TAB =
		ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("natural_blocks"));
	/**
	 * This class only adds entries to the tab behind this key through modifyOutputEvent; it does
	 * not create the tab.
	 */
	public static final ResourceKey<CreativeModeTab> GROUNDWORKS_TAB =
		ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("pw_groundworks", "main"));

	// Worldgen registry keys.
	public static final ResourceKey<Biome> GOLD_MINE_KEY =
		ResourceKey.create(Registries.BIOME, id("gold_mine"));
	public static final ResourceKey<Feature<?>> PALEOCHANNEL_FEATURE_KEY =
		ResourceKey.create(Registries.FEATURE, id("paleochannel"));

	/**
	 * Registered as soon as the class loads. GOLD_MINE_KEY above only builds a key and registers
	 * nothing.
	 */
	public static final GoldMinePaleochannelFeature PALEOCHANNEL_FEATURE = Registry.register(
		BuiltInRegistries.FEATURE,
		PALEOCHANNEL_FEATURE_KEY,
		new GoldMinePaleochannelFeature()
	);

	/**
	 * Bundles everything made for one gravel grade, so callers can loop over the grades instead of
	 * naming each field.
	 */
	public record AuriferousGravelEntry(
		String name,
		int goldPercentage,
		ResourceKey<Block> blockKey,
		ResourceKey<Item> itemKey,
		AuriferousGravelBlock block,
		AuriferousGravelItem item
	) {
	}

	/**
	 * Each call registers its block and item right away. These fields must stay above
	 * AURIFEROUS_GRAVELS, because List.of throws on a null element, which is what a field not yet
	 * initialized would hold.
	 */
	public static final AuriferousGravelEntry AURIFEROUS_GRAVEL_10_ENTRY = registerGravel("auriferous_gravel_10", 10);
	public static final AuriferousGravelEntry AURIFEROUS_GRAVEL_25_ENTRY = registerGravel("auriferous_gravel_25", 25);
	public static final AuriferousGravelEntry AURIFEROUS_GRAVEL_50_ENTRY = registerGravel("auriferous_gravel_50", 50);
	public static final AuriferousGravelEntry AURIFEROUS_GRAVEL_80_ENTRY = registerGravel("auriferous_gravel_80", 80);

	public static final List<AuriferousGravelEntry> AURIFEROUS_GRAVELS = List.of(
		AURIFEROUS_GRAVEL_10_ENTRY,
		AURIFEROUS_GRAVEL_25_ENTRY,
		AURIFEROUS_GRAVEL_50_ENTRY,
		AURIFEROUS_GRAVEL_80_ENTRY
	);

	/**
	 * Shortcuts to the blocks inside the entries above, so code that needs one grade does not have
	 * to go through its entry.
	 */
	public static final AuriferousGravelBlock AURIFEROUS_GRAVEL_10 = AURIFEROUS_GRAVEL_10_ENTRY.block();
	public static final AuriferousGravelBlock AURIFEROUS_GRAVEL_25 = AURIFEROUS_GRAVEL_25_ENTRY.block();
	public static final AuriferousGravelBlock AURIFEROUS_GRAVEL_50 = AURIFEROUS_GRAVEL_50_ENTRY.block();
	public static final AuriferousGravelBlock AURIFEROUS_GRAVEL_80 = AURIFEROUS_GRAVEL_80_ENTRY.block();

	/**
	 * Registers the block before the item because the item's constructor takes the block. For
	 * example, ("auriferous_gravel_25", 25) gives a block and an item both named
	 * pw_gold_rush_groundworks:auriferous_gravel_25, and each is handed 25.
	 */
	private static AuriferousGravelEntry registerGravel(String name, int percentage) {
		ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id(name));
		// Copies all of vanilla gravel's properties, then sets the registry id on the properties
		// before the block is constructed.
		AuriferousGravelBlock block = Registry.register(
			BuiltInRegistries.BLOCK,
			blockKey,
			new AuriferousGravelBlock(
				percentage,
				BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL).setId(blockKey)
			)
		);

		ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id(name));
		// useBlockDescriptionPrefix makes the item's display name use the block's translation key.
		AuriferousGravelItem item = Registry.register(
			BuiltInRegistries.ITEM,
			itemKey,
			new AuriferousGravelItem(
				block,
				percentage,
				new Item.Properties()
					.setId(itemKey)
					.useBlockDescriptionPrefix()
			)
		);

		return new AuriferousGravelEntry(name, percentage, blockKey, itemKey, block, item);
	}

	@Override
	public void onInitialize() {
		// Loads the config before logging, so the log line shows the value that was loaded.
		GoldRushConfig.load();
		LOGGER.info("Initializing Modmaker's Gold Rush Groundworks for MC 26.2. Gold yield: {} nuggets / 10 gravel blocks.", GoldRushConfig.getNuggetsPerTenBlocks());

		// The screen item goes first, then the gravels in list order 10, 25, 50, 80. Both kinds of
		// item also appear in one vanilla tab each, set up below.
		CreativeModeTabEvents.modifyOutputEvent(GROUNDWORKS_TAB).register(output -> {
			output.accept(GOLD_RUSH_SCREEN_ITEM);
			for (AuriferousGravelEntry entry : AURIFEROUS_GRAVELS) {
				output.accept(entry.item());
			}
		});

		CreativeModeTabEvents.modifyOutputEvent(TOOLS_AND_UTILITIES_TAB).register(output -> {
			output.accept(GOLD_RUSH_SCREEN_ITEM);
		});

		CreativeModeTabEvents.modifyOutputEvent(NATURAL_BLOCKS_TAB).register(output -> {
			for (AuriferousGravelEntry entry : AURIFEROUS_GRAVELS) {
				output.accept(entry.item());
			}
		});

		// Builds a two-level command. /goldrush nuggets-per-10-blocks reports the current yield,
		// and adding an amount sets a new one.
		CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, selection) -> dispatcher.register(
			Commands.literal("goldrush")
				.then(Commands.literal("nuggets-per-10-blocks")
					.executes(context -> {
						int current = GoldRushConfig.getNuggetsPerTenBlocks();
						context.getSource().sendSuccess(
							() -> Component.literal("Gold Rush yield: " + current + " gold nuggets per 10 gravel blocks."),
							false
						);
						// Returns the yield as the command result, so other commands can capture
						// the number.
						return current;
					})
					.then(Commands.argument("amount", IntegerArgumentType.integer(0, 1024))
						.requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_MODERATOR))
						.executes(context -> {
							// Brigadier has already limited amount to 0–1024, and this branch runs
							// only for sources with moderator permission. The query branch has no
							// such check.
							int amount = IntegerArgumentType.getInteger(context, "amount");
							GoldRushConfig.setNuggetsPerTenBlocks(amount);
							// Passing true also sends the change to other operators, while the
							// query message above passes false and goes only to the caller.
							context.getSource().sendSuccess(
								() -> Component.literal("Gold Rush yield set to " + amount + " gold nuggets per 10 gravel blocks."),
								true
							);
							return amount;
						})
					)
				)
		));
	}
}
