/*
 * Tests TransportRpcClient over a function that takes the sent bytes and returns optional answer
 * bytes. An answer returned by the send itself completes the request's future at once. No answer
 * makes a request throw, while an event sent with Void returns null.
 */
package com.ui.rpc;

import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.message.header.EnvelopeFactory;
import com.ui.transport.messages.MessageFactory;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import static org.junit.jupiter.api.Assertions.*;

class TransportRpcClientTest {

    private final EnvelopeMapper mapper = new EnvelopeMapper();

    @Test
    void answeredRequestReturnsCompletedFuture() {
        TransportRpcClient client = new TransportRpcClient(data -> {
            // The reply reuses the id parsed from the request, so the client can match it to that
            // request.
            String id = mapper.parse(data).id();
            return Optional.of(mapper.serialize(EnvelopeFactory.ofString(MessageFactory.error(id, "", 0), "pong")));
        }, mapper);

        CompletableFuture<Envelope<String>> future = client.requestString("ping", "", String.class);

        // Already done, because the answer came back from the send call itself with no waiting.
        assertTrue(future.isDone());
        assertEquals("pong", future.join().body());
    }

    @Test
    void unansweredRequestThrowsAndEventReturnsNull() {
        List<String> sentIds = new ArrayList<>();
        TransportRpcClient client = new TransportRpcClient(data -> {
            sentIds.add(mapper.parse(data).id());
            return Optional.empty();
        }, mapper);

        // The missing answer makes the call throw directly rather than hand back a failed future.
        // The message names the id that was sent.
        MissingResponseException missing = assertThrows(MissingResponseException.class,
                () -> client.requestString("ping", "", String.class));

        assertTrue(missing.getMessage().contains(sentIds.get(0)));
        // An event expects no answer, so an empty Optional gives null instead of an exception.
        assertNull(client.send(EnvelopeFactory.ofString(MessageFactory.event("started"), ""), Void.class));
    }
}
