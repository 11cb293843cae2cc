/*
 * Stand-in for the native side of an Unreal game: the two JNI methods that
 * com.pribevan.mars.unreal.UjMarsUnrealPlugin declares native and the game's native code
 * implements. Each prints what it receives, as the engine would take it in. Built with the
 * machine's gcc into target/native/libmarsunreal.so and loaded by the Unreal example.
 */
#include <jni.h>
#include <stdio.h>

static void print_args(JNIEnv *env, jobjectArray argv)
{
    jsize count = argv == NULL ? 0 : (*env)->GetArrayLength(env, argv);
    printf(" [");
    for (jsize i = 0; i < count; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, argv, i);
        const char *text = arg == NULL ? NULL : (*env)->GetStringUTFChars(env, arg, NULL);
        printf("%s%s", i == 0 ? "" : ", ", text == NULL ? "null" : text);
        if (text != NULL)
            (*env)->ReleaseStringUTFChars(env, arg, text);
    }
    printf("]\n");
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_pribevan_mars_unreal_UjMarsUnrealPlugin_nativeSendMessage(
        JNIEnv *env, jobject self, jstring obj, jstring msgName, jobjectArray argv)
{
    const char *o = (*env)->GetStringUTFChars(env, obj, NULL);
    const char *m = (*env)->GetStringUTFChars(env, msgName, NULL);
    printf("[Unreal] nativeSendMessage %s %s", o, m);
    (*env)->ReleaseStringUTFChars(env, obj, o);
    (*env)->ReleaseStringUTFChars(env, msgName, m);
    print_args(env, argv);
}

JNIEXPORT void JNICALL Java_com_pribevan_mars_unreal_UjMarsUnrealPlugin_nativeSendMessageWithPlatformId(
        JNIEnv *env, jobject self, jint platformId, jstring msgName, jobjectArray argv)
{
    const char *m = (*env)->GetStringUTFChars(env, msgName, NULL);
    printf("[Unreal] nativeSendMessageWithPlatformId %d %s", (int) platformId, m);
    (*env)->ReleaseStringUTFChars(env, msgName, m);
    print_args(env, argv);
}
