/*
 * A plain stand-in of the native library `UAPI_jni` (outside code that can't be had here): the
 * voice-tag service com.telteren.speech.service.VLService loads it when it starts
 * (System.loadLibrary("UAPI_jni")), and it logs a failure when the library is missing. In this
 * program no Java method is bound to it: the recognizer it served is the plain Java stand-in
 * test.speech.recognition. So the stand-in only loads: it answers the JVM's load call with the
 * JNI version it needs and holds nothing else.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *        -o libUAPI_jni.so UAPI_jni.c
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	(void) vm;
	(void) reserved;
	return JNI_VERSION_1_4;
}
