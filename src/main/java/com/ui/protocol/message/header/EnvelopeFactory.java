/*
 * Static helpers that pair a header with a body and hand out a new builder for each header kind.
 * The three envelope methods build the same record and differ only in the compile-time body type
 * they fix. The mapper treats a body by its runtime value, not by which of these methods made it.
 * Each builder method returns a fresh instance, so no builder state is shared between calls.
 */
package com.ui.protocol.message.header;

import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.message.header.command.CommandRequestHeader;
import com.ui.protocol.message.header.command.CommandResponseHeader;
import com.ui.protocol.message.header.error.ErrorHeader;
import com.ui.protocol.message.header.event.NamedHeader;
import com.ui.protocol.message.header.http.HttpRequestHeader;
import com.ui.protocol.message.header.http.HttpResponseHeader;
import com.ui.protocol.message.header.log.LogHeader;
import com.ui.protocol.message.header.rpc.RpcRequestHeader;
import com.ui.protocol.message.header.rpc.RpcResponseHeader;

/**
 * Makes envelopes from a header and a body, and a fresh builder for each header kind.
 */
public class EnvelopeFactory {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private EnvelopeFactory() {}

    public static Envelope<String> ofString(RequestHeader header, String body) {
        return new Envelope<>(header, body);
    }

    /**
     * The array is stored in the envelope as passed, so later changes to it show in the envelope.
     */
    public static Envelope<byte[]> ofBytes(RequestHeader header, byte[] body) {
        return new Envelope<>(header, body);
    }

    /**
     * T is inferred from the argument; a Map body gives Envelope<Map<...>>, which the mapper
     * writes as its JSON form.
     */
    public static <T> Envelope<T> ofObject(RequestHeader header, T body) {
        return new Envelope<>(header, body);
    }

    /**
     * Like the other builders, it leaves id null and timestamp 0 unless the caller sets them.
     */
    public static RpcRequestHeader.Builder rpcRequest() {
        return new RpcRequestHeader.Builder();
    }

    public static RpcResponseHeader.Builder rpcResponse() {
        return new RpcResponseHeader.Builder();
    }

    public static HttpRequestHeader.Builder httpRequest() {
        return new HttpRequestHeader.Builder();
    }

    public static HttpResponseHeader.Builder httpResponse() {
        return new HttpResponseHeader.Builder();
    }

    public static CommandRequestHeader.Builder commandRequest() {
        return new CommandRequestHeader.Builder();
    }

    public static CommandResponseHeader.Builder commandResponse() {
        return new CommandResponseHeader.Builder();
    }

    /**
     * ErrorHeader.Builder adds withId and withTimestamp so a chain can keep its subtype, as error
     * replies in the tests do.
     */
    public static ErrorHeader.Builder error() {
        return new ErrorHeader.Builder();
    }

    public static NamedHeader.Builder event() {
        return new NamedHeader.Builder();
    }

    public static LogHeader.Builder log() {
        return new LogHeader.Builder();
    }
}
