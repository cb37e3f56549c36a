package com.vallaria.protocol;

/**
 * Packet with uri 79: only the common header is known, so nothing past it is read or written.
 */
public class Uri79Message extends Protocol {
    public Uri79Message() {
        // Sets uri 79 in the common header, so callers never set it.
        setUri(79);
    }
}
