/*
 * Stand-in for the Brightcove Player SDK's SourceCollection, written for this app from its
 * callers; not the library's code. The sources of one delivery type, in the catalog's order.
 */
package com.brightcove.player.model;

import java.util.Set;

public class SourceCollection {

    private final DeliveryType deliveryType;
    private final Set<Source> sources;

    public SourceCollection(DeliveryType deliveryType, Set<Source> sources) {
        this.deliveryType = deliveryType;
        this.sources = sources;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public Set<Source> getSources() {
        return sources;
    }
}
