/*
 * Launch screen that applies the stored language, waits a fixed delay, then routes the user. Once
 * the terms are accepted it goes straight to MainActivity; otherwise it seeds default preferences
 * and opens TermActivity. The TinyDB built in onCreate is shared by selectLocal, the delayed
 * runnable and setmyPrefs. It also holds an MD5 hex helper and view animation helpers.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.term;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.numberlock.pattern.lock.MainActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.Constant;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Splash extends AppCompatActivity 
{
	
    /**
     * Delay in milliseconds before the routing runnable fires (3000 = 3 s).
     */
    private static int Splash_Time_Out = 3000;
	ImageView img_splash_virus,img_splash_virus_from,img_front_circle,img_back_circle, img_set;
	float x,y,a,b;
	RelativeLayout rel_splash_main;
	TinyDB tinyDB;
	Resources resources;
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_main);


          tinyDB = new TinyDB(this);

          resources = getResources();
        init();
        // This runs before any default is written, so on a first launch the language that
        // setmyPrefs writes takes effect only from the next launch.
        selectLocal();



		new Handler().postDelayed(new Runnable() {

			@Override
			public void run()
			{
					// Back during the delay finished this screen; nothing opens after it.
					if (isFinishing()) return;

					// Constant.Term_act is set to true when the start button on TermActivity is
					// tapped. Until then every launch rewrites the defaults in setmyPrefs and
					// shows the terms screen again.
					if (tinyDB.getBoolean(Constant.Term_act)) {
						Intent splash_start_intent = new Intent(Splash.this,
								MainActivity.class);
						startActivity(splash_start_intent);
						finish();
					} else {


						setmyPrefs();
                        Intent splash_start_intent = new Intent(Splash.this,
                                TermActivity.class);
                        startActivity(splash_start_intent);
                        finish();

                    }

			}
		}, Splash_Time_Out);







	}

    private void init() {

        img_set=(ImageView)findViewById(R.id.img_set);
    }

    /**
     * Back finishes the activity, and the delayed runnable detects this through isFinishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Returns the MD5 of the UTF-8 bytes of s as lowercase hex, two characters per byte, so 32
     * characters for the 16-byte digest. Both checked exceptions are rethrown unchecked.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255; e.g. byte -1 becomes 255
                // and prints as ff rather than ffffffff.
                int h = aMessageDigest & 0xFF;
                // Integer.toHexString drops leading zeros, so values below 16 get a 0 prepended:
                // 10 prints as 0a, not a.
                if( h < 0x10 ) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(h));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }


    public void slideToDownlow() {
        TranslateAnimation anim = new TranslateAnimation(a, x, b, y);
        anim.setDuration(2000);
        img_splash_virus_from .startAnimation(anim);
        anim.setAnimationListener(new TranslateAnimation.AnimationListener() {

            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    public void slideToDownlow1() {
        TranslateAnimation anim = new TranslateAnimation(0, rel_splash_main.getWidth() / 2,
                0, -rel_splash_main.getHeight() / 2);
        anim.setDuration(2000);
        img_set.startAnimation(anim);
        anim.setAnimationListener(new TranslateAnimation.AnimationListener() {

            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationEnd(Animation animation) {

            }

        });
    }


    /**
     * Moves the image by half the free space on each axis over 2 s, accelerating. E.g. a layout
     * 1080 px wide and an image 200 px wide give translationX (1080-200)/2 = 440, using integer
     * division. The ViewPropertyAnimator starts on its own, without a start() call.
     */
    public void moveAndscaleAnim(final ImageView image, final RelativeLayout layoutMoving) {
        image.animate().translationX((layoutMoving.getWidth() - image.getWidth()) / 2).translationY((layoutMoving.getHeight() - image.getHeight()) / 2)
                .setInterpolator(new AccelerateInterpolator()).setDuration(2000);
    }


    /**
     * Writes the first-run defaults: English, fingerprint off, vibrate on, the default recovery
     * number, new-app alerts on, start on boot on, relock after screen-off off, delay off with the
     * default delay time, and Pattern as the lock type. Some keys come from string resources and
     * others are literals, so any reader must use the same form.
     */
    public void setmyPrefs() {

		tinyDB.putBoolean("pref_default_theme",true);


		tinyDB.putString("SelectLanguage", "en");
		tinyDB.putString("SelectLanguagevalue", "en");

		tinyDB.putBoolean(resources.getString(R.string.pref_key_fingerprint), false);
		tinyDB.putBoolean(resources.getString(R.string.pref_key_vibrate), true);

		tinyDB.putString(resources.getString(R.string.pref_key_recovery_number),resources.getString(R.string.pref_def_recovery_number));
		tinyDB.putBoolean(resources.getString(R.string.pref_key_new_apps_lock_alert), true);
		tinyDB.putBoolean("LockPlace", false);
		tinyDB.putBoolean(resources.getString(R.string.pref_key_start_boot), true);
		tinyDB.putBoolean(resources.getString(R.string.pref_key_relock_after_screenoff), false);


		tinyDB.putBoolean(resources.getString(R.string.pref_key_delay_status),false);
		tinyDB.putString(resources.getString(R.string.pref_key_delay_time),resources.getString(R.string.pref_def_delay_time));


		tinyDB.putString(getResources().getString(R.string.pref_key_lock_type),"Pattern");
    }



    private void selectLocal(){
        String lang=tinyDB.getString("SelectLanguage");
        // "default" stands for the system's language, as in the settings' language list.
        Locale locale = lang.equals("default") ? Resources.getSystem().getConfiguration().locale : new Locale(lang);
        // Sets the JVM default locale and then this activity's resource configuration, so later
        // string lookups here use the chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

}
