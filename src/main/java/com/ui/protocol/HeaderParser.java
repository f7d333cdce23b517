/*
 * Lets a caller read a header from envelope bytes without choosing a body type.
 */
package com.ui.protocol;

import com.ui.protocol.message.header.RequestHeader;

public interface HeaderParser {

    /**
     * Reads only the header of an envelope's bytes.
     */
    RequestHeader parse(byte[] data);
}
