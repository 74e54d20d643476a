/*
 * Tests the media vault: hiding and unhiding photos, videos and audio, opening hidden files
 * through the app's FileProvider, the gallery locker's disclosure, paging, sharing and deleting,
 * and the intruder selfie list. Test files are placeholder PNG bytes written to emulated external
 * storage. pick drives the add button, feeds the chosen paths to AlbumActivity.sResult, then
 * pauses and resumes the vault. Hidden files move into SaveToStorageUtil.getRealFolderFile(), and
 * TinyDB lists record, index by index, each file's name, original folder, new folder and hidden
 * flag. Grid contents load asynchronously, so tests wait on the adapter count through idleUntil.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock;

import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.app;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.idle;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker.DisclosureGalleryLocker;
import com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker.ImageDetail;
import com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker.MainActivityGalleryLocker;
import com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker.SaveToStorageUtil;
import com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker.TattoGallery;
import com.zennolix.fingerprint.numberlock.pattern.lock.inturder.MainInturderActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.IntruderActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    /**
     * Source folder for picked files; setUp creates it so files can be written straight into it.
     */
    private File camera;

    @Before
    public void setUp() {
        TestSupport.resetStatics();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
    }

    /**
     * Writes the placeholder PNG, then pads with zeros up to size bytes; when size is below the
     * PNG's length, Math.max keeps the padding at zero and the file is just the PNG. For example
     * 1572864 bytes is 1.5 MiB, which the intruder list shows as 1 Mb.
     */
    private static File image(File folder, String name, int size) throws IOException {
        File file = new File(folder, name);
        // The folder is created first because FileOutputStream fails when the parent folder is
        // missing.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Files.readAllBytes(new File("src/main/res/drawable/placeholder.png").toPath()));
            out.write(new byte[Math.max(0, size - (int) new File("src/main/res/drawable/placeholder.png").length())]);
        }
        return file;
    }

    /**
     * Builds the vault with its two mode extras, used in pairs such as image and images, video and
     * videos, audio and audios.
     */
    private static ActivityController<TattoGallery> vault(String type, String typeTwo) {
        Intent intent = new Intent(app(), TattoGallery.class).putExtra("type", type).putExtra("typeTwo", typeTwo);
        return Robolectric.buildActivity(TattoGallery.class, intent).setup();
    }

    private static GridView waitForGrid(TattoGallery vault, int count) {
        GridView grid = vault.findViewById(R.id.gridView);
        // Waits until the adapter exists and holds exactly count items, since the grid is filled
        // asynchronously.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        return grid;
    }

    /**
     * Taps add, then hands the picked files back the way Album's picker does.
     */
    private static void pick(ActivityController<TattoGallery> vault, File... files) {
        vault.get().findViewById(R.id.btnAdd).performClick();
        Intent picker = shadowOf(vault.get()).getNextStartedActivity();
        // The add button must open Album's picker activity.
        assertEquals(AlbumActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is built from the recorded intent before its static result callback is called
        // with the chosen files.
        Robolectric.buildActivity(AlbumActivity.class, picker).setup();
        ArrayList<AlbumFile> picked = new ArrayList<>();
        for (File file : files) {
            AlbumFile albumFile = new AlbumFile();
            albumFile.setPath(file.getAbsolutePath());
            picked.add(albumFile);
        }
        AlbumActivity.sResult.onAction(picked);
        // Pausing and resuming the vault runs its resume handling, after which the grid is
        // expected to show the newly hidden files.
        vault.pause().resume();
    }

    @Test
    public void photosAndVideosAreHidden() throws Exception {
        ActivityController<TattoGallery> photos = vault("image", "images");
        pick(photos, image(camera, "beach.jpg", 100), image(camera, "dog.png", 100));
        File hidden = SaveToStorageUtil.getRealFolderFile();
        assertTrue(new File(hidden, "beach.jpg").exists());
        assertFalse(new File(camera, "beach.jpg").exists());
        assertTrue(new File(hidden, "dog.png").exists());
        TinyDB tinyDB = new TinyDB(app());
        assertEquals(List.of("beach.jpg", "dog.png"), tinyDB.getListString("filename"));
        // The lists run in parallel by index: both files came from the camera folder and both now
        // sit in the hidden folder.
        assertEquals(List.of(camera.getPath(), camera.getPath()), tinyDB.getListString("initalpath"));
        assertEquals(List.of(hidden.getPath(), hidden.getPath()), tinyDB.getListString("finalpath"));
        assertEquals(List.of(true, true), tinyDB.getListBoolean("filehide"));
        GridView grid = waitForGrid(photos.get(), 2);
        // A second, 1000-byte beach.jpg from another folder is picked; it stays where it is and
        // the hidden copy keeps its smaller size, so the name already hidden is not overwritten.
        File other = image(new File(camera.getParentFile(), "Other"), "beach.jpg", 1000);
        pick(photos, other);
        assertTrue(other.exists());
        assertTrue(new File(hidden, "beach.jpg").length() < other.length());
        // A reload changes what the grid reads only once the grid is told of it.
        List<Integer> counts = new ArrayList<>();
        // Each AsyncTask now runs inline and the adapter count is recorded right after it, before
        // the grid is told of any change.
        ShadowPausedAsyncTask.overrideExecutor(load -> {
            load.run();
            counts.add(grid.getAdapter().getCount());
        });
        // A name with several dots is hidden like any other.
        pick(photos, image(camera, "my.cat.png", 100));
        // Exactly one load ran during this pick, and the grid still reported the old count of 2
        // when it finished.
        assertEquals(List.of(2), counts);
        waitForGrid(photos.get(), 3);
        // Restores the default AsyncTask executor so later tests are not affected.
        ShadowPausedAsyncTask.reset();

        ActivityController<TattoGallery> videos = vault("video", "videos");
        File clip = new File(camera, "trip.mp4");
        // An empty file is enough for a video; its contents are never read here.
        assertTrue(clip.createNewFile());
        pick(videos, clip);
        assertTrue(new File(hidden, "trip.mp4").exists());
        assertFalse(clip.exists());
        waitForGrid(videos.get(), 1);
    }

    @Test
    public void unhideMovesThePhotoBackAndDropsItsRecord() throws Exception {
        ActivityController<TattoGallery> photos = vault("image", "images");
        pick(photos, image(camera, "beach.jpg", 100), image(camera, "dog.png", 100));
        GridView grid = waitForGrid(photos.get(), 2);
        // Grid order is not fixed, so the position of beach.jpg is found by name.
        int beach = grid.getAdapter().getItem(0).toString().endsWith("beach.jpg") ? 0 : 1;
        grid.getAdapter().getView(beach, null, grid).findViewById(R.id.img_unhide).performClick();
        assertTrue(new File(camera, "beach.jpg").exists());
        assertFalse(new File(SaveToStorageUtil.getRealFolderFile(), "beach.jpg").exists());
        // Unhiding removes only beach.jpg from the name list, leaving dog.png.
        assertEquals(List.of("dog.png"), new TinyDB(app()).getListString("filename"));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void unhidingAVideoMovesItBackAndKeepsTheOtherWithItsName() throws Exception {
        ActivityController<TattoGallery> videos = vault("video", "videos");
        File trip = new File(camera, "trip.mp4");
        File party = new File(camera, "party.mp4");
        assertTrue(trip.createNewFile() && party.createNewFile());
        pick(videos, trip, party);
        GridView grid = waitForGrid(videos.get(), 2);
        // As above, the position of trip.mp4 is found by name because grid order is not fixed.
        int first = grid.getAdapter().getItem(0).toString().endsWith("trip.mp4") ? 0 : 1;
        grid.getAdapter().getView(first, null, grid).findViewById(R.id.img_unhide).performClick();
        assertTrue(trip.exists());
        File hidden = SaveToStorageUtil.getRealFolderFile();
        assertFalse(new File(hidden, "trip.mp4").exists());
        assertTrue(new File(hidden, "party.mp4").exists());
        assertEquals(1, grid.getAdapter().getCount());
        // The remaining cell's label still shows party.mp4 after the other item is removed.
        assertEquals("party.mp4", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void audioCellsKeepTheirNamesAndOpenThroughTheFileProvider() throws Exception {
        // Files are written straight into the hidden folder, so the audio vault lists them without
        // any pick.
        File hidden = SaveToStorageUtil.getRealFolderFile();
        image(hidden, "song.mp3", 10);
        image(hidden, "talk.ogg", 10);
        TattoGallery audio = vault("audio", "audios").get();
        GridView grid = waitForGrid(audio, 2);
        for (int i = 0; i < 2; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(new File(grid.getAdapter().getItem(i).toString()).getName(), ((TextView) cell.findViewById(R.id.text)).getText().toString());
        }
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        // The click starts a chooser whose EXTRA_INTENT carries the view intent; its URI must
        // belong to the app's provider authority and open through the content resolver.
        Intent view = shadowOf(audio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app().getPackageName() + ".provider", view.getData().getAuthority());
        assertNotNull(app().getContentResolver().openInputStream(view.getData()));
    }

    @Test
    public void hiddenPhotoOpensThroughTheFileProvider() throws Exception {
        ActivityController<TattoGallery> photos = vault("image", "images");
        pick(photos, image(camera, "beach.jpg", 100));
        GridView grid = waitForGrid(photos.get(), 1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        Intent chooser = shadowOf(photos.get()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app().getPackageName() + ".provider", view.getData().getAuthority());
        assertEquals("image/*", view.getType());
    }

    @Test
    public void vaultRunsWithTheAdStandIn() {
        TattoGallery photos = vault("image", "images").get();
        LinearLayout ads = photos.findViewById(R.id.adLayout);
        // The ads layout holds an AdView as its first child, and back press finishes the vault.
        assertTrue(ads.getChildAt(0) instanceof AdView);
        photos.onBackPressed();
        assertTrue(photos.isFinishing());
    }

    @Test
    public void galleryLockerShowsDisclosureThenPagesSharesAndDeletes() throws Exception {
        File hidden = SaveToStorageUtil.getRealFolderFile();
        image(hidden, "a.jpg", 100);
        image(hidden, "b.png", 100);
        MainActivityGalleryLocker gallery = Robolectric.buildActivity(MainActivityGalleryLocker.class).setup().get();
        // The first launch goes straight to the disclosure screen.
        Intent disclosure = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DisclosureGalleryLocker.class.getName(), disclosure.getComponent().getClassName());
        DisclosureGalleryLocker ask = Robolectric.buildActivity(DisclosureGalleryLocker.class, disclosure).setup().get();
        ask.findViewById(R.id.btnOk).performClick();
        assertTrue(ask.isFinishing());
        // After OK the disclosure still appears on the next launch, and only Never stops it, so
        // the third launch starts nothing.
        gallery = Robolectric.buildActivity(MainActivityGalleryLocker.class).setup().get();
        ask = Robolectric.buildActivity(DisclosureGalleryLocker.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        ask.findViewById(R.id.btnNever).performClick();
        gallery = Robolectric.buildActivity(MainActivityGalleryLocker.class).setup().get();
        assertNull(shadowOf(gallery).getNextStartedActivity());

        GridView grid = gallery.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The position of b.png is found by name and passed to performItemClick with no view.
        int second = grid.getAdapter().getItem(0).toString().endsWith("b.png") ? 0 : 1;
        grid.performItemClick(null, second, second);
        Intent open = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // The ImgUrl extra carries the tapped position, which the pager then opens on.
        assertEquals(second, open.getIntExtra("ImgUrl", -1));
        ImageDetail detail = Robolectric.buildActivity(ImageDetail.class, open).setup().get();
        ViewPager pages = detail.findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(second, pages.getCurrentItem());
        // Moving to the other page makes a.jpg the current image for the share and delete that
        // follow.
        pages.setCurrentItem(1 - second);
        assertEquals(1 - second, pages.getCurrentItem());

        detail.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        android.net.Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app().getPackageName() + ".provider", stream.getAuthority());
        // Share sends the current page's file, a.jpg, through the provider.
        assertEquals("a.jpg", stream.getLastPathSegment());
        assertNotNull(app().getContentResolver().openInputStream(stream));
        // With no active network, share shows a toast instead of a chooser.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        detail.findViewById(R.id.btnShare).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.deleteBtn).performClick();
        // Confirming the delete dialog removes only a.jpg, finishes the viewer with RESULT_OK, and
        // feeding that result back makes the grid drop to one item.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(hidden, "a.jpg").exists());
        assertTrue(new File(hidden, "b.png").exists());
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(gallery).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void intruderSelfiesAreListedViewedAndDeleted() throws Exception {
        File folder = MainInturderActivity.getIntruderFolder();
        // 500 requested bytes shows as 0 Kb and 1572864 as 1 Mb, so the size label drops any
        // fraction.
        File small = image(folder, "intruder_1.jpg", 500);
        image(folder, "intruder_2.jpg", 1572864);
        MainInturderActivity intruders = Robolectric.buildActivity(MainInturderActivity.class).setup().get();
        // A dialog is already showing when the intruder screen opens.
        assertNotNull(ShadowDialog.getLatestDialog());
        RecyclerView list = intruders.findViewById(R.id.rvIntruders);
        idleUntil(() -> list.getChildCount() == 2);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvFileName)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tvFileSize)).getText());
        }
        assertTrue(rows.contains("intruder_1.jpg 0 Kb"));
        assertTrue(rows.contains("intruder_2.jpg 1 Mb"));

        // Row order is not fixed, so the row of intruder_1 is found by its text.
        int first = rows.get(0).startsWith("intruder_1") ? 0 : 1;
        list.getChildAt(first).findViewById(R.id.img_thumb).performLongClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first choice of the long-press menu opens IntruderActivity with the file's absolute
        // path as the path extra.
        choices.performItemClick(null, 0, 0);
        idle();
        Intent view = shadowOf(intruders).getNextStartedActivity();
        assertEquals(small.getAbsolutePath(), view.getStringExtra("path"));
        IntruderActivity shown = Robolectric.buildActivity(IntruderActivity.class, view).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.ivintruder)).getDrawable());

        list.getChildAt(first).findViewById(R.id.img_thumb).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        assertFalse(small.exists());
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void fileTypesGoByTheirExtension() {
        TattoGallery vault = vault("image", "images").get();
        // Extensions are matched without regard to case and from the last dot, so my.beach.jpg
        // counts as a photo.
        assertTrue(vault.checkextension(new File("a.JPG")));
        assertTrue(vault.checkextension(new File("a.jpeg")));
        assertTrue(vault.checkextension(new File("my.beach.jpg")));
        assertFalse(vault.checkextension(new File("a.gif")));
        assertTrue(vault.isVideo(new File("a.MKV")));
        assertFalse(vault.isVideo(new File("a.jpg")));
        assertTrue(vault.isAudio(new File("a.mp3")));
        // getExtension keeps the dot, returns an empty string when there is no dot, and returns
        // null for null.
        assertEquals(".png", TattoGallery.getExtension("/x/y.photo.png"));
        assertEquals("", TattoGallery.getExtension("noext"));
        assertNull(TattoGallery.getExtension(null));
    }
}
