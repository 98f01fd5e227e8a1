/*
 * Stand-in for a Play in-app billing purchase (see IabHelper). The stand-in's store makes none;
 * only a test may create one.
 */
package com.dralatro.fastvideomp3converter.util;

public class Purchase {
    String sku;
    boolean consumed;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public void consume() {
        consumed = true;
    }
}
