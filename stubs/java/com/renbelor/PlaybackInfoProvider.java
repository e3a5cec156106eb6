// Stand-in for the playback engine's debug info source (no registry serves it).
package com.renbelor;

public interface PlaybackInfoProvider {
  FormatInfo getFormat();

  BandwidthEstimator getBandwidthEstimator();

  CodecStats getCodecStats();

  long getCurrentPosition();
}
