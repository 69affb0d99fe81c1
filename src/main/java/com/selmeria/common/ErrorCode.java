/*
 * Integer status codes kept as plain constants in one class; the numbers are not contiguous, so a
 * switch or lookup over them must list each value it handles.
 */
package com.selmeria.common;

public class ErrorCode {
    public static final int SOCKET_CONNECT_FAIL = 1;
    public static final int SOCKET_RECEIVE_TIMEOUT = 2;
    public static final int CHECK_VERSION_SUCCESS = 3;
    public static final int STORAGE_NOT_ENOUGH = 4;
    public static final int BEGIN_DOWNLOADING = 5;
    public static final int DOWNLOAD_SPEED = 6;
    public static final int HAS_DOWNLOAD = 7;
    public static final int DOWNLOAD_SUCCESS = 8;
    /**
     * 下载失败重试
     */
    public static final int DOWNLOAN_FAILED_RETRY = 10;
    /**
     * 安装失败
     */
    public static final int INSTALL_FAILED = 11;
    /**
     * Numbers between the codes stay unassigned, and nothing checks for uniqueness, so a new code
     * must pick an unused value.
     */
    public static final int WIFIERROR = 14;
    /**
     * 下载中断
     */
    public static final int DOWNLOAD_INTERRUTP = 18;
    /**
     * 下载中
     */
    public static final int DOWNLOADING = 20;
    /**
     * 校验签名失败
     */
    public static final int VERIFY_SINATURE_ERR = 23;
}
