/* The per-pixel effects of EffectApplier, in the order of the string array effect_names. */
#include <jni.h>

static int clamp(int v) {
	return v < 0 ? 0 : (v > 255 ? 255 : v);
}

JNIEXPORT void JNICALL Java_com_rallarel_imageLib_Main_EffectApplier_filter(JNIEnv *env, jclass cls,
		jintArray pixels, jint effect) {
	jsize n = (*env)->GetArrayLength(env, pixels);
	jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
	for (jsize i = 0; i < n; i++) {
		int a = (p[i] >> 24) & 0xff, r = (p[i] >> 16) & 0xff, g = (p[i] >> 8) & 0xff, b = p[i] & 0xff;
		int y = (r * 299 + g * 587 + b * 114) / 1000;
		switch (effect) {
		case 0: /* grey */
			r = g = b = y;
			break;
		case 1: /* sepia */
			r = clamp((y * 1351) / 1000);
			g = clamp((y * 1203) / 1000);
			b = clamp((y * 937) / 1000);
			break;
		case 2: /* negative */
			r = 255 - r;
			g = 255 - g;
			b = 255 - b;
			break;
		case 3: /* brighter */
			r = clamp(r + 40);
			g = clamp(g + 40);
			b = clamp(b + 40);
			break;
		case 4: /* warmer */
			r = clamp(r + 30);
			b = clamp(b - 30);
			break;
		}
		p[i] = (a << 24) | (r << 16) | (g << 8) | b;
	}
	(*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}
