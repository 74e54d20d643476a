package com.zennolix.fingerprint.numberlock.pattern.lock.lock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

public class IntruderActivity extends AppCompatActivity {
    ImageView ivintruder;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder);
        ivintruder=(ImageView)findViewById(R.id.ivintruder);

        path=getIntent().getStringExtra("path");
        ivintruder.setImageBitmap(BitmapFactory.decodeFile(path));
    }


    /**
     * Decodes a Base64 string into a Bitmap. Flag 0 is Base64.DEFAULT.
     * Malformed Base64 throws IllegalArgumentException, and bytes that are not an image yield
     * null.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }
}
