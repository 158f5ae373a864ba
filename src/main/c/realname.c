/*
 * librealname: the native side of com.landerix.realnamesdk.utils.RealNameJni.
 * The reply encoding it undoes is not part of this project; this build returns the reply it is
 * given unchanged, and the stand-in server answers in plain JSON.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_landerix_realnamesdk_utils_RealNameJni_stringFromJNI(JNIEnv *env, jclass clazz, jstring content, jboolean isFirst)
{
    return content;
}
