/*
 * Stand-in for a download progress report of the vendor push-notification SDK core. status uses
 * the Downloads codes: 190 pending, 192 running, 200 success, 4xx/49x failed.
 */
package com.daldato.common.notify;

public class DownloadResult {
    public String id;
    public String downloadId;
    public int status;
    public long totalBytes;
    public long currentBytes;
    public String cacheFile;
    public String completeFile;
}
