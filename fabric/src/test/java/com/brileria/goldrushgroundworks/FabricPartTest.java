/*
 * Checks the Fabric side of the mod after FabricLoading.start(): the registry entries for the horn
 * sound, the screen entity, the screen item, the paleochannel feature and four auriferous gravel
 * grades; the three creative tabs as the Fabric tab event fills them; the read and set branches of
 * the yield command; and how the screen renderer culls and draws. Each test calls
 * FabricLoading.start() itself before it touches a registry. GoldRushConfig is static and shared,
 * so the command test sets the yield back to 8 when it ends.
 */
package com.brileria.goldrushgroundworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brileria.goldrushgroundworks.config.GoldRushConfig;
import com.brileria.goldrushgroundworks.entity.GoldRushScreenEntity;
import com.brileria.groundworks.api.material.GranularMaterialRegistry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class FabricPartTest {
    @Test
    void registersSoundEntityItemFeatureAndFourGravels() {
        FabricLoading.start();
        assertSame(GoldRushGroundworksMod.SCREEN_HORN, BuiltInRegistries.SOUND_EVENT.getValue(GoldRushGroundworksMod.id("screen_horn")));
        assertSame(GoldRushGroundworksMod.GOLD_RUSH_SCREEN, BuiltInRegistries.ENTITY_TYPE.getValue(GoldRushGroundworksMod.id("gold_rush_screen")));
        // The screen item does not stack, since its default maximum stack size is 1.
        assertEquals(1, BuiltInRegistries.ITEM.getValue(GoldRushGroundworksMod.id("gold_rush_screen")).getDefaultMaxStackSize());
        assertSame(GoldRushGroundworksMod.PALEOCHANNEL_FEATURE, BuiltInRegistries.FEATURE.getValue(GoldRushGroundworksMod.id("paleochannel")));
        // Grades are in percent, in the order AURIFEROUS_GRAVELS holds its entries. Index i of
        // this array must describe entry i, and the id is built from the same number, so 25 gives
        // auriferous_gravel_25.
        int[] grades = {10, 25, 50, 80};
        for (int i = 0; i < grades.length; i++) {
            GoldRushGroundworksMod.AuriferousGravelEntry entry = GoldRushGroundworksMod.AURIFEROUS_GRAVELS.get(i);
            Identifier id = GoldRushGroundworksMod.id("auriferous_gravel_" + grades[i]);
            assertSame(entry.block(), BuiltInRegistries.BLOCK.getValue(id));
            assertSame(entry.item(), BuiltInRegistries.ITEM.getValue(id));
            // The block and the item each carry the grade themselves, and the item must point back
            // at the same block instance registered under its id.
            assertEquals(grades[i], entry.block().getGoldPercentage());
            assertEquals(grades[i], entry.item().getGoldPercentage());
            assertSame(entry.block(), entry.item().getBlock());
        }
    }

    @Test
    void fillsTheThreeCreativeTabs() {
        FabricLoading.start();
        // The cast widens each entry's item to plain Item so the list can be compared with the tab
        // contents. The lists are compared with equals, so order matters as well as membership.
        List<Item> gravels = GoldRushGroundworksMod.AURIFEROUS_GRAVELS.stream().map(e -> (Item) e.item()).toList();
        // The groundworks tab must list the screen item first and then every gravel in entry
        // order. The tools tab holds only the screen, and the natural blocks tab holds only the
        // gravels.
        List<Item> groundworks = new java.util.ArrayList<>(List.of(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM));
        groundworks.addAll(gravels);
        assertEquals(groundworks, tab(GoldRushGroundworksMod.GROUNDWORKS_TAB));
        assertEquals(List.of(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM), tab(GoldRushGroundworksMod.TOOLS_AND_UTILITIES_TAB));
        assertEquals(gravels, tab(GoldRushGroundworksMod.NATURAL_BLOCKS_TAB));
    }

    /**
     * Builds a fresh tab for the key and runs the Fabric modify-output listeners registered for
     * that key, with the tab's accept method as output. It returns the items in the order they
     * were added.
     */
    private static List<Item> tab(ResourceKey<CreativeModeTab> key) {
        CreativeModeTab tab = new CreativeModeTab(key);
        CreativeModeTabEvents.modifyOutputEvent(key).invoker().modifyOutput(tab::accept);
        return tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
    }

    @Test
    void yieldCommandReadsForAnyoneAndSetsForModeratorsInRange() throws CommandSyntaxException {
        FabricLoading.start();
        Commands commands = new Commands();
        // Fires the registration callback on a fresh Commands dispatcher, which adds the mod's
        // command tree to it.
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(), Commands.CommandSelection.ALL);
        // Sets a known value first, because the config is static and other tests change it.
        GoldRushConfig.setNuggetsPerTenBlocks(8);
        CommandSourceStack player = new CommandSourceStack("player", 0);
        // Reading needs no permission. Level 0 gets the current value back as the command's int
        // result, and nothing is broadcast.
        assertEquals(8, commands.getDispatcher().execute("goldrush nuggets-per-10-blocks", player));
        assertTrue(player.broadcasts().isEmpty());
        // The set branch with an argument is not usable at level 0, so the dispatcher rejects the
        // input with a syntax error and does not run it.
        assertThrows(CommandSyntaxException.class, () -> commands.getDispatcher().execute("goldrush nuggets-per-10-blocks 40", player));

        CommandSourceStack moderator = new CommandSourceStack("moderator", 1);
        // At level 1 the set succeeds, returns the new value and broadcasts a confirmation to the
        // source.
        assertEquals(40, commands.getDispatcher().execute("goldrush nuggets-per-10-blocks 40", moderator));
        assertEquals("Gold Rush yield set to 40 gold nuggets per 10 gravel blocks.", moderator.broadcasts().get(0).getString());
        // 1025 is outside the accepted argument range, so parsing fails and the stored value stays
        // at 40.
        assertThrows(CommandSyntaxException.class, () -> commands.getDispatcher().execute("goldrush nuggets-per-10-blocks 1025", moderator));
        assertEquals(40, GoldRushConfig.getNuggetsPerTenBlocks());
        // Restores the value the other tests start from.
        GoldRushConfig.setNuggetsPerTenBlocks(8);
    }

    @Test
    void rendererDrawsModelBeltsAndBothStreams() {
        FabricLoading.start();
        // The screen holds 600 gravel units and 300 dirt units, so each of the two streams has
        // material to draw.
        GoldRushScreenEntity screen = GoldRushGroundworksMod.GOLD_RUSH_SCREEN.create(new ServerLevel());
        screen.acceptMaterial(GranularMaterialRegistry.GRAVEL, 600);
        screen.acceptMaterial(GranularMaterialRegistry.DIRT, 300);
        EntityRenderer<GoldRushScreenEntity, ?> renderer = EntityRenderers.create(GoldRushGroundworksMod.GOLD_RUSH_SCREEN,
                new EntityRendererProvider.Context(new EntityModelSet()));
        // Culling uses bounds wider than the screen's body. A frustum that covers only x and z
        // from -12 to -9 still sees the screen, while one from 20 to 30 does not.
        assertTrue(renderer.shouldRender(screen, new Frustum(new AABB(-12, 0, -12, -9, 3, -9)), 0, 0, 0));
        assertFalse(renderer.shouldRender(screen, new Frustum(new AABB(20, 0, 20, 30, 3, 30)), 0, 0, 0));

        PoseStack stack = new PoseStack();
        Map<RenderType, Integer> drawn = render(renderer, screen, stack);
        // An empty pose stack after rendering shows that every push was matched by a pop.
        assertTrue(stack.isEmpty());
        // Vertex counts are keyed by render type. The gravel and dirt textures come from the two
        // streams, and the mod texture comes from the model and belts. A missing key gives null,
        // which fails the test when it is unboxed.
        assertTrue(drawn.get(new RenderType("entity_cutout", Identifier.withDefaultNamespace("textures/block/gravel.png"))) > 0);
        assertTrue(drawn.get(new RenderType("entity_cutout", Identifier.withDefaultNamespace("textures/block/dirt.png"))) > 0);
        assertTrue(drawn.get(new RenderType("entity_cutout", GoldRushGroundworksMod.id("textures/entity/gold_rush_screen.png"))) > 0);
    }

    /**
     * The type parameter S ties the render state created for the screen to the renderer that uses
     * it. The state is built at partial tick 0 and submitted into a fresh storage, and the
     * storage's vertex counts per render type are returned.
     */
    private static <S extends EntityRenderState> Map<RenderType, Integer> render(EntityRenderer<GoldRushScreenEntity, S> renderer,
                                                                                GoldRushScreenEntity screen, PoseStack stack) {
        SubmitNodeStorage storage = new SubmitNodeStorage();
        renderer.submit(renderer.createRenderState(screen, 0.0F), stack, storage, new CameraRenderState());
        return storage.vertices();
    }
}
