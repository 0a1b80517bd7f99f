/*
 * Stand-in for librvps, the native library that NativeManager loads and that talks to the
 * licence server. This one is a licence server that always refuses: init completes, every
 * request fails with a SurveyException registration code, every question answers no, and no
 * container is ever written. No key, setting or switch changes that.
 */
#include <jni.h>

#define FN(name) Java_aero_geosystems_rv_shared_rvps_NativeManager_##name

/* Throws SurveyException(code of the named static field, message); it has no (String) ctor. */
static void refuse(JNIEnv *env, const char *codeField)
{
    jclass cls = (*env)->FindClass(env, "aero/geosystems/rv/shared/service/SurveyException");
    if (cls == NULL)
        return;
    jfieldID field = (*env)->GetStaticFieldID(env, cls, codeField, "I");
    if (field == NULL)
        return;
    jint code = (*env)->GetStaticIntField(env, cls, field);
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
    if (ctor == NULL)
        return;
    jstring msg = (*env)->NewStringUTF(env, "licence server refused the request");
    jobject exc = (*env)->NewObject(env, cls, ctor, code, msg);
    if (exc != NULL)
        (*env)->Throw(env, (jthrowable) exc);
}

JNIEXPORT void JNICALL FN(clinit)(JNIEnv *env, jobject self, jbooleanArray rslt)
{
    jboolean done = JNI_TRUE;
    (*env)->SetBooleanArrayRegion(env, rslt, 0, 1, &done);
}

JNIEXPORT void JNICALL FN(doRegisterAndDownload)(JNIEnv *env, jobject self)
{
    refuse(env, "E_REGISTRATION_CODE_TAKEN_OR_INVALID");
}

JNIEXPORT void JNICALL FN(doUnregister)(JNIEnv *env, jobject self)
{
    refuse(env, "E_REGISTRATION_BAD_REQUEST");
}

JNIEXPORT void JNICALL FN(doDemoRequest)(JNIEnv *env, jobject self)
{
    refuse(env, "E_REGISTRATION_CODE_TAKEN_OR_INVALID");
}

JNIEXPORT jboolean JNICALL FN(doCheckin)(JNIEnv *env, jobject self)
{
    return JNI_FALSE;
}

/* No container is valid here: the cached one is deleted, as for a corrupt container. */
JNIEXPORT void JNICALL FN(checkCryptoContainer)(JNIEnv *env, jobject self)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID field = (*env)->GetFieldID(env, cls, "cryptoCacheFile", "Ljava/io/File;");
    if (field == NULL)
        return;
    jobject file = (*env)->GetObjectField(env, self, field);
    if (file != NULL) {
        jclass fileCls = (*env)->GetObjectClass(env, file);
        jmethodID del = (*env)->GetMethodID(env, fileCls, "delete", "()Z");
        if (del == NULL)
            return;
        (*env)->CallBooleanMethod(env, file, del);
        if ((*env)->ExceptionCheck(env))
            return;
    }
    refuse(env, "E_REGISTRATION_BAD_CRYPTOCONTAINER");
}

JNIEXPORT jboolean JNICALL FN(isValid)(JNIEnv *env, jobject self)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(hasFeature)(JNIEnv *env, jobject self, jstring featureID)
{
    return JNI_FALSE;
}

JNIEXPORT jlong JNICALL FN(validUntil)(JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT jclass JNICALL FN(getClass)(JNIEnv *env, jobject self, jstring clazz)
{
    refuse(env, "E_REGISTRATION_NO_LONGER_VALID");
    return NULL;
}

JNIEXPORT void JNICALL FN(registerGpsTime)(JNIEnv *env, jobject self, jlong gpsTimeSpan)
{
}
