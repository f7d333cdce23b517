/*
 * Checks a received header against the request it answers. An ERROR response is raised first as an
 * unchecked RpcErrorException; otherwise the pair of types must appear in ExchangeType, or an
 * InvalidResponseException is thrown.
 */
package com.ui.rpc.validation;

import com.ui.rpc.RpcErrorException;
import com.ui.protocol.message.header.HeaderType;
import com.ui.protocol.message.header.RequestHeader;
import com.ui.protocol.message.header.error.ErrorHeader;

public class ResponseValidator {
    private final RequestHeader requestHeader;

    private final RequestHeader responseHeader;

    public ResponseValidator(RequestHeader requestHeader,
                             RequestHeader responseHeader) {
        this.requestHeader = requestHeader;
        this.responseHeader = responseHeader;
    }

    /**
     * Order matters: an ERROR header never forms a valid pair, so checking pairs first would
     * report it as an invalid response and hide its own error text and code.
     */
    public void validate() throws ResponseException {
        checkError();
        checkExchangeType();
    }

    /*
      Error throws RpcErrorException
     */
    private void checkError() {
        if (responseHeader.type() == HeaderType.ERROR) {
            var errorHeader = (ErrorHeader) responseHeader;
            throw new RpcErrorException(errorHeader.errorText(), errorHeader.errorCode());
        }
    }

    private void checkExchangeType() throws InvalidResponseException {
        var requestType = requestHeader.type();
        var responseType = responseHeader.type();

        if (!ExchangeType.isValidPair(requestType, responseType)) {
            var id = responseHeader.id();
            var msg = responseType + " is not valid response type for " + requestType + ", id - " + id;
            throw new InvalidResponseException(msg);
        }
    }
}
