/*
 * A base for helper singletons that gives subclasses a null-or-empty string test.
 */
package com.vallaria.common.util;

public class BaseHelper {

    protected BaseHelper() {

    }

    protected boolean isEmpty(String p) {
        return p == null || p.length() == 0;
    }
}
