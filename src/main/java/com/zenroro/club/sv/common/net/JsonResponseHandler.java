/*
 * Parses a text HTTP answer with Gson into the class given at construction and reduces every
 * outcome to two callbacks. HTTP failures, malformed JSON and an empty body end in
 * onFailure(Throwable). Anything parsed reaches onSuccess(HttpBaseResponse) whatever its result
 * code, and callers cast it to their class.
 */
package com.zenroro.club.sv.common.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class JsonResponseHandler extends TextHttpResponseHandler {
    private static final Gson GSON = new Gson();
    private final Class<? extends HttpBaseResponse> responseClass;

    public JsonResponseHandler(Class<? extends HttpBaseResponse> responseClass) {
        this.responseClass = responseClass;
    }

    public abstract void onSuccess(HttpBaseResponse response);

    public abstract void onFailure(Throwable error);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String body) {
        HttpBaseResponse response;
        try {
            response = GSON.fromJson(body, responseClass);
            if (response == null) {
                throw new JsonParseException("empty body");
            }
        } catch (JsonParseException e) {
            onFailure(e);
            return;
        }
        // Kept outside the try, so a JsonParseException thrown by the callback is not turned into
        // onFailure.
        onSuccess(response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
        onFailure(error);
    }
}
