package app.links;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's JSON-over-HTTP client. GET sends the parameters URL-encoded in the query, POST sends
 * them form-encoded in the body; the reply body is parsed as a JSON object. Every caller uses the
 * result unchecked, so any failure gives an empty JSONObject, never null.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        try {
            StringBuilder query = new StringBuilder();
            // HashMap order decides the parameter order. A null map ends in the catch and an empty
            // object.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Form encoding, so a space becomes "+" in both the query and the body.
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            // Any method other than exactly "POST" is sent as GET.
            boolean post = method.equals("POST");
            // Appends with "?" or "&": "a.php" with x=1 gives "a.php?x=1", and "a.php?y=2" gives
            // "a.php?y=2&x=1".
            if (!post && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 seconds each for connecting and for each read, so a stalled server ends in the
            // empty object.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // For an HTTP error status this throws, so error replies also give the empty object.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body must be a JSON object. An array or plain text throws here.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            // For GET the logged url already includes the query.
            Log.e("JSON Parser", "request to " + url + " failed", e);
            return new JSONObject();
        }
    }
}
