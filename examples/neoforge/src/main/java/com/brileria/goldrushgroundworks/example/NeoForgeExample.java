/*
 * Start example for the NeoForge part. It does the loader's part on the stand-ins and no more: it
 * constructs the @Mod classes with a mod bus, posts the registry events (blocks before items),
 * the creative tab, command and renderer events, runs the yield command and renders the screen.
 */
package com.brileria.goldrushgroundworks.example;

import com.brileria.goldrushgroundworks.GoldRushGroundworksMod;
import com.brileria.goldrushgroundworks.client.GoldRushGroundworksClient;
import com.brileria.goldrushgroundworks.entity.GoldRushScreenEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class NeoForgeExample {
    public static void main(String[] args) {
        IEventBus modBus = BusBuilder.builder().build();
        new GoldRushGroundworksMod(modBus);
        new GoldRushGroundworksClient(modBus);
        // Each RegisterEvent names one registry, so block entries are registered before items, and
        // the print below reads the holders only after all five events.
        for (Registry<?> registry : new Registry<?>[] {BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.FEATURE}) {
            modBus.post(new RegisterEvent(registry));
        }
        System.out.println("Registered: " + GoldRushGroundworksMod.SCREEN_HORN.getId() + ", " + GoldRushGroundworksMod.GOLD_RUSH_SCREEN.getId()
                + ", " + GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM.get() + ", " + GoldRushGroundworksMod.PALEOCHANNEL_FEATURE.getId()
                + ", " + GoldRushGroundworksMod.AURIFEROUS_GRAVELS.stream().map(e -> e.block().get() + "/" + e.item().get()).toList());

        for (ResourceKey<CreativeModeTab> key : new ResourceKey[] {GoldRushGroundworksMod.GROUNDWORKS_TAB,
                GoldRushGroundworksMod.TOOLS_AND_UTILITIES_TAB, GoldRushGroundworksMod.NATURAL_BLOCKS_TAB}) {
            // The same event type is posted once per tab, each with its own empty tab, so each
            // print shows only what listeners added to that one.
            CreativeModeTab tab = new CreativeModeTab(key);
            modBus.post(new BuildCreativeModeTabContentsEvent(tab));
            System.out.println("Tab " + key.location() + ": " + tab.getDisplayItems());
        }

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Commands are registered on the game bus, not the mod bus, into the dispatcher created
        // just above.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // A source built with 2 reads the yield and sets it to 40, then one built with 1 reads it;
        // a refusal is printed, not thrown.
        run(dispatcher, new CommandSourceStack("Gamemaster", 2), "pw_gold_rush yield");
        run(dispatcher, new CommandSourceStack("Gamemaster", 2), "pw_gold_rush yield 40");
        run(dispatcher, new CommandSourceStack("Moderator", 1), "pw_gold_rush yield");

        // Both client events go to the mod bus, layer definitions first; the renderer built below
        // comes from what was registered here.
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        // The screen is made through the registered entity type in an empty level, only so it can
        // be rendered.
        GoldRushScreenEntity screen = GoldRushGroundworksMod.GOLD_RUSH_SCREEN.get().create(new ServerLevel());
        EntityRenderer<GoldRushScreenEntity, ?> renderer = EntityRenderers.create(GoldRushGroundworksMod.GOLD_RUSH_SCREEN.get(),
                new EntityRendererProvider.Context(new EntityModelSet()));
        System.out.println("Rendered vertices per render type: " + render(renderer, screen));
    }

    /**
     * The type parameter keeps createRenderState's result and submit's argument the same state
     * type.
     */
    private static <S extends EntityRenderState> Object render(EntityRenderer<GoldRushScreenEntity, S> renderer, GoldRushScreenEntity screen) {
        SubmitNodeStorage storage = new SubmitNodeStorage();
        renderer.submit(renderer.createRenderState(screen, 0.5F), new PoseStack(), storage, new CameraRenderState());
        return storage.vertices();
    }

    /**
     * Takes the dispatcher directly, since the command event filled it rather than a Commands
     * object.
     */
    private static void run(CommandDispatcher<CommandSourceStack> dispatcher, CommandSourceStack source, String command) {
        try {
            int result = dispatcher.execute(command, source);
            System.out.println(source.getTextName() + " /" + command + " -> " + result + ": " + source.replies().get(source.replies().size() - 1));
        } catch (CommandSyntaxException e) {
            System.out.println(source.getTextName() + " /" + command + " refused: " + e.getMessage());
        }
    }
}
