/*
 * Levels a LogHeader can carry.
 */
package com.ui.protocol.message.header.log;

public enum LogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
