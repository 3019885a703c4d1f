/*
 * Pure arithmetic that turns excavated gravel into whole gold nuggets while carrying leftover
 * progress between calls. Callers keep the returned carry and pass it into the next call.
 * accrueGrades weights units by each grade's value in GranularComposition.GRAVEL_GRADES and
 * divides by POINTS_PER_NUGGET. accrue weights units only by the rate and divides by
 * REFERENCE_UNITS. Each method reduces the incoming carry by its own divisor, so a carry from one
 * is not converted to the other's scale.
 */
package com.brileria.goldrushgroundworks.logic;

import com.brileria.groundworks.api.material.GranularComposition;

/**
 * Side-effect-free accumulator for gold nugget yield.
 * Progress that does not add up to a whole nugget is carried between events;
 * when the carry reaches a whole nugget it is emitted and the remainder is kept.
 */
public final class GoldYieldLogic {

        /** Internal carry units per excavated block. */
        public static final int UNITS_PER_BLOCK = 512;

        /** Number of blocks the configured nuggets-per-ten-blocks rate refers to. */
        public static final int REFERENCE_BLOCKS = 10;

        /** Reference progress units represented by the configured nuggets-per-10-blocks rate. */
        public static final long REFERENCE_UNITS = (long) UNITS_PER_BLOCK * REFERENCE_BLOCKS;

        /**
         * Weighted carry points needed for one nugget. Each taken grade contributes
         * {@code units × percentChance × nuggetsPerTenBlocksConfig}; ungradedGravelUnits
         * contributes {@code units × VANILLA_GRAVEL_TRACE_PERCENT × nuggetsPerTenBlocksConfig}.
         */
        public static final long POINTS_PER_NUGGET = 102_400L;

        /** Gold percent assumed for ungraded gravel. */
        public static final int VANILLA_GRAVEL_TRACE_PERCENT = 2;

        private GoldYieldLogic() {
        }

        /** @param nuggets whole nuggets to award now
         * @param weightedCarry updated carry */
        public record YieldResult(int nuggets, long weightedCarry) {
        }

        /**
         * Grade-aware accrual: each {@code takenGrades[i]} is how many units of grade {@link
         * GranularComposition#GRAVEL_GRADES}[i] were extracted, weighted by that grade's gold chance.
         * Ungraded gravel units are weighted at {@link #VANILLA_GRAVEL_TRACE_PERCENT}.
         */
        public static YieldResult accrueGrades(long currentCarry, int[] takenGrades, int ungradedGravelUnits, int nuggetsPerTenBlocksConfig) {
                // A zero or negative rate awards nothing and adds no progress; it only returns the
                // stored carry reduced modulo POINTS_PER_NUGGET.
                if (nuggetsPerTenBlocksConfig <= 0) {
                        return new YieldResult(0, currentCarry % POINTS_PER_NUGGET);
                }
                // A negative carry is clamped to zero, and a carry of a full nugget or more is
                // wrapped, e.g. 102,500 becomes 100.
                long carry = Math.max(0L, currentCarry) % POINTS_PER_NUGGET;
                long gained = 0L;
                if (takenGrades != null) {
                        // Stops at the shorter of the two arrays, so extra entries on either side
                        // are ignored; negative counts are treated as zero.
                        for (int i = 0; i < GranularComposition.GRAVEL_GRADES.length && i < takenGrades.length; i++) {
                                int units = Math.max(0, takenGrades[i]);
                                if (units > 0) {
                                        // The product is formed in long, e.g. 4 units of a grade
                                        // valued 25 at rate 8 adds 4 × 25 × 8 = 800 points.
                                        gained += (long) units * GranularComposition.GRAVEL_GRADES[i] * nuggetsPerTenBlocksConfig;
                                }
                        }
                }
                int ungraded = Math.max(0, ungradedGravelUnits);
                if (ungraded > 0) {
                        gained += (long) ungraded * VANILLA_GRAVEL_TRACE_PERCENT * nuggetsPerTenBlocksConfig;
                }
                long total = carry + gained;
                // Example: carry 102,000 plus 1,200 gained totals 103,200, giving 1 nugget and a
                // new carry of 800.
                int nuggets = (int) (total / POINTS_PER_NUGGET);
                long newCarry = total % POINTS_PER_NUGGET;
                return new YieldResult(nuggets, newCarry);
        }

        /**
         * @param weightedCarry         carry from before this event
         * @param processedGravelUnits  gravel units processed in this event
         * @param nuggetsPerTenBlocks   configured nuggets per {@link #REFERENCE_BLOCKS} blocks
         * @return number of whole nuggets to award now and updated carry, in [0, REFERENCE_UNITS)
         */
        public static YieldResult accrue(long weightedCarry, int processedGravelUnits, int nuggetsPerTenBlocks) {
                // Clamped and wrapped into [0, REFERENCE_UNITS), e.g. 5,200 becomes 80; negative
                // units or rate also count as zero.
                long carry = Math.max(0L, weightedCarry) % REFERENCE_UNITS;
                int units = Math.max(0, processedGravelUnits);
                int rate = Math.max(0, nuggetsPerTenBlocks);
                // Example: carry 5,000 plus 40 units at rate 3 totals 5,120, giving exactly one
                // nugget and a carry of 0.
                long total = carry + (long) units * rate;
                int nuggets = (int) (total / REFERENCE_UNITS);
                long newCarry = total % REFERENCE_UNITS;
                return new YieldResult(nuggets, newCarry);
        }
}
