/*
 * Shows the files of the hidden intruder-selfies folder in a vertical list through
 * AdapterSnooperSavedRecyclerView. The list is reread from disk on every resume and after each
 * delete. galMyDialog opens a View or Delete choice for a given path. View opens IntruderActivity
 * with that path, and Delete removes the file and refreshes the list.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.inturder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.inturder.adapter.AdapterSnooperSavedRecyclerView;
import com.zennolix.fingerprint.numberlock.pattern.lock.inturder.dialogact.DialogIntruderCenter;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.IntruderActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.Constant;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The intruder selfies the lock screen saved. A long press on one offers View and Delete; with the
 * selfie setting off, DialogIntruderCenter offers to turn it on.
 */
public class MainInturderActivity extends AppCompatActivity {
    private RecyclerView recyclerView;

    /**
     * {@code <external storage>/.IntruderSelfies}, where LockService saves the selfies.
     */
    public static File getIntruderFolder() {
        return new File(Environment.getExternalStorageDirectory(), ".IntruderSelfies");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_inturder);
        recyclerView = findViewById(R.id.rvIntruders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shown on every creation while the selfie preference is false.
        if (!new TinyDB(this).getBoolean(Constant.Pref_intruder_selfie)) {
            new DialogIntruderCenter(this).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on resume so that files added or removed while away are listed.
        loadFiles();
    }

    private void loadFiles() {
        List<File> files = new ArrayList<>();
        // A missing folder gives null and so an empty list; files stay in listFiles order, which
        // is unsorted.
        File[] saved = getIntruderFolder().listFiles();
        if (saved != null) {
            files.addAll(Arrays.asList(saved));
        }
        recyclerView.setAdapter(new AdapterSnooperSavedRecyclerView(this, files));
    }

    /**
     * Index 0 of the choices is View and index 1 is Delete, which the which test below relies on.
     */
    public void galMyDialog(final String path) {
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.view), getString(R.string.delete)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            startActivity(new Intent(MainInturderActivity.this, IntruderActivity.class).putExtra("path", path));
                        } else {
                            // The list is reloaded from disk whatever delete returns, so a file
                            // that could not be deleted stays listed.
                            new File(path).delete();
                            loadFiles();
                        }
                    }
                })
                .show();
    }
}
