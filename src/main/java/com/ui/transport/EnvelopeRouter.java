/*
 * Fans out raw envelopes from a transport to subscribers. The constructor registers a listener on
 * the transport. Each incoming byte array is parsed into a header once, and every subscription
 * whose predicate accepts that header receives the unchanged bytes. Subscriptions sit in a
 * concurrent queue, so they can change while deliveries run.
 */
package com.ui.transport;

import com.ui.protocol.HeaderParser;
import com.ui.protocol.message.header.RequestHeader;
import com.ui.transport.api.Transport;

import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class EnvelopeRouter {

    private final HeaderParser headerParser;
    /**
     * Delivery follows insertion order, and duplicates are kept, so a matcher subscribed twice
     * receives each envelope twice.
     */
    private final Queue<Subscription> subscriptions = new ConcurrentLinkedQueue<>();

    public EnvelopeRouter(Transport transport,
                          HeaderParser headerParser) {
        this.headerParser = headerParser;
        transport.setListener(new TransportListener());
    }

    public void subscribe(Predicate<RequestHeader> headerMatcher, Consumer<byte[]> envelopeConsumer) {
        Subscription subscription = new Subscription(headerMatcher, envelopeConsumer);
        subscriptions.add(subscription);
    }

    public void unsubscribe(Predicate<RequestHeader> headerMatcher) {
        // Removes every subscription with an equal matcher; lambdas compare by identity, so pass
        // the same predicate object, not a new lambda with the same body.
        subscriptions.removeIf(subscription -> Objects.equals(subscription.headerMatcher, headerMatcher));
    }

    // Hands every incoming envelope to each subscription whose matcher accepts its header
    private class TransportListener implements Consumer<byte[]> {
        @Override
        public void accept(byte[] data) {
            RequestHeader header = headerParser.parse(data);
            subscriptions.stream()
                    .filter(subscription -> subscription.headerMatcher.test(header))
                    .forEach(subscription -> subscription.consumer.accept(data));
        }
    }

    private static class Subscription {
        private final Predicate<RequestHeader> headerMatcher;

        private final Consumer<byte[]> consumer;

        public Subscription(Predicate<RequestHeader> headerMatcher, Consumer<byte[]> consumer) {
            this.headerMatcher = headerMatcher;
            this.consumer = consumer;
        }
    }
}
