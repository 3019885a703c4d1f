// Small stand-in replacement for the Groundworks API class DepositResult: how many units a
// deposit placed and which cells it changed.
package com.brileria.groundworks.api.deposit;

import java.util.List;

import net.minecraft.core.BlockPos;

public record DepositResult(int unitsDeposited, List<BlockPos> affectedCells) {
}
