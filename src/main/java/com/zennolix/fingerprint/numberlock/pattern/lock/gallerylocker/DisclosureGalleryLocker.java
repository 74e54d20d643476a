/*
 * Shows a disclosure screen whose Ok and Never buttons both close it; only Never first records
 * Preferences.setShow(this, true).
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

public class DisclosureGalleryLocker extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclosure_gallery_locker);
    }
    // Ok and Never buttons
    public void onBtnClick(View v){
        // Clicks from any other view id fall through and leave the screen open.
        switch (v.getId()){
            case R.id.btnOk:
                finish();
                break;
            case R.id.btnNever:
                // Stored before finish(), so the choice is kept once the screen closes.
                Preferences.setShow(this, true);
                finish();
                break;
        }
    }

}
