package com.vallaria.protocol;

/**
 * Packet with uri 63: only the common header is known, so nothing past it is read or written.
 */
public class Uri63Message extends Protocol {
    public Uri63Message() {
        // Sets uri 63 in the common header, so callers never set it.
        setUri(63);
    }
}
