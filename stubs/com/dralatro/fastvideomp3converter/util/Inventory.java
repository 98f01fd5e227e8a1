/*
 * Stand-in for the Play in-app billing inventory (see IabHelper): the purchases it holds by SKU.
 * The stand-in's store fills none.
 */
package com.dralatro.fastvideomp3converter.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
