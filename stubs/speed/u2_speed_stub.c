/*
 * Stand-in for the speed engine's two native libraries, libSpeedHook.so and libspeed.so (both are
 * built from this file). The real engine hooks the game process's clock; this one changes no
 * clock: hookInit answers success and hookSpeed records the multiple it is handed in the system
 * property "u2.speed.multiple", where a test can read it back.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Java_com_u2_sdk_speed_U2SpeedHelper_hookInit(JNIEnv *env, jclass cls, jstring nativeLibDir,
                                                                    jboolean enableClockGetTime, jboolean enableTimeGetTime) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_u2_sdk_speed_U2SpeedHelper_hookSpeed(JNIEnv *env, jclass cls, jfloat multiple) {
    char text[32];
    snprintf(text, sizeof text, "%g", multiple);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    (*env)->CallStaticObjectMethod(env, system, set, (*env)->NewStringUTF(env, "u2.speed.multiple"),
                                   (*env)->NewStringUTF(env, text));
}
