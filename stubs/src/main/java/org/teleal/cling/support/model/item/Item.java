/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;

/** An item of a content directory: id, parent, title, creator, its UPnP class and resources. */
public class Item {
    private final String id;
    private final String parentID;
    private final String title;
    private final String creator;
    private final String upnpClass;
    private String album;
    private PersonWithRole artist;
    private final List<Res> resources = new ArrayList<Res>();

    public Item(String id, String parentID, String title, String creator, String upnpClass, Res... resources) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.upnpClass = upnpClass;
        this.resources.addAll(Arrays.asList(resources));
    }

    public String getId() {
        return id;
    }

    public String getParentID() {
        return parentID;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public String getUpnpClass() {
        return upnpClass;
    }

    public String getAlbum() {
        return album;
    }

    public Item setAlbum(String album) {
        this.album = album;
        return this;
    }

    public PersonWithRole getArtist() {
        return artist;
    }

    public Item setArtist(PersonWithRole artist) {
        this.artist = artist;
        return this;
    }

    public List<Res> getResources() {
        return resources;
    }
}
