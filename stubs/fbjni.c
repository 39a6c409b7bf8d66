/* Stand-in for fbjni's native library, which the fbjni package ships only for Android: keeps the flag. */
#include <jni.h>

static jboolean fixReleaseThrowableLeak;

JNIEXPORT void JNICALL Java_com_facebook_jni_FbjniExceptionConfig_setFixReleaseThrowableLeak(
    JNIEnv *env, jclass cls, jboolean fixLeak) {
  fixReleaseThrowableLeak = fixLeak;
}
