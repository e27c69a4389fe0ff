/*
 * Keeps the HTTP session's cookies in memory for OkHttp: it stores what responses set and sends
 * them back on later requests. Whenever a cookie named csrftoken arrives, its value is also handed
 * to the application state through setToken. All methods are synchronized on the jar because
 * requests may save and load cookies at the same time.
 */
package com.calrotor.gbr.rf;

import com.calrotor.gbr.Utils;
import com.calrotor.gbr.rcApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SessionCookieJar implements CookieJar {

    /**
     * One list shared by every host and path; at most one cookie per name is kept.
     */
    private final List<Cookie> cookies;
    private final String pref = "CookieJar ";
    private final rcApplication state;

    public SessionCookieJar(rcApplication _state) {
        cookies = new ArrayList<>();
        state = _state;
    }

    public synchronized void clearAll() {
        Utils.l(pref + " clearAll()");
        if (cookies != null) cookies.clear();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies_fromResponse) {
        // A cookie replaces any stored cookie with the same name, whatever its domain or path, so
        // the list never holds two cookies of one name.
        for (Cookie currentCookie : cookies_fromResponse) {
            // replace a stored cookie of the same name, otherwise add it
            boolean haveAnyEquals = false;
            if (cookies.size() > 0)
                for (int i = 0; i < cookies.size(); i++)
                    if (cookies.get(i).name().equals(currentCookie.name())) {
                        cookies.set(i, currentCookie);
                        haveAnyEquals = true;
                        break;
                    }
            if (!haveAnyEquals) cookies.add(currentCookie);

            // Matches the name without regard to case, and runs for every such cookie, so the
            // latest token always wins.
            if (currentCookie.name().equalsIgnoreCase("csrftoken"))
                state.setToken(currentCookie.value());
        }
    }

    /**
     * Returns all stored cookies for any url as a new list, so later saves do not change a list
     * OkHttp is still reading.
     */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        if (cookies != null) return new ArrayList<>(cookies);
        else {
            Utils.l(pref + " is empty!");
            return Collections.emptyList();
        }
    }
}
