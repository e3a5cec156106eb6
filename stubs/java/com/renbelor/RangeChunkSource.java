// Stand-in for the playback engine's live range events (no registry serves it).
package com.renbelor;

public class RangeChunkSource {
  public interface EventListener {
    void onRangeChanged(int sourceId, AvailableRange range);
  }
}
