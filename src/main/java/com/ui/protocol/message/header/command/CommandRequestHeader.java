/*
 * Header for a command request; it holds only id and timestamp, and the examples carry the command
 * text, such as "ls", in the body.
 */
package com.ui.protocol.message.header.command;

import com.ui.protocol.message.header.HeaderType;
import com.ui.protocol.message.header.RequestHeader;

public record CommandRequestHeader(String id, long timestamp) implements RequestHeader {

    @Override
    public HeaderType type() {
        // Fixed per record, so the mapper can write it and pick this class back when reading.
        return HeaderType.CMD_REQUEST;
    }

    public static class Builder extends RequestHeader.Builder {

        public CommandRequestHeader build() {
            return new CommandRequestHeader(id, timestamp);
        }
    }
}
