/*
 * Header for an error message, carrying a text and an ErrorCode. Through RpcChannel it can fail a
 * pending request's future or travel as a standalone message.
 */
package com.ui.protocol.message.header.error;

import com.ui.protocol.message.header.HeaderType;
import com.ui.protocol.message.header.RequestHeader;

public record ErrorHeader(String id, long timestamp, String errorText, ErrorCode errorCode) implements RequestHeader {

    @Override
    public HeaderType type() {
        return HeaderType.ERROR;
    }

    public static class Builder extends RequestHeader.Builder {
        private String errorText;
        private ErrorCode errorCode;

        /**
         * withId and withTimestamp repeat the base setters but return ErrorHeader.Builder. The
         * base setters return RequestHeader.Builder, where errorText, errorCode and build are
         * unreachable without a cast.
         */
        public Builder withId(String id) {
            setId(id);
            return this;
        }

        public Builder withTimestamp(long timestamp) {
            setTimestamp(timestamp);
            return this;
        }

        public Builder errorText(String errorText) {
            this.errorText = errorText;
            return this;
        }

        public Builder errorCode(ErrorCode errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        /**
         * Fields never set stay null, or 0 for the timestamp; build does not check them.
         */
        public ErrorHeader build() {
            return new ErrorHeader(id, timestamp, errorText, errorCode);
        }
    }
}
