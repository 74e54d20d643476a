/*
 * Lists the jpg, jpeg and png files of the hidden-files folder in a grid of cropped 300-pixel-high
 * cells loaded by Glide. The list of paths is kept in the static pathlist. A tap sends the cell's
 * position to ImageDetail. Only an OK result from that screen reloads the folder.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zennolix.fingerprint.numberlock.pattern.lock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery locker: a grid of the hidden images. The disclosure comes first unless "Never" was
 * chosen. A tap opens ImageDetail on that image; a delete there reloads the grid.
 */
public class MainActivityGalleryLocker extends AppCompatActivity {
    private static final int REQUEST_DETAIL = 1;
    /**
     * Replaced, not cleared, on each load, so a list handed out earlier keeps its contents. A grid
     * position is an index into this list.
     */
    public static List<String> pathlist = new ArrayList<>();
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_locker);
        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra named ImgUrl carries the int grid position, not a path.
                startActivityForResult(new Intent(MainActivityGalleryLocker.this, ImageDetail.class)
                        .putExtra("ImgUrl", position), REQUEST_DETAIL);
            }
        });
        // The disclosure opens on top, while the grid below still loads.
        if (!Preferences.getShow(this)) {
            startActivity(new Intent(this, DisclosureGalleryLocker.class));
        }
        loadImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with any other result, such as back, keeps the grid as it is.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            loadImages();
        }
    }

    private void loadImages() {
        pathlist = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, which leaves an empty
        // grid.
        File[] files = SaveToStorageUtil.getRealFolderFile().listFiles();
        if (files != null) {
            for (File file : files) {
                // Compared with the dot included, and lowercased first, so "A.PNG" passes while
                // other file types are skipped.
                String extension = TattoGallery.getExtension(file.getName()).toLowerCase();
                if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png")) {
                    pathlist.add(file.getAbsolutePath());
                }
            }
        }
        // Resource 0 is never inflated because getView builds its own views.
        gridView.setAdapter(new ArrayAdapter<String>(this, 0, pathlist) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    // Set only here: new params on a recycled cell would wipe what GridView set on it.
                    imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Loading into a recycled cell replaces that cell's earlier Glide request.
                Glide.with(MainActivityGalleryLocker.this).load(getItem(position)).into(imageView);
                return imageView;
            }
        });
    }
}
