/* Stand-in for the native panorama renderer library jniRenbeLor: it keeps the renderer's state and draws nothing.
 *
 * Render models: model 0 shows a still picture (isVideo false), every other model shows video.
 * A model changed by setRenderModel makes the next draw return 1 with a new texture id, so the
 * caller rebuilds its Surface. Hotspots are kept by the id that UVHotspot.getID() gives.
 */
#include <jni.h>
#include <string.h>

#define MAX_HOTSPOTS 64
#define ID_LEN 64

typedef struct {
    char id[ID_LEN];
    int visible;
    int iconStatus;
    int images;
} Hotspot;

static int texId = 0;
static int model = 0;
static int rebuildPending = 0;
static int pictureShown = 0;
static float pan = 0, tilt = 0, fov = 0;
static int gyro = 0, dualScreen = 0;
static int surfaceWidth = 0, surfaceHeight = 0;
static Hotspot hotspots[MAX_HOTSPOTS];
static int hotspotCount = 0;

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_renbelor_jniutovr_JniRenbeLorLib_##name

static Hotspot *findHotspot(JNIEnv *env, jstring key) {
    const char *id;
    Hotspot *found = NULL;
    int i;
    if (key == NULL) return NULL;
    id = (*env)->GetStringUTFChars(env, key, NULL);
    for (i = 0; i < hotspotCount; i++) {
        if (strcmp(hotspots[i].id, id) == 0) {
            found = &hotspots[i];
            break;
        }
    }
    (*env)->ReleaseStringUTFChars(env, key, id);
    return found;
}

FN(void, create)(JNIEnv *env, jclass cls, jint renderModel, jstring path) {
    texId++;
    model = renderModel;
    rebuildPending = 0;
    pictureShown = 0;
    hotspotCount = 0;
}

FN(jint, draw)(JNIEnv *env, jclass cls, jboolean gyroView, jfloatArray matrix) {
    if (rebuildPending) {
        rebuildPending = 0;
        texId++;
        return 1;
    }
    return 0;
}

FN(jint, getTexID)(JNIEnv *env, jclass cls) { return texId; }

FN(void, surfaceSizeChanged)(JNIEnv *env, jclass cls, jint width, jint height) {
    surfaceWidth = width;
    surfaceHeight = height;
}

FN(jstring, getVersion)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "jniRenbeLor stand-in 1.0"); }
FN(jstring, getSdkVersion)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "stand-in-sdk-1.0"); }

FN(jboolean, isDualScreenEnabled)(JNIEnv *env, jclass cls) { return dualScreen; }
FN(void, setDualScreenEnabled)(JNIEnv *env, jclass cls, jboolean enabled) { dualScreen = enabled; }
FN(jboolean, isGyroEnabled)(JNIEnv *env, jclass cls) { return gyro; }
FN(void, setGyroEnabled)(JNIEnv *env, jclass cls, jboolean enabled) { gyro = enabled; }

FN(void, setDeltPan)(JNIEnv *env, jclass cls, jfloat v) { pan += v; }
FN(void, setDeltTilt)(JNIEnv *env, jclass cls, jfloat v) { tilt += v; }
FN(void, setDeltFov)(JNIEnv *env, jclass cls, jfloat v) { fov += v; }
FN(void, setPan)(JNIEnv *env, jclass cls, jfloat v) { pan = v; }
FN(void, setTilt)(JNIEnv *env, jclass cls, jfloat v) { tilt = v; }
FN(void, setFov)(JNIEnv *env, jclass cls, jfloat v) { fov = v; }
FN(jfloat, getPan)(JNIEnv *env, jclass cls) { return pan; }
FN(jfloat, getTilt)(JNIEnv *env, jclass cls) { return tilt; }
FN(jfloat, getFov)(JNIEnv *env, jclass cls) { return fov; }

/* A negative model is refused with -1. */
FN(jint, setRenderModel)(JNIEnv *env, jclass cls, jint type) {
    if (type < 0) return -1;
    if (type != model) rebuildPending = 1;
    model = type;
    return 0;
}

FN(jboolean, isVideo)(JNIEnv *env, jclass cls) { return model != 0; }

FN(void, setPicture2View)(JNIEnv *env, jclass cls, jobject bitmap) { pictureShown = bitmap != NULL; }

FN(jboolean, supportHotspot)(JNIEnv *env, jclass cls) { return JNI_TRUE; }
FN(jboolean, hasHotspot)(JNIEnv *env, jclass cls) { return hotspotCount > 0; }

FN(void, setHotspotImage)(JNIEnv *env, jclass cls, jstring key, jobject bitmap, jint type, jint drawType) {
    Hotspot *h = findHotspot(env, key);
    if (h != NULL) h->images++;
}

FN(void, addHotspot)(JNIEnv *env, jclass cls, jobject hotspot) {
    jmethodID getID = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, hotspot), "getID", "()Ljava/lang/String;");
    jstring key = (jstring)(*env)->CallObjectMethod(env, hotspot, getID);
    const char *id;
    Hotspot *h = findHotspot(env, key);
    if (key == NULL || (h == NULL && hotspotCount == MAX_HOTSPOTS)) return;
    if (h == NULL) h = &hotspots[hotspotCount++];
    id = (*env)->GetStringUTFChars(env, key, NULL);
    strncpy(h->id, id, ID_LEN - 1);
    h->id[ID_LEN - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, key, id);
    h->visible = 1;
    h->iconStatus = 0;
    h->images = 0;
}

FN(void, removeHotspot)(JNIEnv *env, jclass cls, jstring key) {
    Hotspot *h = findHotspot(env, key);
    if (h != NULL) *h = hotspots[--hotspotCount];
}

FN(void, releaseHotspot)(JNIEnv *env, jclass cls) { hotspotCount = 0; }

FN(void, setHotSpotVisible)(JNIEnv *env, jclass cls, jstring key, jboolean visible) {
    Hotspot *h = findHotspot(env, key);
    if (h != NULL) h->visible = visible;
}

FN(void, setIconStatus)(JNIEnv *env, jclass cls, jstring key, jint status) {
    Hotspot *h = findHotspot(env, key);
    if (h != NULL) h->iconStatus = status;
}

/* Read back by the tests' NativeProbe: {visible, icon status, image count} of a hotspot, or null
 * when no hotspot has that id; and whether a picture is shown. */
JNIEXPORT jintArray JNICALL Java_com_renbelor_NativeProbe_hotspotState(JNIEnv *env, jclass cls, jstring key) {
    Hotspot *h = findHotspot(env, key);
    jint state[3];
    jintArray result;
    if (h == NULL) return NULL;
    state[0] = h->visible;
    state[1] = h->iconStatus;
    state[2] = h->images;
    result = (*env)->NewIntArray(env, 3);
    (*env)->SetIntArrayRegion(env, result, 0, 3, state);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_renbelor_NativeProbe_pictureShown(JNIEnv *env, jclass cls) { return pictureShown; }
