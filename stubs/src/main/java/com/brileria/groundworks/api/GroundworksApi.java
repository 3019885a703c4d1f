// Small stand-in replacement for the Groundworks API class GroundworksApi: treats every block
// that maps to a granular material as a cell of up to UNITS_PER_CELL units (fill levels kept in a
// per-level map, a full block has no entry) and offers excavate, deposit (with upward overflow)
// and a tiny settle step that lets a cell drop into air below it.
package com.brileria.groundworks.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.brileria.groundworks.api.deposit.DepositResult;
import com.brileria.groundworks.api.excavation.ExcavationResult;
import com.brileria.groundworks.api.material.GranularComposition;
import com.brileria.groundworks.api.material.GranularMaterial;
import com.brileria.groundworks.api.material.GranularMaterialRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public final class GroundworksApi {
    /** Units in one full block. */
    public static final int UNITS_PER_CELL = 512;
    /** How many cells above the target an overflow deposit may reach. */
    private static final int MAX_OVERFLOW_CELLS = 4;
    /** How far one markForSimulation call lets a cell drop. */
    private static final int MAX_SETTLE_STEPS = 32;

    private static final Map<Level, Map<BlockPos, Integer>> FILL = new WeakHashMap<>();

    private GroundworksApi() {
    }

    public static GranularMaterial getMaterial(Level level, BlockPos pos) {
        return GranularMaterialRegistry.forBlockState(level.getBlockState(pos));
    }

    public static GranularComposition getComposition(Level level, BlockPos pos) {
        GranularMaterial material = getMaterial(level, pos);
        return material == GranularMaterial.EMPTY
                ? new GranularComposition()
                : GranularComposition.pure(material, unitsAt(level, pos));
    }

    public static ExcavationResult excavate(Level level, BlockPos pos, int maxUnits) {
        GranularMaterial material = getMaterial(level, pos);
        if (material == GranularMaterial.EMPTY || maxUnits <= 0) {
            return new ExcavationResult(false, 0, GranularMaterial.EMPTY);
        }
        int held = unitsAt(level, pos);
        int taken = Math.min(maxUnits, held);
        setUnits(level, pos, material, held - taken);
        return new ExcavationResult(true, taken, material);
    }

    /** Fills this cell only: air becomes the material, the same material tops up, anything else takes nothing. */
    public static DepositResult deposit(Level level, BlockPos pos, GranularMaterial material, int units) {
        int added = fill(level, pos, material, units);
        return new DepositResult(added, added > 0 ? List.of(pos) : List.of());
    }

    /** Fills the cell, then carries what does not fit upward through a few cells above. */
    public static DepositResult depositWithOverflow(Level level, BlockPos pos, GranularMaterial material, int units) {
        List<BlockPos> affected = new ArrayList<>();
        int remaining = units;
        BlockPos cell = pos;
        for (int i = 0; i <= MAX_OVERFLOW_CELLS && remaining > 0 && cell.getY() <= level.getMaxY(); i++) {
            int added = fill(level, cell, material, remaining);
            if (added > 0) {
                affected.add(cell);
                remaining -= added;
            }
            // Only a cell now full of this material lets the rest pass upward.
            if (getMaterial(level, cell) != material || unitsAt(level, cell) < UNITS_PER_CELL) {
                break;
            }
            cell = cell.above();
        }
        return new DepositResult(units - Math.max(0, remaining), affected);
    }

    /** Settles the cell: while the cell below is air, its units move down. */
    public static void markForSimulation(Level level, BlockPos pos) {
        BlockPos cell = pos;
        for (int step = 0; step < MAX_SETTLE_STEPS; step++) {
            GranularMaterial material = getMaterial(level, cell);
            BlockPos below = cell.below();
            if (material == GranularMaterial.EMPTY || below.getY() < level.getMinY()
                    || !level.getBlockState(below).isAir()) {
                return;
            }
            int units = unitsAt(level, cell);
            setUnits(level, cell, material, 0);
            fill(level, below, material, units);
            cell = below;
        }
    }

    private static int fill(Level level, BlockPos pos, GranularMaterial material, int units) {
        if (units <= 0 || material == null || material == GranularMaterial.EMPTY || material.sourceBlock() == null) {
            return 0;
        }
        if (level.getBlockState(pos).isAir()) {
            int added = Math.min(units, UNITS_PER_CELL);
            setUnits(level, pos, material, added);
            return added;
        }
        if (getMaterial(level, pos) != material) {
            return 0;
        }
        int held = unitsAt(level, pos);
        int added = Math.min(units, UNITS_PER_CELL - held);
        if (added > 0) {
            setUnits(level, pos, material, held + added);
        }
        return Math.max(0, added);
    }

    private static int unitsAt(Level level, BlockPos pos) {
        Map<BlockPos, Integer> map = FILL.get(level);
        if (getMaterial(level, pos) == GranularMaterial.EMPTY) {
            if (map != null) {
                map.remove(pos); // stale entry of a block that is gone
            }
            return 0;
        }
        Integer units = map == null ? null : map.get(pos);
        return units == null ? UNITS_PER_CELL : units;
    }

    /** Writes the cell's units: 0 makes it air, a full cell drops its entry, air becomes the material's block. */
    private static void setUnits(Level level, BlockPos pos, GranularMaterial material, int units) {
        Map<BlockPos, Integer> map = FILL.computeIfAbsent(level, l -> new HashMap<>());
        if (units <= 0) {
            map.remove(pos);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            return;
        }
        if (units >= UNITS_PER_CELL) {
            map.remove(pos);
        } else {
            map.put(pos, units);
        }
        if (level.getBlockState(pos).isAir()) {
            level.setBlock(pos, material.sourceBlock().defaultBlockState(), 3);
        }
    }
}
