/*
 * Response failure that always carries ErrorCode.INVALID_RESPONSE with the given message.
 */
package com.ui.rpc.validation;

import com.ui.protocol.message.header.error.ErrorCode;

public class InvalidResponseException extends ResponseException {

    public InvalidResponseException(String message) {
        super(message, ErrorCode.INVALID_RESPONSE);
    }
}
