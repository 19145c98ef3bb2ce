/*
 * Sends each GET through one shared AsyncHttpClient, which runs it asynchronously and reports to
 * the handler given.
 */
package com.zenroro.club.sv.common.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }
}
