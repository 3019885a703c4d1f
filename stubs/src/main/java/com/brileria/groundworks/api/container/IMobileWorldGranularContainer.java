// Small stand-in replacement for the Groundworks API interface IMobileWorldGranularContainer: a
// granular container that can be asked to drive forward (e.g. a truck in a loading queue).
package com.brileria.groundworks.api.container;

public interface IMobileWorldGranularContainer extends IWorldGranularContainer {
    boolean isAdvanceInProgress();

    void requestAdvance(double distance);
}
