// Small stand-in replacement for the Groundworks API interface IWorldGranularContainer: something
// in the world that granular material can be poured into, at a point or directly.
package com.brileria.groundworks.api.container;

import com.brileria.groundworks.api.material.GranularMaterial;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public interface IWorldGranularContainer {
    /** Units taken when material arrives at worldPoint (0 if the point is not an intake). */
    int receiveMaterialAt(ServerLevel level, Vec3 worldPoint, GranularMaterial material, int units);

    /** Units taken regardless of position. */
    int acceptMaterial(GranularMaterial material, int units);

    int capacity();

    int storedUnits();

    boolean canReceiveAt(Vec3 worldPoint);

    default boolean hasRoom() {
        return storedUnits() < capacity();
    }

    default boolean isEmpty() {
        return storedUnits() <= 0;
    }
}
