/*
 * An activity that shows, as a grid, the files of one kind (image, video or audio) that the app
 * has hidden, lets the user hide more, and lets them restore or open them. Picking files fills the
 * static pathlist, and hide() then records each file's original folder, hidden folder, name and a
 * true flag in four parallel TinyDB lists ("initalpath", "finalpath", "filename", "filehide")
 * before moveFile copies the file into .FileHide and deletes the original. MyGalleryAsy reloads
 * the grid on create, on resume and after a successful result: it lists the storage folder, keeps
 * matching names and builds a WorkAdapter. unHide looks up the record by name, moveFileBack copies
 * the file home, and the entry at the same index is removed from all four lists. Index i must
 * describe the same file in every list, and position must be set through updateposition before
 * unHide or the view action runs.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;
import com.yanzhenjie.mediascanner.MediaScanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TattoGallery extends AppCompatActivity {

    /**
     * Store for the four parallel hidden-file lists, the language choice and the night-mode flag;
     * hide() replaces it with an instance built on the context it is given.
     */
    TinyDB tinyDB;
    Toolbar toolbar;
    private AdView adview;
    private LinearLayout adLayout;
    LinearLayout buttonPanel;
    InterstitialAd mInterstitialAd;
    /**
     * nomediaFile is assigned by moveFile when it first creates the hidden folder.
     */
    File nomediaFile, nomediafodler;
    private GridView gridView;
    public String[] videoFileList, audioFileList;
    private String[] imageFileList;
    /**
     * Grid index last chosen; unHide and onClick read it from whichever list matches type, so it
     * has to be a valid index there.
     */
    int position;
    private DisplayImageOptions options;
    /**
     * type ("image", "video" or "audio") picks the list shown and the action taken; typetwo picks
     * the picker ("images" picks images, any other value picks videos); filePath holds the path
     * last opened or restored.
     */
    String type, typetwo, filePath;
    /**
     * Loaded from TinyDB by unHide and the read methods; index i in each list describes the same
     * hidden file.
     */
    public static ArrayList<String> filename_list, initial_pathlist, final_pathlist;
    public static ArrayList<Boolean> boolean_list;
    ImageView img_cen;
    RelativeLayout rel_tatoo_main;

    private ArrayList<String> photo = new ArrayList<>();
    public ArrayList<String> audio_arraylist = new ArrayList<>();
    public ArrayList<String> video_arraylist = new ArrayList<>();
    WorkAdapter adapter;
    /**
     * Display names for the audio grid, kept in step with audio_arraylist; readAudio adds 100
     * slots whenever it fills up.
     */
    String[] fileName = new String[100];
    TextView tv;
    /**
     * hide() uses initial_path_ArrayList, final_path_Arraylist and filname_Arraylist as working
     * copies of the stored lists; stringArrayList is static, so it outlives a single activity
     * instance.
     */
    public static ArrayList<String> showstringlist, stringArrayList, initial_path_ArrayList, final_path_Arraylist, filname_Arraylist;

    ArrayList<Boolean> showboolList, showimageboollist, boolean_ArrayList;
    /**
     * Name of the marker file that moveFile drops into a newly made hidden folder so media
     * scanners skip that folder.
     */
    String NOMEDIA = ".nomedia";

    MediaScanner mediaScanner;

    /**
     * Sets up the picker, ads and grid, then starts the first load; the "type" and "typeTwo"
     * extras have to be present, because both are compared with equals methods that throw on null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.work_category);

        // The Album picker draws its thumbnails through this loader, so it must be configured
        // before the add button can open the picker.
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new MediaLoader())
                .build());

        tinyDB = new TinyDB(this);
        // Applied before any string resource is read, so the toolbar title below is already in the
        // chosen language.
        selectLocal();
        // Static, so an existing list from an earlier instance is kept; a new list is made only on
        // the first run.
        if (stringArrayList == null) {
            stringArrayList = new ArrayList<String>();
        }

        // New empty lists are made on each create; hide() later replaces most of them with copies
        // read from TinyDB.
        showstringlist = new ArrayList<String>();
        showboolList = new ArrayList<Boolean>();
        showimageboollist = new ArrayList<Boolean>();
        initial_path_ArrayList = new ArrayList<String>();
        final_path_Arraylist = new ArrayList<String>();
        filname_Arraylist = new ArrayList<String>();
        boolean_ArrayList = new ArrayList<Boolean>();


        // The universal image loader has to be initialised before any later call to
        // ImageLoader.getInstance() uses it.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getApplicationContext());
        ImageLoader.getInstance().init(config);
        tv = (TextView) findViewById(R.id.tvnophoto);
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        rel_tatoo_main = (RelativeLayout) findViewById(R.id.rel_tatoo_main);

        type = getIntent().getStringExtra("type");//selection type( image,audio,video)
        typetwo = getIntent().getStringExtra("typeTwo");

        /*-----------------set center image--------------------*/
        img_cen = (ImageView) findViewById(R.id.img_cen);//center image
        // Only an exact "image" gets the photo title and icon; every other type, audio included,
        // gets the video title and icon.
        if (type.equals("image")) {
            toolbar.setTitle(getResources().getString(R.string.title_activity_main_tatto_photo));
            img_cen.setImageResource(R.drawable.photo_vault_icon);
        } else {
            toolbar.setTitle(getResources().getString(R.string.title_activity_main_tatto_Video));
            img_cen.setImageResource(R.drawable.video_vault_icon);
        }
        /*-----------------set center image--------------------*/
        ImageView btnAdd = (ImageView) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compared ignoring case, so "Images" also opens the image picker; up to 99 files
                // can be picked in two columns.
                if (typetwo.equalsIgnoreCase("images")) {
                    Album.image(TattoGallery.this)
                            .multipleChoice()
                            .columnCount(2)
                            .selectCount(99)
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                    // pathlist is static and cleared before each pick, so hide()
                                    // works only on the files just selected.
                                    pathlist.clear();
                                    for (int i = 0; i < result.size(); i++) {
                                        Log.i("hideimages", "" + result.get(i).getPath());
                                        pathlist.add(result.get(i).getPath());
                                    }
                                    // Runs on the main thread inside the picker callback; the
                                    // copies in moveFile block it for as long as they take.
                                    hide(TattoGallery.this);

                                }
                            })
                            .onCancel(new Action<String>() {
                                @Override
                                public void onAction(@NonNull String result) {

                                }
                            })
                            .start();
                } else {
                    Album.video(TattoGallery.this)
                            .multipleChoice()
                            .columnCount(2)
                            .selectCount(99)
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                    pathlist.clear();
                                    for (int i = 0; i < result.size(); i++) {
                                        Log.i("hideimages", "" + result.get(i).getPath());
                                        pathlist.add(result.get(i).getPath());
                                    }
                                    hide(TattoGallery.this);
                                }
                            })
                            .onCancel(new Action<String>() {
                                @Override
                                public void onAction(@NonNull String result) {

                                }
                            })
                            .start();
                }


            }
        });

        // The four shared lists are reset here; unHide and the read methods replace them with
        // fresh lists from TinyDB before using them.
        filename_list = new ArrayList<String>();//arraylist of file name
        initial_pathlist = new ArrayList<String>();//arraylist of initial path
        final_pathlist = new ArrayList<String>();//arraylist of final path
        boolean_list = new ArrayList<Boolean>();//arraylist of bollist

        buttonPanel = (LinearLayout) findViewById(R.id.buttonPane2);

//admob
        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(getString(R.string.adMobBannerId));

        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adLayout.addView(adview);

        AdRequest adRequest=new AdRequest.Builder().build();

        adview.loadAd(adRequest);
        if(isOnline()){
           adLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            adLayout.setVisibility(View.GONE);
        }

        // An interstitial is loaded up front, and the close listener loads the next one so that a
        // later back press can show it again.
        mInterstitialAd =new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.adMobinterstial));
        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                super.onAdClosed();
            }
        });
        /*-----------------Gridview--------------------*/
        gridView = (GridView) findViewById(R.id.gridView);
        // A tap on a cell only records its index; the view and unhide actions read that index
        // afterwards.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateposition(position);
            }
        });
        /*-----------------Gridview--------------------*/


        new MyGalleryAsy().execute();
        //check night mode enable or not
        if (tinyDB.getBoolean("pref_Night_Mode")) {
            rel_tatoo_main.setBackgroundResource(R.color.black);
        } else {
            rel_tatoo_main.setBackgroundResource(R.color.white);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the language again and reloads, so files hidden or restored while this screen
        // was in the background appear in the grid.
        selectLocal();
        new MyGalleryAsy().execute();


    }

    private void requestNewInterstitial() {
        AdRequest adRequest=new AdRequest.Builder().build();

                      mInterstitialAd.loadAd(adRequest);
    }

    public void onBackPressed() {
        // The interstitial is shown only if it has loaded; super.onBackPressed() runs either way,
        // so the activity closes behind the ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();


        }
        super.onBackPressed();
    }

    /*-----------------unhide---------------------*/
    public void unHide() {
        // Any exception, such as a position that is out of range, is printed and swallowed; if it
        // happens before the writes, the stored lists stay as they were.
        try {

            // Empties the current lists and then replaces them with the copies stored in TinyDB,
            // so the loop works on the saved state.
            filename_list.clear();
            initial_pathlist.clear();
            final_pathlist.clear();
            boolean_list.clear();

            filename_list = tinyDB.getListString("filename");
            initial_pathlist = tinyDB.getListString("initalpath");
            final_pathlist = tinyDB.getListString("finalpath");
            boolean_list = tinyDB.getListBoolean("filehide");

            if (type.equalsIgnoreCase("image")) {
                filePath = photo.get(position);
                String name = new File(filePath).getName();
                // getName() never contains '/', so indexOf returns -1 and substring(0) keeps the
                // whole name, for example "a.jpg" stays "a.jpg".
                String hiddenName = name.substring(name.indexOf("/") + 1);
                // Every record whose name matches, ignoring case, is moved back and removed at the
                // same index from all four lists; i-- rechecks the slot that the next record
                // shifts into. With names [a, b, a], restoring a removes index 0, checks b, and
                // then removes the last a.
                for (int i = 0; i < filename_list.size(); i++) {
                    if (filename_list.get(i).equalsIgnoreCase(hiddenName)) {
                        moveFileBack(final_pathlist.get(i), hiddenName, initial_pathlist.get(i), this);
                        boolean_list.remove(i);

                        initial_pathlist.remove(i);
                        final_pathlist.remove(i);
                        filename_list.remove(i);
                        i--;

                        Log.i("unhide ", "" + hiddenName);
                    }
                }

                // All four lists are written back together so that the stored lists stay aligned.
                tinyDB.putListString("filename", filename_list);
                tinyDB.putListString("initalpath", initial_pathlist);
                tinyDB.putListString("finalpath", final_pathlist);
                tinyDB.putListBoolean("filehide", boolean_list);


            }
            // Same lookup as for images, with the path taken from the audio list.
            if (type.equalsIgnoreCase("audio")) {
                filePath = audio_arraylist.get(position);
                String name = new File(filePath).getName();
                String hiddenName = name.substring(name.indexOf("/") + 1);

                for (int i = 0; i < filename_list.size(); i++) {
                    if (filename_list.get(i).equalsIgnoreCase(hiddenName)) {
                        moveFileBack(final_pathlist.get(i), hiddenName, initial_pathlist.get(i), this);
                        boolean_list.remove(i);

                        initial_pathlist.remove(i);
                        final_pathlist.remove(i);
                        filename_list.remove(i);
                        i--;
                    }
                }

                tinyDB.putListString("filename", filename_list);
                tinyDB.putListString("initalpath", initial_pathlist);
                tinyDB.putListString("finalpath", final_pathlist);
                tinyDB.putListBoolean("filehide", boolean_list);
            }
            // Same lookup again, with the path taken from the video list.
            if (type.equalsIgnoreCase("video")) {
                filePath = video_arraylist.get(position);
                String name = new File(filePath).getName();
                String hiddenName = name.substring(name.indexOf("/") + 1);

                for (int i = 0; i < filename_list.size(); i++) {
                    if (filename_list.get(i).equalsIgnoreCase(hiddenName)) {
                        moveFileBack(final_pathlist.get(i), hiddenName, initial_pathlist.get(i), this);
                        boolean_list.remove(i);

                        initial_pathlist.remove(i);
                        final_pathlist.remove(i);
                        filename_list.remove(i);
                        i--;
                    }
                }

                tinyDB.putListString("filename", filename_list);
                tinyDB.putListString("initalpath", initial_pathlist);
                tinyDB.putListString("finalpath", final_pathlist);
                tinyDB.putListBoolean("filehide", boolean_list);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*-----------------unhide---------------------*/

    /*-------------remember the position chosen in the grid----------------*/
    public void updateposition(int position) {

        this.position = position;
    }

    /**
     * Returns the text from the last dot on, dot included: "clip.mp4" gives ".mp4", a name with no
     * dot gives "", and null gives null.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int i = fileName.lastIndexOf(".");
        if (i >= 0) {
            return fileName.substring(i);
        }
        return "";
    }

    /**
     * btnView opens the file at position and btnUnhide restores it; both depend on updateposition
     * having run first.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnView:
                if (type.equalsIgnoreCase("image")) {
                    filePath = photo.get(position);
                    openFile(new File(filePath));
                }
                if (type.equalsIgnoreCase("video")) {
                    filePath = video_arraylist.get(position);
                    openFile(new File(filePath));

                }
                if (type.equalsIgnoreCase("audio")) {
                    filePath = audio_arraylist.get(position);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(TattoGallery.this, getPackageName() + ".provider", new File(Uri.parse(filePath).getPath())), "audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Complete action using"));
                }
                break;

            case R.id.btnUnhide:
                unHide();
                break;
        }
    }

    /**
     * Copies inputPath/inputFile to outputPath/inputFile in 1 KB chunks, scans both paths, then
     * deletes the source and its MediaStore row; exceptions are only logged.
     */
    private void moveFileBack(String inputPath, String inputFile, String outputPath, Context applicationContext) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(outputPath);
            // The original folder may no longer exist, so it is recreated before the copy.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            in = new FileInputStream(inputPath + "/" + inputFile);
            out = new FileOutputStream(outputPath + "/" + inputFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();
            out = null;
            File sourceFile = new File(inputPath + "/" + inputFile);
            // Both the new location and the old one are scanned so the media index picks up the
            // addition and the removal.
            MediaScannerConnection.scanFile(applicationContext, new String[]{new File(outputPath + "/" + inputFile).toString()}, null,

                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            MediaScannerConnection.scanFile(applicationContext, new String[]{sourceFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

            // The source is deleted only after the full copy has been written, so a copy that
            // fails leaves the hidden file in place.
            new File(inputPath + "/" + inputFile).delete();
            deleteFileFromMediaStore(getContentResolver(), sourceFile);
        } catch (FileNotFoundException fnfe) {
            Log.e("tag", fnfe.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Removes rows from the external Files table whose DATA column equals the file's canonical
     * path.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            // If the canonical path cannot be resolved, the absolute path is used instead.
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // If nothing was deleted and the absolute path differs from the canonical one, the delete
        // is tried again with the absolute path.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /*-----------------reload the gallery after a successful result---------------------*/
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK clears the photo list and reloads; other result codes leave the grid as
        // it is.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            photo.clear();
            new MyGalleryAsy().execute();
        }
    }

    /**
     * Lists every file in the storage folder whose extension counts as audio; unlike the image and
     * video readers, it does not check the stored names.
     */
    public void readAudio() {
        try {
            File folder = SaveToStorageUtil.getRealFolderFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String directoryPath = Uri.fromFile(folder).toString() + "/";
            if (folder.isDirectory()) {
                audioFileList = folder.list();
                if (audioFileList != null) {
                    int k = 0;
                    for (int i = 0; i < audioFileList.length; i++) {
                        File file = new File(directoryPath + audioFileList[i]);
                        if (isAudio(file)) {
                            audio_arraylist.add(directoryPath + audioFileList[i]);
                            // k counts the matches, so fileName[k] lines up with audio_arraylist;
                            // when k reaches 100 the array grows to 200.
                            if (k == fileName.length) fileName = Arrays.copyOf(fileName, k + 100);
                            fileName[k] = file.getName().substring(file.getName().indexOf("/") + 1);
                            k++;
                        }
                    }
                } else if (audioFileList.length == 0) {
                    tv.setVisibility(View.VISIBLE);
                }
            } else {
                // A path that is not a directory shows the "no files" text instead of a grid.
                tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reloads the four stored lists, then lists the video files in the storage folder whose names
     * appear in the stored "filename" list.
     */
    public void readVideo() {
        try {
            filename_list.clear();
            initial_pathlist.clear();
            final_pathlist.clear();
            boolean_list.clear();

            filename_list = tinyDB.getListString("filename");
            initial_pathlist = tinyDB.getListString("initalpath");
            final_pathlist = tinyDB.getListString("finalpath");
            boolean_list = tinyDB.getListBoolean("filehide");
            File folder = SaveToStorageUtil.getRealFolderFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String directoryPath = Uri.fromFile(folder).toString() + "/";
            if (folder.isDirectory()) {

                videoFileList = folder.list();
                if (videoFileList != null) {
                    int k = 0;
                    for (int i = 0; i < videoFileList.length; i++) {
                        File file = new File(directoryPath + videoFileList[i]);
                        if (isVideo(file)) {
                            // Any video-named file in the folder hides the centre icon;
                            // runOnUiThread runs the action at once when called on the main
                            // thread, as it is from onPostExecute.
                            runOnUiThread(() -> img_cen.setVisibility(View.GONE));
                            String name1 = file.getName();
                            String hiddenName = name1.substring(name1.indexOf("/") + 1);
                            // The path is added once for each stored record with a matching name,
                            // ignoring case.
                            for (int j = 0; j < filename_list.size(); j++) {
                                if (filename_list.get(j).equalsIgnoreCase(hiddenName)) {
                                    video_arraylist.add(directoryPath + videoFileList[i]);
                                    if (k == fileName.length) fileName = Arrays.copyOf(fileName, k + 100);
                                    fileName[k] = file.getName().substring(file.getName().indexOf("/") + 1);
                                    k++;
                                }

                            }

                        }

                    }
                } else if (videoFileList.length == 0) {
                    tv.setVisibility(View.VISIBLE);
                }
            } else {
                tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reloads the stored lists, then keeps the jpg, png and jpeg files in the storage folder whose
     * names match a stored name; every failure is swallowed silently.
     */
    private void readImage() {
        try {
            filename_list.clear();
            initial_pathlist.clear();
            final_pathlist.clear();
            boolean_list.clear();

            filename_list = tinyDB.getListString("filename");
            initial_pathlist = tinyDB.getListString("initalpath");
            final_pathlist = tinyDB.getListString("finalpath");
            boolean_list = tinyDB.getListBoolean("filehide");
            File folder = SaveToStorageUtil.getRealFolderFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String directoryPath = Uri.fromFile(folder).toString() + "/";
            if (folder.isDirectory()) {
                imageFileList = folder.list();
                if (imageFileList != null) {
                    for (int i = 0; i < imageFileList.length; i++) {
                        File file = new File(directoryPath + imageFileList[i]);
                        if (checkextension(file)) {
                            runOnUiThread(() -> img_cen.setVisibility(View.GONE));
                            String name1 = file.getName();
                            String hiddenName = name1.substring(name1.indexOf("/") + 1);
                            for (int j = 0; j < filename_list.size(); j++) {
                                if (filename_list.get(j).equalsIgnoreCase(hiddenName)) {

                                    photo.add(directoryPath + imageFileList[i]);
                                    // Setting j to the list size ends the inner loop after the
                                    // first match, so each file is added only once.
                                    j = filename_list.size();
                                }

                            }


                        }

                    }
                } else if (imageFileList.length == 0) {
                    tv.setVisibility(View.VISIBLE);
                }
            } else {
                tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    public static boolean isSdPresent() {
        // True only when external storage reports MEDIA_MOUNTED.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Loader the Album picker calls for each thumbnail; the AlbumFile overload passes the file's
     * path to the string overload.
     */
    public class MediaLoader implements AlbumLoader {

        @Override
        public void load(ImageView imageView, AlbumFile albumFile) {
            load(imageView, albumFile.getPath());
        }

        @Override
        public void load(ImageView imageView, String url) {
            // Glide shows the placeholder while the image loads and also when loading fails.
            Glide.with(imageView.getContext())
                    .load(url)
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(imageView);
        }


    }

    /**
     * Holds a cell's views so findViewById runs only once for each inflated view.
     */
    static class ViewHolder {
        TextView textView;
        ImageView imageView, img_unhide;
        ProgressBar progressBar;
    }

    /**
     * Grid adapter over the list picked by type; "image" and "video" pick their own lists, and any
     * other type falls through to the audio list.
     */
    public class WorkAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        WorkAdapter(Context c) {
            inflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            if (type.equalsIgnoreCase("image")) {
                return photo.size();
            }
            if (type.equalsIgnoreCase("video")) {
                return video_arraylist.size();
            } else {
                return audio_arraylist.size();
            }
        }

        @Override
        public Object getItem(int pos) {
            if (type.equalsIgnoreCase("image")) {
                return photo.get(pos);
            }
            if (type.equalsIgnoreCase("video")) {
                return video_arraylist.get(pos);
            } else {
                return audio_arraylist.get(pos);
            }
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Recycled cells keep their ViewHolder in the tag; the content and both click listeners
         * are set again on every call, so they always use the current pos.
         */
        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_grid_image, parent, false);
                holder = new ViewHolder();
                holder.textView = (TextView) view.findViewById(R.id.text);
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.img_unhide = (ImageView) view.findViewById(R.id.img_unhide);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            // Audio cells show a fixed icon and the name in fileName[pos], which readAudio keeps
            // in the same order as audio_arraylist.
            if (type.equals("audio")) {
                holder.imageView.setImageResource(R.drawable.btnaudeo);
                holder.textView.setText(fileName[pos]);
                holder.progressBar.setVisibility(View.GONE);
            }


            if (type.equals("video")) {
                // Glide loads a still frame from the video path as the thumbnail.
                Glide.with(TattoGallery.this)
                        .load(video_arraylist.get(pos))
                        .into(holder.imageView);
                holder.textView.setText(new File(video_arraylist.get(pos)).getName());
                holder.progressBar.setVisibility(View.GONE);
            }
            if (type.equalsIgnoreCase("image")) {
                String name = new File(photo.get(pos)).getName();
                // The name is shown as it is, because getName() holds no '/'.
                holder.textView.setText(name.substring(name.indexOf("/") + 1));
                Glide.with(TattoGallery.this)
                        .load(photo.get(pos))
                        .into(holder.imageView);

            }


            holder.img_unhide.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // unHide reads the list at pos, so the entry is removed from the list only
                    // after the restore; removing it first would restore the wrong file.
                    updateposition(pos);
                    unHide();

                    if (type.equals("video")) {
                        // Removing the entry and notifying updates the grid without a full reload.
                        video_arraylist.remove(pos);
                        notifyDataSetChanged();
                    }
                    if (type.equalsIgnoreCase("image")) {
                        photo.remove(pos);
                        notifyDataSetChanged();
                    }
                }
            });
            // Tapping a thumbnail records pos and opens the file: images and videos through
            // openFile, audio through a chooser with read permission on a FileProvider URI.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateposition(pos);
                    if (type.equalsIgnoreCase("image")) {
                        filePath = photo.get(pos);
                        openFile(new File(filePath));
                    }
                    if (type.equalsIgnoreCase("video")) {
                        filePath = video_arraylist.get(pos);
                        openFile(new File(filePath));

                    }
                    if (type.equalsIgnoreCase("audio")) {
                        filePath = audio_arraylist.get(pos);
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(TattoGallery.this, getPackageName() + ".provider", new File(Uri.parse(filePath).getPath())), "audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, "Complete action using"));
                    }
                }
            });

            return view;
        }
    }

    /*-----------------check file type by extension-----------------
    ---------------------------------*/

    public boolean checkextension(File file) {
        // Takes the text after the last dot and compares it ignoring case, so "IMG_1.JPEG" gives
        // "JPEG" and matches; a name with no dot is compared whole.
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf(".") + 1);
        if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpeg")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAudio(File file) {
        String name = file.getName();
        // "3gp" is accepted here and by isVideo, so such files match both the audio and video
        // views.
        String extension = name.substring(name.lastIndexOf(".") + 1);
        if (extension.equalsIgnoreCase("mp3") ||
                extension.equalsIgnoreCase("ogg") ||
                extension.equalsIgnoreCase("m4a") ||
                extension.equalsIgnoreCase("amr") ||
                extension.equalsIgnoreCase("3gp") ||
                extension.equalsIgnoreCase("wav") ||
                extension.equalsIgnoreCase("PCM") ||
                extension.equalsIgnoreCase("wma") ||
                extension.equalsIgnoreCase("mpc") ||
                extension.equalsIgnoreCase("3gp")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isVideo(File file) {
        String name = file.getName();
        // Same extension rule as checkextension, checked against a list of video types.
        String extension = name.substring(name.lastIndexOf(".") + 1);
        if (extension.equalsIgnoreCase("mp4") ||
                extension.equalsIgnoreCase("3gp") ||
                extension.equalsIgnoreCase("webm") ||
                extension.equalsIgnoreCase("mkv") ||
                extension.equalsIgnoreCase("avi") ||
                extension.equalsIgnoreCase("flv") ||
                extension.equalsIgnoreCase("mov") ||
                extension.equalsIgnoreCase("asf") ||
                extension.equalsIgnoreCase("wmv") ||
                extension.equalsIgnoreCase("vob")) {
            return true;
        } else {
            return false;
        }
    }
    /*-----------------check file type by extension-----------------
    ---------------------------------*/


    private boolean isOnline() {
        // True when there is an active network that is connected or connecting.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private String getRealPathFromURI(Uri contentUri) {
        // A null cursor falls back to the URI's own path; otherwise the DATA column of the first
        // row is returned.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    public void openFile(File url) {
        Intent intent;
        Uri uri;

        // getExtension is given the full absolute path, so the MIME type depends on the text after
        // its last dot.
        String file = url.getAbsoluteFile().toString();
        String extension = getExtension(file);
        String IMAGE = "image/*";
        String VIDIO = "video/*";

        String type;

        if (extension.equals(".png") || extension.equals(".jpg") || extension.equals(".jpeg")) {
            type = IMAGE;
        } else type = VIDIO;

        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.KITKAT:
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
            case Build.VERSION_CODES.M:
                intent = new Intent(Intent.ACTION_VIEW);
                uri = Uri.fromFile(url);
                intent.setDataAndType(uri, type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                break;
            default:
                intent = new Intent(Intent.ACTION_VIEW);
                // From Nougat on, the URI is built for a file with the same name under .FileHide
                // in the external storage root, not for the path given; the provider authority has
                // to match the manifest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(TattoGallery.this, getPackageName() + ".provider",
                            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.FileHide/" + url.getName()));
                } else {
                    uri = Uri.fromFile(url);
                }
                intent.setDataAndType(uri, type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // If no app can handle the chooser intent, a toast is shown.
        try {
            startActivity(Intent.createChooser(intent, "Open file"));
        } catch (Exception e) {
            Toast.makeText(this, "No application to open file", Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressWarnings("deprecation")
    private void selectLocal() {
        // "default" follows the system locale; any other stored value is used as a language code.
        // The base context's resources are updated, so strings read afterwards use that locale.
        String lag = tinyDB.getString("SelectLanguage");

        if (lag.equals("default")) {
            Locale locale = Resources.getSystem().getConfiguration().locale;
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;

            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale(lag);
            Locale.setDefault(locale);

            Configuration config = new Configuration();

            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button acts like the back button, interstitial included.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Static list of picked paths, filled by the picker callbacks just before hide() is called.
     */
    public static List<String> pathlist = new ArrayList<String>();
    public static ArrayList<String> hiddenstringlist;


    /**
     * For each picked path that is a regular file, stores a record and then moves the file into
     * the external .FileHide folder.
     */
    public void hide(Context mContext) {

        mediaScanner = new MediaScanner(mContext);

        tinyDB = new TinyDB(mContext);

        showimageboollist = tinyDB.getListBoolean("imagefilehide");

        stringArrayList = tinyDB.getListString("filePath1");

        for (int i = 0; i < pathlist.size(); i++) {
            String sPath2 = pathlist.get(i);
            // Everything after the last '/': "/storage/emulated/0/DCIM/a.jpg" gives "a.jpg", with
            // parent "/storage/emulated/0/DCIM".
            String name = sPath2.substring(sPath2.lastIndexOf("/") + 1);
            File file = new File(pathlist.get(i));
            if (file.isFile()) {
                File absoluteFile = file.getAbsoluteFile();
                File parentFolder = new File(absoluteFile.getParent());
                String parentPath = absoluteFile.getParent();
                File hideFolder = new File(Environment.getExternalStorageDirectory() + "/.FileHide");
                // The lists are read from TinyDB again for each file, so every iteration adds to
                // what the one before it saved.
                initial_path_ArrayList = tinyDB.getListString("initalpath");
                final_path_Arraylist = tinyDB.getListString("finalpath");
                filname_Arraylist = tinyDB.getListString("filename");
                boolean_ArrayList = tinyDB.getListBoolean("filehide");
                // The record is saved before the move, so it remains even when moveFile skips the
                // file or fails.
                initial_path_ArrayList.add(parentPath);
                final_path_Arraylist.add(hideFolder.toString());
                filname_Arraylist.add(name);
                boolean_ArrayList.add(true);
                tinyDB.putListString("initalpath", initial_path_ArrayList);
                tinyDB.putListString("finalpath", final_path_Arraylist);
                tinyDB.putListString("filename", filname_Arraylist);
                tinyDB.putListBoolean("filehide", boolean_ArrayList);

                moveFile(parentPath, name, hideFolder.toString(), mContext);
                // Asks the media scanner to rescan the source folder once the file has left it.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(parentFolder)));

            }

            // Shown once for each picked path, whether or not that path was a regular file.
            Toast.makeText(mContext, "File is hidden", Toast.LENGTH_SHORT).show();

        }
    }

    private void moveFile(String inputPath, String inputFile, String outputPath, Context mContext) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(outputPath);

            // The .nomedia marker is created only when the hidden folder is made here; a folder
            // that already exists is left as it is.
            if (!dir.exists()) {
                dir.mkdirs();
                nomediaFile = new File(outputPath + "/" + NOMEDIA);
                if (!nomediaFile.exists()) {
                    try {
                        nomediaFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // A hidden file of the same name stays; this one is left where it is.
            if (new File(outputPath + "/" + inputFile).exists()) return;
            in = new FileInputStream(inputPath + "/" + inputFile);
            // Copies in 1 KB chunks; the source is deleted only after the copy has been flushed
            // and closed.
            out = new FileOutputStream(outputPath + "/" + inputFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            tinyDB.putListString("filePath", showstringlist);
            out.close();
            out = null;

            File sourceFile = new File(inputPath + "/" + inputFile);
            // Both paths are scanned so the media index drops the original and notices the new
            // copy.
            MediaScannerConnection.scanFile(mContext, new String[]{new File(outputPath + "/" + inputFile).toString()}, null,

                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            MediaScannerConnection.scanFile(mContext, new String[]{sourceFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            sourceFile.delete();
            // The MediaStore row for the original path is removed as well, so galleries stop
            // listing the file.
            deleteFileFromMediaStore(mContext.getContentResolver(), sourceFile);

        } catch (FileNotFoundException fnfe) {
            Log.e("tag", fnfe.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /*-----------------load the hidden files behind the progress dialog--------------------*/
    public class MyGalleryAsy extends AsyncTask<Void, Void, Void> {
        /**
         * ProgressDialog.show already displays the dialog; the show() call after it acts on the
         * same dialog.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(TattoGallery.this, "", "Loading ...", true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // No work is done here, so all the folder reading happens in onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The grid's adapter reads these lists, so they are refilled here on the main thread.
            photo.clear();
            audio_arraylist.clear();
            video_arraylist.clear();
            // Only the reader for the current type runs; the other lists stay empty.
            if (type.equalsIgnoreCase("image")) {
                readImage();
            }
            if (type.equalsIgnoreCase("audio")) {
                readAudio();
            }
            if (type.equalsIgnoreCase("video")) {
                readVideo();
            }
            dialog.dismiss();
            // A new adapter is built for each load; setAdapter makes the grid draw from the lists
            // just filled.
            adapter = new WorkAdapter(TattoGallery.this);
            adapter.notifyDataSetChanged();
            gridView.setAdapter(adapter);
        }
    }
}
