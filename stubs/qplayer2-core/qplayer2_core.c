/*
 * qplayer2_core.c -- plain stand-in for the native player core (libqplayer2-core).
 *
 * The real core is a renderer/decoder that cannot be had here. This file only
 * provides the JNI entry points that the app's Kotlin classes declare
 * (QPlayerJNI, QMediaItemJNI, QScreenRenderOnFrameAvailableListener), so that
 * the Kotlin code loads and runs. It decodes nothing and renders nothing; it
 * reports a fixed, plausible sequence of states and notifies for one flow:
 *
 *   nativeInit    -> state INIT(1)
 *   nativePlay    -> state PREPARE(2), notify 40002{stream_duration},
 *                    notify 10002{screen_render_first_frame_time}, state PLAYING(4)
 *   nativePause   -> state PAUSED_RENDER(6)     nativeResume -> state PLAYING(4)
 *   nativeSeek    -> notify 61002 (seek succeeded), empty Bundle
 *   nativeStop    -> state STOPPED(9)
 *   nativeRelease -> state RELEASE(13), then END(11)
 *   nativeUninit  -> frees the instance (no callback)
 *
 * Every callback is made synchronously, on the calling thread, with the env of
 * the native call. android.os.Bundle is looked up through the class loader of
 * the calling object (so it resolves inside a Robolectric sandbox). After each
 * call into Java a pending exception is described and cleared.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* State values (QPlayerState.kt) */
enum {
    STATE_INIT = 1, STATE_PREPARE = 2, STATE_PLAYING = 4, STATE_PAUSED_RENDER = 6,
    STATE_STOPPED = 9, STATE_END = 11, STATE_RELEASE = 13
};

/* Notify ids (QPlayerNotify.kt) */
enum {
    NOTIFY_SCREEN_RENDER_FIRST_FRAME = 10002,
    NOTIFY_INPUT_STREAM_OPEN = 40002,
    NOTIFY_STATE_SEEKING_SUCCESS = 61002
};

#define VOD_DURATION_MS 60000LL   /* made-up duration for a non-live model */
#define FIRST_FRAME_MS  40LL      /* made-up first-frame time */

typedef struct {
    jobject thiz;        /* global ref to the Kotlin QPlayerJNI object */
    int state;           /* last state reported */
    jlong position;      /* last start/seek position */
    char url[1024];      /* first stream url of the last played model */
} Player;

typedef struct {
    int magic;           /* media item: nothing to keep, just a non-zero handle */
} MediaItem;

#define P(h) ((Player *)(intptr_t)(h))
#define OK(h) ((h) != 0 ? JNI_TRUE : JNI_FALSE)

/* ------------------------------------------------------------------ helpers */

/* Describe and clear a pending Java exception; returns 1 if there was one. */
static int clear_exception(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

/* Load a class by dotted name through obj's class loader; fall back to FindClass. */
static jclass load_class(JNIEnv *env, jobject obj, const char *dotted, const char *slashed)
{
    jclass result = NULL;
    jclass objCls = (*env)->GetObjectClass(env, obj);
    jclass classCls = (*env)->FindClass(env, "java/lang/Class");
    jmethodID getLoader = classCls ? (*env)->GetMethodID(env, classCls, "getClassLoader",
                                                          "()Ljava/lang/ClassLoader;") : NULL;
    jobject loader = getLoader ? (*env)->CallObjectMethod(env, objCls, getLoader) : NULL;
    clear_exception(env);
    if (loader != NULL) {
        jclass loaderCls = (*env)->GetObjectClass(env, loader);
        jmethodID loadClass = (*env)->GetMethodID(env, loaderCls, "loadClass",
                                                  "(Ljava/lang/String;)Ljava/lang/Class;");
        jstring name = (*env)->NewStringUTF(env, dotted);
        if (loadClass && name)
            result = (jclass)(*env)->CallObjectMethod(env, loader, loadClass, name);
        clear_exception(env);
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, loaderCls);
        (*env)->DeleteLocalRef(env, loader);
    }
    if (result == NULL) {
        result = (*env)->FindClass(env, slashed);
        clear_exception(env);
    }
    (*env)->DeleteLocalRef(env, classCls);
    (*env)->DeleteLocalRef(env, objCls);
    return result;
}

/* new android.os.Bundle(); NULL on failure. */
static jobject new_bundle(JNIEnv *env, jobject thiz, jclass *bundleCls)
{
    jclass cls = load_class(env, thiz, "android.os.Bundle", "android/os/Bundle");
    jmethodID ctor;
    jobject bundle;
    if (cls == NULL)
        return NULL;
    ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    bundle = ctor ? (*env)->NewObject(env, cls, ctor) : NULL;
    if (clear_exception(env) || bundle == NULL) {
        (*env)->DeleteLocalRef(env, cls);
        return NULL;
    }
    *bundleCls = cls;
    return bundle;
}

static void bundle_put_long(JNIEnv *env, jclass cls, jobject bundle, const char *key, jlong value)
{
    jmethodID putLong = (*env)->GetMethodID(env, cls, "putLong", "(Ljava/lang/String;J)V");
    jstring jkey = (*env)->NewStringUTF(env, key);
    if (putLong && jkey)
        (*env)->CallVoidMethod(env, bundle, putLong, jkey, value);
    clear_exception(env);
    (*env)->DeleteLocalRef(env, jkey);
}

/* Call thiz.onStateChangedFromNative(state). */
static void report_state(JNIEnv *env, jobject thiz, Player *p, int state)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, cls, "onStateChangedFromNative", "(I)V");
    if (m != NULL)
        (*env)->CallVoidMethod(env, thiz, m, (jint)state);
    clear_exception(env);
    (*env)->DeleteLocalRef(env, cls);
    if (p != NULL)
        p->state = state;
}

/* Call thiz.onNotifyFromNative(id, bundle); the bundle is always non-null. */
static void report_notify(JNIEnv *env, jobject thiz, int id, jclass bundleCls, jobject bundle)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, cls, "onNotifyFromNative", "(ILandroid/os/Bundle;)V");
    if (m != NULL && bundle != NULL)
        (*env)->CallVoidMethod(env, thiz, m, (jint)id, bundle);
    clear_exception(env);
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, bundle);
    (*env)->DeleteLocalRef(env, bundleCls);
}

/* Notify with no parameters (an empty Bundle). */
static void report_notify_empty(JNIEnv *env, jobject thiz, int id)
{
    jclass bundleCls = NULL;
    jobject bundle = new_bundle(env, thiz, &bundleCls);
    report_notify(env, thiz, id, bundleCls, bundle);
}

/* Notify with one long parameter. */
static void report_notify_long(JNIEnv *env, jobject thiz, int id, const char *key, jlong value)
{
    jclass bundleCls = NULL;
    jobject bundle = new_bundle(env, thiz, &bundleCls);
    if (bundle != NULL)
        bundle_put_long(env, bundleCls, bundle, key, value);
    report_notify(env, thiz, id, bundleCls, bundle);
}

/* model.isLive(); false if it cannot be read. */
static int model_is_live(JNIEnv *env, jobject model)
{
    jclass cls;
    jmethodID m;
    jboolean live = JNI_FALSE;
    if (model == NULL)
        return 0;
    cls = (*env)->GetObjectClass(env, model);
    m = (*env)->GetMethodID(env, cls, "isLive", "()Z");
    if (m != NULL)
        live = (*env)->CallBooleanMethod(env, model, m);
    clear_exception(env);
    (*env)->DeleteLocalRef(env, cls);
    return live == JNI_TRUE;
}

/* Copy model.getStreamElements()[0].getUrl() into out (empty if unavailable). */
static void model_first_url(JNIEnv *env, jobject model, char *out, size_t size)
{
    jclass cls, elemCls;
    jmethodID getElems, getUrl;
    jobjectArray elems = NULL;
    jobject elem = NULL;
    jstring url = NULL;
    out[0] = '\0';
    if (model == NULL)
        return;
    cls = (*env)->GetObjectClass(env, model);
    getElems = (*env)->GetMethodID(env, cls, "getStreamElements",
                                   "()[Lcom/qiniu/qmedia/component/player/QStreamElement;");
    if (getElems != NULL)
        elems = (jobjectArray)(*env)->CallObjectMethod(env, model, getElems);
    clear_exception(env);
    if (elems != NULL && (*env)->GetArrayLength(env, elems) > 0)
        elem = (*env)->GetObjectArrayElement(env, elems, 0);
    if (elem != NULL) {
        elemCls = (*env)->GetObjectClass(env, elem);
        getUrl = (*env)->GetMethodID(env, elemCls, "getUrl", "()Ljava/lang/String;");
        if (getUrl != NULL)
            url = (jstring)(*env)->CallObjectMethod(env, elem, getUrl);
        clear_exception(env);
        if (url != NULL) {
            const char *s = (*env)->GetStringUTFChars(env, url, NULL);
            if (s != NULL) {
                strncpy(out, s, size - 1);
                out[size - 1] = '\0';
                (*env)->ReleaseStringUTFChars(env, url, s);
            }
            (*env)->DeleteLocalRef(env, url);
        }
        (*env)->DeleteLocalRef(env, elemCls);
        (*env)->DeleteLocalRef(env, elem);
    }
    (*env)->DeleteLocalRef(env, elems);
    (*env)->DeleteLocalRef(env, cls);
}

/* --------------------------------------------------------------- QPlayerJNI */

#define PLAYER(name) JNIEXPORT jboolean JNICALL Java_com_qiniu_qmedia_component_player_QPlayerJNI_##name

JNIEXPORT jlong JNICALL Java_com_qiniu_qmedia_component_player_QPlayerJNI_nativeInit(
        JNIEnv *env, jobject thiz, jstring deviceId, jstring deviceModel, jstring manufacturer,
        jstring osVersion, jint apiLevel, jstring qPlayerVersion, jstring packetName,
        jstring appVersion, jstring authorId, jint logLevel, jstring localStorageDir)
{
    Player *p = calloc(1, sizeof(Player));
    (void)deviceId; (void)deviceModel; (void)manufacturer; (void)osVersion; (void)apiLevel;
    (void)qPlayerVersion; (void)packetName; (void)appVersion; (void)authorId; (void)logLevel;
    (void)localStorageDir;
    if (p == NULL)
        return 0;
    p->thiz = (*env)->NewGlobalRef(env, thiz);
    if (p->thiz == NULL) {
        free(p);
        return 0;
    }
    report_state(env, thiz, p, STATE_INIT);
    return (jlong)(intptr_t)p;
}

PLAYER(nativeUninit)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)thiz;
    if (h == 0)
        return JNI_FALSE;
    (*env)->DeleteGlobalRef(env, P(h)->thiz);
    free(P(h));
    return JNI_TRUE;
}

PLAYER(nativePlay)(JNIEnv *env, jobject thiz, jlong h, jobject model, jlong startPos)
{
    int live;
    if (h == 0)
        return JNI_FALSE;
    live = model_is_live(env, model);
    model_first_url(env, model, P(h)->url, sizeof(P(h)->url));
    P(h)->position = startPos;
    report_state(env, thiz, P(h), STATE_PREPARE);
    report_notify_long(env, thiz, NOTIFY_INPUT_STREAM_OPEN, "stream_duration",
                       live ? 0 : VOD_DURATION_MS);
    report_notify_long(env, thiz, NOTIFY_SCREEN_RENDER_FIRST_FRAME,
                       "screen_render_first_frame_time", FIRST_FRAME_MS);
    report_state(env, thiz, P(h), STATE_PLAYING);
    return JNI_TRUE;
}

PLAYER(nativePause)(JNIEnv *env, jobject thiz, jlong h)
{
    if (h == 0)
        return JNI_FALSE;
    report_state(env, thiz, P(h), STATE_PAUSED_RENDER);
    return JNI_TRUE;
}

PLAYER(nativeResume)(JNIEnv *env, jobject thiz, jlong h)
{
    if (h == 0)
        return JNI_FALSE;
    report_state(env, thiz, P(h), STATE_PLAYING);
    return JNI_TRUE;
}

PLAYER(nativeSeek)(JNIEnv *env, jobject thiz, jlong h, jlong position)
{
    if (h == 0)
        return JNI_FALSE;
    P(h)->position = position;
    report_notify_empty(env, thiz, NOTIFY_STATE_SEEKING_SUCCESS);
    return JNI_TRUE;
}

PLAYER(nativeStop)(JNIEnv *env, jobject thiz, jlong h)
{
    if (h == 0)
        return JNI_FALSE;
    report_state(env, thiz, P(h), STATE_STOPPED);
    return JNI_TRUE;
}

PLAYER(nativeRelease)(JNIEnv *env, jobject thiz, jlong h)
{
    if (h == 0)
        return JNI_FALSE;
    report_state(env, thiz, P(h), STATE_RELEASE);
    report_state(env, thiz, P(h), STATE_END);
    return JNI_TRUE;
}

/* Everything below only accepts the call. */
PLAYER(nativeSyncNetworkType)(JNIEnv *e, jobject t, jlong h, jint type) { (void)e; (void)t; (void)type; return OK(h); }
PLAYER(nativeSetSurfaceHolder)(JNIEnv *e, jobject t, jlong h, jobject surface) { (void)e; (void)t; (void)surface; return OK(h); }
PLAYER(nativeSetLogLevel)(JNIEnv *e, jobject t, jlong h, jint level) { (void)e; (void)t; (void)level; return OK(h); }
PLAYER(nativeSynchSurfaceSize)(JNIEnv *e, jobject t, jlong h, jint w, jint hh) { (void)e; (void)t; (void)w; (void)hh; return OK(h); }
PLAYER(nativePauseRender)(JNIEnv *e, jobject t, jlong h) { (void)e; (void)t; return OK(h); }
PLAYER(nativeResumeRender)(JNIEnv *e, jobject t, jlong h) { (void)e; (void)t; return OK(h); }
PLAYER(nativeRenderOneFrame)(JNIEnv *e, jobject t, jlong h, jlong frameTimeNanos) { (void)e; (void)t; (void)frameTimeNanos; return OK(h); }
PLAYER(nativeLog)(JNIEnv *e, jobject t, jlong h, jint level, jstring log) { (void)e; (void)t; (void)level; (void)log; return OK(h); }
PLAYER(nativePlayMediaItem)(JNIEnv *e, jobject t, jlong h, jlong item) { (void)e; (void)t; (void)item; return OK(h); }
PLAYER(nativeSwitchQuality)(JNIEnv *e, jobject t, jlong h, jstring userType, jint urlType, jint quality, jboolean recoverPos) { (void)e; (void)t; (void)userType; (void)urlType; (void)quality; (void)recoverPos; return OK(h); }
PLAYER(nativeShootVideo)(JNIEnv *e, jobject t, jlong h, jboolean effect) { (void)e; (void)t; (void)effect; return OK(h); }
PLAYER(nativeSetVolume)(JNIEnv *e, jobject t, jlong h, jint volume) { (void)e; (void)t; (void)volume; return OK(h); }
PLAYER(nativeSetMute)(JNIEnv *e, jobject t, jlong h, jboolean mute) { (void)e; (void)t; (void)mute; return OK(h); }
PLAYER(nativeSetSpeed)(JNIEnv *e, jobject t, jlong h, jfloat speed) { (void)e; (void)t; (void)speed; return OK(h); }
PLAYER(nativeSetSeekMode)(JNIEnv *e, jobject t, jlong h, jint mode) { (void)e; (void)t; (void)mode; return OK(h); }
PLAYER(nativeSetStartAction)(JNIEnv *e, jobject t, jlong h, jint mode) { (void)e; (void)t; (void)mode; return OK(h); }
PLAYER(nativeSetBlindType)(JNIEnv *e, jobject t, jlong h, jint type) { (void)e; (void)t; (void)type; return OK(h); }
PLAYER(nativeSetRenderRatio)(JNIEnv *e, jobject t, jlong h, jint ratio) { (void)e; (void)t; (void)ratio; return OK(h); }
PLAYER(nativeSetDecoderType)(JNIEnv *e, jobject t, jlong h, jint type) { (void)e; (void)t; (void)type; return OK(h); }
PLAYER(nativeSetVideoDataCallbackEnable)(JNIEnv *e, jobject t, jlong h, jboolean enable) { (void)e; (void)t; (void)enable; return OK(h); }
PLAYER(nativeSetVideoDataCallbackType)(JNIEnv *e, jobject t, jlong h, jint type) { (void)e; (void)t; (void)type; return OK(h); }
PLAYER(nativeSetAudioDataCallbackEnable)(JNIEnv *e, jobject t, jlong h, jboolean enable) { (void)e; (void)t; (void)enable; return OK(h); }
PLAYER(nativeSetSubtitle)(JNIEnv *e, jobject t, jlong h, jstring path) { (void)e; (void)t; (void)path; return OK(h); }
PLAYER(nativeSetPanoramaViewScale)(JNIEnv *e, jobject t, jlong h, jfloat scale) { (void)e; (void)t; (void)scale; return OK(h); }
PLAYER(nativeSetPanoramaViewRotate)(JNIEnv *e, jobject t, jlong h, jfloat x, jfloat y) { (void)e; (void)t; (void)x; (void)y; return OK(h); }
PLAYER(nativeSetSubtitleEnable)(JNIEnv *e, jobject t, jlong h, jboolean enable) { (void)e; (void)t; (void)enable; return OK(h); }
PLAYER(nativeSetSEIEnable)(JNIEnv *e, jobject t, jlong h, jboolean enable) { (void)e; (void)t; (void)enable; return OK(h); }
PLAYER(nativeForceAuthenticationFromNetwork)(JNIEnv *e, jobject t, jlong h) { (void)e; (void)t; return OK(h); }

/* ------------------------------------------------------------ QMediaItemJNI */
/* Media items only get a handle; they report no states or notifies. */

#define ITEM(name) JNIEXPORT jboolean JNICALL Java_com_qiniu_qmedia_component_player_QMediaItemJNI_##name

JNIEXPORT jlong JNICALL Java_com_qiniu_qmedia_component_player_QMediaItemJNI_nativeInit(
        JNIEnv *env, jobject thiz, jstring deviceId, jstring deviceModel, jstring manufacturer,
        jstring osVersion, jint apiLevel, jstring appId, jstring appVersion, jstring authorId,
        jint logLevel, jstring localStorageDir)
{
    MediaItem *item = calloc(1, sizeof(MediaItem));
    (void)env; (void)thiz; (void)deviceId; (void)deviceModel; (void)manufacturer; (void)osVersion;
    (void)apiLevel; (void)appId; (void)appVersion; (void)authorId; (void)logLevel;
    (void)localStorageDir;
    if (item == NULL)
        return 0;
    item->magic = 1;
    return (jlong)(intptr_t)item;
}

ITEM(nativeUnInit)(JNIEnv *e, jobject t, jlong h)
{
    (void)e; (void)t;
    if (h == 0)
        return JNI_FALSE;
    free((MediaItem *)(intptr_t)h);
    return JNI_TRUE;
}

ITEM(nativeStart)(JNIEnv *e, jobject t, jlong h, jobject model, jlong startPos) { (void)e; (void)t; (void)model; (void)startPos; return OK(h); }
ITEM(nativePause)(JNIEnv *e, jobject t, jlong h) { (void)e; (void)t; return OK(h); }
ITEM(nativeResume)(JNIEnv *e, jobject t, jlong h) { (void)e; (void)t; return OK(h); }
ITEM(nativeStop)(JNIEnv *e, jobject t, jlong h) { (void)e; (void)t; return OK(h); }
ITEM(nativeUsed)(JNIEnv *e, jobject t, jlong h) { (void)e; (void)t; return OK(h); }
ITEM(nativeLog)(JNIEnv *e, jobject t, jlong h, jint level, jstring log) { (void)e; (void)t; (void)level; (void)log; return OK(h); }
ITEM(nativeSetLogLevel)(JNIEnv *e, jobject t, jlong h, jint level) { (void)e; (void)t; (void)level; return OK(h); }

/* ---------------------------------------- QScreenRenderOnFrameAvailableListener */

JNIEXPORT void JNICALL
Java_com_qiniu_qmedia_component_player_QScreenRenderOnFrameAvailableListener_nativeNotifyRenderOneFrame(
        JNIEnv *env, jobject thiz, jlong ptr)
{
    (void)env; (void)thiz; (void)ptr;   /* nothing is rendered */
}
