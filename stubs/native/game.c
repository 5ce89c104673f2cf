/*
 * Stand-in for the C++ game (libgame.so): it implements every native method that
 * com.alritra.main.FrameworkHelper declares by printing one line, the method and its arguments,
 * through Java's System.out.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void say(JNIEnv *env, const char *line) {
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jfieldID f = (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, sys, f);
	jclass ps = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V");
	jstring s = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, out, println, s);
	(*env)->DeleteLocalRef(env, s);
}

static void addStr(JNIEnv *env, char *buf, size_t size, jstring s) {
	size_t len = strlen(buf);
	if (s == NULL) {
		snprintf(buf + len, size - len, " null");
		return;
	}
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf + len, size - len, " %s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_recorderError(JNIEnv *env, jclass cls, jint errorCode) {
	char buf[65536];
	snprintf(buf, sizeof buf, "recorderError");
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %d", (int)errorCode);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_recorderTimePassed(JNIEnv *env, jclass cls, jint time) {
	char buf[65536];
	snprintf(buf, sizeof buf, "recorderTimePassed");
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %d", (int)time);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_recorderVolumeChanged(JNIEnv *env, jclass cls, jint value) {
	char buf[65536];
	snprintf(buf, sizeof buf, "recorderVolumeChanged");
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %d", (int)value);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_recorderSendAudio(JNIEnv *env, jclass cls, jstring result, jstring filePath) {
	char buf[65536];
	snprintf(buf, sizeof buf, "recorderSendAudio");
	addStr(env, buf, sizeof buf, result);
	addStr(env, buf, sizeof buf, filePath);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_onNetworkStateChange(JNIEnv *env, jclass cls, jboolean bConnected, jboolean bWifi) {
	char buf[65536];
	snprintf(buf, sizeof buf, "onNetworkStateChange");
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %s", bConnected ? "true" : "false");
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %s", bWifi ? "true" : "false");
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_notifyWebPageError(JNIEnv *env, jclass cls, jstring webviewId, jstring url, jstring errorStr) {
	char buf[65536];
	snprintf(buf, sizeof buf, "notifyWebPageError");
	addStr(env, buf, sizeof buf, webviewId);
	addStr(env, buf, sizeof buf, url);
	addStr(env, buf, sizeof buf, errorStr);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_notifyWebPageStart(JNIEnv *env, jclass cls, jstring webviewId, jstring url) {
	char buf[65536];
	snprintf(buf, sizeof buf, "notifyWebPageStart");
	addStr(env, buf, sizeof buf, webviewId);
	addStr(env, buf, sizeof buf, url);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_notifyWebPageFinish(JNIEnv *env, jclass cls, jstring webviewId, jstring url) {
	char buf[65536];
	snprintf(buf, sizeof buf, "notifyWebPageFinish");
	addStr(env, buf, sizeof buf, webviewId);
	addStr(env, buf, sizeof buf, url);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_callNativeFunction(JNIEnv *env, jclass cls, jstring dataStr) {
	char buf[65536];
	snprintf(buf, sizeof buf, "callNativeFunction");
	addStr(env, buf, sizeof buf, dataStr);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_clickedalertbutton(JNIEnv *env, jclass cls, jint indication, jint btnIndex) {
	char buf[65536];
	snprintf(buf, sizeof buf, "clickedalertbutton");
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %d", (int)indication);
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %d", (int)btnIndex);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_retSendMsResult(JNIEnv *env, jclass cls, jint addcoins, jlong pCobj) {
	char buf[65536];
	snprintf(buf, sizeof buf, "retSendMsResult");
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %d", (int)addcoins);
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %lld", (long long)pCobj);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_handleLocalNotification(JNIEnv *env, jclass cls, jstring key) {
	char buf[65536];
	snprintf(buf, sizeof buf, "handleLocalNotification");
	addStr(env, buf, sizeof buf, key);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_finishOpenCamera(JNIEnv *env, jclass cls, jboolean success, jstring fileName) {
	char buf[65536];
	snprintf(buf, sizeof buf, "finishOpenCamera");
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %s", success ? "true" : "false");
	addStr(env, buf, sizeof buf, fileName);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_finishPickResave(JNIEnv *env, jclass cls, jboolean success, jstring fileName) {
	char buf[65536];
	snprintf(buf, sizeof buf, "finishPickResave");
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %s", success ? "true" : "false");
	addStr(env, buf, sizeof buf, fileName);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_nativeConnectorError(JNIEnv *env, jclass cls, jint error, jstring error_msg) {
	char buf[65536];
	snprintf(buf, sizeof buf, "nativeConnectorError");
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %d", (int)error);
	addStr(env, buf, sizeof buf, error_msg);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_nativeConnectorMessageReceived(JNIEnv *env, jclass cls, jstring device, jstring data, jstring peerId, jint isServer) {
	char buf[65536];
	snprintf(buf, sizeof buf, "nativeConnectorMessageReceived");
	addStr(env, buf, sizeof buf, device);
	addStr(env, buf, sizeof buf, data);
	addStr(env, buf, sizeof buf, peerId);
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %d", (int)isServer);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_nativeConnectorDeviceConnect(JNIEnv *env, jclass cls, jstring peerId, jstring peerDisplayName, jboolean isTimeout, jint playId) {
	char buf[65536];
	snprintf(buf, sizeof buf, "nativeConnectorDeviceConnect");
	addStr(env, buf, sizeof buf, peerId);
	addStr(env, buf, sizeof buf, peerDisplayName);
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %s", isTimeout ? "true" : "false");
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %d", (int)playId);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_nativeConnectorServerFound(JNIEnv *env, jclass cls, jstring peerId, jstring peerDisplayName) {
	char buf[65536];
	snprintf(buf, sizeof buf, "nativeConnectorServerFound");
	addStr(env, buf, sizeof buf, peerId);
	addStr(env, buf, sizeof buf, peerDisplayName);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_nativeConnectorDeviceOpened(JNIEnv *env, jclass cls, jint server_or_device) {
	char buf[65536];
	snprintf(buf, sizeof buf, "nativeConnectorDeviceOpened");
	snprintf(buf + strlen(buf), sizeof buf - strlen(buf), " %d", (int)server_or_device);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_nativeConnectorDeviceDisconnect(JNIEnv *env, jclass cls, jstring peerId, jstring peerDisplayName) {
	char buf[65536];
	snprintf(buf, sizeof buf, "nativeConnectorDeviceDisconnect");
	addStr(env, buf, sizeof buf, peerId);
	addStr(env, buf, sizeof buf, peerDisplayName);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_nativeConnectorDeviceSearchEnd(JNIEnv *env, jclass cls) {
	char buf[65536];
	snprintf(buf, sizeof buf, "nativeConnectorDeviceSearchEnd");
	say(env, buf);
}

JNIEXPORT void JNICALL Java_com_alritra_main_FrameworkHelper_jsCallNative(JNIEnv *env, jclass cls, jstring action, jstring data) {
	char buf[65536];
	snprintf(buf, sizeof buf, "jsCallNative");
	addStr(env, buf, sizeof buf, action);
	addStr(env, buf, sizeof buf, data);
	say(env, buf);
}
