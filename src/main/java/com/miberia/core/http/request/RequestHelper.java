/*
 * Sends any object as an asynchronous JSON POST: Gson turns the body into text, OkHttp queues the
 * call on its own threads, and the response or failure reaches the caller's Callback. One eagerly
 * created instance owns the single client, so connection pooling and dispatch threads are shared
 * by every request.
 */
package com.miberia.core.http.request;

import com.google.gson.Gson;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求，共用一个 OkHttpClient
 */
public final class RequestHelper {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final RequestHelper INSTANCE = new RequestHelper();

    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();

    private RequestHelper() {
    }

    public static RequestHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 以 JSON 异步 POST，结果交给 callback
     */
    public void executePostRequest(String url, Object body, Callback callback) {
        // The whole body is serialized on the calling thread before the call is queued, so later
        // changes to the object don't affect this request.
        RequestBody requestBody = RequestBody.create(JSON, mGson.toJson(body));
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // enqueue returns at once; OkHttp runs the callback on a worker thread, so any UI work
        // there has to be posted back to the main thread.
        mClient.newCall(request).enqueue(callback);
    }
}
