/*
 * Holds one comment on a rest, with its text and its rating both as strings; the user id is stored
 * but has no getter.
 */
package com.lornera.eastrahabooking.model;

public class Comments {

    private String id;
    private String restId;
    private String userId;
    private String comments;
    private String restRating;

    public String getId() {
        return id;
    }

    public String getRestId() {
        return restId;
    }

    public String getComments() {
        return comments;
    }

    public String getRestRating() {
        return restRating;
    }
}
