package com.vallaria.protocol;

/**
 * Packet with uri 59: only the common header is known, so nothing past it is read or written.
 */
public class Uri59Message extends Protocol {
    public Uri59Message() {
        // Sets uri 59 in the common header, so callers never set it.
        setUri(59);
    }
}
