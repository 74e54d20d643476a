/*
 * Lists the launcher apps installed on the device, other than this app, for an adapter-backed list
 * in which each row can be marked. The constructor starts a LoaderTask at once. The task queries
 * launcher activities off the main thread, reads each package's stored mark and sorts the rows by
 * title. On the main thread it then replaces mItems, refreshes the list and calls onLoadComplete.
 * toggle flips a row's mark, writes it to uninsappsPrefs and reports onDirtyStateChanged. A
 * listener set after the load finishes never receives onLoadComplete.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.lock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.appselect.AppManagerListEliment;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The installed launcher apps (but this one), by label, each with its icon and its uninstall mark
 * from uninsappsPrefs. Loads in the background and tells the listener when done.
 */
public class AppManagerAdapter extends BaseAdapter {
    /**
     * Callbacks run on the main thread: onLoadComplete from onPostExecute, and onDirtyStateChanged
     * from toggle.
     */
    public interface OnEventListener {
        void onLoadComplete();

        /**
         * toggle always passes true; no code here ever reports false.
         */
        void onDirtyStateChanged(boolean dirty);
    }

    private final Context mContext;
    private final PackageManager mPm;
    /**
     * Stays empty until the load finishes, so getCount returns 0 before then. It is replaced in
     * place and never reassigned, so the adapter keeps reading the same list.
     */
    private final List<AppManagerListEliment> mItems = new ArrayList<>();
    private OnEventListener mListener;

    public AppManagerAdapter(Context context) {
        mContext = context;
        mPm = context.getPackageManager();
        // The load starts here. The usual call order is to construct the adapter and then call
        // setOnEventListener straight away on the main thread, before onPostExecute can run.
        new LoaderTask().execute();
    }

    public void setOnEventListener(OnEventListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across a reload that adds or
        // removes apps.
        return position;
    }

    /**
     * Flips the element's mark and stores it: marked packages are kept as true, unmarked removed.
     */
    public void toggle(AppManagerListEliment element) {
        // Changes the element in place, so the row shows the new mark the next time getView binds
        // it. No notifyDataSetChanged is called here, so a visible row only redraws when the
        // caller refreshes the list.
        element.checked = !element.checked;
        if (element.checked) {
            PrefUtils.apply(PrefUtils.uninsappsPrefs(mContext).edit().putBoolean(element.packageName, true));
        } else {
            // The key is removed rather than set to false, so the prefs hold only marked packages.
            // A missing key reads as false on load.
            PrefUtils.apply(PrefUtils.uninsappsPrefs(mContext).edit().remove(element.packageName));
        }
        if (mListener != null) {
            mListener.onDirtyStateChanged(true);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list supplies one and inflates a new row only the first
        // time.
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.app_manager_item, parent, false);
        AppManagerListEliment element = mItems.get(position);
        ImageView icon = row.findViewById(R.id.applist_item_image);
        try {
            // The icon is fetched on every bind. A package uninstalled since the load throws
            // NameNotFoundException and gets an empty icon.
            icon.setImageDrawable(mPm.getApplicationIcon(element.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageDrawable(null);
        }
        ((TextView) row.findViewById(R.id.applist_item_name)).setText(element.title);
        ((ImageView) row.findViewById(R.id.applist_item_check))
                .setImageResource(element.checked ? R.drawable.checkbutton : R.drawable.uncheck);
        return row;
    }

    private class LoaderTask extends AsyncTask<Void, Void, List<AppManagerListEliment>> {
        @Override
        protected List<AppManagerListEliment> doInBackground(Void... params) {
            List<AppManagerListEliment> items = new ArrayList<>();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            // A package with several launcher activities adds one row per activity. Those rows
            // share a single pref key, so toggling one changes what the others load next time.
            for (ResolveInfo info : mPm.queryIntentActivities(launcher, 0)) {
                String packageName = info.activityInfo.packageName;
                // Leaves this app out of its own list.
                if (!mContext.getPackageName().equals(packageName)) {
                    items.add(new AppManagerListEliment(info.loadLabel(mPm).toString(), packageName,
                            PrefUtils.uninsappsPrefs(mContext).getBoolean(packageName, false)));
                }
            }
            // Sorts without regard to case, so "apple" sorts before "Banana".
            Collections.sort(items, new Comparator<AppManagerListEliment>() {
                @Override
                public int compare(AppManagerListEliment a, AppManagerListEliment b) {
                    return a.title.compareToIgnoreCase(b.title);
                }
            });
            return items;
        }

        @Override
        protected void onPostExecute(List<AppManagerListEliment> items) {
            // Clears before adding, so a second load replaces the rows instead of appending
            // duplicates.
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onLoadComplete();
            }
        }
    }
}
