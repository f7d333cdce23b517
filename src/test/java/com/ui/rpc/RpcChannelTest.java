/*
 * Runs RpcChannel end to end over an in-memory transport pair. The client sends requests, events,
 * logs and errors, and the peer records and answers them. JUnit makes a new instance for each
 * test, so every test gets its own pair, channels and received list. Delivery happens on the test
 * thread during each send, so assertions placed right after a send already see its message without
 * waiting. The tests cover reply headers, error answers and answers of the wrong type. They also
 * check that only matching subscriptions receive messages, and only until unsubscribed.
 */
package com.ui.rpc;

import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.message.header.EnvelopeFactory;
import com.ui.protocol.message.header.HeaderType;
import com.ui.protocol.message.header.RequestHeader;
import com.ui.protocol.message.header.command.CommandResponseHeader;
import com.ui.protocol.message.header.error.ErrorCode;
import com.ui.protocol.message.header.error.ErrorHeader;
import com.ui.protocol.message.header.event.NamedHeader;
import com.ui.protocol.message.header.http.HttpMethod;
import com.ui.protocol.message.header.http.HttpRequestHeader;
import com.ui.protocol.message.header.http.HttpResponseHeader;
import com.ui.protocol.message.header.log.LogHeader;
import com.ui.protocol.message.header.log.LogLevel;
import com.ui.protocol.message.header.rpc.RpcRequestHeader;
import com.ui.protocol.message.header.rpc.RpcResponseHeader;
import com.ui.rpc.validation.ExchangeType;
import com.ui.rpc.validation.InvalidResponseException;
import com.ui.transport.EnvelopeRouter;
import com.ui.transport.InMemoryTransport;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

class RpcChannelTest {

    private final EnvelopeMapper mapper = new EnvelopeMapper();
    /**
     * ends[0] belongs to the client and ends[1] to the peer; each channel and its router use the
     * same end.
     */
    private final InMemoryTransport[] ends = InMemoryTransport.pair();
    private final RpcChannel client = new RpcChannel(ends[0], mapper, new EnvelopeRouter(ends[0], mapper));
    private final RpcChannel peer = new RpcChannel(ends[1], mapper, new EnvelopeRouter(ends[1], mapper));
    /**
     * A plain list is enough because nothing runs off the test thread.
     */
    private final List<Envelope<String>> received = new ArrayList<>();

    /** The peer keeps all that reaches its subscribe and answers the requests among it. */
    private void peerAnswers(Consumer<Envelope<String>> reply) {
        peer.subscribe((Envelope<String> envelope) -> {
            received.add(envelope);
            // Only request types trigger reply, so responses and errors the client sends back are
            // just recorded. In the wrong-answer test this puts the returned error at index 1.
            if (ExchangeType.isRequestType(envelope.header().type())) {
                reply.accept(envelope);
            }
        }, String.class);
    }

    /** Waits a second at most, so that a lost answer fails the test instead of hanging it. */
    private static <T> Envelope<T> answer(CompletableFuture<Envelope<T>> future) {
        // A timeout fails the future, and join then throws it wrapped in a CompletionException.
        return future.orTimeout(1, TimeUnit.SECONDS).join();
    }

    @Test
    void rpcRequestIsAnsweredByReplyError() {
        // The reply carries error text and code, yet the future still completes normally with the
        // body.
        peerAnswers(request -> peer.replyErrorString(request.header().id(), "busy", 7, "pong to " + request.body()));

        Envelope<String> response = answer(client.requestString("ping", "hi", String.class));

        // received.get(0) is the request as the peer saw it. The id check below shows that the
        // response reuses the request's id.
        assertEquals("ping", ((RpcRequestHeader) received.get(0).header()).action());
        RpcResponseHeader header = (RpcResponseHeader) response.header();
        assertEquals(received.get(0).header().id(), header.id());
        assertEquals("busy", header.errorText());
        assertEquals(7, header.errorCode());
        assertEquals("pong to hi", response.body());
    }

    @Test
    void pathRequestIsAnsweredByStatusReply() {
        peerAnswers(request -> {
            HttpRequestHeader header = (HttpRequestHeader) request.header();
            // Echoing method, path and body lets one assertion check all three: "DELETE /users/1
            // now".
            peer.statusReplyString(header.id(), 404, header.method() + " " + header.path() + " " + request.body());
        });

        Envelope<String> response = answer(client.requestPath(HttpMethod.DELETE, "/users/1", "now", String.class));

        assertEquals(404, ((HttpResponseHeader) response.header()).statusCode());
        assertEquals("DELETE /users/1 now", response.body());
    }

    @Test
    void commandIsAnsweredByCommandReply() {
        // The nonzero exit code 3 tells a set value apart from the builder default of 0.
        peerAnswers(request -> peer.commandReply(request.header().id(), 3, ("ran " + request.body()).getBytes(UTF_8)));

        Envelope<byte[]> response = answer(client.commandRequest("ls"));

        assertEquals(3, ((CommandResponseHeader) response.header()).exitCode());
        assertArrayEquals("ran ls".getBytes(UTF_8), response.body());
    }

    @Test
    void eventsLogsAndErrorsReachThePeer() {
        // Nothing here needs an answer, so every message is just collected.
        peer.subscribe(received::add, String.class);

        // These sends return no future, and received keeps the order of sending because each one
        // is delivered during its call.
        client.eventString("started", "now");
        client.log(LogLevel.WARN, "{\"disk\":90}", "disk almost full");
        // An error with no id, sent as a standalone message rather than as an answer.
        client.errorReply("broken", ErrorCode.INVALID_RESPONSE);

        assertEquals("started", ((NamedHeader) received.get(0).header()).name());
        assertEquals("now", received.get(0).body());
        LogHeader log = (LogHeader) received.get(1).header();
        assertEquals(LogLevel.WARN, log.level());
        assertEquals("{\"disk\":90}", log.metaJson());
        assertEquals("disk almost full", received.get(1).body());
        ErrorHeader error = (ErrorHeader) received.get(2).header();
        assertEquals("broken", error.errorText());
        assertEquals(ErrorCode.INVALID_RESPONSE, error.errorCode());
        // Exactly three shows that none of these sends brought back an extra message.
        assertEquals(3, received.size());
    }

    @Test
    void subscriptionsGetOnlyWhatTheyMatchUntilUnsubscribed() {
        Predicate<RequestHeader> events = header -> header.type() == HeaderType.EVENT;
        // Only headers the predicate accepts reach received, so the log below is dropped.
        peer.subscribeMatching(events, received::add, String.class);
        client.log(LogLevel.INFO, "{}", "not an event");
        client.eventString("first", "");
        // The same Predicate object that was subscribed is passed back; a new lambda with the same
        // body would be a different object.
        peer.unsubscribe(events);
        client.eventString("second", "");

        // Only "first" arrived: the log failed the predicate and "second" came after unsubscribe.
        assertEquals(1, received.size());
        assertEquals("first", ((NamedHeader) received.get(0).header()).name());

        List<Envelope<String>> clientReceived = new ArrayList<>();
        // The client now subscribes to everything it receives. An empty list after its request is
        // answered shows that the response went to the waiting future, not to the subscriber.
        client.subscribe(clientReceived::add, String.class);
        peerAnswers(request -> peer.statusReplyString(request.header().id(), 200, ""));
        answer(client.requestPath(HttpMethod.GET, "/", "", String.class));

        assertTrue(clientReceived.isEmpty());
    }

    @Test
    void errorAnswerFailsTheFutureWithRpcErrorException() {
        // withId keeps the chain on ErrorHeader.Builder and gives the error the request's id, so
        // the error answers that request.
        peerAnswers(request -> peer.sendErrorResponse(EnvelopeFactory.error()
                .withId(request.header().id())
                .errorText("denied")
                .errorCode(ErrorCode.INVALID_RESPONSE)
                .build()));

        CompletionException failure = assertThrows(CompletionException.class,
                () -> answer(client.requestString("ping", "", String.class)));

        // The cause carries the text and code from the ErrorHeader the peer sent.
        RpcErrorException error = assertInstanceOf(RpcErrorException.class, failure.getCause());
        assertEquals("denied", error.getErrorText());
        assertEquals(ErrorCode.INVALID_RESPONSE, error.getErrorCode());
    }

    @Test
    void wrongAnswerTypeFailsTheFutureAndSendsInvalidResponseBack() {
        // An HTTP response answers an RPC request, a pair that ExchangeType rejects.
        peerAnswers(request -> peer.statusReplyString(request.header().id(), 200, "not rpc"));

        CompletionException failure = assertThrows(CompletionException.class,
                () -> answer(client.requestString("ping", "", String.class)));

        // The future fails with an RpcException whose cause is the InvalidResponseException.
        RpcException rpcException = assertInstanceOf(RpcException.class, failure.getCause());
        assertInstanceOf(InvalidResponseException.class, rpcException.getCause());
        // Index 0 is the peer's request and index 1 the ErrorHeader the client sent back for the
        // bad answer, tied to the request by id.
        ErrorHeader sentBack = (ErrorHeader) received.get(1).header();
        assertEquals(ErrorCode.INVALID_RESPONSE, sentBack.errorCode());
        assertEquals(received.get(0).header().id(), sentBack.id());
    }
}
