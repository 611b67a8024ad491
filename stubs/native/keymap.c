/*
 * A plain stand-in of the native key-map library `keymap` (outside code that can't be had here):
 * the natives of com.galdarix.tvcae.LoadSSCKey. It holds no key tables itself; it reads them from
 * the data file keymap.txt next to this file (its path is compiled in: -DKEYMAP_DATA="...").
 *
 * loadssckeymap(country, province, city, town) selects the table of that region in the data file
 * (0 = selected; 1 = no such region, 2 = the data file can't be read (or no memory), 3 = a malformed
 * line or an entry too big; on any failure no table stays selected). GetKeyValue(order) answers the selected
 * table's entry for that order as a new byte array of at least 12 bytes (zero-padded); an order
 * the table lacks, or no table selected, gives 12 zero bytes ("key not supported").
 * SetPackageName and InitKeyMap store the name they are given (InitKeyMap(null) keeps the stored
 * one); InitKeyMap returns 0. The bound region outlives the process, as the app's start (InitKey at
 * every start) implies: a loadssckeymap that succeeds writes the region's ids to a small file named
 * after the package, "<package>.keymap" in the system's temporary directory ($TMPDIR, else /tmp),
 * and InitKeyMap selects that region again when the file is there.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *        -DKEYMAP_DATA='"/path/to/keymap.txt"' -o libkeymap.so keymap.c
 */
#include <jni.h>
#include <ctype.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#ifndef KEYMAP_DATA
#error "KEYMAP_DATA (the path of keymap.txt, as a string literal) must be defined"
#endif

#define MAX_KEYS 64     /* entries per region */
#define MAX_BYTES 512   /* bytes per entry */
#define MIN_BYTES 12    /* the caller reads bytes 0..11 of every answer */

struct key {
    int order;
    int len;
    unsigned char bytes[MAX_BYTES];
};

struct table {
    int count;
    struct key keys[MAX_KEYS];
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct table selected;   /* the selected region's table, when has_table */
static int has_table;
static char package_name[256];

/* Parses one entry line "<order> <hex byte> ..." into k; returns 0, or 3 when malformed. */
static int parse_entry(char *p, struct key *k)
{
    char *end;
    long v = strtol(p, &end, 10);
    if (end == p || v < 0)
        return 3;
    k->order = (int) v;
    k->len = 0;
    for (p = end;;) {
        while (isspace((unsigned char) *p))
            p++;
        if (*p == '\0')
            break;
        v = strtol(p, &end, 16);
        if (end == p || v < 0 || v > 0xFF || k->len == MAX_BYTES)
            return 3;
        k->bytes[k->len++] = (unsigned char) v;
        p = end;
    }
    return k->len > 0 ? 0 : 3;
}

/* Fills t with the table of the region (country, province, city, town) read from the data file. */
static int load_region(int country, int province, int city, int town, struct table *t)
{
    char line[4096];
    int in_region = 0, found = 0, rc = 0;
    FILE *f = fopen(KEYMAP_DATA, "r");
    if (f == NULL)
        return 2;
    t->count = 0;
    while (rc == 0 && fgets(line, sizeof line, f) != NULL) {
        char *p, *hash;
        if (strchr(line, '\n') == NULL && !feof(f)) {   /* longer than the buffer */
            rc = 3;
            break;
        }
        hash = strchr(line, '#');
        if (hash != NULL)
            *hash = '\0';
        for (p = line; isspace((unsigned char) *p); p++)
            ;
        if (*p == '\0')
            continue;
        if (strncmp(p, "region", 6) == 0 && isspace((unsigned char) p[6])) {
            int r_country, r_province, r_city, r_town;
            if (found)                                  /* the next region: the table is complete */
                break;
            if (sscanf(p + 6, "%d %d %d %d", &r_country, &r_province, &r_city, &r_town) != 4) {
                rc = 3;
                break;
            }
            in_region = r_country == country && r_province == province
                    && r_city == city && r_town == town;
            found = in_region;
            continue;
        }
        if (!in_region)
            continue;
        if (t->count == MAX_KEYS) {
            rc = 3;
            break;
        }
        rc = parse_entry(p, &t->keys[t->count]);
        if (rc == 0)
            t->count++;
    }
    fclose(f);
    if (rc != 0)
        return rc;
    return found ? 0 : 1;
}

/* The path of the file that keeps the bound region of the stored package. */
static void region_file(char *path, size_t size)
{
    const char *dir = getenv("TMPDIR");
    snprintf(path, size, "%s/%s.keymap", dir != NULL && *dir != '\0' ? dir : "/tmp", package_name);
}

/* Copies a Java string (or "" for null) into dst. */
static void store_name(JNIEnv *env, jstring name, char *dst, size_t size)
{
    const char *s;
    dst[0] = '\0';
    if (name == NULL)
        return;
    s = (*env)->GetStringUTFChars(env, name, NULL);
    if (s == NULL)
        return;
    strncpy(dst, s, size - 1);
    dst[size - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, name, s);
}

JNIEXPORT jbyteArray JNICALL
Java_com_galdarix_tvcae_LoadSSCKey_GetKeyValue(JNIEnv *env, jobject self, jint order)
{
    unsigned char buf[MAX_BYTES];
    int i, len = MIN_BYTES;
    jbyteArray out;
    (void) self;
    memset(buf, 0, sizeof buf);
    pthread_mutex_lock(&lock);
    if (has_table) {
        for (i = 0; i < selected.count; i++) {
            if (selected.keys[i].order == order) {
                memcpy(buf, selected.keys[i].bytes, selected.keys[i].len);
                if (selected.keys[i].len > len)
                    len = selected.keys[i].len;
                break;
            }
        }
    }
    pthread_mutex_unlock(&lock);
    out = (*env)->NewByteArray(env, len);
    if (out != NULL)
        (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) buf);
    return out;
}

JNIEXPORT jint JNICALL
Java_com_galdarix_tvcae_LoadSSCKey_loadssckeymap(JNIEnv *env, jobject self, jint country,
        jint province, jint city, jint town)
{
    struct table *t = malloc(sizeof *t);
    int rc;
    (void) env;
    (void) self;
    char path[512];
    FILE *f;
    rc = t != NULL ? load_region(country, province, city, town, t) : 2;
    pthread_mutex_lock(&lock);
    if (rc == 0) {
        selected = *t;
        region_file(path, sizeof path);
        f = fopen(path, "w");
        if (f != NULL) {
            fprintf(f, "%d %d %d %d\n", (int) country, (int) province, (int) city, (int) town);
            fclose(f);
        }
    }
    has_table = rc == 0;
    pthread_mutex_unlock(&lock);
    free(t);
    return rc;
}

JNIEXPORT void JNICALL
Java_com_galdarix_tvcae_LoadSSCKey_SetPackageName(JNIEnv *env, jobject self, jstring name)
{
    (void) self;
    pthread_mutex_lock(&lock);
    store_name(env, name, package_name, sizeof package_name);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL
Java_com_galdarix_tvcae_LoadSSCKey_InitKeyMap(JNIEnv *env, jobject self, jstring name)
{
    char path[512];
    int country, province, city, town;
    struct table *t;
    FILE *f;
    (void) self;
    pthread_mutex_lock(&lock);
    if (name != NULL)
        store_name(env, name, package_name, sizeof package_name);
    region_file(path, sizeof path);
    f = fopen(path, "r");
    if (f != NULL) {
        t = malloc(sizeof *t);
        if (t != NULL && fscanf(f, "%d %d %d %d", &country, &province, &city, &town) == 4
                && load_region(country, province, city, town, t) == 0) {
            selected = *t;
            has_table = 1;
        }
        free(t);
        fclose(f);
    }
    pthread_mutex_unlock(&lock);
    return 0;
}
