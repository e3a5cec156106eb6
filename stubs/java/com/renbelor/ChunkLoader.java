// Stand-in for the playback engine's chunk loader events (no registry serves it).
package com.renbelor;

import java.io.IOException;

public class ChunkLoader {
  public interface EventListener {
    void onLoadStarted(int sourceId, long length, int type, int trigger, FormatInfo format, long mediaStartTimeMs, long mediaEndTimeMs);

    void onLoadFinished(int sourceId, long bytesLoaded, int type, int trigger, FormatInfo format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

    void onLoadCanceled(int sourceId, long bytesLoaded);

    void onUpstreamDropped(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

    void onFormatChanged(int sourceId, FormatInfo format, int trigger, long mediaTimeMs);

    void onLoadError(int sourceId, IOException e);
  }
}
