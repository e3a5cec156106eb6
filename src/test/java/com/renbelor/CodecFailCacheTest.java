/*
 * Drives CodecFailCache through its static state: failed decode sizes loaded from and saved to a
 * JSON file, the pixel limit derived from them, and the device profile. Loading and saving run off
 * the test thread. The helpers therefore reset the statics, start a load, and poll for the loaded
 * flag or for the expected file text.
 */
package com.renbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CodecFailCacheTest {
  final Context context = RuntimeEnvironment.getApplication();
  final File stored = new File(context.getFilesDir(), CodecFailCache.FAIL_CODEX_KEY);

  /**
   * Deletes the stored file first, so null means no file at all.
   */
  void load(String storedJson) throws Exception {
    stored.delete();
    if (storedJson != null) {
      try (FileOutputStream out = new FileOutputStream(stored)) {
        out.write(storedJson.getBytes(StandardCharsets.UTF_8));
      }
    }
    reload();
  }

  void reload() throws Exception {
    // Cleared by hand because the cache keeps these statics across instances and tests.
    CodecFailCache.loaded = false;
    CodecFailCache.failedSizes = null;
    new CodecFailCache().loadFailures(context);
    // Polls at most 500 times at 10 ms, about 5 s, for the background load to finish.
    for (int i = 0; i < 500 && !CodecFailCache.loaded; i++) Thread.sleep(10);
    assertTrue(CodecFailCache.loaded);
  }

  String storedText(String expected) throws Exception {
    String text = null;
    // Returns the last text read even when it never matched, so the caller's assertEquals shows
    // what the file held.
    for (int i = 0; i < 500 && !expected.equals(text); i++) {
      Thread.sleep(10);
      text = stored.exists() ? new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8) : null;
    }
    return text;
  }

  @Test
  public void loadsRecordsAndJudgesDecodeSizes() throws Exception {
    load(null);
    assertNull(CodecFailCache.failedSizes);
    load("not json");
    assertNull(CodecFailCache.failedSizes);
    load("[{\"codecName\":\"hevc\",\"width\":3840,\"height\":2160}]");
    // 8294400 is 3840 times 2160, the one stored record.
    assertEquals(8294400, CodecFailCache.getFailedPixelLimit());

    CodecFailCache cache = new CodecFailCache();
    DecodeRecord smaller = new DecodeRecord("hevc", 2560, 1440);
    DecodeRecord avc = new DecodeRecord("avc", 4096, 2160);
    cache.recordFailure(context, new DecodeRecord("hevc", 1920, 1080));
    cache.recordFailure(context, smaller);
    cache.recordFailure(context, new DecodeRecord("hevc", 4096, 2304));
    cache.recordFailure(context, avc);
    String json = new Gson().toJson(CodecFailCache.failedSizes);
    // After the four failures only these two records remain, in this order.
    assertEquals("[{\"codecName\":\"hevc\",\"width\":2560,\"height\":1440},"
        + "{\"codecName\":\"avc\",\"width\":4096,\"height\":2160}]", json);
    assertEquals(json, storedText(json));
    // 3686400 is 2560 times 1440, the smaller pixel count of the two records; the avc one has
    // 8847360.
    assertEquals(3686400, CodecFailCache.getFailedPixelLimit());

    // A zero side is refused. 1920 by 1080 is 2073600, below the limit; 3840 by 2160 is 8294400,
    // above it; 1440 by 2600 is 3744000, just above 3686400.
    assertFalse(CodecFailCache.isSupportedSize(0, 1080));
    assertTrue(CodecFailCache.isSupportedSize(1920, 1080));
    assertFalse(CodecFailCache.isSupportedSize(3840, 2160));
    assertFalse(CodecFailCache.isSupportedSize(1440, 2600));

    cache.recordDecode(context, new DecodeRecord("hevc", 2560, 1600));
    // 1600 is the smaller side of 2560 by 1600; this successful hevc decode also drops the hevc
    // record from the list and from the file.
    assertEquals(1600, CodecFailCache.maxMinDimension);
    json = "[{\"codecName\":\"avc\",\"width\":4096,\"height\":2160}]";
    assertEquals(json, storedText(json));
    cache.recordDecode(context, avc);
    assertTrue(CodecFailCache.failedSizes.isEmpty());
    // With no failures left, even 7680 by 4320 counts as supported.
    assertTrue(CodecFailCache.isSupportedSize(7680, 4320));

    // Back-to-back saves are written one at a time, in order: the file keeps the last list.
    for (int round = 0; round < 5; round++) {
      // Twenty records per round with distinct names, saved back-to-back.
      for (int i = 0; i < 20; i++) cache.recordFailure(context, new DecodeRecord(round + "codec" + i, 2560, 1440));
      json = new Gson().toJson(CodecFailCache.failedSizes);
      storedText(json);
      reload();
      assertEquals(json, new Gson().toJson(CodecFailCache.failedSizes));
    }

    MediaFormat format = MediaFormat.createVideoFormat("video/hevc", 7680, 4320);
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.hevc.decoder")
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
            .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
        .build());
    // The added decoder reports 7680 by 4320, so the profile's pixel count is 33177600.
    assertEquals(7680 * 4320, CodecFailCache.getDeviceInfo().getPixelCount());
  }
}
