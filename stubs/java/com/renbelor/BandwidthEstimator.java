// Stand-in for the playback engine's bandwidth meter (no registry serves it).
package com.renbelor;

public class BandwidthEstimator {
  public interface EventListener {
    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
  }
}
