// Stand-in for xUtils 2's HttpUtils: real HTTP over an Apache DefaultHttpClient on a small
// background executor. The client keeps the reply's cookies in its cookie store (read by the app
// through getHttpClient()) and sends them on later requests. onStart, onSuccess and onFailure run
// on the main looper; a non-2xx status or an I/O error ends in onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    private static final int TIMEOUT_MILLIS = 15 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final DefaultHttpClient httpClient;

    public HttpUtils() {
        httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT_MILLIS);
    }

    public DefaultHttpClient getHttpClient() {
        return httpClient;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * The xUtils 2 send returns an HttpHandler that can cancel the request; this one returns
     * nothing, so a started request always runs to its callback.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpException error;
                String msg;
                try {
                    // Every call goes to the network, unlike xUtils 2, whose HttpUtils by default
                    // answers a GET repeated within its 60-second default expiry from an in-memory
                    // cache.
                    HttpResponse response = httpClient.execute(buildRequest(method, url, params));
                    HttpEntity entity = response.getEntity();
                    String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
                    httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
                    int status = response.getStatusLine().getStatusCode();
                    if (status >= 200 && status < 300) {
                        @SuppressWarnings("unchecked")
                        final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(info);
                            }
                        });
                        return;
                    }
                    msg = response.getStatusLine().getReasonPhrase();
                    error = new HttpException(status + " " + msg);
                } catch (Exception e) {
                    msg = e.getMessage();
                    error = new HttpException(e);
                }
                final HttpException failError = error;
                final String failMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(failError, failMsg);
                    }
                });
            }
        });
    }

    private static HttpRequestBase buildRequest(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws Exception {
        List<NameValuePair> query = new ArrayList<NameValuePair>();
        if (params != null) {
            query.addAll(params.getQueryStringParams());
            if (method == HttpRequest.HttpMethod.GET) {
                query.addAll(params.getBodyParams());
            }
        }
        String fullUrl = url;
        if (!query.isEmpty()) {
            fullUrl += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, "UTF-8");
        }
        HttpRequestBase request;
        if (method == HttpRequest.HttpMethod.POST) {
            HttpPost post = new HttpPost(fullUrl);
            if (params != null && !params.getBodyParams().isEmpty()) {
                post.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), "UTF-8"));
            }
            request = post;
        } else {
            request = new HttpGet(fullUrl);
        }
        if (params != null) {
            for (NameValuePair header : params.getHeaders()) {
                request.addHeader(header.getName(), header.getValue());
            }
        }
        return request;
    }
}
