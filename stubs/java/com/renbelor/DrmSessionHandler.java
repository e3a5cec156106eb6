// Stand-in for the playback engine's DRM session events (no registry serves it).
package com.renbelor;

public class DrmSessionHandler {
  public interface EventListener {
    void onDrmError(Exception e);

    void onKeysReady();
  }
}
