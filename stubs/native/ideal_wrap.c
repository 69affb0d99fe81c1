/*
 * libIdealWrap.so: a plain stand-in for the game's native engine, which is not rebuilt. It
 * answers every native method of com.selmeria.Ideal: onCreate 0 (started), SetSoundManager 1,
 * AppUpdate 1, the key handlers 0 (not handled), the rest 0 or nothing. Each call writes one
 * line, its name and arguments, to stderr and keeps it, for com.selmeria.IdealStub.takeCalls.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t kept_lock = PTHREAD_MUTEX_INITIALIZER;
static char *kept = NULL;
static size_t kept_len = 0;

static void keep(const char *fmt, ...)
{
	char line[2048];
	va_list args;
	va_start(args, fmt);
	vsnprintf(line, sizeof(line), fmt, args);
	va_end(args);
	fprintf(stderr, "[engine] %s\n", line);
	size_t n = strlen(line);
	pthread_mutex_lock(&kept_lock);
	kept = realloc(kept, kept_len + n + 2);
	memcpy(kept + kept_len, line, n);
	kept_len += n;
	kept[kept_len++] = '\n';
	kept[kept_len] = '\0';
	pthread_mutex_unlock(&kept_lock);
}

/* The text of a Java object: a String as it is, anything else through toString(). */
static void text(JNIEnv *env, jobject obj, char *out, size_t size)
{
	if (obj == NULL) {
		snprintf(out, size, "null");
		return;
	}
	jstring str = obj;
	jclass string_class = (*env)->FindClass(env, "java/lang/String");
	if (!(*env)->IsInstanceOf(env, obj, string_class)) {
		jclass cls = (*env)->GetObjectClass(env, obj);
		jmethodID to_string = (*env)->GetMethodID(env, cls, "toString", "()Ljava/lang/String;");
		str = (*env)->CallObjectMethod(env, obj, to_string);
	}
	const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
	snprintf(out, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, str, chars);
}

#define NAME(n) Java_com_selmeria_Ideal_wrap_1##n
#define VOID0(n) JNIEXPORT void JNICALL NAME(n)(JNIEnv *env, jclass c) { keep(#n); }

JNIEXPORT jstring JNICALL Java_com_selmeria_IdealStub_takeCalls(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&kept_lock);
	jstring result = (*env)->NewStringUTF(env, kept ? kept : "");
	kept_len = 0;
	if (kept)
		kept[0] = '\0';
	pthread_mutex_unlock(&kept_lock);
	return result;
}

#define ACTION(n) \
JNIEXPORT void JNICALL NAME(n##__FF)(JNIEnv *env, jclass c, jfloat x, jfloat y) \
{ keep(#n " %g %g", x, y); } \
JNIEXPORT void JNICALL NAME(n##__FFI)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint id) \
{ keep(#n " %g %g %d", x, y, id); } \
JNIEXPORT void JNICALL NAME(n##__FFIF)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint id, jfloat force) \
{ keep(#n " %g %g %d %g", x, y, id, force); }

ACTION(nativeActionDn)
ACTION(nativeActionUp)
ACTION(nativeActionMove)

JNIEXPORT jint JNICALL NAME(nativeKeyDn)(JNIEnv *env, jclass c, jint key) { keep("nativeKeyDn %d", key); return 0; }
JNIEXPORT jint JNICALL NAME(nativeKeyUp)(JNIEnv *env, jclass c, jint key) { keep("nativeKeyUp %d", key); return 0; }

JNIEXPORT jint JNICALL NAME(onCreate)(JNIEnv *env, jclass c, jstring lib, jstring path, jstring language)
{
	char a[512], b[1024], l[64];
	text(env, lib, a, sizeof(a));
	text(env, path, b, sizeof(b));
	text(env, language, l, sizeof(l));
	keep("onCreate %s %s %s", a, b, l);
	return 0;
}

VOID0(onStart)
VOID0(onRestart)
VOID0(onStop)
VOID0(onDestroy)
VOID0(onPause)
VOID0(onResume)
VOID0(onCameraPreview)
VOID0(OnSurfaceDestroyed)

JNIEXPORT void JNICALL NAME(nativeGSensor)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) { keep("nativeGSensor %g %g %g", x, y, z); }
JNIEXPORT void JNICALL NAME(nativeTiltSensor)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) { keep("nativeTiltSensor %g %g %g", x, y, z); }
JNIEXPORT void JNICALL NAME(EnableSensor)(JNIEnv *env, jclass c, jint type, jint enable) { keep("EnableSensor %d %d", type, enable); }
JNIEXPORT void JNICALL NAME(OnSurfaceCreated)(JNIEnv *env, jclass c, jint w, jint h) { keep("OnSurfaceCreated %d %d", w, h); }
JNIEXPORT void JNICALL NAME(OnSurfaceChanged)(JNIEnv *env, jclass c, jint format, jint w, jint h) { keep("OnSurfaceChanged %d %d %d", format, w, h); }
JNIEXPORT jint JNICALL NAME(SetSoundManager)(JNIEnv *env, jclass c, jobject man) { keep("SetSoundManager"); return 1; }
JNIEXPORT jint JNICALL NAME(AppUpdate)(JNIEnv *env, jclass c) { return 1; }

#define REGISTER(n) JNIEXPORT void JNICALL NAME(n)(JNIEnv *env, jclass c, jstring name, jint rid) \
{ char s[256]; text(env, name, s, sizeof(s)); keep(#n " %s %d", s, rid); }
REGISTER(RegisterSfx)
REGISTER(RegisterMusic)

JNIEXPORT jint JNICALL NAME(AddJniObject__Ljava_lang_String_2Ljava_lang_Object_2)(JNIEnv *env, jclass c, jstring name, jobject obj)
{
	char s[256], v[1024];
	text(env, name, s, sizeof(s));
	text(env, obj, v, sizeof(v));
	keep("AddJniObject %s %s", s, v);
	return 0;
}

JNIEXPORT jint JNICALL NAME(AddJniObject__ILjava_lang_Object_2)(JNIEnv *env, jclass c, jint rid, jobject obj)
{
	char v[1024];
	text(env, obj, v, sizeof(v));
	keep("AddJniObject %d %s", rid, v);
	return 0;
}

JNIEXPORT jint JNICALL NAME(RemoveJniObject__Ljava_lang_String_2)(JNIEnv *env, jclass c, jstring name)
{
	char s[256];
	text(env, name, s, sizeof(s));
	keep("RemoveJniObject %s", s);
	return 0;
}

JNIEXPORT jint JNICALL NAME(RemoveJniObject__I)(JNIEnv *env, jclass c, jint rid) { keep("RemoveJniObject %d", rid); return 0; }

JNIEXPORT void JNICALL NAME(AmazonBuy)(JNIEnv *env, jclass c, jstring sku, jint suc, jint entitl)
{
	char s[256];
	text(env, sku, s, sizeof(s));
	keep("AmazonBuy %s %d %d", s, suc, entitl);
}
