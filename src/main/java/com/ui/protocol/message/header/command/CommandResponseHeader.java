/*
 * Header answering a command request, adding an exit code to the id and timestamp. The tests send
 * 3 and read it back from the response.
 */
package com.ui.protocol.message.header.command;

import com.ui.protocol.message.header.HeaderType;
import com.ui.protocol.message.header.RequestHeader;

public record CommandResponseHeader(String id, long timestamp, long exitCode) implements RequestHeader {

    @Override
    public HeaderType type() {
        return HeaderType.CMD_RESPONSE;
    }

    public static class Builder extends RequestHeader.Builder {
        /**
         * Stays 0 unless exitCode is called, which reads the same as an explicit 0.
         */
        private long exitCode;

        public Builder exitCode(long exitCode) {
            this.exitCode = exitCode;
            return this;
        }

        public CommandResponseHeader build() {
            return new CommandResponseHeader(id, timestamp, exitCode);
        }
    }
}
