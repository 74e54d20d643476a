/*
 * Walks the user through the onboarding pages held by Splash_SlidingImage_Adapter, using one text
 * button that either turns the page or ends onboarding. The button's label and its click both
 * depend on isLastPage, so the label is refreshed on every page selection and once after setup. On
 * the last page, a click stores Constant.Pref_Splash_pager as true in TinyDB, starts MainActivity
 * and finishes this activity, so going back does not return here.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.splashpager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zennolix.fingerprint.numberlock.pattern.lock.MainActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.Constant;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.zennolix.fingerprint.numberlock.pattern.lock.splashpager.adaptersplash.Splash_SlidingImage_Adapter;

/**
 * Onboarding: the pages of Splash_SlidingImage_Adapter. "Next" turns the page; on the last page it
 * stores that the pager was seen and opens MainActivity.
 */
public class SplashPagerActivity extends AppCompatActivity {
    private ViewPager mPager;
    private TextView mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_pager);
        mPager = findViewById(R.id.pager);
        mNext = findViewById(R.id.txt_next);
        mPager.setAdapter(new Splash_SlidingImage_Adapter(this));
        // onPageSelected fires for swipes as well as for setCurrentItem, so the label keeps up
        // with either way of moving.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNext();
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLastPage()) {
                    // The flag is written before MainActivity starts; once it is set,
                    // TermActivity's start button goes straight to MainActivity instead of here.
                    new TinyDB(SplashPagerActivity.this).putBoolean(Constant.Pref_Splash_pager, true);
                    startActivity(new Intent(SplashPagerActivity.this, MainActivity.class));
                    finish();
                } else {
                    // Only reached off the last page, so +1 stays in range: with three pages the
                    // clicks go 0→1→2, and the third click takes the other branch.
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
            }
        });
        // The listener only reports changes and page 0 is never selected by a change, so the first
        // label is set by hand.
        updateNext();
    }

    private boolean isLastPage() {
        // With three pages the last index is 2; an empty adapter gives -1, which item 0 never
        // equals.
        return mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1;
    }

    private void updateNext() {
        mNext.setText(isLastPage() ? R.string.pager_start : R.string.pager_next);
    }
}
