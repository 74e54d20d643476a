/*
 * A RecyclerView adapter that shows the icons of apps the user has locked. The constructor starts
 * a background task. That task collects special system entries and every launcher activity into
 * mInitialItems, marks each entry as locked from the stored locked-app set, and gathers the locked
 * ones into mLoadedItems. Back on the main thread, those entries are appended to mItems; if a
 * listener is set, it receives the load-complete callback and the count, and the list is
 * refreshed. Each bound row sizes a bar view by the entry's priority and shows its icon.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.appselect.AppListElement;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterMainActivityApps extends RecyclerView.Adapter<AdapterMainActivityApps.RecyclerViewHolder> {
    private static int viewtypeinit;
    /**
     * Last dirty state reported; sort always reports it as clean.
     */
    private boolean mDirtyState;
    private PackageManager mPm;
    Context context;

    private OnEventListener mListener;
    private SharedPreferences.Editor mEditor;
    private Set<AppListElement> mInitialItems;
    private List<AppListElement> mItems;
    // Filled off the main thread; handed to mItems on the main thread once loading ends.
    private List<AppListElement> mLoadedItems = new ArrayList<>();
    /**
     * Set to true only when a listener is present at the moment loading finishes.
     */
    private boolean mLoadComplete;


    public AdapterMainActivityApps(Context context) {
        this.context = context;
        mPm = this.context.getPackageManager();
        mInitialItems = new HashSet<>();
        mItems = new ArrayList<>();
        this.mEditor = PrefUtils.appsPrefs(this.context).edit();
        // If no listener is set by the time loading finishes, onPostExecute only fills mItems.
        // That means no notifyDataSetChanged, and mLoadComplete stays false.
        new LoaderClass().execute((Void[]) null);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the root element's XML layout_* attributes are not
        // applied.
        final View itemView = (LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_activity_apps, null, false));
        return new RecyclerViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        holder.bindView(position);
        // Reset on every bind, because holders are recycled between rows.
        holder.img_bar.setVisibility(View.VISIBLE);
        AppListElement appListElement = mItems.get(position);

        // Only entries that are apps and are locked get a bar size and an icon set here.
        if (mItems.get(position).isApp() && mItems.get(position).locked) {

            // Priority picks the bar size in pixels: 4 gives 14×40, 6 gives 10×30, and anything
            // else, such as a launcher entry with priority 1, gives 7×25.
            if (mItems.get(position).priority == 4) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 40);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                holder.img_bar.setLayoutParams(params);
            } else if (mItems.get(position).priority == 6) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 30);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                holder.img_bar.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(7, 25);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                holder.img_bar.setLayoutParams(params);
            }

            // The icon is requested from the element through the package manager on every bind.
            Drawable appicon = appListElement.getIcon(mPm);
            if (appicon == null) {
                mItems.get(position).getIcon(mPm);
                holder.img_icon.setImageDrawable(appicon);
            } else {
                holder.img_icon.setImageDrawable(appicon);
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Stays 0 until onPostExecute has filled mItems.
        return mItems.size();
    }

    /**
     * Looks up the icon and bar views once per holder, so later binds reuse them.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView img_icon, img_bar;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            try {
                init(itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void init(View view) {
            img_icon = (ImageView) view.findViewById(R.id.img_icon);
            img_bar = (ImageView) view.findViewById(R.id.img_bar);

        }


        public void bindView(int pos) {

        }
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Reports mItems.size(); right after loading, this is the number of locked entries, for
     * example 3 if three stored packages matched.
     */
    private void notifySecuredApp() {
        if (mListener != null) {
            mListener.onLoadCompleteSecured(mItems.size());

        }
    }

    /**
     * Called from doInBackground, so mInitialItems and mLoadedItems are filled off the main thread.
     * onPostExecute moves the locked entries into mItems and notifies the adapter.
     */
    public void loadAppsIntoList() {
        // Special system entries go into the set first; launcher activities are added after them.
        addImportantAndSystemApps(mInitialItems);

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Every launchable activity is returned, so an app with two launcher activities yields two
        // entries, each with priority 1.
        List<ResolveInfo> pkgAppsList = mPm.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo info : pkgAppsList) {
            // We don't want to lock ourself
            if (!this.context.getPackageName().equals(info.activityInfo.packageName)) {
                mInitialItems.add(new AppListElement(
                        info.loadLabel(mPm).toString(), info.activityInfo,
                        1));
            }
        }
        // Mark as 'locked' the entries that are in the preferences
        Set<String> storedApps = PrefUtils.getLockedApps(this.context);
        for (AppListElement el : mInitialItems) {
            // Locked status is decided purely by whether the entry's package name is in the stored
            // set.
            el.locked = storedApps.contains(el.packageName);
            if (el.locked)
                mLoadedItems.add(el);
        }
    }

    /**
     * Scans every installed application. System UI gets a fixed label with priority 4. The package
     * installers get priority 6, the listed store and settings packages get 6, and the dialers get
     * 4. Header entries (apps 3, important 7, system 5) are also added to the list.
     */
    private void addImportantAndSystemApps(Collection<AppListElement> list) {
        List<String> importantSkipSystem = Arrays.asList(
                "com.sec.android.preloadinstaller",
                "com.android.vending",
                "com.android.settings",
                "com.google.android.vending",
                "com.google.android.settings");

        List<String> importantAppInfo = Arrays.asList(
                "com.android.dialer",
                "com.google.android.dialer");

        PackageManager pm = this.context.getPackageManager();
        boolean importantApps = false;
        // Once set, these flags stay true for the rest of the scan, so the important and system
        // headers are added from then on.
        boolean systemApps = false;
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {

            // This test only logs; it adds no entry.
            if (info.packageName.contains("install") || info.packageName.contains("uninstall")) {
                Log.i("uninstaller detected", info.packageName);
            }

            // The two branches here exclude each other, but the checks that follow are separate,
            // so one package can add more than one entry.
            if ("com.android.systemui".equals(info.packageName)) {
                list.add(new AppListElement(
                        this.context.getString(R.string.applist_app_sysui), info, 4));
                systemApps = true;
            } else if ("com.android.packageinstaller".equals(info.packageName) ||
                    "com.google.android.packageinstaller".equals(info.packageName)) {
                list.add(new AppListElement(
                        this.context.getString(R.string.applist_app_pkginstaller), info, 6));
                importantApps = true;
            }
            if (importantSkipSystem.contains(info.packageName)) {
                list.add(new AppListElement(info.loadLabel(pm).toString(), info, 6));
                importantApps = true;
            }
            if (importantAppInfo.contains(info.packageName)) {
                list.add(new AppListElement(info.loadLabel(pm).toString(), info, 4));
                systemApps = true;
            }
            list.add(new AppListElement(this.context.getString(R.string.applist_tit_apps), 3));

            if (importantApps)
                list.add(new AppListElement(this.context.getString(R.string.applist_tit_important), 7));
            if (systemApps)
                list.add(new AppListElement(this.context.getString(R.string.applist_tit_system), 5));


        }
    }

    /**
     * Orders mItems by AppListElement's natural ordering, redraws the list and reports a clean
     * state.
     */
    public void sort() {
        Collections.sort(mItems);
        notifyDataSetChanged();
        notifyDirtyStateChanged(false);
    }

    public void setOnEventListener(OnEventListener listener) {
        mListener = listener;
    }

    /**
     * The listener is called on every call, even when the state has not changed.
     */
    private void notifyDirtyStateChanged(boolean isDirty) {
        if (mDirtyState != isDirty) {
            mDirtyState = isDirty;
        }
        if (mListener != null) {
            mListener.onDirtyStateChanged(isDirty);
        }
    }

    /**
     * doInBackground runs off the main thread and onPostExecute runs on it, so mItems is changed
     * only on the main thread.
     */
    private class LoaderClass extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            loadAppsIntoList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The entries are appended even when no listener is set; only the callbacks and the
            // redraw depend on the listener.
            mItems.addAll(mLoadedItems);
            if (mListener != null) {
                mLoadComplete = true;
                mListener.onLoadComplete();
                notifySecuredApp();
                notifyDataSetChanged();
            }
        }
    }

}
