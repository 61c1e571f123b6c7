/*
 * Wraps one string in a package-visible field, set at construction.
 */
package com.solnorix.inte;

public class MessageLoginEvent {
    String str;

    public MessageLoginEvent(String str) {
        this.str = str;
    }
}
