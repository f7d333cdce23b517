package com.ui.rpc;

import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.message.header.RequestHeader;
import com.ui.rpc.validation.ExchangeType;
import com.ui.transport.EnvelopeRouter;
import com.ui.transport.api.Transport;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Writes through the transport and receives through the router, which hands incoming bytes to
 * subscribers chosen by header predicates.
 */
public class RpcChannel implements SubscribableRpcClient {

    private final Transport transport;

    private final EnvelopeMapper mapper;

    private final EnvelopeRouter observer;

    public RpcChannel(Transport channelTransport, EnvelopeMapper mapper, EnvelopeRouter observer) {
        this.transport = channelTransport;
        this.mapper = mapper;
        this.observer = observer;
    }

    @Override
    public <I, O> CompletableFuture<Envelope<O>> send(Envelope<I> request, Class<O> bodyType) {
        // Serializing first means a serialization failure throws before any response subscription
        // is registered.
        byte[] data = mapper.serialize(request);
        RequestHeader requestHeader = request.header();
        // Only requests await a response; the subscription is set up before the data is written
        CompletableFuture<Envelope<O>> envelope = ExchangeType.isRequestType(requestHeader.type())
                ? requestAndAwait(requestHeader, bodyType)
                : null;
        transport.decode(data);
        // Null for every exchange that is not a request, so callers must not chain on the result
        // in that case.
        return envelope;
    }

    @Override
    public <T> void subscribe(Consumer<Envelope<T>> envelopeConsumer, Class<T> bodyTpe) {
        // Matches every header that is not a response, leaving responses to the per-request
        // subscriptions in requestAndAwait.
        subscribeMatching(responseTypeMatcher(), envelopeConsumer, bodyTpe);
    }

    @Override
    public <T> void subscribeMatching(Predicate<RequestHeader> headerMatcher, Consumer<Envelope<T>> envelopeConsumer, Class<T> bodyType) {
        observer.subscribe(headerMatcher, data -> {
            Envelope<T> envelope = mapper.deserialize(data, bodyType);
            envelopeConsumer.accept(envelope);
        });
    }

    @Override
    public void unsubscribe(Predicate<RequestHeader> headerMatcher) {
        observer.unsubscribe(headerMatcher);
    }



    /**
     * Only a response whose id equals the request id completes the future. Once the future is
     * complete, later matches with that id have no effect.
     */
    private <O> CompletableFuture<Envelope<O>> requestAndAwait(RequestHeader requestHeader, Class<O> responseBodyType) {
        CompletableFuture<byte[]> responseFuture = new CompletableFuture<>();
        String requestId = requestHeader.id();
        Predicate<RequestHeader> headerIdMatcher = responseHeader -> requestId.equals(responseHeader.id());
        observer.subscribe(headerIdMatcher, responseFuture::complete);
        // The unsubscribe runs on both success and failure, and it passes the same predicate
        // instance that was subscribed.
        return responseFuture
                .thenApply(responseMapper(requestHeader, responseBodyType, mapper))
                .whenComplete((data, throwable) -> observer.unsubscribe(headerIdMatcher));
    }


    private Predicate<RequestHeader> responseTypeMatcher() {
        return header -> ExchangeType.isNotResponseType(header.type());
    }

}
