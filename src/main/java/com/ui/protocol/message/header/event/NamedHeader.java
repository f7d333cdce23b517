/*
 * Header for an event, named by name, with any data in the body. The tests send "started" with
 * body "now" and read both back.
 */
package com.ui.protocol.message.header.event;

import com.ui.protocol.message.header.HeaderType;
import com.ui.protocol.message.header.RequestHeader;

public record NamedHeader(String id, long timestamp, String name) implements RequestHeader {

    @Override
    public HeaderType type() {
        return HeaderType.EVENT;
    }

    public static class Builder extends RequestHeader.Builder {
        /**
         * Null unless name is called.
         */
        private String name;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public NamedHeader build() {
            return new NamedHeader(id, timestamp, name);
        }
    }
}
