/*
 * App-wide string constants are kept as interface fields, which are implicitly public, static and
 * final. They hold a broadcast action, a preference key, the provider authority and asset paths.
 * The talk paths are relative to the assets root, and the folder entries end with "/" so file
 * names can be appended directly.
 */
package com.fensalia.languagepal.utils;

public interface SharedConstants {

    /**
     * The action is namespaced under the app package so it does not clash with other apps'
     * intents.
     */
    String ACTION_MEDIA_RESET = "com.fensalia.languagepal.action.MEDIA_RESET";

    /**
     * Shared preferences keys constants
     * 
     */
    public interface Prefs {
        /**
         * Key under which the current user's id is kept in shared preferences.
         */
        public static final String USER_ID = "user_id";
    }

    /**
     * Must equal the authority declared for the provider in the manifest, or content URIs built
     * from it will not resolve.
     */
    public static final String CONTENT_PROVIDER_AUTHORITY = "com.fensalia.languagepal.languagepalprovider";

    /**
     * Talk folder files paths
     * 
     */
    public static final String TALK_FILES_STRUCTURE_PATH = "talk_files/structure.xml";
    public static final String TALK_FILES_PICTURE_PATH = "talk_files/images/";
    public static final String TALK_FILES_TEXT_PATH = "talk_files/text/";
    public static final String TALK_FILES_YESNO_PATH = "talk_files/yes_no/";

    public static final String TALK_FILES_SOUNDS_PATH = "talk_files/sounds/";

    /**
     * Font file path relative to the assets root.
     */
    public static final String FONT_PATH_SQUEAKY_CHALK_SOUND = "fonts/SqueakyChalkSound.ttf";

    public static final String CRITTERCISM_ID = "YOUR_CRITTERCISM_ID";
}
