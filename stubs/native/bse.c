/*
 * Stand-in for the native game engine (libbse), which can't be had. It implements each native
 * method of com.sylarix.bse.EngineProxy by logging the call and its arguments through
 * android.util.Log at tag "engine". No game logic: nativeInit answers true, and nativeRender calls
 * EngineProxy.swapBuffers() as the real engine does, logging only its first call after each
 * nativeInit.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static int rendered = 1;

static void log_line(JNIEnv *env, const char *format, ...)
{
    char line[4096];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "engine"),
                                (*env)->NewStringUTF(env, line));
}

static const char *text(JNIEnv *env, jstring value, char *buffer, size_t size)
{
    if (value == NULL)
        return "null";
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buffer, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return buffer;
}

#define NAME(name) Java_com_sylarix_bse_EngineProxy_##name

#define CALL(name) \
    JNIEXPORT void JNICALL NAME(name)(JNIEnv *env, jclass cls) { log_line(env, "%s", #name); }

#define CALL_INT(name) \
    JNIEXPORT void JNICALL NAME(name)(JNIEnv *env, jclass cls, jint a) { log_line(env, "%s %d", #name, a); }

#define CALL_POINT(name) \
    JNIEXPORT void JNICALL NAME(name)(JNIEnv *env, jclass cls, jint x, jint y) \
    { log_line(env, "%s %d %d", #name, x, y); }

#define CALL_TEXT(name) \
    JNIEXPORT void JNICALL NAME(name)(JNIEnv *env, jclass cls, jstring s) \
    { char b[4000]; log_line(env, "%s %s", #name, text(env, s, b, sizeof b)); }

CALL(nativeDestroy)
CALL(nativePause)
CALL(nativeResume)
CALL(nativeMailSplashSent)
CALL(nativeOnExitConfirm)
CALL(nativeOnDismissExitConfirm)
CALL(nativeOnSuccessfullMpgPageOpened)
CALL(nativeOnPurchase)
CALL(nativeLockBuyButton)
CALL(nativeBackPressed)
CALL(nativeUnloadGPUResources)
CALL(nativeUploadGPUResources)
CALL_INT(nativeOnKeyDown)
CALL_INT(insertText)
CALL_POINT(nativeResize)
CALL_POINT(nativeTouchStart)
CALL_POINT(nativeTouch)
CALL_POINT(nativeTouchEnd)
CALL_TEXT(nativeOnInsertText)
CALL_TEXT(nativeOnMpgUrlDownloadComplete)
CALL_TEXT(nativeOnMarketingXMLDownloadComplete)
CALL_TEXT(nativeMpgXmlLoaded)

JNIEXPORT void JNICALL NAME(buyFullVersionCallback)(JNIEnv *env, jclass cls, jboolean full)
{
    log_line(env, "buyFullVersionCallback %s", full ? "true" : "false");
}

JNIEXPORT jboolean JNICALL NAME(nativeInit)(JNIEnv *env, jclass cls, jstring mainfile,
                                            jstring patchfile, jstring configfilename)
{
    char a[1024], b[1024], c[1024];
    log_line(env, "nativeInit %s %s %s", text(env, mainfile, a, sizeof a),
             text(env, patchfile, b, sizeof b), text(env, configfilename, c, sizeof c));
    rendered = 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL NAME(nativeRender)(JNIEnv *env, jclass cls)
{
    if (!rendered) {
        rendered = 1;
        log_line(env, "nativeRender");
    }
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "swapBuffers", "()V"));
}
