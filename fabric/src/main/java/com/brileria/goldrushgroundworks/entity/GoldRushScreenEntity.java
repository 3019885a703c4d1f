/*
 * Runs a server-side screening machine: each tick it pulls granular terrain and gravel items from
 * the hopper funnel above it into one composition buffer. It then plans a batch of up to 32 units,
 * split into a selected stream and a remainder stream, and advances each stream's head along a
 * simulated belt. Once a head reaches the belt's end, its units leave through that stream's chute
 * into the container entity found below it, or onto the terrain. Gravel that leaves the machine
 * feeds a weighted gold carry that spawns nuggets. A full receiver under either chute halts
 * processing and may start a truck-queue advance. Every change is mirrored into synced entity data
 * for rendering, and the buffer, grades, carry and head positions are persisted in save data.
 */
package com.brileria.goldrushgroundworks.entity;

import com.brileria.goldrushgroundworks.GoldRushGroundworksMod;
import com.brileria.goldrushgroundworks.block.AuriferousGravelBlock;
import com.brileria.goldrushgroundworks.config.GoldRushConfig;
import com.brileria.goldrushgroundworks.item.AuriferousGravelItem;
import com.brileria.goldrushgroundworks.logic.ConveyorMath;
import com.brileria.goldrushgroundworks.logic.GoldYieldLogic;
import com.brileria.goldrushgroundworks.logic.GradationRouting;
import com.brileria.groundworks.api.GroundworksApi;
import com.brileria.groundworks.api.container.IMobileWorldGranularContainer;
import com.brileria.groundworks.api.container.IWorldGranularContainer;
import com.brileria.groundworks.api.deposit.DepositResult;
import com.brileria.groundworks.api.excavation.ExcavationResult;
import com.brileria.groundworks.api.material.GranularComposition;
import com.brileria.groundworks.api.material.GranularMaterial;
import com.brileria.groundworks.api.material.GranularMaterialRegistry;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Implementing IWorldGranularContainer lets other machines push material in through
 * receiveMaterialAt or acceptMaterial, and it lets isReceiverFull judge this machine through
 * capacity and storedUnits.
 */
public class GoldRushScreenEntity extends Entity implements IWorldGranularContainer {
    /**
     * Limit on the buffer's total units across all materials; acceptMaterial, acceptComposition,
     * ingestion and loading from save all clamp against it.
     */
    public static final int CAPACITY = 4096;
    /**
     * Passed as the batch limit to GradationRouting.plan on each processing tick.
     */
    public static final int OUTPUT_UNITS_PER_TICK = 32;
    /**
     * A stream head grows by BELT_SPEED per processing tick and is capped at the span length.
     * Output starts at 6.5 (span minus 0.25), so a head starting from 0 needs 33 ticks, because 32
     * ticks only reach 6.4.
     */
    public static final float CONVEYOR_SPAN_LENGTH = 6.75F;
    public static final float BELT_SPEED = 0.2F;
    public static final double DEFAULT_TRUCK_LENGTH = 6.4D;
    /**
     * Distance handed to requestAdvance on both the full truck and the truck queued behind it.
     */
    public static final double QUEUE_ADVANCE_DISTANCE = 8.4D;
    /**
     * Ticks that must pass between two advance requests. The counter is shared by both chutes, so
     * one horn covers both queues.
     */
    public static final int QUEUE_ADVANCE_COOLDOWN_TICKS = 40;
    /**
     * Selection value for gold mode. It is never routed as a material: processMaterial and
     * syncState replace it with gravel, then sand, then the dominant buffered material.
     */
    public static final int GOLD_MATERIAL_ID = 5;
    public static final int DEFAULT_SELECTED_MATERIAL_ID = GOLD_MATERIAL_ID;
    /**
     * How many blocks findDepositSurface scans downward from a chute before giving up.
     */
    private static final int OUTPUT_SURFACE_SEARCH_DEPTH = 16;
    /**
     * Nuggets per spawned ItemEntity; larger yields are split across several entities.
     */
    private static final int MAX_NUGGET_STACK = 64;

    /**
     * The player's choice lives only in this synced value. getSelectedMaterialId reads it on both
     * sides, so there is no separate server field to keep in step.
     */
    private static final EntityDataAccessor<Integer> SELECTED_MATERIAL_ID = SynchedEntityData.defineId(GoldRushScreenEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> REMAINDER_MATERIAL_ID = SynchedEntityData.defineId(GoldRushScreenEntity.class, EntityDataSerializers.INT);
    /**
     * Total buffered units, clamped to 0..CAPACITY in syncState, for client rendering.
     */
    private static final EntityDataAccessor<Integer> STORED_UNITS = SynchedEntityData.defineId(GoldRushScreenEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> SELECTED_UNITS = SynchedEntityData.defineId(GoldRushScreenEntity.class, EntityDataSerializers.INT);
    /**
     * Rewritten on every server tick with whether the belts advanced or material moved that tick.
     */
    private static final EntityDataAccessor<Boolean> ACTIVE = SynchedEntityData.defineId(GoldRushScreenEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Float> SELECTED_STREAM_HEAD_POS =
            SynchedEntityData.defineId(GoldRushScreenEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> REMAINDER_STREAM_HEAD_POS =
            SynchedEntityData.defineId(GoldRushScreenEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Per-stream compositions serialized by ConveyorMath for the client renderer; the remainder
     * string holds every buffered id except the routed selected one.
     */
    private static final EntityDataAccessor<String> SELECTED_COMPOSITION_DATA =
            SynchedEntityData.defineId(GoldRushScreenEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> REMAINDER_COMPOSITION_DATA =
            SynchedEntityData.defineId(GoldRushScreenEntity.class, EntityDataSerializers.STRING);

    /**
     * Holds every unit in the machine, together with its gravel grade tracking. It is mutated only
     * on the server, and its totals reach clients through syncState.
     */
    private final GranularComposition buffer = new GranularComposition();
    /**
     * Head positions in blocks along each belt, ranging from 0 to CONVEYOR_SPAN_LENGTH. They are
     * reset to 0 once their stream has nothing left to carry.
     */
    private float selectedStreamHeadPos = 0.0F;
    private float remainderStreamHeadPos = 0.0F;
    /**
     * Fractional gold yield carried between GoldYieldLogic.accrueGrades calls, so that small
     * gravel batches still add up to nuggets over time; it is persisted in save data.
     */
    private long goldYieldWeightedCarry = 0L;
    /**
     * Counts down once per server tick. handleChuteQueue requests an advance only when it has
     * reached zero.
     */
    private int advanceCooldown = 0;

    public GoldRushScreenEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SELECTED_MATERIAL_ID, GOLD_MATERIAL_ID);
        // Falls back to id 1 when the registry's DIRT entry is null at definition time.
        builder.define(REMAINDER_MATERIAL_ID,
                GranularMaterialRegistry.DIRT != null ? GranularMaterialRegistry.DIRT.id() : 1);
        builder.define(STORED_UNITS, 0);
        builder.define(SELECTED_UNITS, 0);
        builder.define(ACTIVE, false);
        builder.define(SELECTED_STREAM_HEAD_POS, 0.0F);
        builder.define(REMAINDER_STREAM_HEAD_POS, 0.0F);
        // Stays empty until the first syncState writes a serialized composition.
        builder.define(SELECTED_COMPOSITION_DATA, "");
        builder.define(REMAINDER_COMPOSITION_DATA, "");
    }

    @Override
    public void tick() {
        super.tick();

        // The simulation runs only on the server; clients just read the synced entity data.
        if (level().isClientSide()) {
            return;
        }

        // The cooldown is decremented before the queue check, so after a request the next one can
        // happen 40 ticks later.
        if (advanceCooldown > 0) {
            advanceCooldown--;
        }

        ServerLevel serverLevel = (ServerLevel) level();
        // Ingestion runs first, so material pulled in this tick is already part of this tick's
        // routing plan.
        ingestHopperTerrain(serverLevel);
        // Queue handling runs before routing. If either chute's receiver is full or mid-advance,
        // neither stream moves this tick, and syncState alone keeps the client data current.
        boolean chuteBlocked = checkAndAdvanceTruckQueues(serverLevel);
        boolean moved = false;
        if (!chuteBlocked) {
            moved = processMaterial(serverLevel);
        } else {
            syncState();
        }
        // Set to false while blocked, so clients see the machine as idle during a truck swap.
        entityData.set(ACTIVE, moved);


        // Throttled to every sixth tick so the running sound does not play on every tick.
        if (moved && this.tickCount % 6 == 0) {
            serverLevel.playSound(null, this.getX(), this.getY() + 1.2D, this.getZ(),
                    SoundEvents.GRAVEL_STEP, SoundSource.BLOCKS, 0.55F, 0.80F);
        }
    }

    private boolean processMaterial(ServerLevel level) {
        // An empty buffer parks both heads at 0, so the next load starts from the preset stream
        // length in acceptMaterial rather than from a stale mid-belt position.
        if (buffer.isEmpty()) {
            selectedStreamHeadPos = 0.0F;
            remainderStreamHeadPos = 0.0F;
            syncState();
            return false;
        }


        int selectedId = getSelectedMaterialId();
        int routingSelectedId;

        // Gold is washed out of gravel, falling back to sand, then to the dominant material
        if (selectedId == GOLD_MATERIAL_ID) {
            // Ids 3 and 2 are used as fallbacks when the registry's GRAVEL or SAND entries are
            // null.
            int gravelId = GranularMaterialRegistry.GRAVEL != null ? GranularMaterialRegistry.GRAVEL.id() : 3;
            if (buffer.unitsOf(gravelId) > 0) {
                routingSelectedId = gravelId;
            } else {
                int sandId = GranularMaterialRegistry.SAND != null ? GranularMaterialRegistry.SAND.id() : 2;
                if (buffer.unitsOf(sandId) > 0) {
                    routingSelectedId = sandId;
                } else {

                    // With neither gravel nor sand present, gold mode routes the most plentiful
                    // material instead, so a non-empty buffer always has a selected stream to
                    // move.
                    routingSelectedId = buffer.dominantMaterialId();
                }
            }
        } else {
            routingSelectedId = selectedId;
        }


        // The plan turns the buffer's id-indexed counts into one tick's batch: a unit count for
        // the routed id and an id-indexed remainder array.
        GradationRouting.Batch batch = GradationRouting.plan(buffer.toArray(), routingSelectedId, OUTPUT_UNITS_PER_TICK);


        boolean selectedActive = false;
        boolean remainderActive = false;
        int selectedAvailable = batch.selectedUnits();

        if (selectedAvailable > 0) {
            selectedStreamHeadPos = Math.min(selectedStreamHeadPos + BELT_SPEED, CONVEYOR_SPAN_LENGTH);
            selectedActive = true;
        } else if (routingSelectedId <= 0 || buffer.unitsOf(routingSelectedId) == 0) {
            selectedStreamHeadPos = 0.0F;
        }

        int remainderTotalAvailable = 0;
        int[] remainder = batch.remainderUnits();
        // Ids start at 1 here, as in every loop over id-indexed arrays in this class.
        for (int id = 1; id < remainder.length; id++) {
            remainderTotalAvailable += remainder[id];
        }

        if (remainderTotalAvailable > 0) {
            remainderStreamHeadPos = Math.min(remainderStreamHeadPos + BELT_SPEED, CONVEYOR_SPAN_LENGTH);
            remainderActive = true;
        } else if (buffer.totalUnits() - (routingSelectedId > 0 ? buffer.unitsOf(routingSelectedId) : 0) == 0) {
            remainderStreamHeadPos = 0.0F;
        }

        int moved = 0;


        // Units leave only once the head is within 0.25 of the belt end. Until then the belt still
        // counts as active, but the buffer is untouched.
        if (selectedAvailable > 0 && selectedStreamHeadPos >= CONVEYOR_SPAN_LENGTH - 0.25F) {
            GranularMaterial selected = GranularMaterialRegistry.byId(routingSelectedId);
            // transferMaterial can move fewer units than planned, or none if the receiver is full;
            // anything not moved stays in the buffer for a later tick.
            moved += transferMaterial(level, selectedOutputPoint(), selected, selectedAvailable);
        }


        if (remainderTotalAvailable > 0 && remainderStreamHeadPos >= CONVEYOR_SPAN_LENGTH - 0.25F) {
            // Each remainder material is transferred separately, and each call repeats the chute
            // lookup, so one receiver filling up partway stops the materials that follow.
            for (int id = 1; id < remainder.length; id++) {
                int amount = remainder[id];
                if (amount > 0) {
                    GranularMaterial material = GranularMaterialRegistry.byId(id);
                    moved += transferMaterial(level, remainderOutputPoint(), material, amount);
                }
            }
        }

        syncState();
        // Returns true while either belt is advancing, even in ticks where nothing has reached a
        // chute yet.
        return selectedActive || remainderActive || moved > 0;
    }

    /**
     * Returns the units actually removed from the buffer. Removal, particles, sounds and gold
     * yield all happen only after a receiver or the terrain has accepted units, so a refused
     * transfer leaves the machine unchanged.
     */
    private int transferMaterial(ServerLevel level, Vec3 outputPoint, GranularMaterial material, int requested) {
        if (requested <= 0 || material == null || material == GranularMaterial.EMPTY) {
            return 0;
        }

        int available = buffer.unitsOf(material);
        // Clamped to what the buffer holds of this material, so a plan larger than the buffer
        // cannot over-remove.
        int request = Math.min(requested, available);
        if (request <= 0) {
            return 0;
        }

        ChuteTarget target = findChuteTarget(level, outputPoint);
        IWorldGranularContainer receiver = target == null ? null : target.receiver();

        int consumed = 0;

        if (receiver != null) {


            // A full receiver under the chute takes nothing, and the material is not spilled onto
            // the ground instead; it waits in the buffer.
            if (isReceiverFull(receiver)) {
                return 0;
            }

            Vec3 contact = target.hitPoint();

            // The receiver's answer is clamped to 0..request, so a negative or oversized report
            // cannot corrupt the buffer count.
            consumed = Mth.clamp(receiver.receiveMaterialAt(level, contact, material, request), 0, request);



            // If the position-based intake took nothing, the receiver's position-free
            // acceptMaterial is tried with the same request.
            if (consumed <= 0) {
                consumed = Mth.clamp(receiver.acceptMaterial(material, request), 0, request);
            }

        } else {
            // With no receiver found, the units go onto the terrain below the chute with overflow.
            // Each affected cell is marked for simulation so the deposited pile can settle. If no
            // surface is found within the search depth, nothing is consumed.
            BlockPos depositTarget = findDepositSurface(level, outputPoint);
            if (depositTarget != null) {
                DepositResult result = GroundworksApi.depositWithOverflow(level, depositTarget, material, request);
                consumed = Mth.clamp(result.unitsDeposited(), 0, request);
                for (BlockPos affected : result.affectedCells()) {
                    GroundworksApi.markForSimulation(level, affected);
                }
            }
        }

        if (consumed > 0) {
            buffer.remove(material.id(), consumed);


            // Particles fall to the receiver's hit point when there is one; otherwise
            // spawnFallingStreamParticles uses a default drop of 3.8 blocks.
            Vec3 targetVec = target != null ? target.hitPoint() : null;
            spawnFallingStreamParticles(level, outputPoint, targetVec, material);


            if (receiver instanceof Entity e && this.tickCount % 6 == 0) {
                level.playSound(null, e.getX(), e.getY() + 1.5D, e.getZ(),
                        SoundEvents.GRAVEL_PLACE, SoundSource.BLOCKS, 0.70F, 0.95F);
            }


            // Identity comparison with the registry instance; only gravel feeds the gold yield.
            if (material == GranularMaterialRegistry.GRAVEL) {

                // Gravel was already removed, so adding consumed back gives the gravel count
                // before removal. For example, with 100 gravel and 32 consumed, 68 remain, and the
                // call receives 32 and 100.
                int[] grades = buffer.takeGravelGrades(consumed, buffer.unitsOf(material.id()) + consumed);

                int gradedUnits = 0;
                for (int g : grades) {
                    gradedUnits += g;
                }
                // The part of the consumed gravel not covered by any grade. For example, 32
                // consumed with grades summing to 20 leaves 12 ungraded units; the value is
                // floored at 0.
                int ungraded = Math.max(0, consumed - gradedUnits);
                processGoldYield(level, grades, ungraded);
            }
        }

        return consumed;
    }

    private Vec3 receiverContactPoint(Entity receiverEntity, Vec3 outputPoint) {
        if (receiverEntity instanceof IWorldGranularContainer container) {
            for (double y = outputPoint.y; y >= receiverEntity.getY(); y -= 0.20D) {
                Vec3 probe = new Vec3(outputPoint.x, y, outputPoint.z);
                if (container.canReceiveAt(probe)) {
                    return probe;
                }
            }
        }

        return receiverEntity.position().add(0.0D, 1.2D, 0.0D);
    }

    private void processGoldYield(ServerLevel level,
                                  int[] grades,
                                  int ungradeableGravelUnits) {
        // Accrues nuggets from the graded units and the ungraded units at the configured rate,
        // starting from the stored carry. The returned carry replaces the stored one even when no
        // nugget results.
        GoldYieldLogic.YieldResult result = GoldYieldLogic.accrueGrades(
                goldYieldWeightedCarry,
                grades,
                ungradeableGravelUnits,
                GoldRushConfig.getNuggetsPerTenBlocks());
        goldYieldWeightedCarry = result.weightedCarry();
        if (result.nuggets() > 0) {
            // Nuggets appear at the gold collection point beside the machine, not at the chute
            // where the gravel left.
            spawnGoldNuggets(level, goldCollectionPoint(), result.nuggets());
        }
    }

    private void spawnGoldNuggets(ServerLevel level, Vec3 outputPoint, int totalNuggets) {
        // Splits the total into stacks of at most 64; for example, 150 nuggets become entities of
        // 64, 64 and 22.
        for (int remaining = Math.max(0, totalNuggets); remaining > 0; ) {
            int count = Math.min(MAX_NUGGET_STACK, remaining);

            ItemEntity item =
                    new ItemEntity(level,
                            outputPoint.x, outputPoint.y + 0.12D, outputPoint.z,
                            new ItemStack(Items.GOLD_NUGGET, count));

            // A small downward push so the nuggets drop at the collection point rather than
            // hovering at spawn.
            item.setDeltaMovement(0.0D, -0.08D, 0.0D);
            level.addFreshEntity(item);
            remaining -= count;
        }

        level.playSound(null, outputPoint.x, outputPoint.y, outputPoint.z,
                SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.35F, 1.35F);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                outputPoint.x, outputPoint.y + 0.15D, outputPoint.z,
                4, 0.12D, 0.12D, 0.12D, 0.02D);
    }

    /**
     * A receiver paired with the world point where the falling material meets it.
     */
    private record ChuteTarget(IWorldGranularContainer receiver, Vec3 hitPoint) {
    }

    @Nullable
    private ChuteTarget findChuteTarget(ServerLevel level, Vec3 outputPoint) {

        // A conveyor found through the reflective lookup wins over any other container. Its
        // contact point is fixed at 0.9 above the conveyor's position instead of being probed.
        IWorldGranularContainer registered = findRegisteredConveyor(level, outputPoint);
        if (registered instanceof Entity registeredEntity) {
            return new ChuteTarget(registered, registeredEntity.position().add(0.0D, 0.9D, 0.0D));
        }


        // Every loaded entity other than this one that implements the container interface is a
        // candidate, so the scan is not limited to the area below the chute.
        List<? extends Entity> candidates = level.getEntities(EntityTypeTest.forClass(Entity.class),
                entity -> entity != this && !entity.isRemoved() && entity instanceof IWorldGranularContainer);

        ChuteTarget best = null;
        double bestDistSqr = Double.MAX_VALUE;

        for (Entity entity : candidates) {
            IWorldGranularContainer container = (IWorldGranularContainer) entity;
            Vec3 hit = columnHit(outputPoint, container, entity);
            if (hit == null) {
                continue;
            }

            double dx = outputPoint.x - entity.getX();
            double dz = outputPoint.z - entity.getZ();
            double dist = dx * dx + dz * dz;
            // The nearest entity horizontally among those with a column hit wins; strict < keeps
            // the first-found candidate when two are tied.
            if (dist < bestDistSqr) {
                bestDistSqr = dist;
                best = new ChuteTarget(container, hit);
            }
        }

        return best;
    }


    @Nullable
    private IWorldGranularContainer findConveyorReceiver(ServerLevel level, Vec3 outputPoint) {
        // Uses the same selection as transferMaterial, so queue handling checks exactly the
        // receiver that would be fed.
        ChuteTarget target = findChuteTarget(level, outputPoint);
        return target == null ? null : target.receiver();
    }

    @Nullable
    private static Vec3 columnHit(Vec3 chute, IWorldGranularContainer container, Entity entity) {

        // Probes from the chute downward in steps of 0.35 blocks, to one block below the entity or
        // at most 12 blocks below the chute. For example, with the chute at y 70 and the entity at
        // y 64, probing stops at 63.
        double bottom = Math.max(entity.getY() - 1.0D, chute.y - 12.0D);
        for (double y = chute.y; y >= bottom; y -= 0.35D) {
            Vec3 probe = new Vec3(chute.x, y, chute.z);
            if (container.canReceiveAt(probe)) {
                return probe;
            }
        }

        double dx = chute.x - entity.getX();
        double dz = chute.z - entity.getZ();
        double dy = chute.y - entity.getY();
        // Fallback for containers that reject every probed column point: an entity within 2 blocks
        // horizontally (4 squared) whose base is at most 12 below or 1 above the chute is tried at
        // 0.9 above its base.
        if (dx * dx + dz * dz <= 4.0D && dy >= -1.0D && dy <= 12.0D) {
            Vec3 hopper = entity.position().add(0.0D, 0.9D, 0.0D);
            if (container.canReceiveAt(hopper)) {
                return hopper;
            }
        }

        return null;
    }

    // Optional conveyor integration, looked up reflectively so it is not a hard dependency
    @Nullable
    private static IWorldGranularContainer findRegisteredConveyor(Level level, Vec3 chute) {
        // The class and its static finder are resolved on every call, and invoke gets a null
        // receiver because the method is static. A missing class or method, an access failure or
        // an exception thrown inside the finder all end as null, as does any result that is not a
        // container.
        try {
            Class<?> type = Class.forName("com.brileria.groundworksconveyor.entity.ConveyorBeltEntity");
            Method finder = type.getMethod("findLoadedUnderChute", Level.class, Vec3.class);
            Object found = finder.invoke(null, level, chute);
            if (!(found instanceof IWorldGranularContainer container)) {
                return null;
            }
            return container;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private boolean checkAndAdvanceTruckQueues(ServerLevel level) {
        boolean blocked = false;
        // The non-short-circuit |= runs both chute checks, so the second chute's queue still gets
        // advance handling when the first is already blocked.
        blocked |= handleChuteQueue(level, selectedOutputPoint());
        blocked |= handleChuteQueue(level, remainderOutputPoint());
        return blocked;
    }

    private boolean handleChuteQueue(ServerLevel level, Vec3 chutePoint) {
        IWorldGranularContainer receiver = findConveyorReceiver(level, chutePoint);
        if (receiver == null) {
            return false;
        }

        // A receiver that is moving counts as blocking, so no material is dropped while a truck
        // drives away from under the chute.
        if (receiver instanceof IMobileWorldGranularContainer mobile && mobile.isAdvanceInProgress()) {
            return true;
        }

        // A receiver that is not full never blocks; processing continues, and transferMaterial
        // decides how much it takes.
        if (!isReceiverFull(receiver)) {
            return false;
        }

        // Only a receiver that is both mobile and an entity can start a queue advance. The front
        // truck and the truck behind it are asked to move together, and only when neither is
        // already moving and the shared cooldown has run out.
        if (receiver instanceof IMobileWorldGranularContainer mobile && receiver instanceof Entity truckEntity) {
            IMobileWorldGranularContainer queued = findQueuedTruckBehind(level, truckEntity);
            if (queued != null
                    && advanceCooldown <= 0
                    && !mobile.isAdvanceInProgress()
                    && !queued.isAdvanceInProgress()) {
                playHorn(level);
                mobile.requestAdvance(QUEUE_ADVANCE_DISTANCE);
                queued.requestAdvance(QUEUE_ADVANCE_DISTANCE);
                advanceCooldown = QUEUE_ADVANCE_COOLDOWN_TICKS;
            }
        }

        // A full receiver blocks even when there is no truck behind it or the cooldown is still
        // running, so the machine waits rather than spilling onto the ground.
        return true;
    }

    public static boolean isReceiverFull(IWorldGranularContainer receiver) {
        if (receiver == null) {
            return false;
        }
        // A null receiver counts as not full; otherwise either a hasRoom of false or a stored
        // count at or above capacity counts as full.
        return !receiver.hasRoom() || receiver.storedUnits() >= receiver.capacity();
    }

    @Nullable
    public static IMobileWorldGranularContainer findQueuedTruckBehind(ServerLevel level, Entity frontTruck) {
        // The forward vector from yaw follows the game's convention: yaw 0 gives (0, 0, 1). The
        // right vector's sign does not matter below, because only its absolute value is used.
        double yawRad = Math.toRadians(frontTruck.getYRot());
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
        Vec3 right = new Vec3(forward.z, 0.0D, -forward.x);


        // The 18-block inflation matches the largest backward distance accepted below.
        AABB searchBox = frontTruck.getBoundingBox().inflate(18.0D);
        List<Entity> candidates = level.getEntitiesOfClass(Entity.class, searchBox,
                e -> e != frontTruck && !e.isRemoved() && e instanceof IMobileWorldGranularContainer);

        Entity bestQueued = null;
        double bestFwdDist = -Double.MAX_VALUE;

        for (Entity candidate : candidates) {
            Vec3 toCandidate = candidate.position().subtract(frontTruck.position());
            double fwdDist = toCandidate.dot(forward);
            double latDist = Math.abs(toCandidate.dot(right));
            double yDiff = Math.abs(candidate.getY() - frontTruck.getY());


            // A headingDot of at least 0.5 means the candidate faces within about 60 degrees of
            // the front truck's heading.
            double candYawRad = Math.toRadians(candidate.getYRot());
            Vec3 candForward = new Vec3(-Math.sin(candYawRad), 0.0D, Math.cos(candYawRad));
            double headingDot = forward.dot(candForward);

            // Closest truck directly behind, roughly in line and facing the same way
            if (fwdDist <= -4.5D && fwdDist >= -18.0D
                    && latDist <= 3.5D && yDiff <= 3.0D
                    && headingDot >= 0.5D) {

                // Backward distances are negative, so the larger value is the nearer truck; for
                // example, a truck at -6 beats one at -10.
                if (fwdDist > bestFwdDist) {
                    bestFwdDist = fwdDist;
                    bestQueued = candidate;
                }
            }
        }
        return bestQueued instanceof IMobileWorldGranularContainer mobile ? mobile : null;
    }

    private void playHorn(ServerLevel level) {
        level.playSound(null, this.getX(), this.getY() + 3.0D, this.getZ(),
                GoldRushGroundworksMod.SCREEN_HORN, SoundSource.BLOCKS, 1.8F, 1.0F);
    }

    private static void spawnFallingStreamParticles(ServerLevel level, Vec3 top, @Nullable Vec3 bottom,
                                                    GranularMaterial material) {
        // Materials with id 0 or below produce no particles; materials without a source block use
        // the dirt block's look.
        if (material == null || material.id() <= 0) {
            return;
        }

        Block block = material.sourceBlock() != null ? material.sourceBlock() : Blocks.DIRT;
        BlockParticleOption particle = new BlockParticleOption(ParticleTypes.BLOCK, block.defaultBlockState());
        double targetY = bottom != null ? bottom.y : top.y - 3.80D;
        // The fall distance is floored at 0.2, so particles still spread when the target is level
        // with or above the chute.
        double fallDistance = Math.max(0.20D, top.y - targetY);
        for (int i = 0; i < 4; i++) {
            double fraction = level.getRandom().nextDouble();
            double py = top.y - fraction * fallDistance;
            double px = top.x + (level.getRandom().nextDouble() - 0.5D) * 0.25D;
            double pz = top.z + (level.getRandom().nextDouble() - 0.5D) * 0.25D;
            // Four particles at random heights along the fall, each jittered within 0.125 of the
            // chute horizontally and given a downward delta.
            level.sendParticles(particle, px, py, pz, 1, 0.02D, -0.22D, 0.02D, 0.05D);
        }
    }

    @Nullable
    private static BlockPos findDepositSurface(ServerLevel level, Vec3 point) {
        BlockPos start = BlockPos.containing(point.x, point.y, point.z);
        // The scan stops at the world's minimum height or 16 blocks down, whichever is higher.
        int minY = Math.max(level.getMinY(), start.getY() - OUTPUT_SURFACE_SEARCH_DEPTH);
        for (int y = start.getY(); y >= minY; y--) {
            BlockPos check = new BlockPos(start.getX(), y, start.getZ());
            GranularMaterial terrainMaterial = GroundworksApi.getMaterial(level, check);
            // A cell already holding granular material is returned as it is, so the deposit lands
            // on it. This test comes before the air test, so granular cells are never treated as
            // solid ground.
            if (terrainMaterial != null && terrainMaterial != GranularMaterial.EMPTY) {
                return check;
            }
            BlockState state = level.getBlockState(check);
            if (!state.isAir()) {
                // The first solid non-granular block makes the cell above it the target; an
                // all-air column returns null.
                return check.above();
            }
        }
        return null;
    }


    private Vec3 selectedOutputPoint() {
        // The selected chute sits 7.2 blocks along the negative right axis and 4.38 up; at yaw 0
        // that is position + (-7.2, 4.38, 0).
        return this.position()
                .add(rightVector().scale(-7.2D))
                .add(0.0D, 4.38D, 0.0D);
    }

    private Vec3 remainderOutputPoint() {
        // The remainder chute sits 7.45 blocks behind the machine and 4.56 up; at yaw 0 that is
        // position + (0, 4.56, -7.45).
        return this.position()
                .add(forwardVector().scale(-7.45D))
                .add(0.0D, 4.56D, 0.0D);
    }

    private Vec3 goldCollectionPoint() {
        // The nuggets drop 2.65 blocks along the negative right axis, on the same side as the
        // selected chute but much closer and lower.
        return this.position()
                .add(rightVector().scale(-2.65D))
                .add(0.0D, 1.65D, 0.0D);
    }

    private Vec3 forwardVector() {
        double yawRad = Math.toRadians(this.getYRot());
        return new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
    }

    private Vec3 rightVector() {
        double yawRad = Math.toRadians(this.getYRot());
        // For yaw 0 this is (1, 0, 0); it is the same right axis used by isPointInHopperFunnel and
        // findQueuedTruckBehind.
        return new Vec3(Math.cos(yawRad), 0.0D, Math.sin(yawRad));
    }

    @Override
    public int receiveMaterialAt(ServerLevel level, Vec3 worldPoint, GranularMaterial material, int units) {
        // Material aimed outside the hopper funnel is refused with 0, so callers can fall back to
        // acceptMaterial as transferMaterial does.
        if (!canReceiveAt(worldPoint)) {
            return 0;
        }
        return acceptMaterial(material, units);
    }

    public int receiveCompositionAt(ServerLevel level, Vec3 worldPoint, GranularComposition composition) {
        if (!canReceiveAt(worldPoint)) {
            return 0;
        }
        return acceptComposition(composition);
    }

    @Override
    public int capacity() {
        return CAPACITY;
    }

    @Override
    public int storedUnits() {
        return buffer.totalUnits();
    }

    public GranularMaterial storedMaterial() {
        // Reports the most plentiful buffered material, or EMPTY when the buffer has none.
        int id = buffer.dominantMaterialId();
        return id > 0 ? GranularMaterialRegistry.byId(id) : GranularMaterial.EMPTY;
    }

    public GranularComposition storedComposition() {
        return buffer.copy();
    }

    @Override
    public int acceptMaterial(GranularMaterial material, int units) {
        if (material == null || material == GranularMaterial.EMPTY || units <= 0) {
            return 0;
        }
        int room = CAPACITY - buffer.totalUnits();
        // Any amount beyond the free room is refused; for example, 4000 stored and 200 offered
        // accepts 96.
        int accepted = Math.min(units, Math.max(0, room));
        if (accepted > 0) {
            buffer.add(material, accepted);
            float streamLen = ConveyorMath.calculateStreamLength(accepted);
            // Only idle heads (at or below 0.1) are preloaded, to the stream length for the
            // accepted amount capped at the span length; a head already moving is left alone.
            if (selectedStreamHeadPos <= 0.1F) selectedStreamHeadPos = Math.min(streamLen, CONVEYOR_SPAN_LENGTH);
            if (remainderStreamHeadPos <= 0.1F) remainderStreamHeadPos = Math.min(streamLen, CONVEYOR_SPAN_LENGTH);
            syncState();
        }
        return accepted;
    }

    public int acceptComposition(GranularComposition composition) {
        // Empty or null input is refused before any copy is made.
        if (composition == null || composition.isEmpty() || !hasRoom()) {
            return 0;
        }
        int room = CAPACITY - buffer.totalUnits();
        GranularComposition accepted = composition.copy();
        if (accepted.totalUnits() > room) {
            // Oversized input is trimmed in proportion to its materials to exactly the free room,
            // so a mixed load keeps its ratios.
            accepted = accepted.extractProportional(room);
        }
        // The head preload below uses the count that addAll reports as added.
        int added = buffer.addAll(accepted);
        if (added > 0) {
            float streamLen = ConveyorMath.calculateStreamLength(added);
            if (selectedStreamHeadPos <= 0.1F) selectedStreamHeadPos = Math.min(streamLen, CONVEYOR_SPAN_LENGTH);
            if (remainderStreamHeadPos <= 0.1F) remainderStreamHeadPos = Math.min(streamLen, CONVEYOR_SPAN_LENGTH);
            syncState();
        }
        return added;
    }

    public int extractMaterial(int maxUnits) {
        // Takes from the dominant material only, up to maxUnits, rather than a mix.
        if (maxUnits <= 0 || buffer.isEmpty()) return 0;
        int selected = buffer.dominantMaterialId();
        int removed = buffer.remove(selected, maxUnits);
        // An emptied buffer parks both heads at 0, as processMaterial does.
        if (buffer.isEmpty()) {
            selectedStreamHeadPos = 0.0F;
            remainderStreamHeadPos = 0.0F;
        }
        if (removed > 0) {
            syncState();
        }
        return removed;
    }

    public GranularComposition extractComposition(int maxUnits) {
        // Takes a proportional mix. Head positions are not touched here, and data is synced only
        // when something was taken.
        GranularComposition extracted = buffer.extractProportional(maxUnits);
        if (!extracted.isEmpty()) {
            syncState();
        }
        return extracted;
    }

    @Override
    public boolean canReceiveAt(Vec3 worldPoint) {
        return isPointInHopperFunnel(position(), this.getYRot(), worldPoint);
    }

    public static boolean isPointInHopperFunnel(Vec3 machinePos, float yRot, Vec3 worldPoint) {
        Vec3 delta = worldPoint.subtract(machinePos);
        double yawRad = Math.toRadians(yRot);
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
        Vec3 right = new Vec3(Math.cos(yawRad), 0.0D, Math.sin(yawRad));

        // Point relative to the machine's own axes
        double localForward = delta.dot(forward);
        double localRight = delta.dot(right);

        // The funnel is an 8 by 8 square in the machine's own axes, reaching from 0.2 to 18 blocks
        // above its base. For example, at yaw 0 a point offset by (3, 5, -3) gives right 3 and
        // forward -3, which lies inside.
        return Math.abs(localRight) <= 4.0D &&
                Math.abs(localForward) <= 4.0D &&
                delta.y >= 0.20D && delta.y <= 18.0D;
    }

    private void ingestHopperTerrain(ServerLevel level) {
        int room = CAPACITY - buffer.totalUnits();
        if (room <= 0) {
            return;
        }

        // At most 512 units per tick are taken, and never more than the free room, across terrain
        // and items together.
        int budget = Math.min(room, GoldYieldLogic.UNITS_PER_BLOCK);
        int minY = Mth.floor(getY() + 1.15D);
        int maxY = Mth.floor(getY() + 8.0D);
        Vec3 forward = forwardVector();
        Vec3 right = rightVector();


        // Samples a grid of about 0.6-block steps over the funnel footprint. Several samples can
        // fall in the same block column, which is simply read again after it has already been dug.
        for (double localForward = -2.4D; localForward <= 2.4D; localForward += 0.6D) {
            for (double localRight = -2.4D; localRight <= 2.4D && budget > 0; localRight += 0.6D) {
                Vec3 column = position().add(forward.scale(localForward)).add(right.scale(localRight));
                int x = Mth.floor(column.x);
                int z = Mth.floor(column.z);
                // Each column is scanned from about 8 blocks above the base down to about 1.15
                // above it, top down, so the uppermost material goes first.
                for (int y = maxY; y >= minY && budget > 0; y--) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    int auriferousPercent = 0;
                    if (state.getBlock() instanceof AuriferousGravelBlock auriferous) {
                        auriferousPercent = auriferous.getGoldPercentage();
                    }

                    GranularComposition before = GroundworksApi.getComposition(level, pos);

                    // Gravel inside an auriferous block is tagged in the snapshot with the block's
                    // gold grade, so the grade travels into the buffer.
                    if (auriferousPercent > 0 && before.unitsOf(GranularMaterialRegistry.GRAVEL) > 0) {
                        before.addGravelGrade(auriferousPercent, before.unitsOf(GranularMaterialRegistry.GRAVEL));
                    }

                    if (before.isEmpty()) {
                        continue;
                    }
                    int want = Math.min(budget, before.totalUnits());
                    ExcavationResult dug = GroundworksApi.excavate(level, pos, want);
                    if (!dug.success()) {
                        continue;
                    }

                    // The snapshot is cut down proportionally to what the excavation actually
                    // removed, so the buffered share matches the dug amount while keeping grades.
                    GranularComposition taken = before.copy().extractProportional(dug.unitsRemoved());
                    int added = acceptComposition(taken);
                    // Units dug but not accepted go back into the same cell as the excavation's
                    // reported material, so nothing is lost when the buffer fills partway.
                    int leftover = dug.unitsRemoved() - added;
                    if (leftover > 0 && dug.material() != null) {
                        GroundworksApi.deposit(level, pos, dug.material(), leftover);
                    }
                    // The budget falls only by what the buffer took; redeposited leftovers do not
                    // count.
                    budget -= added;
                }
            }
        }


        if (budget > 0) {
            // A coarse box query, then the exact funnel test; items still under pickup delay are
            // skipped.
            AABB funnelBox = getBoundingBox().inflate(3.5D, 6.0D, 3.5D);
            List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, funnelBox,
                    e -> e.isAlive() && !e.hasPickUpDelay() &&
                            isPointInHopperFunnel(position(), getYRot(), e.position()));
            for (ItemEntity itemEntity : items) {
                if (budget <= 0) return;
                ItemStack stack = itemEntity.getItem();

                if (stack.getItem() instanceof AuriferousGravelItem auriferousItem) {
                    int percent = auriferousItem.getGoldPercentage();
                    int units = GoldYieldLogic.UNITS_PER_BLOCK;
                    // An item is taken only when the full 512 units fit. The budget starts at 512
                    // at most, so an item is taken only in ticks with no terrain intake, and at
                    // most one item per tick.
                    if (budget >= units && room >= units) {
                        GranularComposition comp = GranularComposition.pure(GranularMaterialRegistry.GRAVEL, units);
                        comp.addGravelGrade(percent, units);
                        int added = acceptComposition(comp);
                        if (added > 0) {
                            budget -= added;
                            room -= added;
                            // Exactly one item leaves the stack per intake, and the entity is
                            // discarded once its stack is used up.
                            stack.shrink(1);
                            if (stack.isEmpty()) {
                                itemEntity.discard();
                            }
                        }
                    }
                } else if (stack.is(Items.GRAVEL)) {
                    int units = GoldYieldLogic.UNITS_PER_BLOCK;
                    if (budget >= units && room >= units) {
                        int added = acceptMaterial(GranularMaterialRegistry.GRAVEL, units);
                        if (added > 0) {
                            budget -= added;
                            room -= added;
                            stack.shrink(1);
                            if (stack.isEmpty()) {
                                itemEntity.discard();
                            }
                        }
                    }
                }
            }
        }
    }

    private static void giveMachineItem(Player player) {
        ItemStack stack = new ItemStack(GoldRushGroundworksMod.GOLD_RUSH_SCREEN_ITEM);
        // The item goes into the inventory when possible, and otherwise drops at the player.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        ItemStack held = player.getItemInHand(hand);

        // Sneaking with an empty hand picks the machine up
        if (player.isSecondaryUseActive() && held.isEmpty()) {
            // Pickup is refused while isEmpty reports contents, and the player gets a message on
            // the server side only.
            if (!isEmpty()) {
                if (!level().isClientSide()) {
                    player.sendOverlayMessage(Component.translatable("message.pw_gold_rush_groundworks.not_empty"));
                }
                return InteractionResult.FAIL;
            }
            if (!level().isClientSide()) {
                // Creative players get no item back, but the machine is still removed.
                if (!player.getAbilities().instabuild) {
                    giveMachineItem(player);
                }
                level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 1.0F, 1.0F);
                this.discard();
            }
            return InteractionResult.SUCCESS;
        }


        // The client reports success at once; the selection change and its message happen only on
        // the server.
        if (level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }



        // Any gold-related item switches to gold mode, which routes gravel and produces nuggets.
        if (isGoldItem(held)) {
            setSelectedMaterial(GOLD_MATERIAL_ID);
            player.sendOverlayMessage(Component.translatable("message.pw_gold_rush_groundworks.selected_material", getMaterialNameComponent(GOLD_MATERIAL_ID)));
            level().playSound(null, this.getX(), this.getY() + 1.0D, this.getZ(),
                    SoundEvents.ARMOR_EQUIP_GOLD, SoundSource.BLOCKS, 0.8F, 1.2F);
            return InteractionResult.SUCCESS;
        }

        // A held block that maps to a granular material selects that material directly; anything
        // else steps the selection to the next one in the cycle.
        GranularMaterial material = materialFromHeldBlock(held);
        int targetId;
        if (material != null && material != GranularMaterial.EMPTY) {
            targetId = material.id();
        } else {
            targetId = nextMaterialId(getSelectedMaterialId());
        }
        setSelectedMaterial(targetId);
        player.sendOverlayMessage(Component.translatable("message.pw_gold_rush_groundworks.selected_material", getMaterialNameComponent(targetId)));
        level().playSound(null, this.getX(), this.getY() + 1.0D, this.getZ(),
                SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.65F, 1.1F);
        return InteractionResult.SUCCESS;
    }

    public static boolean isGold(int materialId) {
        return materialId == GOLD_MATERIAL_ID;
    }

    public static boolean isGoldItem(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        Item item = stack.getItem();
        return item == Items.GOLD_NUGGET
                || item == Items.RAW_GOLD
                || item == Items.GOLD_INGOT
                || item == Items.GOLD_BLOCK
                || item == Items.RAW_GOLD_BLOCK
                || item == Items.GOLD_ORE
                || item == Items.DEEPSLATE_GOLD_ORE
                || item == Items.NETHER_GOLD_ORE;
    }

    public static int nextMaterialId(int current) {
        // Cycles through 1, 2, 3, 4 and gold (5), then back to 1; any other id, such as a registry
        // material above 5, also goes to 1.
        return switch (current) {
            case 1 -> 2;
            case 2 -> 3;
            case 3 -> 4;
            case 4 -> GOLD_MATERIAL_ID;
            default -> 1;
        };
    }

    public static Component getMaterialNameComponent(int materialId) {
        // Ids 1 to 5 use fixed translation keys. Other ids use the registry's name, and an unknown
        // id falls back to the gold key.
        return switch (materialId) {
            case 1 -> Component.translatable("material.pw_gold_rush_groundworks.dirt");
            case 2 -> Component.translatable("material.pw_gold_rush_groundworks.sand");
            case 3 -> Component.translatable("material.pw_gold_rush_groundworks.gravel");
            case 4 -> Component.translatable("material.pw_gold_rush_groundworks.cobblestone");
            case GOLD_MATERIAL_ID -> Component.translatable("material.pw_gold_rush_groundworks.gold");
            default -> {
                GranularMaterial mat = GranularMaterialRegistry.byId(materialId);
                yield mat != null && mat != GranularMaterial.EMPTY ? Component.literal(mat.name()) : Component.translatable("material.pw_gold_rush_groundworks.gold");
            }
        };
    }

    @Nullable
    private static GranularMaterial materialFromHeldBlock(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return null;
        }
        // Auriferous gravel checks come before the registry lookup, and that item counts as plain
        // gravel for selection.
        if (blockItem instanceof AuriferousGravelItem) {
            return GranularMaterialRegistry.GRAVEL;
        }
        return GranularMaterialRegistry.forBlockState(blockItem.getBlock().defaultBlockState());
    }

    public void setSelectedMaterial(int materialId) {
        // Values below 1 are stored as 1. The following sync updates the selected/remainder split
        // to match at once.
        entityData.set(SELECTED_MATERIAL_ID, Math.max(1, materialId));
        syncState();
    }

    private void syncState() {
        int total = Mth.clamp(buffer.totalUnits(), 0, CAPACITY);
        entityData.set(STORED_UNITS, total);


        // Repeats the routing choice made in processMaterial; both must stay in step, or the
        // client streams will show different material than the chutes actually send.
        int selectedId = getSelectedMaterialId();
        int routingSelectedId;
        if (selectedId == GOLD_MATERIAL_ID) {
            int gravelId = GranularMaterialRegistry.GRAVEL != null ? GranularMaterialRegistry.GRAVEL.id() : 3;
            if (buffer.unitsOf(gravelId) > 0) {
                routingSelectedId = gravelId;
            } else {
                int sandId = GranularMaterialRegistry.SAND != null ? GranularMaterialRegistry.SAND.id() : 2;
                if (buffer.unitsOf(sandId) > 0) {
                    routingSelectedId = sandId;
                } else {
                    routingSelectedId = buffer.dominantMaterialId();
                }
            }
        } else {
            routingSelectedId = selectedId;
        }
        
        int selectedUnits = routingSelectedId > 0 ? buffer.unitsOf(routingSelectedId) : 0;
        entityData.set(SELECTED_UNITS, selectedUnits);
        entityData.set(REMAINDER_MATERIAL_ID, dominantRemainderMaterialId(routingSelectedId));


        GranularComposition selectedComp = new GranularComposition();
        if (selectedUnits > 0 && routingSelectedId > 0) {
            selectedComp.add(routingSelectedId, selectedUnits);
        }
        
        GranularComposition remainderComp = new GranularComposition();
        // The remainder is every buffered id except the routed one, which matches what
        // GradationRouting puts in the remainder array.
        int[] counts = buffer.toArray();
        for (int id = 1; id < counts.length; id++) {
            if (id != routingSelectedId && counts[id] > 0) {
                remainderComp.add(id, counts[id]);
            }
        }

        entityData.set(SELECTED_STREAM_HEAD_POS, selectedStreamHeadPos);
        entityData.set(REMAINDER_STREAM_HEAD_POS, remainderStreamHeadPos);
        entityData.set(SELECTED_COMPOSITION_DATA, ConveyorMath.serializeComposition(selectedComp));
        entityData.set(REMAINDER_COMPOSITION_DATA, ConveyorMath.serializeComposition(remainderComp));
    }

    public int dominantRemainderMaterialId(int effectiveSelected) {
        int[] counts = buffer.toArray();
        int bestId = 0;
        int bestCount = 0;
        // effectiveSelected is the id that routing sends to the selected chute (in gold mode
        // gravel, sand or the dominant material), so it is left out here.

        for (int id = 1; id < counts.length; id++) {
            if (id == effectiveSelected) {
                continue;
            }
            // Strict > keeps the lower id when two counts tie.
            if (counts[id] > bestCount) {
                bestCount = counts[id];
                bestId = id;
            }
        }
        if (bestId > 0) {
            return bestId;
        }

        // With nothing besides the selected material, the remainder shows dirt, or gravel if dirt
        // is itself the selection.
        return effectiveSelected == GranularMaterialRegistry.DIRT.id() ? GranularMaterialRegistry.GRAVEL.id() : GranularMaterialRegistry.DIRT.id();
    }

    public int getSelectedMaterialId() {
        return entityData.get(SELECTED_MATERIAL_ID);
    }

    public int getRemainderMaterialId() {
        return entityData.get(REMAINDER_MATERIAL_ID);
    }

    /**
     * The render getters read synced data, so they give the same values on the client as on the
     * server.
     */
    public int getStoredUnitsForRender() {
        return entityData.get(STORED_UNITS);
    }

    public int getSelectedUnitsForRender() {
        return entityData.get(SELECTED_UNITS);
    }

    public float getSelectedStreamHeadPos() {
        return entityData.get(SELECTED_STREAM_HEAD_POS);
    }

    public float getRemainderStreamHeadPos() {
        return entityData.get(REMAINDER_STREAM_HEAD_POS);
    }

    public String getSelectedCompositionData() {
        return entityData.get(SELECTED_COMPOSITION_DATA);
    }

    public String getRemainderCompositionData() {
        return entityData.get(REMAINDER_COMPOSITION_DATA);
    }

    public boolean hasSelectedStream() {
        return getStoredUnitsForRender() > 0 && getSelectedUnitsForRender() > 0;
    }

    public boolean hasRemainderStream() {
        int total = getStoredUnitsForRender();
        int selected = getSelectedUnitsForRender();
        // The remainder is derived from the synced totals; for example, 500 stored with 320
        // selected gives a remainder of 180.
        int remainder = total - selected;
        return total > 0 && remainder > 0;
    }

    public boolean isActive() {
        return entityData.get(ACTIVE);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Loading goes through setSelectedMaterial, so a saved value below 1 is raised to 1 and
        // the data is synced.
        setSelectedMaterial(input.getIntOr("SelectedMaterialId", DEFAULT_SELECTED_MATERIAL_ID));
        // floorMod keeps the carry in 0..102399 even for negative or oversized saved values.
        goldYieldWeightedCarry = Math.floorMod(input.getLongOr("GoldYieldWeightedCarry", 0L), GoldYieldLogic.POINTS_PER_NUGGET);

        // At least six slots are read, so ids 1 to 5 load even when the registry reports fewer
        // materials.
        int count = Math.max(GranularMaterialRegistry.count(), 6);
        int[] units = new int[count];
        for (int id = 1; id < count; id++) {
            units[id] = Math.max(0, input.getIntOr("BufferMaterial_" + id, 0));
        }
        buffer.replaceWith(units);
        // Grades are read after replaceWith, so they are added to the freshly loaded counts.
        readGravelGrades(input);

        // Saved data holding more than CAPACITY is trimmed proportionally to CAPACITY, and the
        // trimmed grades are copied along with it.
        if (buffer.totalUnits() > CAPACITY) {
            GranularComposition trimmed = buffer.extractProportional(CAPACITY);
            buffer.replaceWith(trimmed.toArray());
            buffer.copyGravelGradesFrom(trimmed);
        }
        selectedStreamHeadPos = input.getFloatOr("SelectedStreamHeadPos", 0.0F);
        remainderStreamHeadPos = input.getFloatOr("RemainderStreamHeadPos", 0.0F);
        entityData.set(SELECTED_STREAM_HEAD_POS, selectedStreamHeadPos);
        entityData.set(REMAINDER_STREAM_HEAD_POS, remainderStreamHeadPos);
        // The final syncState rebuilds counts and compositions from the loaded buffer; the head
        // values set just above are written again here.
        syncState();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("SelectedMaterialId", getSelectedMaterialId());
        output.putLong("GoldYieldWeightedCarry", goldYieldWeightedCarry);
        output.putFloat("SelectedStreamHeadPos", selectedStreamHeadPos);
        output.putFloat("RemainderStreamHeadPos", remainderStreamHeadPos);
        writeGravelGrades(output);
        int[] units = buffer.toArray();
        for (int id = 1; id < units.length; id++) {
            // Zero counts are left out; loading treats any missing key as 0.
            if (units[id] > 0) {
                output.putInt("BufferMaterial_" + id, units[id]);
            }
        }
    }

    private void readGravelGrades(ValueInput input) {
        // Each known grade is read under its own key; a missing key adds 0.
        for (int percent : GranularComposition.GRAVEL_GRADES) {
            buffer.addGravelGrade(percent, Math.max(0, input.getIntOr("BufferGrade" + percent, 0)));
        }
    }

    private void writeGravelGrades(ValueOutput output) {
        for (int percent : GranularComposition.GRAVEL_GRADES) {
            int units = buffer.gravelGradeUnits(percent);
            if (units > 0) {
                output.putInt("BufferGrade" + percent, units);
            }
        }
    }

    @Override
    public boolean hurtClient(DamageSource source) {
        // Returning true on the client lets hits register there; the actual outcome is decided in
        // hurtServer.
        return true;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (this.isInvulnerableToBase(source)) {
            return false;
        }
        // Only player damage does anything: it picks the machine up like sneak-use, and a
        // non-empty machine refuses without taking damage. Every other damage source is ignored.
        if (source.getEntity() instanceof Player player) {
            if (!this.isEmpty()) {

                return false;
            }
            level.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, SoundSource.PLAYERS, 0.75F, 1.4F);
            if (!player.getAbilities().instabuild) {
                giveMachineItem(player);
            }
            this.discard();
            return true;
        }

        return false;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith(@Nullable Entity other) {
        // Solid to any non-null entity, so trucks and players cannot pass through the machine.
        return other != null;
    }

    @Override
    public boolean canCollideWith(Entity other) {
        return other != null;
    }

    @Override
    public boolean isClientAuthoritative() {
        // Both authority checks return false, leaving movement and state to the server.
        return false;
    }

    @Override
    protected boolean isLocalClientAuthoritative() {
        return false;
    }

    @Override
    public float maxUpStep() {
        // A step height of 0 stops the machine from climbing blocks.
        return 0.0F;
    }
}
