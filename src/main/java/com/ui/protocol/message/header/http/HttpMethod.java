/*
 * HTTP methods an HttpRequestHeader can name.
 */
package com.ui.protocol.message.header.http;

public enum HttpMethod {
    GET,
    HEAD,
    POST,
    PUT,
    PATCH,
    DELETE,
    OPTIONS
}
