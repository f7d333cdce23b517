/*
 * Sends envelopes synchronously through a frame decoder and treats its optional return as the
 * response bytes, so any returned future is already complete. A response is deserialized and
 * validated through responseMapper. When no response comes, request types throw and other types
 * yield null.
 */
package com.ui.rpc;

import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.message.header.RequestHeader;
import com.ui.rpc.validation.ExchangeType;
import com.ui.transport.api.FrameDecoder;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class TransportRpcClient implements RpcClient {
    private final FrameDecoder transport;
    private final EnvelopeMapper mapper;

    public TransportRpcClient(FrameDecoder transport, EnvelopeMapper mapper) {
        this.transport = transport;
        this.mapper = mapper;
    }

    @Override
    public <I, O> CompletableFuture<Envelope<O>> send(Envelope<I> request, Class<O> responseBodyType) {
        byte[] data = mapper.serialize(request);
        // The response comes back from this same call, so no subscription or waiting is needed.
        Optional<byte[]> response = transport.decode(data);
        RequestHeader requestHeader = request.header();
        // Optional.map runs the mapper right away, so a validation failure is thrown from send
        // itself rather than returned as a failed future.
        return response
                .map(responseMapper(requestHeader, responseBodyType, mapper))
                .map(CompletableFuture::completedFuture)
                .orElseGet(() -> {
                    // A request without a response is an error; other exchanges yield no future
                    if (ExchangeType.isRequestType(request.header().type())) {
                        throw new MissingResponseException(requestHeader.id());
                    }
                    // Events, replies and logs expect no response, so an empty result here is
                    // normal.
                    return null;
                });
    }
}
