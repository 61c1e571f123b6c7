/*
 * Wraps one message string, set at construction; the class offers no getter for it.
 */
package com.solnorix.inte;

public class MessageEvent {
    private String msg;

    public MessageEvent(String msg) {
        this.msg = msg;
    }
}
