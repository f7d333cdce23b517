/*
 * Connects two RpcChannel objects over an in-memory pair that share one mapper. The peer
 * subscribes with String bodies and picks its reply by header type. The client blocks on each
 * future with join, prints the result and ends with an event. All traffic runs on the main thread,
 * because the in-memory end calls the other end's listener directly.
 */
package com.ui.example;

import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.message.header.http.HttpMethod;
import com.ui.rpc.RpcChannel;
import com.ui.transport.EnvelopeRouter;
import com.ui.transport.InMemoryTransport;

import java.nio.charset.StandardCharsets;

/**
 * Two channels over an in-memory transport pair: the peer answers each request, the client prints
 * the answers and sends an event that the peer prints.
 */
public class ChannelExample {

    public static void main(String[] args) {
        EnvelopeMapper mapper = new EnvelopeMapper();
        InMemoryTransport[] ends = InMemoryTransport.pair();
        RpcChannel client = new RpcChannel(ends[0], mapper, new EnvelopeRouter(ends[0], mapper));
        RpcChannel peer = new RpcChannel(ends[1], mapper, new EnvelopeRouter(ends[1], mapper));

        // String.class makes every body the peer receives a string, including the command text
        // "ls".
        peer.subscribe((Envelope<String> request) -> {
            String id = request.header().id();
            switch (request.header().type()) {
                case RPC_REQUEST -> peer.replyErrorString(id, "none", 0, "pong to " + request.body());
                case HTTP_REQUEST -> peer.statusReplyString(id, 200, "found " + request.body());
                // The command reply body is bytes; the client reads it as byte[] at its command
                // request and decodes it as UTF-8 again.
                case CMD_REQUEST -> peer.commandReply(id, 0, ("ran " + request.body()).getBytes(StandardCharsets.UTF_8));
                // The "done" event at the end lands here, since events get no reply.
                default -> System.out.println("peer got " + request);
            }
        }, String.class);

        System.out.println(client.requestString("ping", "hello", String.class).join());
        System.out.println(client.requestPath(HttpMethod.GET, "/users/1", "user 1", String.class).join());
        Envelope<byte[]> output = client.commandRequest("ls").join();
        System.out.println(output.header() + " " + new String(output.body(), StandardCharsets.UTF_8));
        // An event expects no answer, so nothing is joined.
        client.eventString("done", "bye");
    }
}
