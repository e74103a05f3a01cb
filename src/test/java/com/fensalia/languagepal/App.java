/*
 * Test helper that drives the app under Robolectric the way a person would. It launches the
 * launcher activity, follows each started intent into the next screen, and reads back what the
 * screens show. Tests build their paths from launch, openFromMenu and openCategory, then check
 * content with fragment, colour and assetColour. soundsLast installs fake media info that records
 * in SOUNDS which asset each player was given, so tests can check what played through lastWord.
 * stepUntil and idle advance the paused main looper.
 */
package com.fensalia.languagepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.fensalia.languagepal.activities.CategoryActivity;
import com.fensalia.languagepal.activities.CategoryListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Moves through the app as a person does: each screen is the one the previous one started.
 */
public final class App {

    /** Starts the manifest's launcher activity, as the home screen does. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fensalia.languagepal");
        // The class is found by name from the launch intent, so the tests always start from
        // whatever the manifest marks as the launcher.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the returned screen has its views in place.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen, then builds it again as turning the phone does; one screen content is left. */
    public static <T extends Activity> T turned(Class<T> screen, Intent intent) {
        // recreate() destroys the activity and builds it again, as a configuration change does.
        T activity = Robolectric.buildActivity(screen, intent).setup().recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frag_content)).getChildCount());
        return activity;
    }

    /** Asserts which screen the activity started last, and starts it. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Consumes the started intent. If nothing was started, next is null and the test fails
        // here.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    public static Activity openFromMenu(int entry, Class<? extends Activity> screen) throws Exception {
        Activity menu = launch();
        menu.findViewById(entry).performClick();
        return follow(menu, screen);
    }

    /** Main menu, Language, then a tap on the category at pos. */
    public static Activity openCategory(int pos) throws Exception {
        // Category images are decoded at once, and bound when the main looper runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity list = openFromMenu(R.id.tv_main_menu_language, CategoryListActivity.class);
        idle(10);
        GridView grid = (GridView) list.findViewById(R.id.category_list);
        // The tap reaches CategoryListFragment's listener, which starts CategoryActivity with pos
        // as "category_pos".
        grid.performItemClick(grid.getChildAt(pos), pos, 0);
        return follow(list, CategoryActivity.class);
    }

    public static Fragment fragment(Activity activity) {
        // A screen's fragment is whatever sits in frag_content, the container the quiz fragments
        // replace into.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frag_content);
    }

    /** The names of the sounds given to a player, in order. */
    public static final List<String> SOUNDS = new ArrayList<>();

    /**
     * Every sound lasts the given time and then completes. Sounds are told apart by their offset
     * in the package, which each asset has of its own.
     */
    public static void soundsLast(int ms) {
        // SOUNDS is static and outlives a test, so it is cleared here and each test that calls
        // soundsLast starts with an empty record.
        SOUNDS.clear();
        // Each asset file descriptor becomes the key "asset@<offset>", which soundName rebuilds
        // for every asset in order to match it.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            SOUNDS.add(soundName(source));
            // Every source reports a duration of ms and no preparation delay, so each sound
            // completes after ms of looper time.
            return new ShadowMediaPlayer.MediaInfo(ms, 0);
        });
    }

    private static String soundName(DataSource source) {
        try {
            AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
            // Only these two asset folders are searched. dir without its trailing slash is what
            // list() takes, and dir with it forms each file's path.
            for (String dir : new String[] { "talk_files/sounds/", "talk_files/yes_no/" })
                for (String file : assets.list(dir.substring(0, dir.length() - 1)))
                    try (AssetFileDescriptor fd = assets.openFd(dir + file)) {
                        // The offset goes through the same "asset@" form as in soundsLast, so
                        // equal data sources mean the same asset.
                        if (DataSource.toDataSource("asset@" + fd.getStartOffset()).equals(source))
                            return file.replace(".wav", "");
                    }
        } catch (Exception e) {
            // An asset folder that cannot be read fails the test instead of being reported as a
            // recording.
            throw new IllegalStateException(e);
        }
        // Any source not found in those folders is named "recording".
        return "recording";
    }

    /** The word spoken last, leaving out yes and no. */
    public static String lastWord() {
        // Walks back from the newest entry. Returns null when only yes and no were played, or
        // nothing at all.
        for (int i = SOUNDS.size() - 1; i >= 0; i--)
            if (!SOUNDS.get(i).equals("yes") && !SOUNDS.get(i).equals("no"))
                return SOUNDS.get(i);
        return null;
    }

    /** Runs the main looper's tasks one at a time until the condition holds. */
    public static void stepUntil(BooleanSupplier done) {
        // At most 10000 tasks are run, so a condition that never holds fails the test instead of
        // hanging it.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 10000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    public static void idle(long ms) {
        // Advances the paused looper's clock by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The colour the image view shows; each placeholder picture has its own. */
    public static int colour(ImageView view) {
        // Reads the pixel at (1,1), so the view must hold a BitmapDrawable at least 2×2 in size.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    public static int assetColour(String path) throws Exception {
        // Decodes the asset directly, giving the value that colour should read when a view shows
        // that asset.
        Bitmap b = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path));
        return b.getPixel(1, 1);
    }
}
