/*
 * Holds a user ID together with a saved flag. The no-argument constructor starts the flag at false
 * and leaves the ID null until setUserID is called.
 */
package com.galratra.android.models.auth;

public class UserAuthProperties {
    private String userID;
    private boolean savedFlag;

    public UserAuthProperties() {
        savedFlag = false;
    }

    public UserAuthProperties(String userID, boolean savedFlag) {
        this.userID = userID;
        this.savedFlag = savedFlag;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isSavedFlag() {
        return savedFlag;
    }

    public void setSavedFlag(boolean savedFlag) {
        this.savedFlag = savedFlag;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
