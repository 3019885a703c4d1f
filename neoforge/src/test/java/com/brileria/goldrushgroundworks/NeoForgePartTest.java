/*
 * Checks the NeoForge side: the registry contents after the RegisterEvents, the three creative
 * tabs filled through BuildCreativeModeTabContentsEvent, the pw_gold_rush yield command registered
 * through the game bus, and the renderer and model layer registered through the client events. All
 * tests share MOD_BUS and the registrations made once in construct(), so each one depends on that
 * setup.
 */
package com.brileria.goldrushgroundworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brileria.goldrushgroundworks.client.GoldRushGroundworksClient;
import com.brileria.goldrushgroundworks.config.GoldRushConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Does the NeoForge loader's part: constructs the @Mod classes with a mod bus and posts its events. */
class NeoForgePartTest {
    /**
     * One mod bus serves the whole class, and the mod and client constructors subscribe their
     * listeners to it.
     */
    private static final IEventBus MOD_BUS = BusBuilder.builder().build();

    @BeforeAll
    static void construct() {
        new GoldRushGroundworksMod(MOD_BUS);
        new GoldRushGroundworksClient(MOD_BUS);
        // Before any RegisterEvent is posted, the screen item holder has no value, so get()
        // throws. Registration happens only when the events below arrive.
        assertThrows(IllegalStateException.class, GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM::get);
        // One RegisterEvent is posted for each registry the mod uses, with blocks before items.
        // The items checked later must hold the same block instances registered here.
        for (Registry<?> registry : new Registry<?>[] {BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.FEATURE}) {
            MOD_BUS.post(new RegisterEvent(registry));
        }
    }

    @Test
    void registerEventsFillTheRegistries() {
        assertSame(GoldRushGroundworksMod.SCREEN_HORN.get(), BuiltInRegistries.SOUND_EVENT.getValue(GoldRushGroundworksMod.id("screen_horn")));
        assertSame(GoldRushGroundworksMod.GOLD_RUSH_SCREEN.get(), BuiltInRegistries.ENTITY_TYPE.getValue(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_KEY));
        // The holders are read with get() now that the events have filled them.
        assertEquals(1, GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM.get().getDefaultMaxStackSize());
        assertSame(GoldRushGroundworksMod.PALEOCHANNEL_FEATURE.get(), BuiltInRegistries.FEATURE.getValue(GoldRushGroundworksMod.id("paleochannel")));
        for (GoldRushGroundworksMod.AuriferousGravelEntry entry : GoldRushGroundworksMod.AURIFEROUS_GRAVELS) {
            assertSame(entry.block().get(), entry.item().get().getBlock());
            assertEquals(entry.goldPercentage(), entry.block().get().getGoldPercentage());
            assertEquals(entry.goldPercentage(), entry.item().get().getGoldPercentage());
        }
    }

    @Test
    void tabEventsFillTheThreeTabs() {
        List<Item> gravels = GoldRushGroundworksMod.AURIFEROUS_GRAVELS.stream().map(e -> (Item) e.item().get()).toList();
        List<Item> groundworks = new ArrayList<>(List.of(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM.get()));
        groundworks.addAll(gravels);
        assertEquals(groundworks, tab(GoldRushGroundworksMod.GROUNDWORKS_TAB));
        assertEquals(List.of(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM.get()), tab(GoldRushGroundworksMod.TOOLS_AND_UTILITIES_TAB));
        assertEquals(gravels, tab(GoldRushGroundworksMod.NATURAL_BLOCKS_TAB));
    }

    /**
     * Tab contents come from posting the build event for a fresh tab on the mod bus.
     */
    private static List<Item> tab(ResourceKey<CreativeModeTab> key) {
        CreativeModeTab tab = new CreativeModeTab(key);
        MOD_BUS.post(new BuildCreativeModeTabContentsEvent(tab));
        return tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
    }

    @Test
    void yieldCommandNeedsGamemasterPermission() throws CommandSyntaxException {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Commands are registered on the game bus, NeoForge.EVENT_BUS, not on the mod bus.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        CommandSourceStack gamemaster = new CommandSourceStack("gamemaster", 2);
        // Permission level 2 may set the yield. The command returns the new value, and the static
        // config holds it.
        assertEquals(12, dispatcher.execute("pw_gold_rush yield 12", gamemaster));
        assertEquals(12, GoldRushConfig.getNuggetsPerTenBlocks());
        assertEquals(12, dispatcher.execute("pw_gold_rush yield", gamemaster));
        // The set produced reply 0, so the read's message is reply 1.
        assertEquals("Current Gold Rush yield: 12 nuggets / 10 gravel blocks", gamemaster.replies().get(1).getString());
        // Unlike the Fabric command, even reading needs level 2, so level 1 gets a syntax error.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("pw_gold_rush yield", new CommandSourceStack("moderator", 1)));
        // 2048 is outside the argument's range and is rejected when the input is parsed.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("pw_gold_rush yield 2048", gamemaster));
    }

    @Test
    void rendererEventsRegisterTheRendererAndModelLayer() {
        // Layer definitions are posted before renderers. Afterwards both the screen layer and a
        // renderer provider for the screen type are registered.
        MOD_BUS.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        assertTrue(EntityModelSet.LAYERS.containsKey(GoldRushGroundworksClient.GOLD_RUSH_SCREEN_LAYER));
        assertTrue(EntityRenderers.PROVIDERS.containsKey(GoldRushGroundworksMod.GOLD_RUSH_SCREEN.get()));
    }
}
