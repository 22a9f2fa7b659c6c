/*
 * liboccasion: the JNI side of keep/SimpleLame (AudioRecorder loads it as "occasion"), over LAME's libmp3lame.
 * One encoder at a time, as RecordThread uses it: init, encode..., flush, close.
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame = NULL;

JNIEXPORT void JNICALL Java_com_telvinex_occasion_keep_SimpleLame_close(JNIEnv *env, jclass cls)
{
	if (lame != NULL) {
		lame_close(lame);
		lame = NULL;
	}
}

JNIEXPORT void JNICALL Java_com_telvinex_occasion_keep_SimpleLame_init(JNIEnv *env, jclass cls, jint inSamplerate,
		jint outChannel, jint outSamplerate, jint outBitrate, jint quality)
{
	Java_com_telvinex_occasion_keep_SimpleLame_close(env, cls);
	lame = lame_init();
	lame_set_in_samplerate(lame, inSamplerate);
	lame_set_num_channels(lame, outChannel);
	lame_set_out_samplerate(lame, outSamplerate);
	lame_set_brate(lame, outBitrate);
	lame_set_quality(lame, quality);
	lame_init_params(lame);
}

JNIEXPORT jint JNICALL Java_com_telvinex_occasion_keep_SimpleLame_encode(JNIEnv *env, jclass cls, jshortArray left,
		jshortArray right, jint samples, jbyteArray mp3buf)
{
	if (lame == NULL) {
		return -1;
	}
	jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
	jshort *r = (*env)->GetShortArrayElements(env, right, NULL);
	jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
	int n = lame_encode_buffer(lame, l, r, samples, (unsigned char *) out, (*env)->GetArrayLength(env, mp3buf));
	(*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
	return n;
}

JNIEXPORT jint JNICALL Java_com_telvinex_occasion_keep_SimpleLame_flush(JNIEnv *env, jclass cls, jbyteArray mp3buf)
{
	if (lame == NULL) {
		return -1;
	}
	jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
	int n = lame_encode_flush(lame, (unsigned char *) out, (*env)->GetArrayLength(env, mp3buf));
	(*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
	return n;
}
