/*
 * Plans one tick of screening. Up to limit units leave the buffer, taken from every material in
 * proportion to how much of it is buffered, so the batch is a cross-section of the feed. The
 * selected material's share goes to the selected belt and every other share to the remainder belt.
 * Shares are whole units split by largest remainder, ties to the lower id, so the batch adds up to
 * exactly min(limit, total) and never takes more of a material than is buffered.
 */
package com.brileria.goldrushgroundworks.logic;

public final class GradationRouting {
    private GradationRouting() {
    }

    /**
     * @param selectedUnits units of the selected id in this batch
     * @param remainderUnits id-indexed units of every other material in this batch
     */
    public record Batch(int selectedUnits, int[] remainderUnits) {
    }

    public static Batch plan(int[] units, int selectedId, int limit) {
        long total = 0L;
        for (int id = 1; id < units.length; id++) {
            total += Math.max(0, units[id]);
        }
        int batchSize = (int) Math.min(Math.max(0, limit), total);
        int[] shares = new int[units.length];
        long[] leftovers = new long[units.length];
        int assigned = 0;
        for (int id = 1; id < units.length && batchSize > 0; id++) {
            long weighted = (long) Math.max(0, units[id]) * batchSize;
            shares[id] = (int) (weighted / total);
            leftovers[id] = weighted % total;
            assigned += shares[id];
        }
        // The units still missing go one each to the largest leftovers.
        for (; assigned < batchSize; assigned++) {
            int best = 0;
            for (int id = 1; id < units.length; id++) {
                if (shares[id] < units[id] && (best == 0 || leftovers[id] > leftovers[best])) {
                    best = id;
                }
            }
            shares[best]++;
            leftovers[best] = -1L;
        }
        int selected = 0;
        if (selectedId > 0 && selectedId < shares.length) {
            selected = shares[selectedId];
            shares[selectedId] = 0;
        }
        return new Batch(selected, shares);
    }
}
