/*
 * Supplies a ViewPager with a fixed set of image pages, one per drawable in tabIcons. The pager
 * asks getCount for the page total, calls instantiateItem to build and attach each page, and calls
 * destroyItem to detach it. The page view itself is the key object, so isViewFromObject just
 * compares the two.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.splashpager.adaptersplash;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

import java.util.ArrayList;

public class Splash_SlidingImage_Adapter extends PagerAdapter {


    private ArrayList<String> imageModelArrayList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * This order is the page order, and the array length (3) is the page count.
     */
    private int[] tabIcons = {

            R.drawable.splashpager_1,
            R.drawable.splashpager_2,
            R.drawable.splashpager_3
    };


    public Splash_SlidingImage_Adapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return tabIcons.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);

        final ImageView imageView = imageLayout
                .findViewById(R.id.image);

        imageView.setImageResource(tabIcons[position]);
        container.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * No pager state is kept: saveState returns null and restoreState ignores what it is given.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
