/*
 * Immutable pair of id and display name. The constructor is private, so byId is the only way to
 * build one, and it stores both arguments as given, nulls included.
 */
package com.vb.ontheweb.pojo;

/**
 * A catalog playlist named by its id.
 */
public class PlaylistModel {

    private final String id;
    private final String displayName;

    private PlaylistModel(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public static PlaylistModel byId(String id, String displayName) {
        return new PlaylistModel(id, displayName);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
