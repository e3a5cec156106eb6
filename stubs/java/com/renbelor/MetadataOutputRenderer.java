// Stand-in for the playback engine's metadata renderer events (no registry serves it).
package com.renbelor;

public class MetadataOutputRenderer {
  public interface EventListener {
    void onMetadata(Object metadata);
  }
}
