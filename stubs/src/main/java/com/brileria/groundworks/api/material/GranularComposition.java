// Small stand-in replacement for the Groundworks API class GranularComposition: a mutable bag of
// granular units per material id, plus how many gravel units carry each gold grade. Supports
// proportional (largest remainder) extraction that carries the grades along with the gravel.
package com.brileria.groundworks.api.material;

public class GranularComposition {
    /** Gold percents of the auriferous gravel grades, in index order. */
    public static final int[] GRAVEL_GRADES = {10, 25, 50, 80};

    private final int[] units = new int[GranularMaterialRegistry.count()];
    private final int[] grades = new int[GRAVEL_GRADES.length];

    public static GranularComposition pure(GranularMaterial material, int units) {
        GranularComposition c = new GranularComposition();
        c.add(material, units);
        return c;
    }

    public void add(int id, int amount) {
        if (id > 0 && id < units.length && amount > 0) {
            units[id] += amount;
        }
    }

    public void add(GranularMaterial material, int amount) {
        if (material != null) {
            add(material.id(), amount);
        }
    }

    /** Adds the other's counts and grades; returns the units added. */
    public int addAll(GranularComposition other) {
        if (other == null) {
            return 0;
        }
        int added = 0;
        for (int id = 1; id < units.length; id++) {
            units[id] += other.units[id];
            added += other.units[id];
        }
        for (int i = 0; i < grades.length; i++) {
            grades[i] += other.grades[i];
        }
        return added;
    }

    /** Removes up to amount of id; grades are left alone. Returns the units removed. */
    public int remove(int id, int amount) {
        if (id <= 0 || id >= units.length || amount <= 0) {
            return 0;
        }
        int removed = Math.min(amount, units[id]);
        units[id] -= removed;
        return removed;
    }

    public int unitsOf(int id) {
        return id > 0 && id < units.length ? units[id] : 0;
    }

    public int unitsOf(GranularMaterial material) {
        return material == null ? 0 : unitsOf(material.id());
    }

    public int totalUnits() {
        int total = 0;
        for (int u : units) {
            total += u;
        }
        return total;
    }

    public boolean isEmpty() {
        return totalUnits() <= 0;
    }

    /** Counts indexed by material id (index 0 is always 0). */
    public int[] toArray() {
        return units.clone();
    }

    public GranularComposition copy() {
        GranularComposition c = new GranularComposition();
        System.arraycopy(units, 0, c.units, 0, units.length);
        System.arraycopy(grades, 0, c.grades, 0, grades.length);
        return c;
    }

    /**
     * Removes and returns min(maxUnits, total) units split by largest remainder (ties to the lower
     * id). Gravel grades move with the gravel taken, in the same proportion.
     */
    public GranularComposition extractProportional(int maxUnits) {
        GranularComposition out = new GranularComposition();
        int total = totalUnits();
        int want = Math.min(Math.max(0, maxUnits), total);
        if (want <= 0) {
            return out;
        }
        int gravelId = GranularMaterialRegistry.GRAVEL.id();
        int gravelBefore = unitsOf(gravelId);
        int[] share = largestRemainder(units, total, want);
        for (int id = 1; id < units.length; id++) {
            units[id] -= share[id];
            out.units[id] = share[id];
        }
        int[] moved = takeGravelGrades(share[gravelId], gravelBefore);
        System.arraycopy(moved, 0, out.grades, 0, moved.length);
        return out;
    }

    /** Most units, lowest id on a tie, 0 when empty. */
    public int dominantMaterialId() {
        int best = 0;
        int bestUnits = 0;
        for (int id = 1; id < units.length; id++) {
            if (units[id] > bestUnits) {
                bestUnits = units[id];
                best = id;
            }
        }
        return best;
    }

    /** Replaces the counts (unknown ids are dropped) and clears the grades. */
    public void replaceWith(int[] newUnits) {
        java.util.Arrays.fill(units, 0);
        java.util.Arrays.fill(grades, 0);
        if (newUnits != null) {
            for (int id = 1; id < units.length && id < newUnits.length; id++) {
                units[id] = Math.max(0, newUnits[id]);
            }
        }
    }

    public void addGravelGrade(int percent, int amount) {
        int i = gradeIndex(percent);
        if (i >= 0 && amount > 0) {
            grades[i] += amount;
        }
    }

    public int gravelGradeUnits(int percent) {
        int i = gradeIndex(percent);
        return i >= 0 ? grades[i] : 0;
    }

    /**
     * Removes and returns (per GRAVEL_GRADES index) the grade units belonging to taken of
     * gravelBefore gravel units: ceil(graded × taken / before) in total, split by largest
     * remainder, so what stays graded never exceeds the gravel that stays. Never more than held.
     */
    public int[] takeGravelGrades(int taken, int gravelBefore) {
        int[] out = new int[grades.length];
        if (taken <= 0 || gravelBefore <= 0) {
            return out;
        }
        if (taken >= gravelBefore) {
            System.arraycopy(grades, 0, out, 0, grades.length);
            java.util.Arrays.fill(grades, 0);
            return out;
        }
        long graded = 0;
        for (int g : grades) {
            graded += g;
        }
        if (graded <= 0) {
            return out;
        }
        long target = (graded * taken + gravelBefore - 1) / gravelBefore;
        int[] share = largestRemainderScaled(grades, taken, gravelBefore, (int) target);
        for (int i = 0; i < grades.length; i++) {
            grades[i] -= share[i];
            out[i] = share[i];
        }
        return out;
    }

    public void copyGravelGradesFrom(GranularComposition other) {
        for (int i = 0; i < grades.length; i++) {
            grades[i] = other == null ? 0 : other.grades[i];
        }
    }

    /** Deterministically picks a material id with probability proportional to its units; 0 when empty. */
    public int sampleVisualMaterial(long seed, int lane, int salt, int slice) {
        int total = totalUnits();
        if (total <= 0) {
            return 0;
        }
        long h = mix(seed ^ mix(lane * 0x9E3779B97F4A7C15L + salt) ^ mix(slice * 0xC2B2AE3D27D4EB4FL + 1));
        long pick = Math.floorMod(h, (long) total);
        for (int id = 1; id < units.length; id++) {
            pick -= units[id];
            if (pick < 0) {
                return id;
            }
        }
        return dominantMaterialId();
    }

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    private static int gradeIndex(int percent) {
        for (int i = 0; i < GRAVEL_GRADES.length; i++) {
            if (GRAVEL_GRADES[i] == percent) {
                return i;
            }
        }
        return -1;
    }

    /** Splits want over counts in proportion counts[i]/total by largest remainder. */
    private static int[] largestRemainder(int[] counts, int total, int want) {
        return largestRemainderScaled(counts, want, total, want);
    }

    /**
     * Quota of entry i is counts[i] × num / den; floors are given first, then the remaining
     * (target - sum of floors) units go one each to the largest remainders (lower index on ties),
     * never past counts[i].
     */
    private static int[] largestRemainderScaled(int[] counts, long num, long den, int target) {
        int[] share = new int[counts.length];
        long[] rem = new long[counts.length];
        int given = 0;
        for (int i = 0; i < counts.length; i++) {
            long q = counts[i] * num;
            share[i] = (int) (q / den);
            rem[i] = q % den;
            given += share[i];
        }
        for (int left = target - given; left > 0; left--) {
            int best = -1;
            for (int i = 0; i < counts.length; i++) {
                if (share[i] < counts[i] && (best < 0 || rem[i] > rem[best])) {
                    best = i;
                }
            }
            if (best < 0) {
                break;
            }
            share[best]++;
            rem[best] = -1;
        }
        return share;
    }
}
