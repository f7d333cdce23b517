/*
 * Round-trips every listed header through serialize, parse and deserialize, then checks
 * byte-array, map and skipped bodies. Equality works because the headers and the envelope are
 * records that compare by components. Equality therefore shows that each field, and the class
 * chosen from the type name, survived.
 */
package com.ui.protocol;

import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.message.header.EnvelopeFactory;
import com.ui.protocol.message.header.RequestHeader;
import com.ui.protocol.message.header.error.ErrorCode;
import com.ui.protocol.message.header.http.HttpMethod;
import com.ui.protocol.message.header.log.LogLevel;
import com.ui.transport.messages.MessageFactory;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class EnvelopeMapperTest {

    private final EnvelopeMapper mapper = new EnvelopeMapper();

    @Test
    void everyHeaderKindAndBodyKindComesBackEqual() {
        List<RequestHeader> headers = List.of(
                MessageFactory.request("ping"),
                MessageFactory.error("id-1", "busy", 7),
                MessageFactory.endpoint(HttpMethod.POST, "/users"),
                MessageFactory.statusResponse("id-2", 201),
                MessageFactory.commandRequest(),
                MessageFactory.commandResponse("id-3", 2),
                MessageFactory.failure("broken", ErrorCode.INVALID_RESPONSE),
                MessageFactory.event("started"),
                MessageFactory.log(LogLevel.WARN, "{\"disk\":90}"));
        for (RequestHeader header : headers) {
            byte[] data = mapper.serialize(EnvelopeFactory.ofString(header, "text"));
            // parse alone must give back the same header as the full read.
            assertEquals(header, mapper.parse(data));
            assertEquals(new Envelope<>(header, "text"), mapper.deserialize(data, String.class));
        }

        RequestHeader header = headers.get(0);
        // 0 and 255, the latter stored as -1, cover bytes that are not printable text.
        // assertArrayEquals is needed because arrays do not compare by content.
        byte[] bytes = {0, 1, (byte) 255};
        assertArrayEquals(bytes, mapper.deserialize(mapper.serialize(EnvelopeFactory.ofBytes(header, bytes)), byte[].class).body());
        Map<String, Object> object = Map.of("name", "a", "count", 2);
        // Jackson reads 2 back as an Integer, which is why it equals the Integer in Map.of. The
        // raw Map.class is enough for that comparison.
        assertEquals(object, mapper.deserialize(mapper.serialize(EnvelopeFactory.ofObject(header, object)), Map.class).body());
        // The body "read no body" is in the bytes but skipped, so the body is null.
        assertNull(mapper.deserialize(mapper.serialize(EnvelopeFactory.ofString(header, "read no body")), Void.class).body());
    }
}
