/*
 * Registers the mod's common content with NeoForge: a sound, a screen entity with its item, a
 * worldgen feature, and four gravel blocks, each with a block item and a fixed gold percentage.
 * Static initializers create the deferred entries when the class loads. The constructor then
 * attaches every register to the mod bus, hooks creative-tab and command listeners, and loads the
 * config. The gravel entries come from one helper that keeps block, item and keys together, and
 * the list of them feeds the creative-tab loops. An operator command reads or changes the nugget
 * yield held in the config.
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

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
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
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(GoldRushGroundworksMod.MOD_ID)
public class GoldRushGroundworksMod {

    public static final String MOD_ID = "pw_gold_rush_groundworks";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an identifier in this mod's namespace; for example id("screen_horn") gives
     * pw_gold_rush_groundworks:screen_horn.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    // Deferred registers for blocks and items
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);

    /**
     * None of these registers does anything until the constructor calls register(modBus) on it, so
     * a new register needs that call too or its entries are never registered.
     */
    public static final DeferredRegister.Entities ENTITY_TYPES = DeferredRegister.createEntities(MOD_ID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, MOD_ID);
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE, MOD_ID);

    /**
     * Created ahead of the entity type because EntityType.Builder.build takes it; its path equals
     * the name passed to ENTITY_TYPES.register below.
     */
    public static final ResourceKey<EntityType<?>> GOLD_RUSH_SCREEN_KEY = ResourceKey.create(Registries.ENTITY_TYPE, id("gold_rush_screen"));

    /**
     * A fixed-range sound event, audible up to 64 blocks from its source regardless of volume.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SCREEN_HORN = SOUND_EVENTS.register(
            "screen_horn",
            () -> SoundEvent.createFixedRangeEvent(id("screen_horn"), 64.0F)
    );

    /**
     * The hitbox is 2.25 blocks wide and 3.25 tall, and clients track the entity within 14 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GoldRushScreenEntity>> GOLD_RUSH_SCREEN =
            ENTITY_TYPES.register(
                    "gold_rush_screen",
                    () -> EntityType.Builder.of(GoldRushScreenEntity::new, MobCategory.MISC)
                            .sized(2.25F, 3.25F)
                            .clientTrackingRange(14)
                            .build(GOLD_RUSH_SCREEN_KEY)
            );

    /**
     * Same path as the entity key but in the item registry, so the two ids do not collide; setId
     * needs it when the properties are built.
     */
    public static final ResourceKey<Item> GOLD_RUSH_SCREEN_ITEM_KEY = ResourceKey.create(Registries.ITEM, id("gold_rush_screen"));

    public static final DeferredItem<GoldRushScreenItem> GOLD_RUSH_SCREEN_ITEM = ITEMS.register(
            "gold_rush_screen",
            () -> new GoldRushScreenItem(new Item.Properties()
                    .setId(GOLD_RUSH_SCREEN_ITEM_KEY)
                    .stacksTo(1))
    );

    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES_TAB =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("tools_and_utilities"));

    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS_TAB =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("natural_blocks"));

    /**
     * Key of a tab in another namespace; addCreative fills it only when a tab with this exact key
     * is being built.
     */
    public static final ResourceKey<CreativeModeTab> GROUNDWORKS_TAB =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("pw_groundworks", "main"));

    public static final ResourceKey<Biome> GOLD_MINE_KEY = ResourceKey.create(Registries.BIOME, id("gold_mine"));
    /**
     * The supplier constructs the feature only when the feature registry is populated.
     */
    public static final DeferredHolder<Feature<?>, Feature<?>> PALEOCHANNEL_FEATURE =
            FEATURES.register("paleochannel", GoldMinePaleochannelFeature::new);

    /**
     * Bundles everything about one gravel grade so loops over AURIFEROUS_GRAVELS can reach the
     * item or block without looking up keys.
     */
    public static record AuriferousGravelEntry(
            String name,
            int goldPercentage,
            ResourceKey<Block> blockKey,
            ResourceKey<Item> itemKey,
            DeferredBlock<AuriferousGravelBlock> block,
            DeferredItem<AuriferousGravelItem> item
    ) {
    }

    /**
     * Registers a block and an item under the same name in their own registries, both carrying the
     * percentage; registerGravel("auriferous_gravel_25", 25) yields
     * pw_gold_rush_groundworks:auriferous_gravel_25 for both. The block copies every vanilla
     * gravel property before setting its id. The item supplier calls block.get() lazily, which
     * works because items are registered after blocks. useBlockDescriptionPrefix makes the item
     * use the block's translation key.
     */
    private static AuriferousGravelEntry registerGravel(String name, int percentage) {
        var blockKey = ResourceKey.create(Registries.BLOCK, id(name));
        var itemKey = ResourceKey.create(Registries.ITEM, id(name));
        var block = BLOCKS.register(name, () -> new AuriferousGravelBlock(
                percentage,
                BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL).setId(blockKey)
        ));
        var item = ITEMS.register(name, () -> new AuriferousGravelItem(
                block.get(),
                percentage,
                new Item.Properties().setId(itemKey).useBlockDescriptionPrefix()
        ));
        return new AuriferousGravelEntry(name, percentage, blockKey, itemKey, block, item);
    }

    /**
     * These run as static initializers when the class loads, before the constructor attaches
     * BLOCKS and ITEMS to the bus, so the entries exist by registration time.
     */
    public static final AuriferousGravelEntry AURIFEROUS_GRAVEL_10_ENTRY = registerGravel("auriferous_gravel_10", 10);
    public static final AuriferousGravelEntry AURIFEROUS_GRAVEL_25_ENTRY = registerGravel("auriferous_gravel_25", 25);
    public static final AuriferousGravelEntry AURIFEROUS_GRAVEL_50_ENTRY = registerGravel("auriferous_gravel_50", 50);
    public static final AuriferousGravelEntry AURIFEROUS_GRAVEL_80_ENTRY = registerGravel("auriferous_gravel_80", 80);

    /**
     * Its order, 10, 25, 50 then 80, is the order in which the gravels appear in each creative
     * tab.
     */
    public static final List<AuriferousGravelEntry> AURIFEROUS_GRAVELS = List.of(
            AURIFEROUS_GRAVEL_10_ENTRY,
            AURIFEROUS_GRAVEL_25_ENTRY,
            AURIFEROUS_GRAVEL_50_ENTRY,
            AURIFEROUS_GRAVEL_80_ENTRY
    );

    public static final DeferredBlock<AuriferousGravelBlock> AURIFEROUS_GRAVEL_10 = AURIFEROUS_GRAVEL_10_ENTRY.block();
    public static final DeferredBlock<AuriferousGravelBlock> AURIFEROUS_GRAVEL_25 = AURIFEROUS_GRAVEL_25_ENTRY.block();
    public static final DeferredBlock<AuriferousGravelBlock> AURIFEROUS_GRAVEL_50 = AURIFEROUS_GRAVEL_50_ENTRY.block();
    public static final DeferredBlock<AuriferousGravelBlock> AURIFEROUS_GRAVEL_80 = AURIFEROUS_GRAVEL_80_ENTRY.block();

    /**
     * Registration order among the registers here does not matter; NeoForge fires each registry's
     * event in its own fixed order.
     */
    public GoldRushGroundworksMod(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        ENTITY_TYPES.register(modBus);
        SOUND_EVENTS.register(modBus);
        FEATURES.register(modBus);
        modBus.addListener(GoldRushGroundworksMod::addCreative);

        // Commands are registered on the game event bus because RegisterCommandsEvent is fired
        // there, not on the mod bus.
        NeoForge.EVENT_BUS.addListener(GoldRushGroundworksMod::registerCommands);

        // Loaded here so the log line below can already report the configured yield.
        GoldRushConfig.load();

        LOGGER.info("Initializing Brightmoor's Gold Rush Groundworks (NeoForge) for MC 26.2. Gold yield: {} nuggets / 10 gravel blocks.",
                GoldRushConfig.getNuggetsPerTenBlocks());
    }

    /**
     * Separate if blocks let each tab be checked on its own; the groundworks tab receives the
     * screen item first, then all four gravels.
     */
    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey().equals(TOOLS_AND_UTILITIES_TAB)) {
            event.accept(GOLD_RUSH_SCREEN_ITEM.get());
        }
        if (event.getTabKey().equals(NATURAL_BLOCKS_TAB)) {
            for (var entry : AURIFEROUS_GRAVELS) {
                event.accept(entry.item().get());
            }
        }
        if (event.getTabKey().equals(GROUNDWORKS_TAB)) {
            event.accept(GOLD_RUSH_SCREEN_ITEM.get());
            for (var entry : AURIFEROUS_GRAVELS) {
                event.accept(entry.item().get());
            }
        }
    }

    /**
     * Builds /pw_gold_rush yield, which reports the yield, and /pw_gold_rush yield <nuggets>,
     * which sets it; both need gamemaster permission level.
     */
    private static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("pw_gold_rush")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("yield")
                        .executes(context -> {
                            // Read at execution time, so it reflects any earlier set command or
                            // config load.
                            int current = GoldRushConfig.getNuggetsPerTenBlocks();
                            context.getSource().sendSuccess(
                                    () -> Component.literal("Current Gold Rush yield: " + current + " nuggets / 10 gravel blocks"),
                                    false
                            );
                            // The yield doubles as the command result, so a query returning 8
                            // gives a result of 8.
                            return current;
                        })
                        .then(Commands.argument("nuggets", IntegerArgumentType.integer(0, 1024))
                                .executes(context -> {
                                    // The parser already rejects anything outside 0 to 1024, so
                                    // this value is always in range.
                                    int nuggets = IntegerArgumentType.getInteger(context, "nuggets");
                                    GoldRushConfig.setNuggetsPerTenBlocks(nuggets);
                                    // Passing true broadcasts the change to other operators,
                                    // unlike the read-only query above.
                                    context.getSource().sendSuccess(
                                            () -> Component.literal("Gold Rush yield set to " + nuggets + " nuggets / 10 gravel blocks"),
                                            true
                                    );
                                    return nuggets;
                                })
                        )
                )
        );
    }
}
