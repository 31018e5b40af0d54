/* The natives of LibImageConvert; formats: ../shared/formats.md */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* as named in the natives; format 0 is bgr888, 1 rgb888 */
enum { bgr888, rgb888, rgb565, rgba8888, yuv420p, yvu420p, yuv420sp, yvu420sp, yuyv, argb8888 };
enum { y420p, y420sp };
enum { nearest, linear };

static int clamp(int x)
{
	return x < 0 ? 0 : x > 255 ? 255 : x;
}

/* where U and V of 2x2 block k of q sit after Y in 4:2:0 layout l */
static void chroma_at(int l, int q, int k, int *u, int *v)
{
	int a = l >= yuv420sp ? 2 * k : k, b = l >= yuv420sp ? a + 1 : a + q;
	*u = l & 1 ? b : a;
	*v = l & 1 ? a : b;
}

/* frame s of layout l into d in format f: RGB, or 4:2:0 with the chroma at off */
static void convert(const uint8_t *s, int l, int w, int h, uint8_t *d, int f, int off)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int i = y * w + x, k = y / 2 * (w / 2) + x / 2, q = w * h / 4, c, u, v, r, g, b;
			if (l == argb8888) {
				int p = ((const jint *)s)[i];
				r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
				c = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
				u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
				v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
			} else if (l == yuyv) {
				const uint8_t *p = s + (i & ~1) * 2;
				c = p[i % 2 * 2], u = p[1], v = p[3];
			} else {
				chroma_at(l, q, k, &u, &v);
				c = s[i], u = s[w * h + u], v = s[w * h + v];
			}
			if (f >= yuv420p) {
				d[i] = c;
				if (x % 2 + y % 2 == 0) {	/* the top-left pixel gives its block's chroma */
					chroma_at(f, q, k, &r, &b);
					d[off + r] = u, d[off + b] = v;
				}
				continue;
			}
			c = 298 * (c - 16) + 128, u -= 128, v -= 128;
			r = clamp((c + 409 * v) >> 8), g = clamp((c - 100 * u - 208 * v) >> 8), b = clamp((c + 516 * u) >> 8);
			uint8_t *o = d + i * (f == rgb565 ? 2 : f == rgba8888 ? 4 : 3);
			if (f == rgb565)
				o[0] = (g << 3 & 0xe0) | b >> 3, o[1] = (r & 0xf8) | g >> 5;
			else
				o[f ? 0 : 2] = r, o[1] = g, o[f ? 2 : 0] = b;
			if (f == rgba8888)
				o[3] = 255;
		}
}

/* a plane of w x h samples of n bytes, turned clockwise by a degrees into d */
static void turn(const uint8_t *s, int w, int h, uint8_t *d, int dw, int dh, int n, int a)
{
	for (int i = 0; i < w * h; i++) {
		int x = i % w, y = i / w, j = a == 90 ? x * h + h - 1 - y : a == 180 ? w * h - 1 - i : (w - 1 - x) * h + y;
		memcpy(d + j * n, s + i * n, n);
	}
}

/* such a plane scaled into d of dw x dh: bilinear if lin, else nearest */
static void scale(const uint8_t *s, int w, int h, uint8_t *d, int dw, int dh, int n, int lin)
{
	for (int i = 0; i < dw * dh * n; i++) {
		/* the source point in 1/256ths, its sample p, the weights of the next ones */
		int fx = 256LL * (i / n % dw) * w / dw, fy = 256LL * (i / n / dw) * h / dh, ax = lin * (fx & 255), ay = lin * (fy & 255);
		const uint8_t *p = s + ((fy >> 8) * w + (fx >> 8)) * n + i % n;
		int dx = (fx >> 8 < w - 1) * n, dy = (fy >> 8 < h - 1) * w * n;
		d[i] = ((p[0] * (256 - ax) + p[dx] * ax) * (256 - ay) + (p[dy] * (256 - ax) + p[dy + dx] * ax) * ay + 32768) >> 16;
	}
}

/* op over Y, then U and V apart, or as pairs if sp (semi-planar) */
static void planes(void (*op)(const uint8_t *, int, int, uint8_t *, int, int, int, int), const uint8_t *s, int w, int h, uint8_t *d, int dw, int dh, int sp, int arg)
{
	op(s, w, h, d, dw, dh, 1, arg);
	for (int k = 0; k < 2 - sp; k++)
		op(s + w * h * (4 + k) / 4, w / 2, h / 2, d + dw * dh * (4 + k) / 4, dw / 2, dh / 2, 1 + sp, arg);
}

static int align(int w, int h)
{
	return (w * h + 2047) & ~2047;
}

/* a native: src and dst pinned; with no dst (D 0), s is a copy of src and d is src */
#define J(name, D, call, ...) JNIEXPORT void JNICALL Java_com_jalnotro_imageconvert_LibImageConvert_##name( \
	JNIEnv *env, jclass cls, jarray src, jint w, jint h, ##__VA_ARGS__) \
{ \
	uint8_t *p = (*env)->GetPrimitiveArrayCritical(env, src, 0), *s = D ? p : memcpy(malloc(w * h * 3 / 2), p, w * h * 3 / 2); \
	uint8_t *d = D ? (*env)->GetPrimitiveArrayCritical(env, D, 0) : p; \
	call; \
	if (D) \
		(*env)->ReleasePrimitiveArrayCritical(env, D, d, 0); \
	else \
		free(s); \
	(*env)->ReleasePrimitiveArrayCritical(env, src, p, 0); \
}
#define CONVERT(from, to) J(from##_1to_1##to, dst, convert(s, from, w, h, d, to, w * h), jarray dst)
#define ALIGNED(from, to) J(from##_1to_1##to##_1align, dst, convert(s, from, w, h, d, to, align(w, h)), jarray dst)
#define RGB888(from) J(from##_1to_1rgb888, dst, convert(s, from, w, h, d, f, 0), jarray dst, jint f)
#define SWAP(from, to) J(from##_1to_1##to, 0, convert(s, from, w, h, d, to, w * h))
#define ROTATE(layout) J(layout##_1rotate, 0, if (a == 90 || a == 180 || a == 270) planes(turn, s, w, h, d, w, h, layout, a), jint a)
#define SCALE(layout, how) J(layout##_1scale_1##how, dst, planes(scale, s, w, h, d, dw, dh, layout, how), jarray dst, jint dw, jint dh)

CONVERT(yuyv, rgb565)
CONVERT(yuyv, rgba8888)
CONVERT(yvu420p, rgb565)
CONVERT(yvu420p, rgba8888)
CONVERT(yvu420sp, rgb565)
CONVERT(yvu420sp, rgba8888)
RGB888(yuv420p)
RGB888(yuv420sp)
RGB888(yvu420p)
RGB888(yvu420sp)

CONVERT(argb8888, yuv420p)
CONVERT(argb8888, yuv420sp)
CONVERT(argb8888, yvu420p)
CONVERT(argb8888, yvu420sp)
CONVERT(yuyv, yuv420p)
CONVERT(yuyv, yuv420sp)
CONVERT(yuyv, yvu420p)
CONVERT(yuyv, yvu420sp)
ALIGNED(yuyv, yuv420p)
ALIGNED(yuyv, yuv420sp)
ALIGNED(yuyv, yvu420p)
ALIGNED(yuyv, yvu420sp)

JNIEXPORT jint JNICALL Java_com_jalnotro_imageconvert_LibImageConvert_get_1y_1align_1offset(JNIEnv *env, jclass cls, jint w, jint h)
{
	return align(w, h);
}

SWAP(yvu420p, yuv420p)
SWAP(yuv420p, yvu420p)
SWAP(yvu420sp, yuv420sp)
SWAP(yuv420sp, yvu420sp)
SWAP(yvu420p, yuv420sp)
SWAP(yvu420sp, yuv420p)
ROTATE(y420p)
ROTATE(y420sp)
SCALE(y420p, nearest)
SCALE(y420p, linear)
SCALE(y420sp, nearest)
SCALE(y420sp, linear)
