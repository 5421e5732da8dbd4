package hdc.com.hdc.com.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JsonObjectRequest whose answers go into Volley's cache whatever the server's cache headers say.
 * A cached answer is served for a minute, then served once more while a fresh one is fetched, for
 * a day at most. Only GET answers are kept: Volley keys its cache by URL alone, so a cached POST
 * would never reach the server again.
 */
public class CachedJsonObjectRequest extends JsonObjectRequest {

    private static final long SOFT_TTL = 60 * 1000;
    private static final long TTL = 24 * 60 * 60 * 1000;

    public CachedJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        setShouldCache(method == Method.GET);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            long now = System.currentTimeMillis();
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            if (entry == null) {
                entry = new Cache.Entry();
                entry.data = response.data;
                entry.responseHeaders = response.headers;
            }
            entry.softTtl = now + SOFT_TTL;
            entry.ttl = now + TTL;
            return Response.success(new JSONObject(json), entry);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
