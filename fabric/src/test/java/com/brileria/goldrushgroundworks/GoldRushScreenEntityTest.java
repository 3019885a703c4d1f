/*
 * Runs a placed Gold Rush screen in a flat test world, tick by tick. It covers placement by the
 * item, screening of dropped gravel into haul trucks or onto the ground, the halt and horn when
 * the receiving truck is full, material selection by interaction, the pickup and breaking rules,
 * and save and load. Before each test the yield is set to 8, and a player at (0.5, 64, 3.5) facing
 * yaw 180 uses the screen item on top of block (0, 63, 0). The screen is then the world's first
 * entity. The helpers place trucks, drop items above the screen and advance the level.
 */
package com.brileria.goldrushgroundworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brileria.goldrushgroundworks.config.GoldRushConfig;
import com.brileria.goldrushgroundworks.entity.GoldRushScreenEntity;
import com.brileria.groundworks.api.GroundworksApi;
import com.brileria.groundworks.api.container.HaulTruckEntity;
import com.brileria.groundworks.api.material.GranularComposition;
import com.brileria.groundworks.api.material.GranularMaterialRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueOutput;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GoldRushScreenEntityTest {
    private ServerLevel level;
    private Player player;
    private GoldRushScreenEntity screen;

    @BeforeEach
    void placeScreen() {
        level = FabricLoading.flatWorld();
        GoldRushConfig.setNuggetsPerTenBlocks(8);
        player = new Player(level);
        player.setPos(0.5D, 64.0D, 3.5D);
        player.setYRot(180.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM));
        GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, new BlockPos(0, 63, 0), Direction.UP));
        // Placement adds exactly one entity to the fresh world, so index 0 is the screen.
        screen = (GoldRushScreenEntity) level.getAllEntities().get(0);
    }

    @Test
    void screenItemPlacesScreenFacingThePlayer() {
        assertEquals(0.5D, screen.getX());
        assertEquals(64.0D, screen.getY());
        // The screen turns back toward the player: the player's yaw of 180 plus 180 gives 360,
        // which is kept as it is and not wrapped to 0.
        assertEquals(360.0F, screen.getYRot());
        // In survival the single item is used up.
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());

        // With instabuild on, placing a second screen at (5, 63, 5) leaves the held stack at 1,
        // and the world gains a second entity.
        player.getAbilities().instabuild = true;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM));
        GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, new BlockPos(5, 63, 5), Direction.UP));
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        assertEquals(2, level.getAllEntities().size());
    }

    @Test
    void gravelIsScreenedIntoTheTruckAndYieldsNuggetsByGrade() {
        // A truck with the default capacity stands at x -6.7, where the gravel stream ends.
        HaulTruckEntity truck = truck(-6.7D, 0.5D, HaulTruckEntity.DEFAULT_CAPACITY);
        drop(GoldRushGroundworksMod.AURIFEROUS_GRAVEL_80_ENTRY.item());
        // The test allows 80 ticks for one dropped block to be taken in, screened and carried to
        // the truck.
        tick(80);
        // One full block is 512 units (GroundworksApi.UNITS_PER_CELL). All of it reaches the
        // truck, and the screen's buffer is left empty.
        assertEquals(512, truck.storedComposition().unitsOf(GranularMaterialRegistry.GRAVEL));
        assertTrue(screen.storedComposition().isEmpty());
        // 512 units x 80 % x 8 nuggets per ten blocks = 327,680 points, 3 nuggets of 102,400.
        assertEquals(3, nuggets());
    }

    @Test
    void withoutReceiversBothStreamsAreDepositedOnTheTerrain() {
        // A dirt block placed at (1, 66, 1) is taken in along with the dropped gravel, so the
        // check below finds air there, and it becomes the second stream.
        level.setBlock(new BlockPos(1, 66, 1), Blocks.DIRT.defaultBlockState(), 3);
        drop(Items.GRAVEL);
        tick(120);
        assertTrue(level.getBlockState(new BlockPos(1, 66, 1)).isAir());
        // With no trucks, each stream lands as a full terrain cell: gravel at (-7, 64, 0) and dirt
        // at (0, 64, -7).
        assertEquals(512, GroundworksApi.getComposition(level, new BlockPos(-7, 64, 0)).unitsOf(GranularMaterialRegistry.GRAVEL));
        assertEquals(512, GroundworksApi.getComposition(level, new BlockPos(0, 64, -7)).unitsOf(GranularMaterialRegistry.DIRT));
        assertEquals(0, screen.storedUnits());
    }

    @Test
    void fullTruckHaltsTheScreenAndSendsTheQueueOnWithTheHorn() {
        // A truck with zero capacity counts as full from the start. The second truck waits 8.4
        // blocks further along z, behind it.
        HaulTruckEntity front = truck(-6.7D, 0.5D, 0);
        HaulTruckEntity queued = truck(-6.7D, -7.9D, HaulTruckEntity.DEFAULT_CAPACITY);
        drop(Items.GRAVEL);
        tick(1);
        // After a single tick the horn has played exactly once, and both trucks have started to
        // move up.
        assertEquals(1, level.playedSounds().stream().filter(s -> s == GoldRushGroundworksMod.SCREEN_HORN).count());
        assertTrue(front.isAdvanceInProgress() && queued.isAdvanceInProgress());
        // The halted screen keeps the whole 512-unit block in its buffer and does not discharge
        // it.
        assertFalse(screen.isActive());
        assertEquals(512, screen.storedUnits());
        tick(2);
        assertEquals(1.0F, screen.getSelectedStreamHeadPos());
        // Sixty more ticks let the queued truck move up and receive all 512 units.
        tick(60);
        assertEquals(512, queued.storedUnits());
    }

    @Test
    void interactSelectsHeldMaterialGoldOrTheNextInCycle() {
        // A new screen starts with gold selected.
        assertEquals(GoldRushScreenEntity.GOLD_MATERIAL_ID, screen.getSelectedMaterialId());
        // Holding a granular item selects its material, and dirt gives id 1.
        assertEquals(1, use(Items.DIRT));
        assertEquals("Selected material: Dirt", player.overlayMessages().get(0).getString());
        // Auriferous gravel selects id 3. A stick, which maps to no material, moves the cycle on
        // to 4.
        assertEquals(3, use(GoldRushGroundworksMod.AURIFEROUS_GRAVEL_25_ENTRY.item()));
        assertEquals(4, use(Items.STICK));
        // Raw gold selects gold. Overlay messages build up at one per interaction, so this one is
        // the fourth, at index 3.
        assertEquals(GoldRushScreenEntity.GOLD_MATERIAL_ID, use(Items.RAW_GOLD));
        assertEquals("Selected material: Gold", player.overlayMessages().get(3).getString());
        // From gold, an item that is not a material moves the cycle on to id 1.
        assertEquals(1, use(Items.STICK));
    }

    /**
     * Puts the item in the main hand, interacts, requires SUCCESS and returns the resulting
     * selection.
     */
    private int use(ItemLike held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held));
        assertEquals(InteractionResult.SUCCESS, screen.interact(player, InteractionHand.MAIN_HAND, screen.position()));
        return screen.getSelectedMaterialId();
    }

    @Test
    void sneakPickUpIsRefusedUntilEmptyThenGivesTheItemBack() {
        player.setShiftKeyDown(true);
        // Ten sand units are enough for the sneak pickup to be refused with the not_empty message,
        // and the screen stays in place.
        screen.acceptMaterial(GranularMaterialRegistry.SAND, 10);
        assertEquals(InteractionResult.FAIL, screen.interact(player, InteractionHand.MAIN_HAND, screen.position()));
        assertEquals("message.pw_gold_rush_groundworks.not_empty", player.overlayMessages().get(0).getKey());
        assertFalse(screen.isRemoved());

        // Once the buffer is drained, the same sneak interaction removes the screen and puts one
        // screen item in the player's inventory.
        screen.extractMaterial(10);
        assertEquals(InteractionResult.SUCCESS, screen.interact(player, InteractionHand.MAIN_HAND, screen.position()));
        assertTrue(screen.isRemoved());
        assertEquals(1, player.getInventory().countItem(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM));
    }

    @Test
    void onlyAPlayerHitBreaksAnEmptyScreen() {
        // A source with no player entity does not break the screen here, even with 5 damage and an
        // empty buffer. A player hit while material is inside is also refused.
        assertFalse(screen.hurtServer(level, new DamageSource(null), 5.0F));
        screen.acceptMaterial(GranularMaterialRegistry.SAND, 10);
        assertFalse(screen.hurtServer(level, new DamageSource(player), 1.0F));
        screen.extractMaterial(10);
        // An empty screen hit by a player for 1 damage is removed, and its item goes into the
        // player's inventory.
        assertTrue(screen.hurtServer(level, new DamageSource(player), 1.0F));
        assertTrue(screen.isRemoved());
        assertEquals(1, player.getInventory().countItem(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM));
    }

    @Test
    void saveAndLoadKeepBufferGradesCarryAndHeads() {
        // The buffer gets 700 gravel units with a grade-50 record for 300 units, plus 200 dirt.
        // After 40 ticks with a truck present, it is partly screened, with a gold carry and
        // streams in flight.
        GranularComposition load = GranularComposition.pure(GranularMaterialRegistry.GRAVEL, 700);
        load.addGravelGrade(50, 300);
        screen.acceptComposition(load);
        screen.acceptMaterial(GranularMaterialRegistry.DIRT, 200);
        truck(-6.7D, 0.5D, HaulTruckEntity.DEFAULT_CAPACITY);
        tick(40);
        TagValueOutput saved = TagValueOutput.createWithoutContext();
        screen.saveWithoutId(saved);
        // A positive carry shows that the round trip covers a nonzero value, not just a default.
        assertTrue(saved.values().get("GoldYieldWeightedCarry").longValue() > 0L);

        GoldRushScreenEntity loaded = new GoldRushScreenEntity(GoldRushGroundworksMod.GOLD_RUSH_SCREEN, level);
        // Loading into a fresh entity and saving again must give the same tag map, so every saved
        // value has to be read back.
        loaded.load(saved);
        TagValueOutput resaved = TagValueOutput.createWithoutContext();
        loaded.saveWithoutId(resaved);
        assertEquals(saved.values(), resaved.values());
        assertEquals(screen.storedComposition().gravelGradeUnits(50), loaded.storedComposition().gravelGradeUnits(50));
        assertEquals(screen.getRemainderStreamHeadPos(), loaded.getRemainderStreamHeadPos());
    }

    /**
     * Places a truck at the given x and z, at the screen's height of 64, with the given capacity.
     */
    private HaulTruckEntity truck(double x, double z, int capacity) {
        HaulTruckEntity truck = new HaulTruckEntity(HaulTruckEntity.TYPE, level);
        truck.setPos(x, 64.0D, z);
        truck.setCapacity(capacity);
        level.addFreshEntity(truck);
        return truck;
    }

    /**
     * Drops one stack as an item entity at (0.5, 66, 0.5), two blocks above the screen's base.
     */
    private void drop(ItemLike item) {
        level.addFreshEntity(new ItemEntity(level, 0.5D, 66.0D, 0.5D, new ItemStack(item)));
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }

    /**
     * Adds up the counts of all gold nugget item entities, since the nuggets may land as several
     * stacks.
     */
    private int nuggets() {
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity item && item.getItem().is(Items.GOLD_NUGGET))
                .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
    }
}
