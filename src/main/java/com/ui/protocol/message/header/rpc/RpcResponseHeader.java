/*
 * Header answering an RPC request. It can carry an error text and an int code next to an ordinary
 * body, which still completes the caller's future normally. That differs from ErrorHeader, whose
 * enum code fails the future.
 */
package com.ui.protocol.message.header.rpc;

import com.ui.protocol.message.header.HeaderType;
import com.ui.protocol.message.header.RequestHeader;

public record RpcResponseHeader(String id, long timestamp, String errorText, int errorCode) implements RequestHeader {

    @Override
    public HeaderType type() {
        return HeaderType.RPC_RESPONSE;
    }

    public static class Builder extends RequestHeader.Builder {
        private String errorText;
        /**
         * An int that stays 0 unless set; unlike ErrorHeader's enum, any number is allowed, such
         * as 7 in the tests.
         */
        private int errorCode;

        public Builder errorText(String errorText) {
            this.errorText = errorText;
            return this;
        }

        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public RpcResponseHeader build() {
            return new RpcResponseHeader(id, timestamp, errorText, errorCode);
        }
    }
}
