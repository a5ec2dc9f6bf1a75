/*
 * Performs GET requests and reports failures through flags on ServerResponseVO instead of
 * exceptions. read turns a stream into bytes and is also used by DownloadFile.
 */
package alg.com.launcher.util;

import alg.com.launcher.vo.ServerResponseVO;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class Proxy {

    /**
     * HTTP GET of url with each {name, value} of ids as a query parameter.
     */
    public static ServerResponseVO getWithIds(String url, String[][] ids) {
        ServerResponseVO vo = new ServerResponseVO();
        try {
            for (int i = 0; i < ids.length; i++) {
                // Only values are URL-encoded; names go in as given, and a null value is sent
                // empty. For example, url ws/info with {{"imei","1 2"}} becomes ws/info?imei=1+2.
                // The first pair always opens with "?".
                url += (i == 0 ? "?" : "&") + ids[i][0] + "=" + URLEncoder.encode(ids[i][1] == null ? "" : ids[i][1], "UTF-8");
            }
            vo.response = new String(read(new URL(url).openStream()), "UTF-8");
        } catch (Exception e) {
            Log.e("Proxy", "GET " + url, e);
            vo.hasError = true;
            // The empty-string prefix turns a null exception message into the text "null" instead
            // of a null msg.
            vo.msg = "" + e.getMessage();
        }
        return vo;
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Closes the stream once its end is reached, so callers that pass openStream() need not
        // close it.
        in.close();
        return out.toByteArray();
    }
}
