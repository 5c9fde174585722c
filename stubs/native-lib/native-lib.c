/*
 * Stand-in for the app's native-lib (MainActivity loads it in a static block).
 * The real library returns hidden strings; none is decoded or written here: each getter
 * returns an empty string.
 */
#include <jni.h>

#define EMPTY_GETTER(name) \
    JNIEXPORT jstring JNICALL Java_editor_photo_warm_light_warmlight_activity_MainActivity_##name( \
            JNIEnv *env, jclass cls) { \
        return (*env)->NewStringUTF(env, ""); \
    }

EMPTY_GETTER(getXX0)
EMPTY_GETTER(getXX1)
EMPTY_GETTER(getXX2)
EMPTY_GETTER(getXX3)
EMPTY_GETTER(getXX4)
EMPTY_GETTER(getXX5)
EMPTY_GETTER(getXX6)
EMPTY_GETTER(getXX7)
EMPTY_GETTER(getXX8)
EMPTY_GETTER(getXX9)
EMPTY_GETTER(getXX10)
EMPTY_GETTER(getXX11)
EMPTY_GETTER(getXX12)
EMPTY_GETTER(getYY1)
EMPTY_GETTER(getYY2)
EMPTY_GETTER(getYY3)
EMPTY_GETTER(getYY4)
EMPTY_GETTER(getMatM)
EMPTY_GETTER(getMatH)
EMPTY_GETTER(getMat1)
EMPTY_GETTER(getMatA)
EMPTY_GETTER(getMatE)
EMPTY_GETTER(getMatAI)
EMPTY_GETTER(getMatAB)
EMPTY_GETTER(getMatEN)

JNIEXPORT jstring JNICALL Java_editor_photo_warm_light_warmlight_activity_MainActivity_getMatL(
        JNIEnv *env, jclass cls, jstring m, jstring h, jstring a1, jstring a, jstring e,
        jstring a2, jstring b, jstring n) {
    return (*env)->NewStringUTF(env, "");
}
