/*
 * Header for a log message: a level and a string of metadata, with the message text in the body.
 */
package com.ui.protocol.message.header.log;

import com.ui.protocol.message.header.HeaderType;
import com.ui.protocol.message.header.RequestHeader;

public record LogHeader(String id, long timestamp, LogLevel level, String metaJson) implements RequestHeader {

    @Override
    public HeaderType type() {
        return HeaderType.LOG;
    }

    public static class Builder extends RequestHeader.Builder {
        private LogLevel level;
        /**
         * Held as a string, so the mapper writes it as one JSON string, not a nested object.
         * "{\"disk\":90}" comes back character for character.
         */
        private String metaJson;

        public Builder level(LogLevel level) {
            this.level = level;
            return this;
        }

        public Builder metaJson(String metaJson) {
            this.metaJson = metaJson;
            return this;
        }

        public LogHeader build() {
            return new LogHeader(id, timestamp, level, metaJson);
        }
    }
}
