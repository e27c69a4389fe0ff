/*
 * Per-request OkHttp interceptor: it copies the outgoing request, sets X-CSRFToken from the
 * application's current token and passes the copy down the chain.
 */
package com.calrotor.gbr.rf;

import androidx.annotation.NonNull;

import com.calrotor.gbr.Utils;
import com.calrotor.gbr.rcApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//puts the csrf token of the session on every request
public class AddAuthInterceptor implements Interceptor {

    private final rcApplication state;

    public AddAuthInterceptor(rcApplication _state) {
        state = _state;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // The token is read at each call, so a token changed later applies to the next request;
        // header replaces any earlier value of that name.
        Request request = chain.request().newBuilder()
                .header("X-CSRFToken", Utils.ns(state.getToken()))
                .build();
        return chain.proceed(request);
    }
}
