/*
 * Downloads a file over HttpURLConnection GET and adds up the advertised sizes of a set of
 * plugins, so a caller can compare bytes received against a total. downloadFile posts one message
 * per chunk it writes to the InnerSdkManager main handler, with that chunk's length in arg1.
 * getTotalSize opens a separate GET per plugin URL only to read its Content-Length. Both methods
 * catch exceptions and report failure through their return value instead of throwing.
 */
package com.privovo.cqsdk.utils;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.privovo.cqsdk.dl.SdkPluginInfo;
import com.privovo.cqsdk.inner.InnerSdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

    public static String postHttp() {
        return "";
    }

    /**
     * Returns true only when the server answered 200 and the whole body was copied to path; a
     * non-200 answer or any exception returns false, and the file created beforehand is left in
     * place.
     */
    public static boolean downloadFile(String url, String path) {
        File file = new File(path);

        // Stops before any network work when FileUtils reports that the target file can neither be
        // created nor found.
        if (!FileUtils.createOrExistsFile(path)) {
            return false;
        }
        // A template built once; each chunk sends a copy, because a Message handed to sendMessage
        // belongs to the queue and cannot be sent again.
        Message progressTotalMsg = Message.obtain();
        progressTotalMsg.what = InnerSdkManager.SDK_DOWN_PROGRESS;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(10000);
            conn.connect();
            boolean downloaded = false;
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                // FileOutputStream truncates existing content, so a repeated download starts the
                // file over.
                outputStream = new FileOutputStream(file);
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    outputStream.write(data, 0, len);
                    Message progressMsg = new Message();
                    progressMsg.copyFrom(progressTotalMsg);
                    // arg1 holds only this chunk's byte count, at most 1024, not a running total,
                    // so the handler must add the values up.
                    progressMsg.arg1 = len;
                    InnerSdkManager.getInstance().mainHandler.sendMessage(progressMsg);
                }
                downloaded = true;
            }
            // the connection is released here, or in the catch below after an error
            try {
                conn.disconnect();
            } catch (Exception e) {
            }
            // Returning inside the try still runs the finally block, which closes both streams.
            return downloaded;
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
        } finally {
            // Either stream may still be null here, when the response was not 200 or connecting
            // failed.
            CloseUtils.closeIO(inputStream, outputStream);
        }
        return false;
    }

    /**
     * Returns 0 for a null or empty map; entries whose url is empty or not http/https add nothing.
     */
    public static int getTotalSize(Map<String, SdkPluginInfo> plugins) {
        int totalSize = 0;
        if (plugins == null || plugins.size() <= 0) {
            return totalSize;
        }
        for (String key : plugins.keySet()) {
            SdkPluginInfo plugin = plugins.get(key);
            // A null plugin or a failing request throws inside this try, gets printed and is
            // skipped, so the remaining plugins are still counted.
            try {
                if (!TextUtils.isEmpty(plugin.getUrl()) && (URLUtil.isHttpsUrl(plugin.getUrl()) || URLUtil.isHttpUrl(plugin.getUrl()))) {
                    URL url = new URL(plugin.getUrl());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setConnectTimeout(10000);
                    conn.connect();
                    // -1 when the server gives no length
                    totalSize += Math.max(conn.getContentLength(), 0);
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return totalSize;
    }
}
