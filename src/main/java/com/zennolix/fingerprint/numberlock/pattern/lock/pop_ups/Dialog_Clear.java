/*
 * Shows a confirmation dialog with the given message. On Yes, it carries out the action chosen by
 * the tag: emptying the cache directory, wiping the app's data through ActivityManager, or
 * launching the system uninstall screen for this package. Any other tag does nothing. Both buttons
 * close the dialog.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

import java.io.File;

/**
 * Asks to confirm the message. Yes does what the tag names: "cache" empties the app's cache,
 * "data" clears all of the app's data, "uninstall" asks the system to uninstall the app. No only
 * closes.
 */
public class Dialog_Clear extends Dialog implements View.OnClickListener {
    private final Context context;
    private final String message;
    private final String tag;

    public Dialog_Clear(Context context, String message, String tag) {
        super(context);
        this.context = context;
        this.message = message;
        this.tag = tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_clear);
        ((TextView) findViewById(R.id.txt_clear_message)).setText(message);
        findViewById(R.id.txt_clear_yes).setOnClickListener(this);
        findViewById(R.id.txt_clear_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_clear_yes) {
            if (tag.equals("cache")) {
                deleteContents(context.getCacheDir());
                Toast.makeText(context, R.string.cache_cleared, Toast.LENGTH_SHORT).show();
            } else if (tag.equals("data")) {
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
            } else if (tag.equals("uninstall")) {
                context.startActivity(new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + context.getPackageName())));
            }
        }
        // Dismisses after either button, and after Yes only once the action has been started.
        dismiss();
    }

    /**
     * Deletes everything under dir but leaves dir itself in place.
     */
    private static void deleteContents(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read, and then nothing
        // is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // A directory's contents are removed first, because File.delete fails on a
                    // directory that is not empty.
                    deleteContents(file);
                }
                // A failed delete is ignored and the loop moves on to the next file.
                file.delete();
            }
        }
    }
}
