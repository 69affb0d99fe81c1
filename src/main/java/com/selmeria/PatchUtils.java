package com.selmeria;

public class PatchUtils {
	/**
     * 用补丁文件合并旧APK，生成新APK
     * 
     * @param oldApkPath
     *            The file path of old version apk
     *            旧版本apk
     * @param newApkPath
     *            The file path of new version apk
     *            新版本apk
     * @param patchPath
     *            The file path of the patch file
     * @return 0:success, Otherwise is fail
     *         0：表示成功：其他表示失败
     */
    public static native int patch(String oldApkPath, String newApkPath,
            String patchPath);
}
