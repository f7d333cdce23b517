/*
 * Header answering an HTTP-style request with a status code. The tests send 404 and 200 and read
 * them from the response header.
 */
package com.ui.protocol.message.header.http;

import com.ui.protocol.message.header.HeaderType;
import com.ui.protocol.message.header.RequestHeader;

public record HttpResponseHeader(String id, long timestamp, int statusCode) implements RequestHeader {

    @Override
    public HeaderType type() {
        return HeaderType.HTTP_RESPONSE;
    }

    public static class Builder extends RequestHeader.Builder {
        /**
         * An int that stays 0 unless statusCode is called.
         */
        private int statusCode;

        public Builder statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public HttpResponseHeader build() {
            return new HttpResponseHeader(id, timestamp, statusCode);
        }
    }
}
