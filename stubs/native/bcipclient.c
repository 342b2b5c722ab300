/*
 * Stand-in for the device's IPLink client library "bcipclient" (native code that exists only on
 * the device). It implements the eight native methods of com.gardatix.cip.ConnectionMgrIplink
 * over a plain TCP connection, one text line per message:
 *   sent:     "D <ipId> <join> <0|1>"  digital join      "A <ipId> <join> <value>"  analog join
 *             "S <ipId> <join> <text>" serial join       "T <ipId> <join> <0|1>"    pulse (toggle)
 *   received: "D", "A" and "S" lines as above, and "H <keyCode> <direction>" for a hardkey; each is
 *             passed to the matching handle...Changed / handleHardkeyEvent of that ConnectionMgrIplink.
 * A failed connect is logged and the app carries on; sends without a connection are dropped.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define MAX_CLIENTS 16
#define MAX_LINE 4096

struct client {
    jobject self; /* global ref to the ConnectionMgrIplink; NULL when the slot is free */
    int fd;
    pthread_t reader;
};

static JavaVM *g_vm;
static struct client g_clients[MAX_CLIENTS];
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_logging;

static struct client *find_client(JNIEnv *env, jobject self) {
    for (int i = 0; i < MAX_CLIENTS; i++) {
        if (g_clients[i].self != NULL && (*env)->IsSameObject(env, g_clients[i].self, self)) return &g_clients[i];
    }
    return NULL;
}

static void call_handler(JNIEnv *env, jobject self, const char *name, const char *sig, ...) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID mid = (*env)->GetMethodID(env, cls, name, sig);
    if (mid != NULL) {
        va_list args;
        va_start(args, sig);
        (*env)->CallVoidMethodV(env, self, mid, args);
        va_end(args);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static void dispatch_line(JNIEnv *env, jobject self, char *line) {
    int a = 0, b = 0, c = 0, used = 0;
    if (g_logging) fprintf(stderr, "bcipclient: received %s\n", line);
    if (line[0] == 'D' && sscanf(line + 1, "%d %d %d", &a, &b, &c) == 3) {
        call_handler(env, self, "handleDigitalChanged", "(IIZ)V", a, b, (jboolean)(c != 0));
    } else if (line[0] == 'A' && sscanf(line + 1, "%d %d %d", &a, &b, &c) == 3) {
        call_handler(env, self, "handleAnalogChanged", "(III)V", a, b, c);
    } else if (line[0] == 'S' && sscanf(line + 1, " %d %d %n", &a, &b, &used) == 2 && used > 0) {
        jstring text = (*env)->NewStringUTF(env, line + 1 + used);
        call_handler(env, self, "handleSerialChanged", "(IILjava/lang/String;)V", a, b, text);
        (*env)->DeleteLocalRef(env, text);
    } else if (line[0] == 'H' && sscanf(line + 1, "%d %d", &a, &b) == 2) {
        call_handler(env, self, "handleHardkeyEvent", "(II)V", a, b);
    } else {
        fprintf(stderr, "bcipclient: ignored line: %s\n", line);
    }
}

/* arg: a malloc'd copy of the client, with a global ref of its own; freed here. */
static void *read_loop(void *arg) {
    struct client reader = *(struct client *)arg;
    free(arg);
    JNIEnv *env = NULL;
    JavaVMAttachArgs attach = { JNI_VERSION_1_6, (char *)"bcipclient-reader", NULL };
    if ((*g_vm)->AttachCurrentThread(g_vm, (void **)&env, &attach) != JNI_OK) return NULL;

    jobject self = reader.self;
    int fd = reader.fd;
    char buf[MAX_LINE];
    size_t len = 0;
    for (;;) {
        ssize_t n = read(fd, buf + len, sizeof(buf) - 1 - len);
        if (n <= 0) break;
        len += (size_t)n;
        char *start = buf, *end;
        while ((end = memchr(start, '\n', len - (size_t)(start - buf))) != NULL) {
            *end = '\0';
            if (end > start && end[-1] == '\r') end[-1] = '\0';
            if (*start != '\0') dispatch_line(env, self, start);
            start = end + 1;
        }
        len -= (size_t)(start - buf);
        memmove(buf, start, len);
        if (len == sizeof(buf) - 1) len = 0; /* an over-long line is dropped */
    }
    (*env)->DeleteGlobalRef(env, self);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

/* Takes the client out of the table; call with g_lock held, then finish with close_taken. */
static struct client take_client(struct client *client) {
    struct client taken = *client;
    client->self = NULL;
    shutdown(taken.fd, SHUT_RDWR);
    return taken;
}

static void close_taken(JNIEnv *env, struct client taken) {
    if (taken.self == NULL) return;
    pthread_join(taken.reader, NULL);
    close(taken.fd);
    (*env)->DeleteGlobalRef(env, taken.self);
}

static void send_line(JNIEnv *env, jobject self, const char *line) {
    pthread_mutex_lock(&g_lock);
    struct client *client = find_client(env, self);
    if (client == NULL || write(client->fd, line, strlen(line)) < 0) {
        if (g_logging) fprintf(stderr, "bcipclient: not connected, dropped %s", line);
    } else if (g_logging) {
        fprintf(stderr, "bcipclient: sent %s", line);
    }
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL
Java_com_gardatix_cip_ConnectionMgrIplink_init(JNIEnv *env, jobject self) {
    (*env)->GetJavaVM(env, &g_vm);
}

JNIEXPORT void JNICALL
Java_com_gardatix_cip_ConnectionMgrIplink_enableLogging(JNIEnv *env, jobject self, jboolean enabled) {
    g_logging = enabled;
}

JNIEXPORT void JNICALL
Java_com_gardatix_cip_ConnectionMgrIplink_connect(JNIEnv *env, jobject self, jstring ipAddr, jint ipPort) {
    const char *ip = (*env)->GetStringUTFChars(env, ipAddr, NULL);
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof(addr));
    addr.sin_family = AF_INET;
    addr.sin_port = htons((unsigned short)ipPort);
    int fd = -1;
    if (inet_pton(AF_INET, ip, &addr.sin_addr) == 1) fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0 || connect(fd, (struct sockaddr *)&addr, sizeof(addr)) != 0) {
        fprintf(stderr, "bcipclient: could not connect to %s:%d; carrying on without IPLink\n", ip, ipPort);
        if (fd >= 0) close(fd);
        (*env)->ReleaseStringUTFChars(env, ipAddr, ip);
        return;
    }
    (*env)->ReleaseStringUTFChars(env, ipAddr, ip);
    (*env)->GetJavaVM(env, &g_vm);

    struct client old = { NULL, -1, 0 };
    pthread_mutex_lock(&g_lock);
    struct client *client = find_client(env, self);
    if (client != NULL) old = take_client(client);
    client = NULL;
    for (int i = 0; i < MAX_CLIENTS && client == NULL; i++) {
        if (g_clients[i].self == NULL) client = &g_clients[i];
    }
    if (client == NULL) {
        fprintf(stderr, "bcipclient: too many connections\n");
        close(fd);
    } else {
        struct client *arg = malloc(sizeof(*arg));
        arg->self = (*env)->NewGlobalRef(env, self);
        arg->fd = fd;
        client->self = (*env)->NewGlobalRef(env, self);
        client->fd = fd;
        if (pthread_create(&client->reader, NULL, read_loop, arg) != 0) {
            close(fd);
            (*env)->DeleteGlobalRef(env, arg->self);
            (*env)->DeleteGlobalRef(env, client->self);
            client->self = NULL;
            free(arg);
        }
    }
    pthread_mutex_unlock(&g_lock);
    close_taken(env, old);
}

JNIEXPORT void JNICALL
Java_com_gardatix_cip_ConnectionMgrIplink_disconnect(JNIEnv *env, jobject self) {
    struct client old = { NULL, -1, 0 };
    pthread_mutex_lock(&g_lock);
    struct client *client = find_client(env, self);
    if (client != NULL) old = take_client(client);
    pthread_mutex_unlock(&g_lock);
    close_taken(env, old);
}

JNIEXPORT void JNICALL
Java_com_gardatix_cip_ConnectionMgrIplink_sendDigitalJoin(JNIEnv *env, jobject self, jint ipId, jint join, jboolean value) {
    char line[64];
    snprintf(line, sizeof(line), "D %d %d %d\n", ipId, join, value ? 1 : 0);
    send_line(env, self, line);
}

JNIEXPORT void JNICALL
Java_com_gardatix_cip_ConnectionMgrIplink_sendAnalogJoin(JNIEnv *env, jobject self, jint ipId, jint join, jint data) {
    char line[64];
    snprintf(line, sizeof(line), "A %d %d %d\n", ipId, join, data);
    send_line(env, self, line);
}

JNIEXPORT void JNICALL
Java_com_gardatix_cip_ConnectionMgrIplink_sendSerialJoin(JNIEnv *env, jobject self, jint ipId, jint join, jstring data) {
    const char *text = (*env)->GetStringUTFChars(env, data, NULL);
    size_t size = strlen(text) + 64;
    char *line = malloc(size);
    snprintf(line, size, "S %d %d %s\n", ipId, join, text);
    for (char *p = line; p[1] != '\0'; p++) {
        if (*p == '\n') *p = ' '; /* one message, one line */
    }
    (*env)->ReleaseStringUTFChars(env, data, text);
    send_line(env, self, line);
    free(line);
}

JNIEXPORT void JNICALL
Java_com_gardatix_cip_ConnectionMgrIplink_toggleDigitalJoin(JNIEnv *env, jobject self, jint ipId, jint join, jboolean value) {
    char line[64];
    snprintf(line, sizeof(line), "T %d %d %d\n", ipId, join, value ? 1 : 0);
    send_line(env, self, line);
}
