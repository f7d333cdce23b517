/*
 * Header kinds; the constant's name is the JSON type value that picks the record class.
 */
package com.ui.protocol.message.header;

public enum HeaderType {
    HTTP_REQUEST,
    HTTP_RESPONSE,
    RPC_REQUEST,
    RPC_RESPONSE,
    CMD_REQUEST,
    CMD_RESPONSE,
    ERROR,
    EVENT,
    LOG
}
