/*
 * Gives each search failure that is not an HTTP status a fixed code, 1001 to 1005. The codes come
 * from instance getters, so an instance is needed to read them.
 */
package com.drarovex.sdk.network;

/**
 * Codes a search reports besides HTTP status codes.
 */
public class JuDianOpenApiErrorCode {

    public int getERROR_AUTH() {
        return 1001;
    }

    public int getERROR_NET() {
        return 1002;
    }

    public int getERROR_API_REQUEST_TIMEOUT() {
        return 1003;
    }

    public int getERROR_SSL_HANDSHAKE() {
        return 1004;
    }

    public int getERROR_OTHER() {
        return 1005;
    }
}
