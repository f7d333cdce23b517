/*
 * Static helpers that build protocol headers. Request-like headers get a new random UUID id and
 * the current epoch-millisecond timestamp through stampRequest. Responses reuse the id of the
 * message they answer through stampResponse, and type-specific fields are set after stamping. Both
 * stamp helpers return the builder they receive, typed as the caller's subclass, so chained
 * setters stay available.
 */
package com.ui.transport.messages;

import com.ui.protocol.message.header.EnvelopeFactory;
import com.ui.protocol.message.header.RequestHeader;
import com.ui.protocol.message.header.command.CommandRequestHeader;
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

import java.time.Instant;
import java.util.UUID;

public class MessageFactory {

    // prevent to create new instance of factory
    private MessageFactory() {}

    /**
     * The generic return keeps the concrete builder type, which lets request call action after
     * stamping without a cast.
     */
    public static <T extends RequestHeader.Builder> T stampRequest(T requestHeaderBuilder) {
        requestHeaderBuilder.setId(UUID.randomUUID().toString())
            .setTimestamp(Instant.now().toEpochMilli());

        return requestHeaderBuilder;
    }

    /**
     * The id must be the request's id so the other side can match the reply; only the timestamp is
     * fresh.
     */
    public static <T extends RequestHeader.Builder> T stampResponse(T responseHeaderBuilder, String id) {
        responseHeaderBuilder.setId(id)
                .setTimestamp(Instant.now().toEpochMilli());

        return responseHeaderBuilder;
    }

    public static RpcRequestHeader request(String action) {
        return stampRequest(EnvelopeFactory.rpcRequest())
                .action(action)
                .build();
    }

    /**
     * Builds an RPC response that carries an error rather than an ErrorHeader, and the code here
     * is a plain int.
     */
    public static RpcResponseHeader error(String id, String errorText, int errorCode) {
        return stampResponse(EnvelopeFactory.rpcResponse(), id)
                .errorText(errorText)
                .errorCode(errorCode)
                .build();
    }

    public static HttpRequestHeader endpoint(HttpMethod method, String path) {
        return stampRequest(EnvelopeFactory.httpRequest())
                .method(method)
                .path(path)
                .build();
    }

    public static HttpResponseHeader statusResponse(String id, int statusCode) {
        return stampResponse(EnvelopeFactory.httpResponse(), id)
                .statusCode(statusCode)
                .build();
    }

    public static CommandRequestHeader commandRequest() {
        return stampRequest(EnvelopeFactory.commandRequest())
                .build();
    }

    public static CommandResponseHeader commandResponse(String id, long exitCode) {
        return stampResponse(EnvelopeFactory.commandResponse(), id)
                .exitCode(exitCode)
                .build();
    }

    /**
     * Unlike ResponseException.buildErrorResponse, this error header gets a new random id instead
     * of one taken from a request.
     */
    public static ErrorHeader failure(String errorText, ErrorCode errorCode) {
        return stampRequest(EnvelopeFactory.error())
                .errorText(errorText)
                .errorCode(errorCode)
                .build();
    }

    /**
     * Events and log headers are stamped like requests, each with its own fresh id.
     */
    public static NamedHeader event(String name) {
        return stampRequest(EnvelopeFactory.event())
                .name(name)
                .build();
    }

    public static LogHeader log(LogLevel level, String metaJson) {
        return stampRequest(EnvelopeFactory.log())
                .level(level)
                .metaJson(metaJson)
                .build();
    }
}
