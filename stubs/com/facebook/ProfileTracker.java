// Stand-in for the Facebook SDK: watches the current profile.
package com.facebook;

public abstract class ProfileTracker {
}
