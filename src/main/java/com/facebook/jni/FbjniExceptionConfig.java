/*
 * Loads the fbjni native library at class initialization, then exposes one native boolean setter.
 */
package com.facebook.jni;

import com.facebook.soloader.nativeloader.NativeLoader;

public class FbjniExceptionConfig {
  static {
    // Runs before the native method's first call, so its implementation is linked.
    NativeLoader.loadLibrary("fbjni");
  }

  public static native void setFixReleaseThrowableLeak(boolean fixLeak);
}
