/*
 * Stand-in for the native engine libjalreza: implements the two natives of cn.jalreza.lib.MJSdk
 * with JNI and hands each call to the engine stand-in written in Java, cn.jalreza.engine.Engine
 * (static init(MJSdk) and String execute(String)).
 *
 * The engine class is looked up through the class loader of the MJSdk class, since under
 * Robolectric the app's classes live in a sandbox class loader, not the system one. No lock is
 * held while Java runs, so execute may be called from any thread and re-entered from an event.
 */
#include <jni.h>
#include <pthread.h>

#define ENGINE_CLASS "cn.jalreza.engine.Engine"
#define ENGINE_FAILED "{\"errorCode\":1,\"errorMessage\":\"engine not available\"}"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jclass sdkClass;    /* global ref: the MJSdk class the engine below belongs with */
static jclass engineClass; /* global ref */
static jmethodID engineInit;
static jmethodID engineExecute;

static int failed(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env); /* prints and clears */
        return 1;
    }
    return 0;
}

/* Loads the engine class with the class loader of clazz (MJSdk). */
static jclass load_engine(JNIEnv *env, jclass clazz)
{
    jclass classClass = (*env)->GetObjectClass(env, clazz);
    jmethodID getLoader = (*env)->GetMethodID(env, classClass, "getClassLoader", "()Ljava/lang/ClassLoader;");
    jobject loader = (*env)->CallObjectMethod(env, clazz, getLoader);
    if (failed(env) || loader == NULL) {
        return NULL;
    }
    jclass loaderClass = (*env)->GetObjectClass(env, loader);
    jmethodID loadClass = (*env)->GetMethodID(env, loaderClass, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
    jstring name = (*env)->NewStringUTF(env, ENGINE_CLASS);
    jclass found = (jclass) (*env)->CallObjectMethod(env, loader, loadClass, name);
    if (failed(env)) {
        return NULL;
    }
    return found;
}

/*
 * Gives a local ref to the engine class for clazz and its method ids; resolves them the first
 * time, and again if MJSdk comes from another class loader. Returns NULL on failure.
 */
static jclass engine(JNIEnv *env, jclass clazz, jmethodID *init, jmethodID *execute)
{
    jclass result = NULL;
    pthread_mutex_lock(&lock);
    if (engineClass == NULL || !(*env)->IsSameObject(env, sdkClass, clazz)) {
        jclass found = load_engine(env, clazz);
        if (found != NULL) {
            jmethodID i = (*env)->GetStaticMethodID(env, found, "init", "(Lcn/jalreza/lib/MJSdk;)V");
            jmethodID e = (*env)->GetStaticMethodID(env, found, "execute", "(Ljava/lang/String;)Ljava/lang/String;");
            if (!failed(env) && i != NULL && e != NULL) {
                if (engineClass != NULL) {
                    (*env)->DeleteGlobalRef(env, engineClass);
                    (*env)->DeleteGlobalRef(env, sdkClass);
                }
                engineClass = (jclass) (*env)->NewGlobalRef(env, found);
                sdkClass = (jclass) (*env)->NewGlobalRef(env, clazz);
                engineInit = i;
                engineExecute = e;
            }
        }
    }
    if (engineClass != NULL && (*env)->IsSameObject(env, sdkClass, clazz)) {
        result = (jclass) (*env)->NewLocalRef(env, engineClass);
        *init = engineInit;
        *execute = engineExecute;
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL Java_cn_jalreza_lib_MJSdk_nativeInitJNIEnv(JNIEnv *env, jclass clazz, jobject sdk)
{
    jmethodID init, execute;
    jclass cls = engine(env, clazz, &init, &execute);
    if (cls == NULL) {
        return;
    }
    (*env)->CallStaticVoidMethod(env, cls, init, sdk);
    failed(env);
}

JNIEXPORT jstring JNICALL Java_cn_jalreza_lib_MJSdk_nativeExecute(JNIEnv *env, jclass clazz, jstring request)
{
    jmethodID init, execute;
    jclass cls = engine(env, clazz, &init, &execute);
    if (cls == NULL) {
        return (*env)->NewStringUTF(env, ENGINE_FAILED);
    }
    jstring reply = (jstring) (*env)->CallStaticObjectMethod(env, cls, execute, request);
    if (failed(env)) {
        return (*env)->NewStringUTF(env, ENGINE_FAILED);
    }
    return reply;
}
