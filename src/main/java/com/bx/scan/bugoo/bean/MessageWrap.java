/*
 * Immutable wrapper around a single message string. getInstance builds a new wrapper on every call
 * rather than reusing one.
 */
package com.bx.scan.bugoo.bean;

/**
 *@description  ：消息体
 */
public class MessageWrap {
    public final String message;

    public MessageWrap(String message) {
        this.message = message;
    }

    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }
}
