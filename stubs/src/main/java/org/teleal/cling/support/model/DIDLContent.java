/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.model.item.Item;

/** The items of a DIDL-Lite document. */
public class DIDLContent {
    private final List<Item> items = new ArrayList<Item>();

    public DIDLContent addItem(Item item) {
        items.add(item);
        return this;
    }

    public List<Item> getItems() {
        return items;
    }
}
