/*
 * Unchecked error for a request that got no response; its message carries the request id.
 */
package com.ui.rpc;

public class MissingResponseException extends RpcException {
    public MissingResponseException(String id) {
        super("Response missing for request - " + id);
    }
}
