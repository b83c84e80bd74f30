/*
 * Links a user to a favourite rest; only the rest id is readable.
 */
package com.lornera.eastrahabooking.model;

public class UserFavRest {

    private String id;
    private String userId;
    private String restId;

    public String getRestId() {
        return restId;
    }
}
