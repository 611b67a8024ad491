/*
 * A plain stand-in of the native player library `avjni` (outside code that can't be had here: an
 * RTSP client with audio and video decoders): the natives of com.example.ffmpegav.AVThread,
 * AVView and FFMpegAV, and nativeOpenAudio of both mirroring screens
 * (com.raltenex.haier.yiping.ui.activity.yiping.YiPingActivity and
 * com.raltenex.yiping.ui.activity.yiping.YiPingActivity). It decodes nothing.
 *
 * startPlayer(url) takes the address the code hands it (rtsp://host[:port]/path, port 554 when
 * none is given), opens a TCP connection to host:port, sends "DESCRIBE <url> RTSP/1.0" with CSeq 1
 * and succeeds (0) when the answer starts with "RTSP/1.0 200"; otherwise it fails (-1, which the
 * callers treat as failure; callers declared void ignore it). The connection stays open until
 * stopPlayer(), which ends the stream.
 * While the stream is open, every frame (one per 40 ms) is the Bitmap handed to nativeOpenVideo,
 * filled with one plain colour through the Bitmap's own eraseColor(int) (the Bitmap has the
 * negotiated size), and every audio frame is 40 ms of silence (48 kHz, stereo, 16 bit) written
 * into the byte[] handed to nativeOpenAudio, its length into the int[].
 * The read/video loops (FFMpegAV.readThread/videoThread) sleep per frame and return once the
 * stream is stopped; nativeDecodeFrameFromFile and audioThread sleep one frame per call and give
 * 0 when no stream is open, so the callers' loops don't spin.
 *
 * Short JNI names don't encode signatures: one function serves both copies of a method (extra
 * arguments such as nativeDecodeFrameFromFile(boolean) are ignored; an int is returned where one
 * copy is declared void).
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libavjni.so avjni.c
 */
#include <jni.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define FRAME_MS 40
#define COLOUR ((jint) 0xFF3060A0)                  /* opaque blue-grey, ARGB */
#define AUDIO_BYTES (48000 * 2 * 2 * FRAME_MS / 1000) /* 7680 */
#define TIMEOUT_MS 3000

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static volatile int playing;     /* a stream is open */
static int stream = -1;          /* its connection */
static jobject bitmap;           /* global refs */
static jbyteArray audioBuffer;
static jintArray audioLength;
static const jbyte silence[AUDIO_BYTES];

static void sleepFrame(void) {
    struct timespec t = { 0, FRAME_MS * 1000000L };
    nanosleep(&t, NULL);
}

/* The socket connected to host:port, or -1. */
static int connectTo(const char *host, const char *port) {
    struct addrinfo hints, *res, *a;
    int fd = -1;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0) return -1;
    for (a = res; a != NULL && fd < 0; a = a->ai_next) {
        fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
        if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen) != 0) {
            close(fd);
            fd = -1;
        }
    }
    freeaddrinfo(res);
    return fd;
}

/* Sends the request for url and reads the status line: 0 when it is "RTSP/1.0 200". */
static int describe(int fd, const char *url) {
    char buf[512];
    size_t got = 0;
    int n = snprintf(buf, sizeof buf, "DESCRIBE %s RTSP/1.0\r\nCSeq: 1\r\n\r\n", url);
    struct pollfd p = { fd, POLLIN, 0 };
    if (n < 0 || n >= (int) sizeof buf || send(fd, buf, n, MSG_NOSIGNAL) != n) return -1;
    while (got < 12) {
        ssize_t r;
        if (poll(&p, 1, TIMEOUT_MS) <= 0) return -1;
        r = recv(fd, buf + got, sizeof buf - 1 - got, 0);
        if (r <= 0) return -1;
        got += r;
    }
    return strncmp(buf, "RTSP/1.0 200", 12) == 0 ? 0 : -1;
}

static void closeStream(void) {
    playing = 0;
    if (stream >= 0) close(stream);
    stream = -1;
}

/* ---- AVView ---- */

JNIEXPORT jint JNICALL Java_com_example_ffmpegav_AVView_startPlayer(JNIEnv *env, jobject self, jstring jurl) {
    const char *url, *hostStart, *end;
    char host[256], port[8] = "554";
    size_t hostLen;
    int fd, ok = -1;
    if (jurl == NULL) return -1;
    url = (*env)->GetStringUTFChars(env, jurl, NULL);
    if (url == NULL) return -1;
    if (strncmp(url, "rtsp://", 7) == 0) {
        hostStart = url + 7;
        end = hostStart + strcspn(hostStart, ":/");
        hostLen = end - hostStart;
        if (hostLen > 0 && hostLen < sizeof host) {
            memcpy(host, hostStart, hostLen);
            host[hostLen] = 0;
            if (*end == ':') {
                size_t portLen = strspn(end + 1, "0123456789");
                if (portLen == 0 || portLen >= sizeof port) hostLen = 0;
                else {
                    memcpy(port, end + 1, portLen);
                    port[portLen] = 0;
                }
            }
            if (hostLen > 0) {
                fd = connectTo(host, port);
                if (fd >= 0 && describe(fd, url) == 0) {
                    pthread_mutex_lock(&lock);
                    closeStream();
                    stream = fd;
                    playing = 1;
                    pthread_mutex_unlock(&lock);
                    ok = 0;
                } else if (fd >= 0) {
                    close(fd);
                }
            }
        }
    }
    (*env)->ReleaseStringUTFChars(env, jurl, url);
    return ok;
}

JNIEXPORT void JNICALL Java_com_example_ffmpegav_AVView_stopPlayer(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    closeStream();
    pthread_mutex_unlock(&lock);
}

/* ---- AVThread: the video frames ---- */

/* Fills the bitmap with the colour (Bitmap.eraseColor); 0 when done. */
static jint paint(JNIEnv *env) {
    jint ret = -1;
    pthread_mutex_lock(&lock);
    if (bitmap != NULL) {
        jmethodID erase = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "eraseColor", "(I)V");
        if (erase != NULL) {
            (*env)->CallVoidMethod(env, bitmap, erase, COLOUR);
            ret = (*env)->ExceptionCheck(env) ? -1 : 0;
        }
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_example_ffmpegav_AVThread_nativeOpenVideo(JNIEnv *env, jobject self, jobject target) {
    if (target == NULL) return -1;
    pthread_mutex_lock(&lock);
    if (bitmap != NULL) (*env)->DeleteGlobalRef(env, bitmap);
    bitmap = (*env)->NewGlobalRef(env, target);
    pthread_mutex_unlock(&lock);
    return paint(env);
}

JNIEXPORT void JNICALL Java_com_example_ffmpegav_AVThread_nativeCloseVideo(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    if (bitmap != NULL) (*env)->DeleteGlobalRef(env, bitmap);
    bitmap = NULL;
    pthread_mutex_unlock(&lock);
}

/* One frame per call: the frame's size in bytes (RGB_565) while a stream is open, else 0. */
JNIEXPORT jint JNICALL Java_com_example_ffmpegav_AVThread_nativeDecodeFrameFromFile(JNIEnv *env, jobject self) {
    jint size = 0;
    jclass c;
    jmethodID w, h;
    sleepFrame();
    pthread_mutex_lock(&lock);
    if (playing && bitmap != NULL) {
        c = (*env)->GetObjectClass(env, bitmap);
        w = (*env)->GetMethodID(env, c, "getWidth", "()I");
        h = (*env)->GetMethodID(env, c, "getHeight", "()I");
        if (w != NULL && h != NULL) {
            size = (*env)->CallIntMethod(env, bitmap, w) * (*env)->CallIntMethod(env, bitmap, h) * 2;
            if ((*env)->ExceptionCheck(env)) size = 0;
        }
    }
    pthread_mutex_unlock(&lock);
    return size;
}

JNIEXPORT jint JNICALL Java_com_example_ffmpegav_AVThread_nativeUpdateBitmap(JNIEnv *env, jobject self) {
    return paint(env);
}

/* ---- FFMpegAV: the player's threads ---- */

static void untilStopped(void) {
    while (playing) sleepFrame();
}

JNIEXPORT void JNICALL Java_com_example_ffmpegav_FFMpegAV_readThread(JNIEnv *env, jobject self) {
    untilStopped();
}

JNIEXPORT void JNICALL Java_com_example_ffmpegav_FFMpegAV_videoThread(JNIEnv *env, jobject self) {
    untilStopped();
}

/* One audio frame per call: 40 ms of silence while a stream is open; its length, else 0. */
JNIEXPORT jint JNICALL Java_com_example_ffmpegav_FFMpegAV_audioThread(JNIEnv *env, jobject self) {
    jint len = 0;
    sleepFrame();
    pthread_mutex_lock(&lock);
    if (playing && audioBuffer != NULL && audioLength != NULL) {
        len = (*env)->GetArrayLength(env, audioBuffer);
        if (len > AUDIO_BYTES) len = AUDIO_BYTES;
        (*env)->SetByteArrayRegion(env, audioBuffer, 0, len, silence);
        if ((*env)->GetArrayLength(env, audioLength) > 0) (*env)->SetIntArrayRegion(env, audioLength, 0, 1, &len);
    }
    pthread_mutex_unlock(&lock);
    return len;
}

/* ---- both mirroring screens: the audio buffers ---- */

static jint openAudio(JNIEnv *env, jbyteArray buffer, jintArray length) {
    if (buffer == NULL || length == NULL) return -1;
    pthread_mutex_lock(&lock);
    if (audioBuffer != NULL) (*env)->DeleteGlobalRef(env, audioBuffer);
    if (audioLength != NULL) (*env)->DeleteGlobalRef(env, audioLength);
    audioBuffer = (*env)->NewGlobalRef(env, buffer);
    audioLength = (*env)->NewGlobalRef(env, length);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_raltenex_haier_yiping_ui_activity_yiping_YiPingActivity_nativeOpenAudio(
        JNIEnv *env, jobject self, jbyteArray buffer, jintArray length) {
    return openAudio(env, buffer, length);
}

JNIEXPORT jint JNICALL Java_com_raltenex_yiping_ui_activity_yiping_YiPingActivity_nativeOpenAudio(
        JNIEnv *env, jobject self, jbyteArray buffer, jintArray length) {
    return openAudio(env, buffer, length);
}
