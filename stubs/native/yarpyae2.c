/*
 * Stand-in for the app's native library "yarpyae2", built by the Maven build with gcc into a host
 * library that App loads. It hides and decodes nothing: the base URL of the backend comes from the
 * system property "yarpyae.server" (default http://127.0.0.1:8080/, this machine), the user agent
 * from "yarpyae.agent", and the link helpers hand their argument back unchanged.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name, const char *fallback) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, fallback));
}

static jstring server(JNIEnv *env) {
    return property(env, "yarpyae.server", "http://127.0.0.1:8080/");
}

static jstring agent(JNIEnv *env) {
    return property(env, "yarpyae.agent", "YarPyae/1.0");
}

JNIEXPORT jstring JNICALL Java_com_nhn_ypyae_App_strInit(JNIEnv *env, jclass cls) { return server(env); }

JNIEXPORT jstring JNICALL Java_com_nhn_ypyae_App_strGetVer(JNIEnv *env, jclass cls) { return server(env); }

JNIEXPORT jstring JNICALL Java_com_nhn_ypyae_App_imgPath(JNIEnv *env, jclass cls) {
    jstring base = server(env);
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, base, concat, (*env)->NewStringUTF(env, "img/"));
}

JNIEXPORT jstring JNICALL Java_com_nhn_ypyae_App_getAppCode(JNIEnv *env, jclass cls) { return agent(env); }

JNIEXPORT jstring JNICALL Java_com_nhn_ypyae_App_getPlayerCode(JNIEnv *env, jclass cls) { return agent(env); }

JNIEXPORT jstring JNICALL Java_com_nhn_ypyae_App_getULink(JNIEnv *env, jclass cls, jstring key) { return key; }

JNIEXPORT jstring JNICALL Java_com_nhn_ypyae_App_setULink(JNIEnv *env, jclass cls, jstring key) { return key; }
