// Stand-in for the Facebook SDK: the signed-in user's profile; the stand-in fetches none, so there is no current profile.
package com.facebook;

public class Profile {
    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getId() {
        return id;
    }
}
