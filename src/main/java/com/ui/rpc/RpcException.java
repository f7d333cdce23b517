/*
 * Unchecked base for RPC failures, built with no detail, with a message or with a wrapped cause.
 */
package com.ui.rpc;

public class RpcException extends RuntimeException {

    public RpcException() {

    }

    public RpcException(String message) {
        super(message);
    }

    public RpcException(Throwable e) {
        super(e);
    }
}
