/*
 * The contract all header records share, plus a base builder for the two fields every header has.
 * Each subclass builder adds its own fields and passes these two into its record in build().
 */
package com.ui.protocol.message.header;

/**
 * The header every envelope carries: its type, an id that ties a response to its request, and the
 * epoch-millisecond timestamp set by its builder.
 */
public interface RequestHeader {

    HeaderType type();

    String id();

    long timestamp();

    /**
     * setId and setTimestamp return this base type, so a subclass setter or build() cannot follow
     * them in a chain without a cast. Until set, id stays null and timestamp 0.
     */
    abstract class Builder {
        protected String id;
        protected long timestamp;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }
    }
}
