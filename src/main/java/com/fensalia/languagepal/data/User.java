/*
 * Plain holder for one user's id, e-mail and names, with no checks of its own. The last name has a
 * setter but no getter.
 */
package com.fensalia.languagepal.data;

/**
 * A row of the users table, as DefaultActivity loads and stores it.
 */
public class User {

    /**
     * Row id of the user. UserLoginFragment sets it from its query before asking the activity to
     * load the rest of the row.
     */
    private int mId;

    private String mEmail, mFirstName, mLastName;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }
}
