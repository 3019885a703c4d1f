// Small stand-in replacement for the Groundworks API class HaulTruckEntity: a plain haul truck
// entity whose open bed takes granular material (up to a capacity) and which can be asked to
// drive forward a given distance, 0.5 blocks per tick, as a truck queue moves on.
package com.brileria.groundworks.api.container;

import com.brileria.groundworks.api.material.GranularComposition;
import com.brileria.groundworks.api.material.GranularMaterial;
import com.brileria.groundworks.api.material.GranularMaterialRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class HaulTruckEntity extends Entity implements IMobileWorldGranularContainer {
    public static final EntityType<HaulTruckEntity> TYPE = EntityType.Builder
            .of(HaulTruckEntity::new, MobCategory.MISC)
            .sized(3.0F, 3.0F)
            .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("pw_groundworks", "haul_truck")));
    public static final int DEFAULT_CAPACITY = 4096;
    public static final double ADVANCE_SPEED = 0.5D;

    private final GranularComposition stored = new GranularComposition();
    private int capacity = DEFAULT_CAPACITY;
    private double advanceRemaining;

    public HaulTruckEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setCapacity(int capacity) {
        this.capacity = Math.max(0, capacity);
    }

    public GranularComposition storedComposition() {
        return stored.copy();
    }

    @Override
    public int capacity() {
        return capacity;
    }

    @Override
    public int storedUnits() {
        return stored.totalUnits();
    }

    /** Inside the bed: the bounding box grown 0.5 horizontally, from the base up to 3.5 above it. */
    @Override
    public boolean canReceiveAt(Vec3 p) {
        AABB box = getBoundingBox();
        return p != null && new AABB(box.minX - 0.5D, getY(), box.minZ - 0.5D,
                box.maxX + 0.5D, getY() + 3.5D, box.maxZ + 0.5D).contains(p);
    }

    @Override
    public int receiveMaterialAt(ServerLevel level, Vec3 worldPoint, GranularMaterial material, int units) {
        return canReceiveAt(worldPoint) ? acceptMaterial(material, units) : 0;
    }

    @Override
    public int acceptMaterial(GranularMaterial material, int units) {
        if (material == null || material == GranularMaterial.EMPTY || units <= 0) {
            return 0;
        }
        int accepted = Math.min(units, Math.max(0, capacity - storedUnits()));
        stored.add(material, accepted);
        return accepted;
    }

    @Override
    public boolean isAdvanceInProgress() {
        return advanceRemaining > 0.0D;
    }

    @Override
    public void requestAdvance(double distance) {
        if (distance > 0.0D) {
            advanceRemaining = distance;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (advanceRemaining > 0.0D) {
            double step = Math.min(ADVANCE_SPEED, advanceRemaining);
            double yaw = Math.toRadians(getYRot());
            setPos(getX() - Math.sin(yaw) * step, getY(), getZ() + Math.cos(yaw) * step);
            advanceRemaining -= step;
            if (advanceRemaining < 1.0E-6D) {
                advanceRemaining = 0.0D;
            }
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        capacity = Math.max(0, in.getIntOr("Capacity", DEFAULT_CAPACITY));
        int[] units = new int[GranularMaterialRegistry.count()];
        for (int id = 1; id < units.length; id++) {
            units[id] = Math.max(0, in.getIntOr("Units_" + id, 0));
        }
        stored.replaceWith(units);
        advanceRemaining = Math.max(0.0D, in.getDoubleOr("AdvanceRemaining", 0.0D));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putInt("Capacity", capacity);
        int[] units = stored.toArray();
        for (int id = 1; id < units.length; id++) {
            out.putInt("Units_" + id, units[id]);
        }
        out.putDouble("AdvanceRemaining", advanceRemaining);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
