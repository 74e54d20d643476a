/*
 * Builds and shows a short custom toast: it inflates a layout, puts the given icon and text into
 * its image and text views, and shows that view on a new Toast for the given context.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

public class MyToast {
    public static void RedToast(Context context, LayoutInflater inflater, int icon, String name) {
        // Inflated with a null parent because the toast window, not a view group here, hosts this
        // layout.
        View layout = inflater.inflate(R.layout.blue_toast, null);
        ImageView image = layout.findViewById(R.id.imageView1);
        image.setImageResource(icon);

        TextView text = layout.findViewById(R.id.textView1);
        text.setText(name);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
