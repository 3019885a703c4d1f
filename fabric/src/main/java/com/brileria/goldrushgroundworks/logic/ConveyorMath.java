/*
 * Belt arithmetic shared by the screen entity and its renderer. A stream is as long on the belt as
 * its units would be deep as blocks, 512 units to a block. Compositions travel to clients as text:
 * "id:units" pairs joined by commas, then after a bar the gravel grades as "percent:units" pairs,
 * and deserializeComposition reads that text back into an equal composition.
 */
package com.brileria.goldrushgroundworks.logic;

import com.brileria.groundworks.api.material.GranularComposition;

public final class ConveyorMath {
    private ConveyorMath() {
    }

    public static float calculateStreamLength(int units) {
        return Math.max(0, units) / (float) GoldYieldLogic.UNITS_PER_BLOCK;
    }

    public static String serializeComposition(GranularComposition composition) {
        StringBuilder text = new StringBuilder();
        int[] counts = composition.toArray();
        for (int id = 1; id < counts.length; id++) {
            if (counts[id] > 0) {
                text.append(text.length() > 0 ? "," : "").append(id).append(':').append(counts[id]);
            }
        }
        StringBuilder grades = new StringBuilder();
        for (int percent : GranularComposition.GRAVEL_GRADES) {
            int units = composition.gravelGradeUnits(percent);
            if (units > 0) {
                grades.append(grades.length() > 0 ? "," : "").append(percent).append(':').append(units);
            }
        }
        return grades.length() > 0 ? text + "|" + grades : text.toString();
    }

    public static GranularComposition deserializeComposition(String data) {
        GranularComposition composition = new GranularComposition();
        if (data == null || data.isEmpty()) {
            return composition;
        }
        String[] parts = data.split("\\|", -1);
        for (String pair : parts[0].split(",")) {
            if (!pair.isEmpty()) {
                String[] idAndUnits = pair.split(":");
                composition.add(Integer.parseInt(idAndUnits[0]), Integer.parseInt(idAndUnits[1]));
            }
        }
        if (parts.length > 1) {
            for (String pair : parts[1].split(",")) {
                String[] percentAndUnits = pair.split(":");
                composition.addGravelGrade(Integer.parseInt(percentAndUnits[0]), Integer.parseInt(percentAndUnits[1]));
            }
        }
        return composition;
    }
}
