/*
 * libccjni: the native side of com.rentebex.sdkmodel.jni.CCJniUtil.
 * The reply and cache-file encoding it undoes is not part of this project; this build returns what
 * it is given unchanged (bytes as UTF-8 text), and the stand-in server answers in plain JSON.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_rentebex_sdkmodel_jni_CCJniUtil_DecodeString__Ljava_lang_String_2Z(JNIEnv *env, jclass clazz, jstring content, jboolean isFile)
{
    return content;
}

JNIEXPORT jstring JNICALL
Java_com_rentebex_sdkmodel_jni_CCJniUtil_DecodeString___3BZ(JNIEnv *env, jclass clazz, jbyteArray content, jboolean isFile)
{
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, stringClass, init, content, (*env)->NewStringUTF(env, "UTF-8"));
}
