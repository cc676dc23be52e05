/*
 * libgetParams-jni: the request parameters and their sign for net.ixleria.lib.net.NetworkManager.
 *
 * getParams: the map's pairs plus app_id, ordered by name through NetworkManager.sort.
 * generateSign: MD5 (lower-case hex) of "name1=value1&name2=value2...&nameN=valueN" followed by
 * the security key, over the pairs in the order given.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* ---- MD5 (RFC 1321) ---- */
typedef struct {
	uint32_t h[4];
	uint64_t len;
	unsigned char buf[64];
	size_t used;
} md5_ctx;

#define ROTL(x, c) (((x) << (c)) | ((x) >> (32 - (c))))

static const uint32_t K[64] = {
	0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
	0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
	0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
	0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
	0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
	0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
	0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
	0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391
};
static const unsigned char R[64] = {
	7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
	5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
	4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
	6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21
};

static void md5_block(md5_ctx *c, const unsigned char *p) {
	uint32_t w[16], a = c->h[0], b = c->h[1], cc = c->h[2], d = c->h[3], f, t;
	int i, g;
	for (i = 0; i < 16; i++)
		w[i] = p[i * 4] | (p[i * 4 + 1] << 8) | (p[i * 4 + 2] << 16) | ((uint32_t) p[i * 4 + 3] << 24);
	for (i = 0; i < 64; i++) {
		if (i < 16) { f = (b & cc) | (~b & d); g = i; }
		else if (i < 32) { f = (d & b) | (~d & cc); g = (5 * i + 1) % 16; }
		else if (i < 48) { f = b ^ cc ^ d; g = (3 * i + 5) % 16; }
		else { f = cc ^ (b | ~d); g = (7 * i) % 16; }
		t = d; d = cc; cc = b;
		b = b + ROTL(a + f + K[i] + w[g], R[i]);
		a = t;
	}
	c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
}

static void md5_init(md5_ctx *c) {
	c->h[0] = 0x67452301; c->h[1] = 0xefcdab89; c->h[2] = 0x98badcfe; c->h[3] = 0x10325476;
	c->len = 0; c->used = 0;
}

static void md5_update(md5_ctx *c, const void *data, size_t n) {
	const unsigned char *p = data;
	c->len += n;
	while (n > 0) {
		size_t k = 64 - c->used < n ? 64 - c->used : n;
		memcpy(c->buf + c->used, p, k);
		c->used += k; p += k; n -= k;
		if (c->used == 64) { md5_block(c, c->buf); c->used = 0; }
	}
}

static void md5_hex(md5_ctx *c, char out[33]) {
	static const char hex[] = "0123456789abcdef";
	unsigned char pad[72] = { 0x80 }, len[8];
	uint64_t bits = c->len * 8;
	int i;
	for (i = 0; i < 8; i++) len[i] = (unsigned char) (bits >> (8 * i));
	md5_update(c, pad, (c->used < 56 ? 56 : 120) - c->used);
	md5_update(c, len, 8);
	for (i = 0; i < 16; i++) {
		unsigned char v = (unsigned char) (c->h[i / 4] >> (8 * (i % 4)));
		out[i * 2] = hex[v >> 4];
		out[i * 2 + 1] = hex[v & 15];
	}
	out[32] = 0;
}

/* ---- JNI ---- */
static void md5_jstring(JNIEnv *env, md5_ctx *c, jstring s) {
	const char *chars;
	if (s == NULL) return;
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	md5_update(c, chars, strlen(chars));
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

JNIEXPORT jobject JNICALL Java_net_ixleria_lib_net_NetworkManager_getParams(JNIEnv *env, jclass cls,
		jobject context, jobject params, jstring appId) {
	jclass listCls = (*env)->FindClass(env, "java/util/ArrayList");
	jclass mapCls = (*env)->FindClass(env, "java/util/Map");
	jclass pairCls = (*env)->FindClass(env, "org/apache/http/message/BasicNameValuePair");
	jmethodID listNew = (*env)->GetMethodID(env, listCls, "<init>", "()V");
	jmethodID listAdd = (*env)->GetMethodID(env, listCls, "add", "(Ljava/lang/Object;)Z");
	jmethodID listGet = (*env)->GetMethodID(env, listCls, "get", "(I)Ljava/lang/Object;");
	jmethodID listSize = (*env)->GetMethodID(env, listCls, "size", "()I");
	jmethodID listAddAll = (*env)->GetMethodID(env, listCls, "addAll", "(Ljava/util/Collection;)Z");
	jmethodID mapKeySet = (*env)->GetMethodID(env, mapCls, "keySet", "()Ljava/util/Set;");
	jmethodID mapGet = (*env)->GetMethodID(env, mapCls, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
	jmethodID pairNew = (*env)->GetMethodID(env, pairCls, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
	jmethodID sort = (*env)->GetStaticMethodID(env, cls, "sort", "(Ljava/util/ArrayList;)Ljava/util/ArrayList;");
	jstring appIdName = (*env)->NewStringUTF(env, "app_id");
	jstring empty = (*env)->NewStringUTF(env, "");
	jobject names = (*env)->NewObject(env, listCls, listNew);
	jobject result = (*env)->NewObject(env, listCls, listNew);
	jint i, n;

	if (params != NULL)
		(*env)->CallBooleanMethod(env, names, listAddAll, (*env)->CallObjectMethod(env, params, mapKeySet));
	(*env)->CallBooleanMethod(env, names, listAdd, appIdName);
	names = (*env)->CallStaticObjectMethod(env, cls, sort, names);
	if ((*env)->ExceptionCheck(env)) return NULL;
	n = (*env)->CallIntMethod(env, names, listSize);
	for (i = 0; i < n; i++) {
		jobject name = (*env)->CallObjectMethod(env, names, listGet, i);
		jobject value = (*env)->IsSameObject(env, name, appIdName) ? appId
				: (*env)->CallObjectMethod(env, params, mapGet, name);
		/* a null value is sent, and signed, as an empty one */
		jobject pair = (*env)->NewObject(env, pairCls, pairNew, name, value == NULL ? empty : value);
		(*env)->CallBooleanMethod(env, result, listAdd, pair);
		(*env)->DeleteLocalRef(env, pair);
		(*env)->DeleteLocalRef(env, name);
	}
	return result;
}

JNIEXPORT jstring JNICALL Java_net_ixleria_lib_net_NetworkManager_generateSign(JNIEnv *env, jclass cls,
		jobject params, jstring securityKey) {
	jclass listCls = (*env)->FindClass(env, "java/util/ArrayList");
	jclass pairCls = (*env)->FindClass(env, "org/apache/http/NameValuePair");
	jmethodID listGet = (*env)->GetMethodID(env, listCls, "get", "(I)Ljava/lang/Object;");
	jmethodID listSize = (*env)->GetMethodID(env, listCls, "size", "()I");
	jmethodID getName = (*env)->GetMethodID(env, pairCls, "getName", "()Ljava/lang/String;");
	jmethodID getValue = (*env)->GetMethodID(env, pairCls, "getValue", "()Ljava/lang/String;");
	jint i, n = params == NULL ? 0 : (*env)->CallIntMethod(env, params, listSize);
	md5_ctx c;
	char hex[33];

	md5_init(&c);
	for (i = 0; i < n; i++) {
		jobject pair = (*env)->CallObjectMethod(env, params, listGet, i);
		jstring name = (*env)->CallObjectMethod(env, pair, getName);
		jstring value = (*env)->CallObjectMethod(env, pair, getValue);
		if (i > 0) md5_update(&c, "&", 1);
		md5_jstring(env, &c, name);
		md5_update(&c, "=", 1);
		md5_jstring(env, &c, value);
		(*env)->DeleteLocalRef(env, value);
		(*env)->DeleteLocalRef(env, name);
		(*env)->DeleteLocalRef(env, pair);
	}
	md5_jstring(env, &c, securityKey);
	md5_hex(&c, hex);
	return (*env)->NewStringUTF(env, hex);
}
