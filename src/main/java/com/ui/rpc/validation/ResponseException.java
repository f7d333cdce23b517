/*
 * Checked exception holding error text and an error code, which it can turn into an error header
 * that answers a given message id.
 */
package com.ui.rpc.validation;

import com.ui.protocol.message.header.EnvelopeFactory;
import com.ui.protocol.message.header.error.ErrorCode;
import com.ui.protocol.message.header.error.ErrorHeader;

import java.time.Instant;

public class ResponseException extends Exception {

    private final String errorText;
    private final ErrorCode errorCode;

    public ResponseException(String errorText, ErrorCode errorCode) {
        super(errorText);
        this.errorText = errorText;
        this.errorCode = errorCode;
    }

    /**
     * Uses the caller's id so the reply matches the original exchange, and stamps it with the
     * current epoch milliseconds.
     */
    public ErrorHeader buildErrorResponse(String id) {
        return EnvelopeFactory.error()
                .withId(id)
                .withTimestamp(Instant.now().toEpochMilli())
                .errorText(errorText)
                .errorCode(errorCode)
                .build();
    }
}
