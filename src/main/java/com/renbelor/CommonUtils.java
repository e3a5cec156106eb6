/*
 * Small helpers shared by the library: Base64 of text, the kind of the active connection and its
 * name, reading and writing small text files in the app's files folder, and rounded scaling. File
 * text is read and written as UTF-8. Saves go through one background thread, so they finish in the
 * order they were asked for.
 */
package com.renbelor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.renbelor.player.UVNetworkListenser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonUtils
{
  private static final Charset UTF8 = Charset.forName("UTF-8");
  /**
   * A single worker, so queued saves never overlap and a later save to the same name lands after
   * an earlier one.
   */
  private static final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

  /**
   * UTF-8 bytes in Base64 without line breaks; null stays null.
   */
  public static String base64Encode(String text) {
    if (text == null) {
      return null;
    }
    // NO_WRAP keeps the result on one line; for example "abc" becomes "YWJj".
    return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
  }

  /**
   * One of the UVNetworkListenser.NETWORK_* values for the active connection.
   */
  public static int getNetworkType(Context context) {
    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // getActiveNetworkInfo returns null when no network is active, and that is read as no
    // connection.
    NetworkInfo info = manager.getActiveNetworkInfo();
    if ((info == null) || (!info.isConnected())) {
      return UVNetworkListenser.NETWORK_NONE;
    }
    // Wi-Fi is settled on the connection type before any mobile subtype is looked at.
    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
      return UVNetworkListenser.NETWORK_WIFI;
    }
    switch (info.getSubtype()) {
      case TelephonyManager.NETWORK_TYPE_LTE:
      case TelephonyManager.NETWORK_TYPE_NR:
        return UVNetworkListenser.NETWORK_MOBILE_4G;
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
        return UVNetworkListenser.NETWORK_MOBILE_3G;
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
        return UVNetworkListenser.NETWORK_MOBILE_2G;
      // Any subtype not listed above, such as a newer or unknown one, falls back to mobile
      // unknown.
      default:
        return UVNetworkListenser.NETWORK_MOBILE_UNKNOWN;
    }
  }

  public static String networkTypeName(int type) {
    switch (type) {
      case UVNetworkListenser.NETWORK_NONE:
        return "NONE";
      case UVNetworkListenser.NETWORK_WIFI:
        return "WIFI";
      case UVNetworkListenser.NETWORK_MOBILE_4G:
        return "4G";
      case UVNetworkListenser.NETWORK_MOBILE_3G:
        return "3G";
      case UVNetworkListenser.NETWORK_MOBILE_2G:
        return "2G";
      default:
        // NETWORK_MOBILE_UNKNOWN and any value that is not one of the listed constants both read
        // as MOBILE.
        return "MOBILE";
    }
  }

  /**
   * The text of the named file in the app's files folder, or null when it cannot be read.
   */
  public static String readFile(Context context, String name) {
    File file = new File(context.getFilesDir(), name);
    try {
      InputStream in = new FileInputStream(file);
      try {
        // The buffer is sized from the length when the file is opened. If the file is shorter by
        // then, the loop stops at end of stream and only the bytes read are decoded; bytes past
        // that length are not read.
        byte[] data = new byte[(int)file.length()];
        int read = 0;
        while (read < data.length) {
          int n = in.read(data, read, data.length - read);
          if (n < 0) {
            break;
          }
          read += n;
        }
        return new String(data, 0, read, UTF8);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      // A missing file arrives here as FileNotFoundException, which is an IOException, so it also
      // gives null.
      return null;
    }
  }

  /**
   * Writes the text to the named file in the app's files folder off the calling thread, one save
   * at a time in the order they were asked for.
   */
  public static void saveFileAsync(final Context context, final String name, final String data) {
    saveExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // FileOutputStream replaces any earlier content of the file.
          OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
          try {
            out.write(data.getBytes(UTF8));
          } finally {
            out.close();
          }
        } catch (IOException e) {
          // A failed write is only printed; the caller gets no signal.
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Math.round rounds halves up: 157 scaled by 2 is 314, and 2.5 becomes 3.
   */
  public static int multiplyRounded(float value, float scale) {
    return Math.round(value * scale);
  }
}
