/*
 * Stand-in for kslv01.dll, the maker's native licence library, which can't be had here.
 * It stands in for a licence server and always refuses:
 *   - ocr.ocrgui.nativeMethod answers "invalid" to every question, so the desktop program
 *     runs as its evaluation version;
 *   - ocr.OCRServer.GetUCode answers 4369 ("no valid licence / pages exceeded"), so the
 *     engine stops at the first letter with its licence message.
 * GetPhonic is no licence question: it reads the letter's name from OCRServer.phonics.
 * Built by the Maven build (gcc) into target/kslv01.dll.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_ocr_ocrgui_nativeMethod(JNIEnv *env, jobject self, jstring question)
{
    (void) self;
    (void) question;
    return (*env)->NewStringUTF(env, "invalid");
}

JNIEXPORT jint JNICALL Java_ocr_OCRServer_GetUCode(JNIEnv *env, jobject self, jint charId)
{
    (void) env;
    (void) self;
    (void) charId;
    return 4369;
}

JNIEXPORT jstring JNICALL Java_ocr_OCRServer_GetPhonic(JNIEnv *env, jobject self, jint charId)
{
    jclass server = (*env)->GetObjectClass(env, self);
    jfieldID field = (*env)->GetStaticFieldID(env, server, "phonics", "[Ljava/lang/String;");
    if (field == NULL)
        return NULL;
    jobjectArray phonics = (jobjectArray) (*env)->GetStaticObjectField(env, server, field);
    if (phonics == NULL || charId < 0 || charId >= (*env)->GetArrayLength(env, phonics))
        return NULL;
    return (jstring) (*env)->GetObjectArrayElement(env, phonics, charId);
}
