/*
 * Shows images full screen in a ViewPager and lets the user share or delete the one in view.
 * onCreate picks the page source from the intent: a non-null "path" extra selects the intent's
 * "photo" list, otherwise the static MainActivityGalleryLocker.pathlist is paged from the "ImgUrl"
 * index. The static fullPath records which source was chosen, and imagePath holds the current
 * page's path. The page listener rewrites imagePath on each swipe, and share and confirmDelete
 * both read it. A successful delete ends the activity with RESULT_OK.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDetail extends Activity {
    ImageView btEdit;
    ImageLoader imageLoader;
    int position;
    public List<String> list = new ArrayList<>();
    Bitmap bitmap;
    LinearLayout footer;
    private Button deleteBtn;
    private LinearLayout adLayout;
    public static boolean deleted;
    private String imgUrl = null;
    private String url = null;
    String path;
    Uri shareimageUri;
    String activityName;
    String abcExtra;
    private List<String> photo = new ArrayList<String>();
    HorizontalScrollView scrollView;
    String imagePath;
    public static Boolean fullPath;
    public static ImageView mainImageView;
    public static int pos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_detail);


        // Defaults to -1 when absent, and both branches index pathlist with it, so a missing extra
        // throws IndexOutOfBoundsException.
        position = getIntent().getIntExtra("ImgUrl", -1);
        path = getIntent().getStringExtra("path");
        activityName = getIntent().getStringExtra("Activity");
        abcExtra = getIntent().getStringExtra("abc");

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ImageDetail.this));

        footer = (LinearLayout) findViewById(R.id.footer);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);

        url = getIntent().getStringExtra("picked_img_url");

        if (path != null) {

            // Runs in both modes, so pathlist must hold this index even when paging photo. The
            // returned Uri is dropped, but getUriForFile throws IllegalArgumentException for a
            // file outside the provider's configured paths.
            File f = new File(MainActivityGalleryLocker.pathlist.get(position));
            FileProvider.getUriForFile(ImageDetail.this, getPackageName() + ".provider", f);

            // Until the first swipe, share and delete use this extra rather than photo.get(pos),
            // because the listener is attached after setCurrentItem and does not fire for the
            // starting page.
            imagePath = path;
            fullPath = true;
            scrollView.setVisibility(View.GONE);

            // Null if the intent has no "photo" list, and the listener's photo.get would then
            // throw on a swipe.
            photo = getIntent().getStringArrayListExtra("photo");

            pos = getIntent().getIntExtra("pos", 0);
            PagerAdapter adapter = new PagerAdapter(ImageDetail.this, photo);
            ViewPager vp = (ViewPager) findViewById(R.id.viewPager);
            vp.setAdapter(adapter);
            vp.setCurrentItem(pos);

        } else {
            File f = new File(MainActivityGalleryLocker.pathlist.get(position));
            FileProvider.getUriForFile(ImageDetail.this, getPackageName() + ".provider", f);

            fullPath = false;
            imagePath = "file://" + MainActivityGalleryLocker.pathlist.get(position);
            // Aliases the static list instead of copying it, so later changes to pathlist show up
            // in this pager.
            list = MainActivityGalleryLocker.pathlist;
            pos = position;
            PagerAdapter adapter = new PagerAdapter(ImageDetail.this, list);
            ViewPager vp = (ViewPager) findViewById(R.id.viewPager);
            vp.setAdapter(adapter);
            vp.setCurrentItem(pos);
        }
        // Share and delete act on the page in view.
        ((ViewPager) findViewById(R.id.viewPager)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                imagePath = fullPath ? photo.get(page) : "file://" + list.get(page);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Returns path/path_name, creating only that last directory if it is absent; mkdir's result is
     * ignored, so the returned File may not exist.
     */
    private static File checkPath(File path, String path_name) {
        File path_file = new File(path, path_name);
        if (!path_file.exists()) {
            path_file.mkdir();
        }
        return path_file;
    }

    /**
     * A missing active network gives false, which makes the share button show a toast instead of
     * sharing.
     */
    private boolean isconnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
     * and gives false.
     */
    public static boolean isSdPresent() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public void onClickedd(View view) {
        switch (view.getId()) {
            case R.id.btnShare: {

                if (!isconnected()) {
                    Toast.makeText(this, "No Network Connection", Toast.LENGTH_LONG).show();

                } else {

                    Uri muri = Uri.parse(imagePath);
                    File file = new File(muri.getPath());
                    // The stream Uri is the file's content:// Uri from the app's FileProvider.
                    shareimageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, "Media Lock");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Edited Image");
                    // Without this grant the receiving app could not read the content Uri it is
                    // handed.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            shareimageUri);

                    startActivity(Intent.createChooser(shareIntent, "Share image via :"));


                }

                break;
            }
            case R.id.deleteBtn: {


                confirmDelete();
                break;
            }
        }
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageDetail.this);
        builder.setTitle("remove");
        builder.setMessage("Removed");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

                Uri uri = Uri.parse(imagePath);
                File file = new File(uri.getPath());
                // This local shadows the static field deleted, which stays unchanged; File.delete
                // returns false rather than throwing when the file is missing.
                boolean deleted = file.delete();
                if (deleted) {
                    // The failure branch keeps the activity open on the same page and only shows a
                    // toast.
                    setResult(Activity.RESULT_OK);

                    finish();
                } else
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();


            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Action for 'NO' Button
                dialog.cancel();
            }
        });
        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

    private boolean checkFbInstalled() {
        boolean installed = true;
        try {
            // A package that is not installed throws NameNotFoundException, which turns the flag
            // false.
            getPackageManager().getApplicationInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private void requestNewInterstitial() {

    }



}
