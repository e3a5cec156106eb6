package com.renbelor;

/** Reads back what the native renderer stand-in keeps (stubs/jni/jniRenbeLor.c). */
class NativeProbe {
  /** {visible, icon status, image count} of the hotspot with that id, or null when none is kept. */
  static native int[] hotspotState(String id);

  static native boolean pictureShown();
}
