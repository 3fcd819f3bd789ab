/*
 * Wraps an authorization library behind one object, first trying to load jd_auth when the class
 * loads. The wrapper methods then route to the loaded natives or to natives.JdAuth, based on one
 * static flag. The constructor creates a handle from the key and secret, generateAuthorization and
 * getDistinctId pass on that handle or the stored id, and finalize releases the handle.
 */
package com.drarovex.auth;

import java.util.HashMap;

public class JD {

    /**
     * Handle returned by init. It is kept for the object's lifetime, passed to each authorization
     * call and finally given to freeJd.
     */
    private final long jdPtr;
    private final String distinctId;

    /** False when libjd_auth does not load; the calls then go to the stand-in natives.JdAuth. */
    private static boolean nativeLoaded;

    static {
        // An UnsatisfiedLinkError leaves the flag false instead of failing class initialization,
        // so the fallback path stays usable.
        try {
            System.loadLibrary("jd_auth");
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            nativeLoaded = false;
        }
    }

    public JD(String appKey, String appSecret, String distinctId) {
        this.distinctId = distinctId;
        this.jdPtr = nativeLoaded ? init(appKey, appSecret) : natives.JdAuth.init(appKey, appSecret);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (nativeLoaded) freeJd(jdPtr); else natives.JdAuth.freeJd(jdPtr);
    }

    public native long init(String appKey, String appSecret);
    private native void freeJd(long ptr);
    public static native String genDistinctId();

    /** genDistinctId, or the stand-in's when the library did not load. */
    public static String newDistinctId() {
        return nativeLoaded ? genDistinctId() : natives.JdAuth.genDistinctId();
    }
    private native String decryptDistinctId(String encryptedId);
    private native String generateAuthorization(long ptr, String method, String uri, String queryStr, String body, HashMap<String, String> headers);

    public String generateAuthorization(String method, String uri, String queryStr, String body, HashMap<String, String> headers) {
        if (!nativeLoaded) return natives.JdAuth.generateAuthorization(this.jdPtr, method, uri, queryStr, body, headers);
        return this.generateAuthorization(this.jdPtr, method, uri, queryStr, body, headers);
    }

    public String getDistinctId() {
        return nativeLoaded ? this.decryptDistinctId(this.distinctId) : natives.JdAuth.decryptDistinctId(this.distinctId);
    }
}
