/*
 * Tests the logic classes without a world. GradationRouting splits a buffer into a batch,
 * ConveyorMath turns a composition into text and back and a unit count into a stream length, and
 * GoldYieldLogic turns screened units into whole nuggets plus a carried remainder. Buffers are
 * arrays indexed by material id, and grade arrays have four slots.
 */
package com.brileria.goldrushgroundworks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brileria.goldrushgroundworks.logic.ConveyorMath;
import com.brileria.goldrushgroundworks.logic.GoldYieldLogic;
import com.brileria.goldrushgroundworks.logic.GradationRouting;
import com.brileria.groundworks.api.material.GranularComposition;
import com.brileria.groundworks.api.material.GranularMaterialRegistry;

import org.junit.jupiter.api.Test;

class LogicTest {
    @Test
    void routingTakesABatchInProportionAndKeepsTheSelectedShareApart() {
        // The 400 buffered units and a batch of 32 split in proportion: id 1 gets 100/400 × 32 = 8
        // and id 3 gets 300/400 × 32 = 24. Id 3 is the selected one, so its 24 units are reported
        // as selectedUnits and its slot in remainderUnits is 0.
        GradationRouting.Batch batch = GradationRouting.plan(new int[] {0, 100, 0, 300, 0}, 3, 32);
        assertEquals(24, batch.selectedUnits());
        assertArrayEquals(new int[] {0, 8, 0, 0, 0}, batch.remainderUnits());

        // Three single units and a batch of 2 cannot split evenly (2/3 each). Rounding must still
        // hand out exactly 2 units, with the selected id 2 counted once, through selectedUnits.
        GradationRouting.Batch uneven = GradationRouting.plan(new int[] {0, 1, 1, 1, 0}, 2, 2);
        assertEquals(2, uneven.selectedUnits() + uneven.remainderUnits()[1] + uneven.remainderUnits()[3]);
    }

    @Test
    void routingNeverTakesMoreThanIsBuffered() {
        // The batch of 32 is more than the 10 buffered units, so it takes all of them: 7 selected
        // from id 3 and 3 as remainder from id 1.
        GradationRouting.Batch small = GradationRouting.plan(new int[] {0, 3, 0, 7, 0}, 3, 32);
        assertEquals(7, small.selectedUnits());
        assertArrayEquals(new int[] {0, 3, 0, 0, 0}, small.remainderUnits());
        // Selecting an id with no units gives 0 selected, while the full batch of 32 still comes
        // from id 1.
        GradationRouting.Batch none = GradationRouting.plan(new int[] {0, 50, 0, 0, 0}, 0, 32);
        assertEquals(0, none.selectedUnits());
        assertEquals(32, none.remainderUnits()[1]);
    }

    @Test
    void compositionTextRoundTripsWithGrades() {
        GranularComposition composition = GranularComposition.pure(GranularMaterialRegistry.GRAVEL, 300);
        composition.add(GranularMaterialRegistry.DIRT, 40);
        composition.addGravelGrade(80, 120);
        // A mix of 300 gravel and 40 dirt, with 120 units at grade 80, must come back with the
        // same units per material and the same grade record.
        GranularComposition back = ConveyorMath.deserializeComposition(ConveyorMath.serializeComposition(composition));
        assertArrayEquals(composition.toArray(), back.toArray());
        assertEquals(120, back.gravelGradeUnits(80));
        assertTrue(ConveyorMath.deserializeComposition("").isEmpty());
        // 512 units, one full block, give a stream of length 1.0, and a negative count is clamped
        // to 0.
        assertEquals(1.0F, ConveyorMath.calculateStreamLength(512));
        assertEquals(0.0F, ConveyorMath.calculateStreamLength(-5));
    }

    @Test
    void gradedYieldCarriesPartialNuggets() {
        // 75 units at 8 nuggets per ten blocks raise the carry of 102,000 by 1,200, to 103,200.
        // One nugget costs 102,400 points, so one nugget comes out and 800 remain.
        GoldYieldLogic.YieldResult first = GoldYieldLogic.accrueGrades(102_000L, new int[] {0, 0, 0, 0}, 75, 8);
        assertEquals(1, first.nuggets());
        assertEquals(800L, first.weightedCarry());
        // Four units in the second grade slot, worth 25 percent, give 4 × 25 × 8 = 800 points.
        // That is less than one nugget, so all of it is carried.
        GoldYieldLogic.YieldResult graded = GoldYieldLogic.accrueGrades(0L, new int[] {0, 4, 0, 0}, 0, 8);
        assertEquals(800L, graded.weightedCarry());
        assertEquals(new GoldYieldLogic.YieldResult(0, 500L), GoldYieldLogic.accrueGrades(102_900L, new int[] {0, 0, 0, 512}, 0, 0));
        assertEquals(new GoldYieldLogic.YieldResult(1, 0L), GoldYieldLogic.accrue(5_000L, 40, 3));
    }
}
