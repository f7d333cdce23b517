/*
 * Sends envelopes by serializing them and writing the bytes to a transport, and delivers incoming
 * bytes to handlers through a router keyed by header predicates. For request-type envelopes it
 * first registers a router subscription that matches the request id. The response then completes a
 * future whose bytes are deserialized and validated, and the subscription is removed. Plain
 * subscribers get only envelopes that are not responses, deserialized to the body type they asked
 * for.
 */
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

public class RpcChannel implements SubscribableRpcClient {

    private final Transport transport;

    private final EnvelopeMapper mapper;

    private final EnvelopeRouter router;

    public RpcChannel(Transport channelTransport, EnvelopeMapper mapper, EnvelopeRouter router) {
        this.transport = channelTransport;
        this.mapper = mapper;
        this.router = router;
    }

    @Override
    public <I, O> CompletableFuture<Envelope<O>> send(Envelope<I> request, Class<O> bodyType) {
        byte[] data = mapper.serialize(request);
        RequestHeader requestHeader = request.header();
        // Only requests await a response; the subscription is set up before the data is written
        CompletableFuture<Envelope<O>> response = ExchangeType.isRequestType(requestHeader.type())
                ? requestAndAwait(requestHeader, bodyType)
                : null;
        // The response subscription already exists by this point, so even a reply that arrives
        // during this call is caught.
        transport.decode(data);
        // This is null for anything that is not a request, so callers must check before chaining
        // on it.
        return response;
    }

    @Override
    public <T> void subscribe(Consumer<Envelope<T>> envelopeConsumer, Class<T> bodyType) {
        subscribeMatching(nonResponseTypeMatcher(), envelopeConsumer, bodyType);
    }

    @Override
    public <T> void subscribeMatching(Predicate<RequestHeader> headerMatcher, Consumer<Envelope<T>> envelopeConsumer, Class<T> bodyType) {
        // Deserialization happens again on each delivery, so each subscriber gets its own envelope
        // of its own body type.
        router.subscribe(headerMatcher, data -> {
            Envelope<T> envelope = mapper.deserialize(data, bodyType);
            envelopeConsumer.accept(envelope);
        });
    }

    @Override
    public void unsubscribe(Predicate<RequestHeader> headerMatcher) {
        router.unsubscribe(headerMatcher);
    }



    private <O> CompletableFuture<Envelope<O>> requestAndAwait(RequestHeader requestHeader, Class<O> responseBodyType) {
        CompletableFuture<byte[]> responseFuture = new CompletableFuture<>();
        String requestId = requestHeader.id();
        // Matching is by id alone, so any incoming header with the same id completes this future,
        // whatever its type.
        Predicate<RequestHeader> headerIdMatcher = responseHeader -> requestId.equals(responseHeader.id());
        router.subscribe(headerIdMatcher, responseFuture::complete);
        // The matcher is removed on any completion, including a validation failure thrown by the
        // mapper. It is removed only once the future completes, so a response that never comes
        // leaves it registered.
        return responseFuture
                .thenApply(responseMapper(requestHeader, responseBodyType, mapper))
                .whenComplete((data, throwable) -> router.unsubscribe(headerIdMatcher));
    }


    /**
     * Response types are left out so plain subscribers do not also take replies meant for pending
     * requests.
     */
    private Predicate<RequestHeader> nonResponseTypeMatcher() {
        return header -> ExchangeType.isNotResponseType(header.type());
    }

}
