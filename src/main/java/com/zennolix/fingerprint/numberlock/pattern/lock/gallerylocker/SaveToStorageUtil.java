package com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker;

import android.os.Environment;

import java.io.File;

/**
 * Where hidden files live.
 */
public class SaveToStorageUtil {
    /**
     * {@code <external storage>/.FileHide}, the folder TattoGallery.hide() writes to.
     */
    public static File getRealFolderFile() {
        return new File(Environment.getExternalStorageDirectory(), ".FileHide");
    }
}
