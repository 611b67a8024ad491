/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.Res;

/** A photo (object.item.imageItem.photo) of an album. */
public class Photo extends Item {

    public Photo(String id, String parentID, String title, String creator, String album, Res... resources) {
        super(id, parentID, title, creator, "object.item.imageItem.photo", resources);
        setAlbum(album);
    }
}
