/*
 * Pairs each request header type with the one response header type that may answer it, for HTTP,
 * RPC and command exchanges; the static checks scan all three constants on every call.
 */
package com.ui.rpc.validation;

import com.ui.protocol.message.header.HeaderType;

import java.util.Arrays;

public enum ExchangeType {

    HTTP(HeaderType.HTTP_REQUEST, HeaderType.HTTP_RESPONSE),
    RPC(HeaderType.RPC_REQUEST, HeaderType.RPC_RESPONSE),
    CMD(HeaderType.CMD_REQUEST, HeaderType.CMD_RESPONSE);

    private final HeaderType requestType;
    private final HeaderType responseType;

    ExchangeType(HeaderType requestType, HeaderType responseType) {
        this.requestType = requestType;
        this.responseType = responseType;
    }

    /**
     * Needs both types from the same constant, so RPC_REQUEST with HTTP_RESPONSE is rejected.
     */
    public static boolean isValidPair(HeaderType requestType, HeaderType responseType) {
        return Arrays.stream(ExchangeType.values())
                .anyMatch(pair -> pair.requestType == requestType &&
                                  pair.responseType == responseType);
    }

    /**
     * Also true for types that belong to no pair, such as ERROR.
     */
    public static boolean isNotResponseType(HeaderType type) {
        return Arrays.stream(ExchangeType.values())
                .noneMatch(pair -> pair.responseType == type);
    }

    public static boolean isRequestType(HeaderType requestType) {
        return Arrays.stream(ExchangeType.values())
                .anyMatch(pair -> pair.requestType == requestType);
    }
}
