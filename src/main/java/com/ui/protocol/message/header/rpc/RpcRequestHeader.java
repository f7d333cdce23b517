/*
 * Header for an RPC call, whose action names the call. In the tests "ping" reaches the peer as the
 * action, with the argument in the body.
 */
package com.ui.protocol.message.header.rpc;

import com.ui.protocol.message.header.HeaderType;
import com.ui.protocol.message.header.RequestHeader;

public record RpcRequestHeader(String id, long timestamp, String action) implements RequestHeader {

    @Override
    public HeaderType type() {
        return HeaderType.RPC_REQUEST;
    }

    public static class Builder extends RequestHeader.Builder {
        /**
         * Null unless action is called.
         */
        private String action;

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public RpcRequestHeader build() {
            return new RpcRequestHeader(id, timestamp, action);
        }
    }
}
