/*
 * Builds typed envelopes for each kind of exchange and routes them all through the one abstract
 * send method. The kinds are plain requests, endpoint requests by method and path, status replies,
 * commands, error replies, events and logs. Request builders return the future from send. Reply,
 * event and log builders discard it and pass Void.class because no response body is read.
 * responseMapper is the shared step implementations use to turn raw response bytes into a
 * validated envelope, and it sends an error envelope back when validation fails.
 */
package com.ui.rpc;

import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.message.header.EnvelopeFactory;
import com.ui.protocol.message.header.rpc.RpcRequestHeader;
import com.ui.protocol.message.header.rpc.RpcResponseHeader;
import com.ui.protocol.message.header.RequestHeader;
import com.ui.protocol.message.header.http.HttpMethod;
import com.ui.protocol.message.header.http.HttpRequestHeader;
import com.ui.protocol.message.header.http.HttpResponseHeader;
import com.ui.protocol.message.header.log.LogHeader;
import com.ui.protocol.message.header.log.LogLevel;
import com.ui.protocol.message.header.event.NamedHeader;
import com.ui.protocol.message.header.command.CommandRequestHeader;
import com.ui.protocol.message.header.command.CommandResponseHeader;
import com.ui.protocol.message.header.error.ErrorCode;
import com.ui.protocol.message.header.error.ErrorHeader;
import com.ui.rpc.validation.ResponseValidator;
import com.ui.rpc.validation.ResponseException;
import com.ui.transport.messages.MessageFactory;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Sends request of a body of type I, response of a body of type O
 */
public interface RpcClient {

    <I, O> CompletableFuture<Envelope<O>> send(Envelope<I> request, Class<O> responseBodyType);

    /**
     * The function deserializes first, because the validator needs the response header. It then
     * checks that header against the request header and returns the envelope unchanged if the
     * check passes.
     */
    default <O> Function<byte[], Envelope<O>> responseMapper(RequestHeader requestHeader, Class<O> responseBodyType, EnvelopeMapper mapper) {
        return data -> {
            Envelope<O> mappedResponse = mapper.deserialize(data, responseBodyType);
            try {
                new ResponseValidator(requestHeader, mappedResponse.header()).validate();
            } catch (ResponseException e) {
                // The error envelope is built with the original request id so the peer can match
                // it to its request, and it is sent before the exception propagates.
                sendErrorResponse(e.buildErrorResponse(requestHeader.id()));
                // Wrapped in the unchecked RpcException because a Function cannot throw the
                // checked ResponseException.
                throw new RpcException(e);
            }
            return mappedResponse;
        };
    }

    /**
     * The body is an empty string and the result of send is ignored, so an error reply waits for
     * nothing.
     */
    default void sendErrorResponse(ErrorHeader errorHeader) {
        Envelope<String> errorEnvelope = EnvelopeFactory.ofString(errorHeader, "");
        send(errorEnvelope, Void.class);
    }

    /**
     * Each call makes a fresh request header from the type. The three request variants differ only
     * in how the body is encoded: string, raw bytes or object.
     */
    default <O> CompletableFuture<Envelope<O>> requestString(String type, String body, Class<O> responseBodyType) {
        RpcRequestHeader header = MessageFactory.request(type);
        Envelope<String> requestEnvelope = EnvelopeFactory.ofString(header, body);
        return send(requestEnvelope, responseBodyType);
    }

    default <O> CompletableFuture<Envelope<O>> requestBytes(String type, byte[] body, Class<O> responseBodyType) {
        RpcRequestHeader header = MessageFactory.request(type);
        Envelope<byte[]> requestEnvelope = EnvelopeFactory.ofBytes(header, body);
        return send(requestEnvelope, responseBodyType);
    }

    default <I, O> CompletableFuture<Envelope<O>> requestObject(String type, I body, Class<O> responseBodyType) {
        RpcRequestHeader header = MessageFactory.request(type);
        Envelope<I> requestEnvelope = EnvelopeFactory.ofObject(header, body);
        return send(requestEnvelope, responseBodyType);
    }

    /**
     * The error header answers the given request id and carries both text and code. The body is
     * sent with it, and no reply is awaited.
     */
    default void replyErrorString(String requestId, String errorText, int errorCode, String body) {
        RpcResponseHeader header = MessageFactory.error(requestId, errorText, errorCode);
        Envelope<String> requestEnvelope = EnvelopeFactory.ofString(header, body);
        send(requestEnvelope, Void.class);
    }

    default void replyErrorBytes(String requestId, String errorText, int errorCode, byte[] body) {
        RpcResponseHeader header = MessageFactory.error(requestId, errorText, errorCode);
        Envelope<byte[]> requestEnvelope = EnvelopeFactory.ofBytes(header, body);
        send(requestEnvelope, Void.class);
    }

    default <I> void replyErrorObject(String requestId, String errorText, int errorCode, I body) {
        RpcResponseHeader header = MessageFactory.error(requestId, errorText, errorCode);
        Envelope<I> requestEnvelope = EnvelopeFactory.ofObject(header, body);
        send(requestEnvelope, Void.class);
    }

    /**
     * The header is built from the method and path instead of a type name. As with the plain
     * requests, the variants differ only in body encoding.
     */
    default <O> CompletableFuture<Envelope<O>> requestPath(HttpMethod requestMethod, String path, String body, Class<O> responseBodyType) {
        HttpRequestHeader header = MessageFactory.endpoint(requestMethod, path);
        Envelope<String> requestEnvelope = EnvelopeFactory.ofString(header, body);
        return send(requestEnvelope, responseBodyType);
    }

    default <O> CompletableFuture<Envelope<O>> requestPathBytes(HttpMethod requestMethod, String path, byte[] body, Class<O> responseBodyType) {
        HttpRequestHeader header = MessageFactory.endpoint(requestMethod, path);
        Envelope<byte[]> requestEnvelope = EnvelopeFactory.ofBytes(header, body);
        return send(requestEnvelope, responseBodyType);
    }

    default <I, O> CompletableFuture<Envelope<O>> requestPathObject(HttpMethod requestMethod, String path, I body, Class<O> responseBodyType) {
        HttpRequestHeader header = MessageFactory.endpoint(requestMethod, path);
        Envelope<I> requestEnvelope = EnvelopeFactory.ofObject(header, body);
        return send(requestEnvelope, responseBodyType);
    }

    /**
     * Status replies answer an existing request id with a numeric status, and they await nothing.
     */
    default void statusReplyString(String requestId, int statusCode, String body) {
        HttpResponseHeader header = MessageFactory.statusResponse(requestId, statusCode);
        Envelope<String> responseEnvelope = EnvelopeFactory.ofString(header, body);
        send(responseEnvelope, Void.class);
    }

    default void statusReplyBytes(String requestId, int statusCode, byte[] body) {
        HttpResponseHeader header = MessageFactory.statusResponse(requestId, statusCode);
        Envelope<byte[]> responseEnvelope = EnvelopeFactory.ofBytes(header, body);
        send(responseEnvelope, Void.class);
    }

    default <I> void statusReplyObject(String requestId, int statusCode, I body) {
        HttpResponseHeader header = MessageFactory.statusResponse(requestId, statusCode);
        Envelope<I> responseEnvelope = EnvelopeFactory.ofObject(header, body);
        send(responseEnvelope, Void.class);
    }

    /**
     * The command text goes as a string body, and the response body is always read as raw bytes.
     */
    default CompletableFuture<Envelope<byte[]>> commandRequest(String command) {
        CommandRequestHeader header = MessageFactory.commandRequest();
        Envelope<String> requestEnvelope = EnvelopeFactory.ofString(header, command);
        return send(requestEnvelope, byte[].class);
    }

    /**
     * The exit code is a long and travels in the header, while the command output goes as the byte
     * body.
     */
    default void commandReply(String requestId, long exitCode, byte[] body) {
        CommandResponseHeader header = MessageFactory.commandResponse(requestId, exitCode);
        Envelope<byte[]> requestEnvelope = EnvelopeFactory.ofBytes(header, body);
        send(requestEnvelope, Void.class);
    }

    /**
     * Unlike replyErrorString, this header carries no request id, only a message and code, with an
     * empty body.
     */
    default void errorReply(String message, ErrorCode code) {
        ErrorHeader header = MessageFactory.failure(message, code);
        Envelope<String> requestEnvelope = EnvelopeFactory.ofString(header, "");
        send(requestEnvelope, Void.class);
    }

    /**
     * Events are identified by name alone and await no reply.
     */
    default void eventString(String name, String body) {
        NamedHeader header = MessageFactory.event(name);
        Envelope<String> requestEnvelope = EnvelopeFactory.ofString(header, body);
        send(requestEnvelope, Void.class);
    }

    default void eventBytes(String name, byte[] body) {
        NamedHeader header = MessageFactory.event(name);
        Envelope<byte[]> requestEnvelope = EnvelopeFactory.ofBytes(header, body);
        send(requestEnvelope, Void.class);
    }

    default <I> void eventObject(String name, I body) {
        NamedHeader header = MessageFactory.event(name);
        Envelope<I> requestEnvelope = EnvelopeFactory.ofObject(header, body);
        send(requestEnvelope, Void.class);
    }

    /**
     * The level and meta go in the header, and the message text is the body.
     */
    default void log(LogLevel level, String meta, String message) {
        LogHeader header = MessageFactory.log(level, meta);
        Envelope<String> requestEnvelope = EnvelopeFactory.ofString(header, message);
        send(requestEnvelope, Void.class);
    }

}
