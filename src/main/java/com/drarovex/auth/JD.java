package com.drarovex.auth;

import java.util.HashMap;

public class JD {

    private final long jdPtr;
    private final String distinctId;

    static {
        // Must run before any native method is called.
        System.loadLibrary("jd_auth");
    }

    public JD(String appKey, String appSecret, String distinctId) {
        this.distinctId = distinctId;
        // The native handle is stored once and is final; every signing call and the free in
        // finalize use this same pointer.
        this.jdPtr = init(appKey, appSecret);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        freeJd(jdPtr);
    }

    public native long init(String appKey, String appSecret);
    private native void freeJd(long ptr);
    public static native String genDistinctId();
    private native String decryptDistinctId(String encryptedId);
    private native String generateAuthorization(long ptr, String method, String uri, String queryStr, String body, HashMap<String, String> headers);

    public String generateAuthorization(String method, String uri, String queryStr, String body, HashMap<String, String> headers) {
        return this.generateAuthorization(this.jdPtr, method, uri, queryStr, body, headers);
    }

    /**
     * The stored id is decrypted on every call and is not cached.
     */
    public String getDistinctId() {
        return this.decryptDistinctId(this.distinctId);
    }
}
