// Small stand-in replacement for the Groundworks API class ExcavationResult: what an excavation
// took out of a cell (whether it worked, how many units, of which material).
package com.brileria.groundworks.api.excavation;

import com.brileria.groundworks.api.material.GranularMaterial;

public record ExcavationResult(boolean success, int unitsRemoved, GranularMaterial material) {
}
