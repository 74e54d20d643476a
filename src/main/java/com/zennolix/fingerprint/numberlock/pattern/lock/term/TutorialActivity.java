package com.zennolix.fingerprint.numberlock.pattern.lock.term;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

/**
 * Explains the crash cover that SettingActivity's crash toggle turns on.
 */
public class TutorialActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
    }
}
