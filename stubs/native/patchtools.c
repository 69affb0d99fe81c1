/*
 * libpatchtools.so: the patch step of the in-game update, as a small JNI shim that runs Debian's
 * bspatch (package bsdiff). PatchUtils.patch returns 0 when bspatch made the new file, non-zero
 * otherwise.
 */
#include <jni.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_selmeria_PatchUtils_patch(JNIEnv *env, jclass c, jstring oldPath, jstring newPath, jstring patchPath)
{
	const char *old_apk = (*env)->GetStringUTFChars(env, oldPath, NULL);
	const char *new_apk = (*env)->GetStringUTFChars(env, newPath, NULL);
	const char *patch = (*env)->GetStringUTFChars(env, patchPath, NULL);
	int status = -1;
	pid_t pid = fork();
	if (pid == 0) {
		execlp("bspatch", "bspatch", old_apk, new_apk, patch, (char *) NULL);
		_exit(127);
	}
	if (pid > 0 && waitpid(pid, &status, 0) == pid && WIFEXITED(status))
		status = WEXITSTATUS(status);
	else
		status = -1;
	(*env)->ReleaseStringUTFChars(env, oldPath, old_apk);
	(*env)->ReleaseStringUTFChars(env, newPath, new_apk);
	(*env)->ReleaseStringUTFChars(env, patchPath, patch);
	return status;
}
