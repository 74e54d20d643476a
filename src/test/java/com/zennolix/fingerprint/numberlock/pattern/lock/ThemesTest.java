/*
 * Tests that online themes are downloaded and applied, with external storage reported as mounted.
 * Each flow stores an unlock code, opens the online themes screen from the home screen, taps the
 * first card of a list, and checks the DownloadManager requests queued into the theme folder.
 * complete then writes a placeholder image under each queued name and broadcasts one completion
 * per download id. Afterwards the tests read DesignPrefference keys, the LockService start intent,
 * the notification and what the lock screen draws. The last two tests call DesignPrefference
 * getters directly to check fallback drawables, named cross and tick images, and colour mapping.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock;

import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.app;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.enter;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.idle;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.lockView;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.runNextService;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.storeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.numberlock.pattern.lock.OnlineThemes.OnlineThemesActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.DesignPrefference;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    /**
     * Folder on emulated external storage where every theme file must land; tapFirstCard asserts
     * each request targets it and complete writes into it.
     */
    private File themeFolder;
    /**
     * The system DownloadManager, whose shadow records the requests that tapFirstCard reads back.
     */
    private DownloadManager downloads;

    @Before
    public void setUp() {
        TestSupport.resetStatics();
        // Storage is reported as mounted before the theme folder path is built, so any code under
        // test that checks the storage state sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        themeFolder = new File(Environment.getExternalStorageDirectory(), ".AppsLockThemes");
        downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Opens the themes from the home screen, after unlocking the app with its code.
     */
    private static OnlineThemesActivity themes(String code) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The LockService started while the home screen is set up is run before the code is
        // entered.
        runNextService(LockService.class);
        enter(code);
        home.findViewById(R.id.btn_themes).performClick();
        // The click on btn_themes only records an intent, so the themes screen is built from that
        // recorded intent and receives whatever extras it carries.
        return Robolectric.buildActivity(OnlineThemesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps the first card of the list and returns the file names queued, in order.
     */
    private List<String> tapFirstCard(OnlineThemesActivity themes, int list) {
        // list is the id of one of the two card lists, rv_password_themes or rv_pattern_themes.
        RecyclerView cards = themes.findViewById(list);
        cards.getChildAt(0).findViewById(R.id.CardBack).performClick();
        ShadowDownloadManager shadow = Shadow.extract(downloads);
        List<String> names = new ArrayList<>();
        // Requests are read by ids 0 up to count minus one, the same ids complete broadcasts, so a
        // name's index in the returned list is its download id. The shadow keeps every request
        // made on this manager, so a second tap in one test returns the earlier names first.
        for (long id = 0; id < shadow.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadow.getRequest(id));
            File destination = new File(request.getDestination().getPath());
            assertEquals(themeFolder, destination.getParentFile());
            // The URL must be the base URL plus night/ plus the file name with any
            // password_preview text removed; for example destination bg.png must come from the
            // base URL followed by night/bg.png.
            assertEquals(app().getString(R.string.theme_base_url) + "night/" + destination.getName().replace("password_preview", ""),
                    request.getUri().toString());
            names.add(destination.getName());
        }
        return names;
    }

    /**
     * DownloadManager puts each file in place and reports it complete.
     */
    private void complete(List<String> names) throws Exception {
        // No real download ran, so the folder may not exist yet.
        themeFolder.mkdirs();
        for (int i = 0; i < names.size(); i++) {
            // The bundled placeholder PNG is copied as every theme image so that later decoding
            // gets a valid image; REPLACE_EXISTING allows a name to be written again when a list
            // repeats earlier names.
            Files.copy(new File("src/main/res/drawable/placeholder.png").toPath(), new File(themeFolder, names.get(i)).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            // The download id is the list index, matching tapFirstCard; idling after each
            // broadcast lets the receiver's queued work run before the next completion is sent.
            app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) i));
            idle();
        }
    }

    /**
     * Returns the file path the shadow bitmap was decoded from, which shows which downloaded file
     * backs an image.
     */
    private static String createdFrom(Bitmap bitmap) {
        return shadowOf(bitmap).getCreatedFromPath();
    }

    @Test
    public void passwordThemeIsDownloadedAndApplied() throws Exception {
        storeCode(2, "01234");
        OnlineThemesActivity themes = themes("01234");
        List<String> names = tapFirstCard(themes, R.id.rv_password_themes);
        assertEquals(List.of("bg.png", "keyboard.png"), names);
        // The progress dialog shown on tap must close once both completions arrive.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        complete(names);
        assertFalse(progress.isShowing());
        assertEquals("Theme Selected", ShadowToast.getTextOfLatestToast());
        // cross and tick also become online, although no file was queued for them.
        for (String key : new String[]{"background", "keyboard", "cross", "tick"}) {
            assertEquals(key, "online", DesignPrefference.getSharedPreferences(app()).getString(key, ""));
        }
        // Applying the password theme starts LockService again with type 1.
        assertEquals(1, TestSupport.nextServiceIntent(LockService.class).getIntExtra("type", 0));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The summary notification is looked up by id 455 and read from its standard android.text
        // extra.
        assertEquals("All Download completed", shadowOf(notifications).getNotification(455).extras.getString("android.text"));
    }

    @Test
    public void patternThemeIsDownloadedAndDrawnOnTheLockScreen() throws Exception {
        storeCode(1, "1234");
        List<String> names = tapFirstCard(themes("1234"), R.id.rv_pattern_themes);
        // The pattern card queues five files, in this order.
        assertEquals(List.of("bg.png", "select.png", "unselect.png", "cancle.png", "keyboard.png"), names);
        complete(names);
        for (String key : new String[]{"background", "unpress", "pattern_press", "pattern_cancel"}) {
            assertEquals(key, "online", DesignPrefference.getSharedPreferences(app()).getString(key, ""));
        }
        // Running LockService builds the lock view, whose background must be decoded from the
        // downloaded bg.png.
        runNextService(LockService.class);
        View lock = lockView();
        assertTrue(createdFrom(((BitmapDrawable) lock.getBackground()).getBitmap()).endsWith(".AppsLockThemes/bg.png"));
        // The shadow canvas records what is drawn on it, so after the first child of lock_input
        // draws itself, the description names the file behind the unselected dots.
        View dots = ((ViewGroup) lock.findViewById(R.id.lock_input)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        dots.draw(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains(".AppsLockThemes/unselect.png"));
    }

    @Test
    public void aPatternThemeAfterAPasswordThemeReachesOnlyItsOwnReceiver() throws Exception {
        storeCode(2, "01234");
        OnlineThemesActivity themes = themes("01234");
        complete(tapFirstCard(themes, R.id.rv_password_themes));
        // The password completions have restarted LockService with type 1 before the pattern theme
        // is picked.
        assertEquals(1, TestSupport.nextServiceIntent(LockService.class).getIntExtra("type", 0));
        // Blue reads back as #462151, so the later assert checks that the pattern completions left
        // the stored colour alone.
        DesignPrefference.setColor(app(), Color.BLUE);
        complete(tapFirstCard(themes, R.id.rv_pattern_themes));
        assertEquals("online", DesignPrefference.getSharedPreferences(app()).getString("pattern_press", ""));
        assertEquals(Color.parseColor("#462151"), DesignPrefference.getColor(app()));
        // After the pattern download no further service start is recorded and no DOWNLOAD_COMPLETE
        // receiver is still registered.
        assertNull(shadowOf(app()).getNextStartedService());
        for (ShadowApplication.Wrapper receiver : shadowOf(app()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    @Test
    public void onlineImagesFallBackWhenTheFileIsMissing() throws Exception {
        // Every image key is set to online while no theme file exists, so each getter must fall
        // back to a bundled drawable.
        DesignPrefference.setDesignBackground(app(), "online");
        DesignPrefference.setPatternPress(app(), "online");
        DesignPrefference.setpatternCancel(app(), "online");
        DesignPrefference.setKeyboaerd(app(), "online");
        DesignPrefference.setUnpress(app(), "online");
        List<Supplier<Bitmap>> images = List.of(() -> DesignPrefference.getDesignBackground(app()),
                () -> DesignPrefference.getPatternPress(app()), () -> DesignPrefference.getpatternCancel(app()),
                () -> DesignPrefference.getKeyboard(app()), () -> DesignPrefference.getUnpress(app()));
        // Fallbacks line up by index with images; unpress falls back to pattern_press too, not to
        // its own drawable.
        int[] fallbacks = {R.drawable.default_bg, R.drawable.pattern_press, R.drawable.pattern_cancel, R.drawable.keyboard, R.drawable.pattern_press};
        for (int i = 0; i < fallbacks.length; i++) {
            // Deletes the empty folder a previous getter may have made, so each getter is checked
            // both without the folder and with it.
            themeFolder.delete();
            // First with no theme folder yet, then with the empty folder that the first call made.
            assertEquals(fallbacks[i], shadowOf(images.get(i).get()).getCreatedFromResId());
            assertEquals(fallbacks[i], shadowOf(images.get(i).get()).getCreatedFromResId());
        }
        // Once bg.png exists the background decodes from it, and a value other than online, here
        // flower, returns to default_bg.
        complete(List.of("bg.png"));
        assertTrue(createdFrom(DesignPrefference.getDesignBackground(app())).endsWith("bg.png"));
        DesignPrefference.setDesignBackground(app(), "flower");
        assertEquals(R.drawable.default_bg, shadowOf(DesignPrefference.getDesignBackground(app())).getCreatedFromResId());
    }

    @Test
    public void namedThemesPickTheirCrossTickAndColour() {
        // Each row holds the cross and tick drawables expected for the name at the same index;
        // santa pairs the white cancel with the flower accept, and an unrecognised name gets the
        // flower pair.
        int[][] expected = {
                {R.drawable.ic_action_cancel, R.drawable.ic_action_accept},
                {R.drawable.black_cancel, R.drawable.black_accept},
                {R.drawable.white_ic_action_cancel, R.drawable.flower_ic_action_accept},
                {R.drawable.flower_ic_action_cancel, R.drawable.flower_ic_action_accept}};
        String[] names = {"LAMP", "pumpkin", "santa", "unknown"};
        for (int i = 0; i < names.length; i++) {
            DesignPrefference.setCross(app(), names[i]);
            DesignPrefference.setTick(app(), names[i]);
            assertEquals(names[i], expected[i][0], shadowOf(DesignPrefference.getCross(app())).getCreatedFromResId());
            assertEquals(names[i], expected[i][1], shadowOf(DesignPrefference.getTick(app())).getCreatedFromResId());
        }
        // The colour is white when never set. Blue reads back as #462151 and red as white, so the
        // getter maps stored values rather than returning them unchanged.
        assertEquals(Color.WHITE, DesignPrefference.getColor(app()));
        DesignPrefference.setColor(app(), Color.BLUE);
        assertEquals(Color.parseColor("#462151"), DesignPrefference.getColor(app()));
        DesignPrefference.setColor(app(), Color.RED);
        assertEquals(Color.WHITE, DesignPrefference.getColor(app()));
    }
}
