/*
 * Stand-in for GEF's Localizer: there are no resource bundles here, so every key is its own text.
 */
package org.tigris.gef.util;

public class Localizer {

    public static String localize(String bundle, String key) {
        return key;
    }
}
