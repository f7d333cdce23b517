/*
 * Links two ends with pair(). Calling decode on one end hands the bytes straight to the other
 * end's listener and always returns an empty Optional. A reply sent from inside that listener is
 * therefore delivered before the first decode call returns.
 */
package com.ui.transport;

import com.ui.transport.api.Transport;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * One end of an in-memory pair: the bytes one end decodes reach the other end's listener at once,
 * on the caller's thread, and no frame is returned.
 */
public class InMemoryTransport implements Transport {

    private InMemoryTransport otherEnd;
    /**
     * Must be set on the other end before this end's decode runs, or decode throws a
     * NullPointerException.
     */
    private Consumer<byte[]> listener;

    public static InMemoryTransport[] pair() {
        InMemoryTransport first = new InMemoryTransport();
        InMemoryTransport second = new InMemoryTransport();
        // Each end points at the other, so sending works both ways.
        first.otherEnd = second;
        second.otherEnd = first;
        return new InMemoryTransport[] {first, second};
    }

    @Override
    public void setListener(Consumer<byte[]> listener) {
        this.listener = listener;
    }

    @Override
    public Optional<byte[]> decode(byte[] data) {
        // The listener runs to completion here, including any reply it sends back through this
        // end.
        otherEnd.listener.accept(data);
        return Optional.empty();
    }
}
