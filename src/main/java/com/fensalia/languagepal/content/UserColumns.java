/*
 * Names the user table's columns and gives the MIME types and content URI used for user rows.
 */
package com.fensalia.languagepal.content;

import android.content.ContentResolver;
import android.net.Uri;

public interface UserColumns {

    String ID = "id";
    String EMAIL = "email";
    String PASSWORD = "password";
    String FIRST_NAME = "first_name";
    String LAST_NAME = "last_name";
    String UPDATED_AT = "updated_at";
    String CREATED_AT = "created_at";

    String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.languagepal.users";
    String CONTENT_ITEMTYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.languagepal.users";

    /**
     * Its "users" path must equal the one the provider registers, or requests to it match nothing.
     */
    Uri CONTENT_URI = Uri.parse("content://" + LanguagePalContentProvider.AUTHORITY + "/users");

}
