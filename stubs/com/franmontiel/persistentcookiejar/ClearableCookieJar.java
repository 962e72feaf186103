package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/** Stand-in for franmontiel's PersistentCookieJar (not on Maven Central): a CookieJar that can be cleared. */
public interface ClearableCookieJar extends CookieJar {
    void clearSession();

    void clear();
}
