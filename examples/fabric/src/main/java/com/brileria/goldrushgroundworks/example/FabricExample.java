/*
 * Start example for the Fabric part. It does the loader's part on the stand-ins and no more: it
 * starts the entry points that fabric.mod.json names, fills the creative tabs, registers and runs
 * the commands, then uses the screen in a small stand-in world, places the paleochannel feature
 * and renders the screen once. Every figure printed comes from the mod's code.
 */
package com.brileria.goldrushgroundworks.example;

import com.brileria.goldrushgroundworks.GoldRushGroundworksMod;
import com.brileria.goldrushgroundworks.block.AuriferousGravelBlock;
import com.brileria.goldrushgroundworks.entity.GoldRushScreenEntity;
import com.brileria.groundworks.api.GroundworksApi;
import com.brileria.groundworks.api.container.HaulTruckEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.TagValueOutput;

/**
 * The entry points run first because the tab and command events fired later reach only the
 * listeners registered by then; after that each step builds on the last, and the screen placed
 * early is used again for ticking, saving and rendering.
 */
public final class FabricExample {
    public static void main(String[] args) throws Exception {
        String metadata;
        // A missing fabric.mod.json gives a null stream and the read fails, so the mod's metadata
        // must be on the class path; the text is only searched with a regex, never parsed as JSON.
        try (InputStream in = FabricExample.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            metadata = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ((ModInitializer) instantiate(entrypoint(metadata, "main"))).onInitialize();
        ((ClientModInitializer) instantiate(entrypoint(metadata, "client"))).onInitializeClient();

        // Each tab starts empty and is filled only through its modifyOutput event, with
        // tab::accept as the output, so the printed list is exactly what the mod's listeners added
        // under that key.
        for (ResourceKey<CreativeModeTab> key : new ResourceKey[] {GoldRushGroundworksMod.GROUNDWORKS_TAB,
                GoldRushGroundworksMod.TOOLS_AND_UTILITIES_TAB, GoldRushGroundworksMod.NATURAL_BLOCKS_TAB}) {
            CreativeModeTab tab = new CreativeModeTab(key);
            CreativeModeTabEvents.modifyOutputEvent(key).invoker().modifyOutput(tab::accept);
            System.out.println("Tab " + key.location() + ": " + tab.getDisplayItems());
        }

        Commands commands = new Commands();
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(), Commands.CommandSelection.ALL);
        // The three runs read the yield, set it to 40, then repeat the set from a source built
        // with 0 instead of 1; run prints each result with the last reply, or the refusal.
        run(commands, new CommandSourceStack("Moderator", 1), "goldrush nuggets-per-10-blocks");
        run(commands, new CommandSourceStack("Moderator", 1), "goldrush nuggets-per-10-blocks 40");
        run(commands, new CommandSourceStack("Player", 0), "goldrush nuggets-per-10-blocks 40");

        ServerLevel level = new ServerLevel();
        // A stone floor at y 63 covering x and z from -12 to 12, 25 by 25 blocks, for the screen
        // to stand on.
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        Player player = new Player(level);
        player.setPos(0.5D, 64.0D, 3.5D);
        // A yaw of 180 becomes 360 on the screen, since the item turns the screen half a circle
        // from the player's heading.
        player.setYRot(180.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM));
        // Clicking the top face of the stone at (0, 63, 0) places the screen one block up, centred
        // at (0.5, 64, 0.5).
        GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, new BlockPos(0, 63, 0), Direction.UP));
        // Takes the last entity in the level's list, counting on the screen being the newest one
        // added.
        GoldRushScreenEntity screen = (GoldRushScreenEntity) level.getAllEntities().get(level.getAllEntities().size() - 1);
        System.out.println("Screen placed at " + screen.position() + ", items left in hand: " + player.getItemInHand(InteractionHand.MAIN_HAND).getCount());

        // Both trucks are added before they are moved; the queued one sits QUEUE_ADVANCE_DISTANCE
        // further toward negative z than the front truck, at the same x.
        HaulTruckEntity truck = truck(level, 600);
        HaulTruckEntity queued = truck(level, HaulTruckEntity.DEFAULT_CAPACITY);
        queued.setPos(-6.7D, 64.0D, 0.5D - GoldRushScreenEntity.QUEUE_ADVANCE_DISTANCE);
        truck.setPos(-6.7D, 64.0D, 0.5D);
        level.setBlock(new BlockPos(1, 66, 1), Blocks.DIRT.defaultBlockState(), 3);
        // Both drops hang at x and z 0.5, straight over the screen's centre: one plain gravel, one
        // item of the 80 entry.
        level.addFreshEntity(new ItemEntity(level, 0.5D, 66.0D, 0.5D, new ItemStack(Items.GRAVEL)));
        level.addFreshEntity(new ItemEntity(level, 0.5D, 66.5D, 0.5D, new ItemStack(GoldRushGroundworksMod.AURIFEROUS_GRAVEL_80_ENTRY.item())));

        // One tick before the sneak test, so the storedUnits printed next already counts what the
        // screen took in on that tick.
        level.tick();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The print reads overlay message 0, so the sneak with an empty hand has to be the first
        // thing that sends the player a message.
        player.setShiftKeyDown(true);
        System.out.println("Sneak pick-up while holding " + screen.storedUnits() + " units: " + screen.interact(player, InteractionHand.MAIN_HAND, screen.position())
                + " (" + player.overlayMessages().get(0) + ")");
        player.setShiftKeyDown(false);
        // 300 ticks is 15 seconds of game time at 20 ticks a second, run before any outcome is
        // read.
        for (int tick = 0; tick < 300; tick++) {
            level.tick();
        }
        System.out.println("Front truck holds " + truck.storedComposition().totalUnits() + " units (capacity " + truck.capacity() + ")"
                + ", moved to z=" + String.format("%.1f", truck.getZ()) + "; queued truck holds " + queued.storedUnits() + " at z=" + String.format("%.1f", queued.getZ()));
        int deposited = 0;
        // Sums the composition held in the six block spaces from y 64 to 69 of the column at x 0,
        // z -7.
        for (int y = 64; y < 70; y++) {
            deposited += GroundworksApi.getComposition(level, new BlockPos(0, y, -7)).totalUnits();
        }
        System.out.println("Deposited on the terrain under the remainder chute: " + deposited + " units");
        // Compares by identity, so only plays of the registered SCREEN_HORN object are counted.
        long horns = level.playedSounds().stream().filter(s -> s == GoldRushGroundworksMod.SCREEN_HORN).count();
        // Adds stack counts, not entities, so one entity holding 3 nuggets counts as 3.
        int nuggets = level.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().is(Items.GOLD_NUGGET))
                .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
        System.out.println("Gold nuggets spawned: " + nuggets + ", horn blasts: " + horns + ", screen still holds " + screen.storedUnits() + " units");

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIRT));
        screen.interact(player, InteractionHand.MAIN_HAND, screen.position());
        // The newest overlay message, last in the list, is the screen's answer to the dirt.
        System.out.println("Interact holding dirt: " + player.overlayMessages().get(player.overlayMessages().size() - 1));

        TagValueOutput saved = TagValueOutput.createWithoutContext();
        // The screen's data is saved without its type id and loaded into a new screen in an empty
        // level, so the loaded values come only from the saved tag.
        screen.saveWithoutId(saved);
        GoldRushScreenEntity loaded = new GoldRushScreenEntity(GoldRushGroundworksMod.GOLD_RUSH_SCREEN, new ServerLevel());
        loaded.load(saved);
        System.out.println("Saved " + saved.values() + "; loaded back: selected " + loaded.getSelectedMaterialId() + ", " + loaded.storedUnits() + " units");

        // A separate 16 by 16 area of stone from y 55 to 67, every column set to the gold_mine
        // biome.
        ServerLevel world = new ServerLevel();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                world.setBiome(x, z, GoldRushGroundworksMod.GOLD_MINE_KEY);
                for (int y = 55; y < 68; y++) {
                    world.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 2);
                }
            }
        }
        // Seed 7 fixes the random source, so the count printed below is the same on each run.
        GoldRushGroundworksMod.PALEOCHANNEL_FEATURE.place(new FeaturePlaceContext<>(world, RandomSource.create(7L), new BlockPos(3, 64, 3), NoneFeatureConfiguration.INSTANCE));
        int gravel = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // y 50 to 74 reaches past the stone's 55 to 67 on both sides, so gravel above or
                // below the stone is counted too.
                for (int y = 50; y < 75; y++) {
                    gravel += world.getBlockState(new BlockPos(x, y, z)).getBlock() instanceof AuriferousGravelBlock ? 1 : 0;
                }
            }
        }
        System.out.println("Paleochannel feature placed " + gravel + " auriferous gravel blocks in one gold_mine chunk");

        // The renderer comes from the provider the client entry point registered for the screen's
        // entity type.
        EntityRenderer<GoldRushScreenEntity, ?> renderer = EntityRenderers.create(GoldRushGroundworksMod.GOLD_RUSH_SCREEN, new EntityRendererProvider.Context(new EntityModelSet()));
        System.out.println("Rendered vertices per render type: " + render(renderer, screen));
    }

    /**
     * The type parameter ties the state createRenderState returns to the one submit takes, which a
     * wildcard alone would not allow; 0.5 is the partial tick.
     */
    private static <S extends EntityRenderState> Object render(EntityRenderer<GoldRushScreenEntity, S> renderer, GoldRushScreenEntity screen) {
        SubmitNodeStorage storage = new SubmitNodeStorage();
        renderer.submit(renderer.createRenderState(screen, 0.5F), new PoseStack(), storage, new CameraRenderState());
        return storage.vertices();
    }

    /**
     * Capacity is set before the truck joins the level, so the truck is never in the level with
     * its old capacity.
     */
    private static HaulTruckEntity truck(ServerLevel level, int capacity) {
        HaulTruckEntity truck = new HaulTruckEntity(HaulTruckEntity.TYPE, level);
        truck.setCapacity(capacity);
        level.addFreshEntity(truck);
        return truck;
    }

    /**
     * Brigadier reports an unknown, unpermitted or malformed command as a CommandSyntaxException;
     * it is printed instead of thrown, so the later steps still run.
     */
    private static void run(Commands commands, CommandSourceStack source, String command) {
        try {
            int result = commands.getDispatcher().execute(command, source);
            System.out.println(source.getTextName() + " /" + command + " -> " + result + ": " + source.replies().get(source.replies().size() - 1));
        } catch (CommandSyntaxException e) {
            System.out.println(source.getTextName() + " /" + command + " refused: " + e.getMessage());
        }
    }

    private static String entrypoint(String metadata, String side) {
        // Finds the first "side": [ in the text and takes the first string in that array, so
        // "main": ["a.b.Mod", "a.b.Other"] gives a.b.Mod; an entry written as an object is not
        // found.
        Matcher m = Pattern.compile("\"" + side + "\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(metadata);
        if (!m.find()) {
            throw new IllegalStateException("fabric.mod.json names no " + side + " entry point");
        }
        return m.group(1);
    }

    private static Object instantiate(String className) throws ReflectiveOperationException {
        // The class needs a no-argument constructor this class may call; any reflective failure
        // propagates out of main.
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
