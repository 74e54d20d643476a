/*
 * Terms-acceptance screen with two parts. A sentence has its Privacy Policy and Term of Service
 * parts made into tappable links to WebActivity, passing an "url" extra of "pp" or "tos". A start
 * button records acceptance and moves on.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.term;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.numberlock.pattern.lock.MainActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.Constant;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.zennolix.fingerprint.numberlock.pattern.lock.splashpager.SplashPagerActivity;

public class TermActivity extends AppCompatActivity {

    ImageView img_start,img_bottom_privacy;
    TextView txt_t,txt_bottom;
    TinyDB tinyDB;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_term);

        img_start=(ImageView)findViewById(R.id.img_start);
        img_bottom_privacy=(ImageView)findViewById(R.id.img_bottom_privacy);
        txt_t=(TextView) findViewById(R.id.txt_t);
        txt_bottom=(TextView) findViewById(R.id.txt_bottom);

        txt_bottom.setText("@Sample Studio Inc.");

        tinyDB = new TinyDB(this);


        img_bottom_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bottom image opens WebActivity with the same "tos" extra as the Term of
                // Service link.
                Intent i=new Intent(TermActivity.this,WebActivity.class);
                i.putExtra("url","tos");
                startActivity(i);

            }
        });

        img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This is saved first, so Splash routes straight to MainActivity on later
                // launches.
                tinyDB.putBoolean(Constant.Term_act, true);

                // If pref_splash_pager is true the intro pager is skipped. Either way, finish()
                // keeps this screen out of the back stack.
                if (tinyDB.getBoolean("pref_splash_pager")) {
                    Intent i = new Intent(TermActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }else {
                    Intent i = new Intent(TermActivity.this, SplashPagerActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });


        // The tags only underline the text; the clickable parts are added below by character
        // offset into the text that fromHtml returns.
        String s="Agree to <u>Privacy Policy</u> and <u>Term of Service</u>";
        Spanned spans = Html.fromHtml(s);


        final ClickableSpan a = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent i=new Intent(TermActivity.this,WebActivity.class);
                i.putExtra("url","pp");
                startActivity(i);
            }
        };

        final ClickableSpan c = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent i=new Intent(TermActivity.this,WebActivity.class);
                i.putExtra("url","tos");
                startActivity(i);
            }
        };

        SpannableString ss = new SpannableString(spans);

        // Offsets index the tag-free text "Agree to Privacy Policy and Term of Service". "Agree to
        // " is 9 characters, so Privacy Policy spans 9..23 (14 chars). After " and ", Term of
        // Service spans 28..43 (15 chars). Changing the sentence means recomputing these.
        ss.setSpan(a,9,23,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(c,28,43,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        txt_t.setText(ss);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        txt_t.setMovementMethod(LinkMovementMethod.getInstance());


    }
}
