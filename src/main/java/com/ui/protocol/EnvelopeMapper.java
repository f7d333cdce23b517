/*
 * Converts envelopes to and from bytes through one Jackson JSON tree. Writing turns the header and
 * the body into tree nodes and joins them under one root. Reading parses the bytes into a tree,
 * then header() resolves the header class from its type field. deserialize also converts the body
 * node to the type the caller names. parse converts only the header, so a caller can route a
 * message before it knows the body type. serialize and the reading methods must agree on the three
 * field names below.
 */
package com.ui.protocol;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.message.header.HeaderType;
import com.ui.protocol.message.header.RequestHeader;
import com.ui.protocol.message.header.command.CommandRequestHeader;
import com.ui.protocol.message.header.command.CommandResponseHeader;
import com.ui.protocol.message.header.error.ErrorHeader;
import com.ui.protocol.message.header.event.NamedHeader;
import com.ui.protocol.message.header.http.HttpRequestHeader;
import com.ui.protocol.message.header.http.HttpResponseHeader;
import com.ui.protocol.message.header.log.LogHeader;
import com.ui.protocol.message.header.rpc.RpcRequestHeader;
import com.ui.protocol.message.header.rpc.RpcResponseHeader;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes an envelope as one JSON document, {"header": {"type": ..., ...}, "body": ...}, and reads
 * it back. The header's type name picks the header class; a String body is a JSON string, a byte[]
 * body Base64 text, any other body its JSON form.
 */
public class EnvelopeMapper implements HeaderParser {

    /**
     * Both writing and reading use these names; changing one means bytes written with the old name
     * no longer parse.
     */
    private static final String HEADER = "header";
    private static final String TYPE = "type";
    private static final String BODY = "body";

    /**
     * Every call shares this one mapper. Nothing here reconfigures it after construction.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    public <I> byte[] serialize(Envelope<I> envelope) {
        // valueToTree turns the header record into an object node of its components, which the
        // next line then extends.
        ObjectNode header = objectMapper.valueToTree(envelope.header());
        // The type name is written explicitly because header() needs it to choose the record
        // class. put replaces any type field already in the node.
        header.put(TYPE, envelope.header().type().name());
        ObjectNode root = objectMapper.createObjectNode();
        root.set(HEADER, header);
        root.set(BODY, objectMapper.valueToTree(envelope.body()));
        try {
            // The IOException is wrapped unchecked so that callers need no throws clause.
            return objectMapper.writeValueAsBytes(root);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The header is resolved whatever bodyType is. For example, a body node holding "text" read
     * with String.class yields "text", and a JSON object read with Map.class yields a Map.
     */
    public <T> Envelope<T> deserialize(byte[] data, Class<T> bodyType) {
        JsonNode root = read(data);
        // Void reads no body
        T body = bodyType == Void.class ? null : convert(root.get(BODY), bodyType);
        // header() removes the type field from the tree it is given, so the same tree cannot be
        // passed to header() a second time.
        return new Envelope<>(header(root), body);
    }

    @Override
    public RequestHeader parse(byte[] data) {
        // The whole document is parsed, but the body node is never converted.
        return header(read(data));
    }

    private RequestHeader header(JsonNode root) {
        // A missing header field gives null here and a NullPointerException on the next line; a
        // header that is not a JSON object fails this cast.
        ObjectNode header = (ObjectNode) root.get(HEADER);
        // remove both returns the type and deletes it, so the conversion below sees only fields
        // the record maps. An unknown name makes valueOf throw IllegalArgumentException.
        HeaderType type = HeaderType.valueOf(header.remove(TYPE).asText());
        return convert(header, headerClass(type));
    }

    /**
     * The switch expression over the enum has no default, so adding a HeaderType constant without
     * a case here stops compilation.
     */
    private static Class<? extends RequestHeader> headerClass(HeaderType type) {
        return switch (type) {
            case HTTP_REQUEST -> HttpRequestHeader.class;
            case HTTP_RESPONSE -> HttpResponseHeader.class;
            case RPC_REQUEST -> RpcRequestHeader.class;
            case RPC_RESPONSE -> RpcResponseHeader.class;
            case CMD_REQUEST -> CommandRequestHeader.class;
            case CMD_RESPONSE -> CommandResponseHeader.class;
            case ERROR -> ErrorHeader.class;
            case EVENT -> NamedHeader.class;
            case LOG -> LogHeader.class;
        };
    }

    private JsonNode read(byte[] data) {
        try {
            // Malformed JSON surfaces as an UncheckedIOException wrapping Jackson's parse error.
            return objectMapper.readTree(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private <T> T convert(JsonNode node, Class<T> type) {
        try {
            // Fields that do not fit the target class, or values of the wrong JSON type, fail here
            // and are rethrown unchecked.
            return objectMapper.treeToValue(node, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
