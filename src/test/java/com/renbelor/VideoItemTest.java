/*
 * Builds a playback report with VideoItem and checks the JSON that getJsonStr produces. The test
 * sets up the source, size, duration, progress and a series of timed actions, with a Wi-Fi network
 * active in the shadow ConnectivityManager. It then checks two things: the top-level fields, which
 * include encoded and converted values, and the actions array, which lists every action with its
 * time in seconds and an optional value.
 */
package com.renbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renbelor.model.VideoItem;
import com.renbelor.player.UVMediaType;
import com.renbelor.player.UVNetworkListenser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class VideoItemTest {
  @Test
  public void reportsPlaybackAsJson() {
    Context context = RuntimeEnvironment.getApplication();
    // Makes the active network Wi-Fi, which the report shows as netType "WIFI".
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED));
    VideoItem item = new VideoItem(context, true, false, 2, "guid-1");
    // The space in the local path is encoded as "+" in the url field, and isLocal is 1.
    item.setSource(UVMediaType.UVMEDIA_TYPE_MP4, "/sdcard/a b.mp4", RenderType.TYPE_VIDEO_360_3D_LR);
    item.setVideoSize(1920, 1080);
    // A duration of 59999 ms is reported as 59, whole seconds with the fraction cut off.
    item.setDuration(59999);
    assertFalse(item.hasPlaySuccess());
    // Progress keeps its maximum: 12500 and then 8000 give a maxLocation of 12 seconds, and any
    // progress marks the play as successful.
    item.setProgress(12500);
    item.setProgress(8000);
    assertTrue(item.hasPlaySuccess());
    // 12345 ms appears as movieTime 12.34 in the GYROOFF action.
    item.setGyro(12345, false);
    item.setDualScreen(100, true);
    item.changeNet(200, UVNetworkListenser.NETWORK_MOBILE_4G);
    // A render type change adds two actions at the same time, VRTYPECHANGE and VRDEGREECHANGE.
    item.changeRenderType(300, RenderType.TYPE_VIDEO_180);
    item.changeLevel(400, "http://h/x.m3u8", SourceLevel.SOURCE_LEVEL_HD);
    item.changeLevelOK(500, "http://h/x.m3u8", SourceLevel.SOURCE_LEVEL_HD);
    item.changeLevelErr(600, "http://h/y.m3u8", SourceLevel.SOURCE_LEVEL_FHD, "fail");
    item.changeSize(700, 640, 480);
    DeviceInfo2.channel = null;

    JsonObject json = JsonParser.parseString(item.getJsonStr()).getAsJsonObject();
    assertEquals("stand-in-sdk-1.0", json.get("sdkVersion").getAsString());
    assertEquals("WIFI", json.get("netType").getAsString());
    // The package name is stored base64-encoded.
    assertEquals(CommonUtils.base64Encode(context.getPackageName()), json.get("packageName").getAsString());
    assertEquals("Android", json.get("platform").getAsString());
    assertEquals("MP4", json.get("vType").getAsString());
    assertEquals("/sdcard/a+b.mp4", json.get("url").getAsString());
    assertEquals(1, json.get("isLocal").getAsInt());
    // The top-level vRType and vRDegree keep the type given to setSource, even after the 180
    // degree change made later.
    assertEquals("3DVRLR", json.get("vRType").getAsString());
    assertEquals(360, json.get("vRDegree").getAsInt());
    assertEquals("1920x1080", json.get("videoSize").getAsString());
    // 1920 / 1080 = 1.777… is written with two decimals as "1.78".
    assertEquals("1.78", json.get("vRRatio").getAsString());
    assertEquals(59, json.get("duration").getAsInt());
    assertEquals(12, json.get("maxLocation").getAsInt());
    assertEquals(1, json.get("gyroState").getAsInt());

    JsonArray actions = json.getAsJsonArray("actions");
    // Each action becomes one line made of its name, movieTime and, when present, the JSON of its
    // value; GYROOFF has no value.
    StringBuilder seen = new StringBuilder();
    for (int i = 0; i < actions.size(); i++) {
      JsonObject action = actions.get(i).getAsJsonObject();
      seen.append(action.get("action").getAsString()).append(' ').append(action.get("movieTime").getAsFloat())
          .append(action.has("value") ? " " + action.get("value") : "").append('\n');
    }
    // The error action's errMsg is base64-encoded, while url and tag are kept as given.
    assertEquals("GYROOFF 12.34\nSPLITSCREENON 0.1\nNETCHANGE 0.2 \"4G\"\n"
        + "VRTYPECHANGE 0.3 \"2DVR\"\nVRDEGREECHANGE 0.3 \"180\"\n"
        + "LEVELCHANGE 0.4 {\"url\":\"http://h/x.m3u8\",\"tag\":\"高清\"}\n"
        + "LEVELCHANGEOK 0.5 {\"url\":\"http://h/x.m3u8\",\"tag\":\"高清\"}\n"
        + "LEVELCHANGEERR 0.6 {\"errMsg\":\"" + CommonUtils.base64Encode("fail") + "\",\"url\":\"http://h/y.m3u8\",\"tag\":\"超高清\"}\n"
        + "SIZECHANGE 0.7 \"640x480\"\n", seen.toString());
  }
}
