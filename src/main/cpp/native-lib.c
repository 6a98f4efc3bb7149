/*
 * Stand-in for the app's native library "native-lib". The original, absent from the sources,
 * returned the encoded base address of the ad-config server; that address is not recreated here.
 * stringFromJNI() returns an empty string, so AdsHelper.saveBaseUrl keeps the BASE_URL setting
 * as it is, and that setting points a run at a config server on this machine.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_example_Aspi_app_Commons_SplashActivity_stringFromJNI(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env, "");
}
