// Stand-in for the playback engine's subtitle renderer events (no registry serves it).
package com.renbelor;

import java.util.List;

public class TextOutputRenderer {
  public interface EventListener {
    void onCues(List cues);
  }
}
