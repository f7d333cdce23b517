package com.ui.protocol.envelope;

import com.ui.protocol.message.header.RequestHeader;

/**
 * A typed header and a body of type T.
 */
public record Envelope<T>(RequestHeader header, T body) {
}
