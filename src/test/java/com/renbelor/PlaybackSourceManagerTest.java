package com.renbelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renbelor.model.UVLevelSourceItem;

import org.junit.Test;

import java.util.Arrays;

public class PlaybackSourceManagerTest {
  /** A manager holding segments given as {start, end} pairs, named by their start. */
  static PlaybackSourceManager segments(int... bounds) {
    PlaybackSourceManager manager = new PlaybackSourceManager();
    for (int i = 0; i < bounds.length; i += 2) {
      manager.addUrl(false, bounds[i], bounds[i + 1], "s" + bounds[i]);
    }
    return manager;
  }

  @Test
  public void keepsDistinctUrls() {
    PlaybackSourceManager manager = new PlaybackSourceManager();
    assertNull(manager.getUrls());
    manager.addUnique("a");
    manager.addUnique("");
    manager.addUnique("b");
    manager.addUnique("a");
    assertEquals(Arrays.asList("a", "b"), manager.getUrls());
  }

  @Test
  public void findsTheSegmentForATime() {
    assertNull(new PlaybackSourceManager().getUrlForTime(null, 0));
    assertEquals("s0", segments(0, 10000).getUrlForTime(null, 3000));
    // Ended segments are dropped first, leaving one.
    assertEquals("s10000", segments(0, 10000, 10000, 20000).getUrlForTime(null, 17000));
    // A later start that is far enough away keeps the current segment.
    assertEquals("s0", segments(0, 10000, 30000, 40000).getUrlForTime(null, 5000));
    // Within a chunk length of the next start: no answer yet.
    assertNull(segments(0, 10000, 10000, 20000).getUrlForTime(null, 3000));
    // The nearer start wins when the previous segment ends there and the time is closer to it.
    assertEquals("s10000", segments(0, 10000, 10000, 20000).getUrlForTime(null, 8000));
    assertNull(segments(0, 10000, 10000, 20000, 20000, 30000).getUrlForTime(null, 5000));
    assertEquals("s12000", segments(0, 10000, 12000, 20000).getUrlForTime(null, 10000));
    assertEquals("s5000", segments(5000, 10000, 10000, 20000).getUrlForTime(null, 4000));
  }

  @Test
  public void capsTrimsReplacesDropsAndClears() {
    PlaybackSourceManager manager = segments();
    for (int i = 0; i <= 25; i++) {
      manager.addUrl(false, i * 10000, i * 10000 + 10000, "s" + i);
    }
    // The oldest entry was dropped: a time before the first kept start has no answer.
    assertNull(manager.getUrlForTime(null, 5000));
    assertEquals("s25", manager.getUrlForTime(null, 255000));

    manager.replaceUrl(true, 0, 10000, "live");
    assertEquals("live", manager.getUrlForTime(null, 2000));

    manager = segments(0, 10000, 10000, 20000);
    manager.dropBefore(15000);
    assertEquals("s10000", manager.getUrlForTime(null, 0));
    manager.clear();
    assertNull(manager.getUrlForTime(null, 0));
  }

  @Test
  public void picksTheLowestLevelOrAutoAtHdAndAbove() {
    PlaybackSourceManager manager = new PlaybackSourceManager();
    UVLevelSourceItem sd = new UVLevelSourceItem("sd", SourceLevel.SOURCE_LEVEL_SD);
    UVLevelSourceItem hd = new UVLevelSourceItem("hd", SourceLevel.SOURCE_LEVEL_HD);
    UVLevelSourceItem fhd = new UVLevelSourceItem("fhd", SourceLevel.SOURCE_LEVEL_FHD);
    UVLevelSourceItem auto = new UVLevelSourceItem("auto", SourceLevel.SOURCE_LEVEL_AUTO);
    assertArrayEquals(new SourceLevel[] {
        SourceLevel.SOURCE_LEVEL_LD, SourceLevel.SOURCE_LEVEL_HD, SourceLevel.SOURCE_LEVEL_AUTO, SourceLevel.SOURCE_LEVEL_SD},
        new SourceLevel[] {
        manager.pickLevel(new UVLevelSourceItem[] {fhd}, SourceLevel.SOURCE_LEVEL_LD),
        manager.pickLevel(new UVLevelSourceItem[] {fhd, hd}, SourceLevel.SOURCE_LEVEL_FHD),
        manager.pickLevel(new UVLevelSourceItem[] {fhd, hd, auto}, SourceLevel.SOURCE_LEVEL_HD),
        manager.pickLevel(new UVLevelSourceItem[] {auto, sd}, SourceLevel.SOURCE_LEVEL_FHD)});
  }
}
