/*
 * Extends RpcClient with predicate-based subscriptions. Handlers receive incoming envelopes
 * deserialized to a chosen body type and are removed by the predicate they were registered with.
 */
package com.ui.rpc;

import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.message.header.RequestHeader;

import java.util.function.Consumer;
import java.util.function.Predicate;

public interface SubscribableRpcClient extends RpcClient {
    <T> void subscribe(Consumer<Envelope<T>> envelopeConsumer, Class<T> bodyType);

    <T> void subscribeMatching(Predicate<RequestHeader> headerMatcher, Consumer<Envelope<T>> envelopeConsumer, Class<T> bodyType);

    void unsubscribe(Predicate<RequestHeader> headerMatcher);
}
