/*
 * Checks ExchangeType's three predicates against the three request and response pairs, for every
 * header type and every ordered pair of types.
 */
package com.ui.rpc.validation;

import com.ui.protocol.message.header.HeaderType;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static com.ui.protocol.message.header.HeaderType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ExchangeTypeTest {

    @Test
    void eachRequestPairsOnlyWithItsOwnResponse() {
        // The expected truth table: a type is a request if it is a key and a response if it is a
        // value, so ERROR, EVENT and LOG are neither. A pair is valid only in this order, so
        // (RPC_REQUEST, HTTP_RESPONSE) and (RPC_RESPONSE, RPC_REQUEST) are both false.
        Map<HeaderType, HeaderType> pairs = Map.of(HTTP_REQUEST, HTTP_RESPONSE, RPC_REQUEST, RPC_RESPONSE, CMD_REQUEST, CMD_RESPONSE);
        for (HeaderType first : HeaderType.values()) {
            assertEquals(pairs.containsKey(first), ExchangeType.isRequestType(first), first.name());
            assertEquals(!pairs.containsValue(first), ExchangeType.isNotResponseType(first), first.name());
            for (HeaderType second : HeaderType.values()) {
                assertEquals(second == pairs.get(first), ExchangeType.isValidPair(first, second), first + " " + second);
            }
        }
    }
}
