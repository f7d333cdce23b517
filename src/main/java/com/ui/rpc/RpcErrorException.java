/*
 * Unchecked RPC failure that carries an error text and an ErrorCode as fields; the exception's own
 * message stays unset.
 */
package com.ui.rpc;

import com.ui.protocol.message.header.error.ErrorCode;

public class RpcErrorException extends RpcException {
    private final String errorText;
    private final ErrorCode errorCode;

    public RpcErrorException(String errorText, ErrorCode errorCode) {
        this.errorText = errorText;
        this.errorCode = errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
