/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;

/** A music track (object.item.audioItem.musicTrack) of an album, by an artist. */
public class MusicTrack extends Item {

    public MusicTrack(String id, String parentID, String title, String creator, String album, PersonWithRole artist, Res... resources) {
        super(id, parentID, title, creator, "object.item.audioItem.musicTrack", resources);
        setAlbum(album);
        setArtist(artist);
    }
}
