// Stand-in for the Cardboard head tracker (a device sensor, not rebuilt here).
package com.google.vrtoolkit.cardboard.sensors;

import android.opengl.Matrix;

import java.util.Arrays;

/**
 * Before tracking starts there is no reading (all zeros); once tracking, the device is held still
 * (identity).
 */
public class HeadTracker {
  private boolean tracking;

  public HeadTracker() {
  }

  public void startTracking() {
    tracking = true;
  }

  public void resetTracker() {
  }

  public void getLastHeadView(float[] headView, int offset) {
    if (tracking) {
      Matrix.setIdentityM(headView, offset);
    } else {
      Arrays.fill(headView, offset, offset + 16, 0f);
    }
  }
}
