// Stand-in for the playback engine's extractor source events (no registry serves it).
package com.renbelor;

import java.io.IOException;

public class ExtractorLoader {
  public interface EventListener {
    void onLoadError(int sourceId, IOException e);
  }
}
