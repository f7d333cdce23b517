/*
 * Codes an ErrorHeader can carry; the tests use this one for answers of the wrong type.
 */
package com.ui.protocol.message.header.error;

public enum ErrorCode {
    INVALID_RESPONSE
}
