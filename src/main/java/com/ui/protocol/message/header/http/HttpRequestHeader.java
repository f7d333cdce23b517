/*
 * Header for an HTTP-style request, naming a method and a path, with any payload in the body. In
 * the tests, DELETE with "/users/1" and body "now" reach the peer as all three values.
 */
package com.ui.protocol.message.header.http;

import com.ui.protocol.message.header.HeaderType;
import com.ui.protocol.message.header.RequestHeader;

public record HttpRequestHeader(String id, long timestamp, HttpMethod method, String path) implements RequestHeader {

    @Override
    public HeaderType type() {
        return HeaderType.HTTP_REQUEST;
    }

    public static class Builder extends RequestHeader.Builder {
        /**
         * method and path stay null unless their setters run; build does not check them.
         */
        private HttpMethod method;
        private String path;

        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public HttpRequestHeader build() {
            return new HttpRequestHeader(id, timestamp, method, path);
        }
    }
}
