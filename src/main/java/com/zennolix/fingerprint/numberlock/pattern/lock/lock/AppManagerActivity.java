/*
 * Lists apps through AppManagerAdapter and lets the user mark app rows, then uninstall the marked
 * ones. A tap on an app row toggles it in the adapter and redraws its check icon. The uninstall
 * button walks every adapter row, and for each app flagged true in uninsappsPrefs it starts the
 * system uninstall screen for that package and clears the flag. Clearing goes through one editor
 * opened in onCreate: remove stages the deletions and save applies them, so save must follow
 * remove.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.lock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.appselect.AppManagerListEliment;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

public class AppManagerActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener, AppManagerAdapter.OnEventListener {
    private AppManagerAdapter mAdapter;
    private ListView mListView;
    private SharedPreferences.Editor mEditor;
    private Toast mLockedToast;
    private Menu mMenu;
    public ImageView uninstallbtn;

    AppManagerListEliment element;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDrawable(int) is the deprecated Resources call, which is why the method suppresses
        // deprecation warnings.
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));

        setContentView(R.layout.app_manager_applist);
        mListView = (ListView) findViewById(R.id.lvAppList);
        mAdapter = new AppManagerAdapter(this);
        mAdapter.setOnEventListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mEditor = PrefUtils.uninsappsPrefs(this).edit();
        setTitle(R.string.fragment_title_apps);
        uninstallbtn = (ImageView) findViewById(R.id.uninstallbtn);
        uninstallbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows are read by index from the adapter, and the isApp check below skips rows
                // that are not apps.
                for (int i = 0; i < mAdapter.getCount(); i++) {

                    element = (AppManagerListEliment) mAdapter.getItem(i);

                    // Selection is read from uninsappsPrefs, not from element.checked. Only rows that
                    // are apps and are flagged true qualify.
                    if (element.isApp() && PrefUtils.uninsappsPrefs(AppManagerActivity.this).getBoolean(element.packageName, false)) {

                        // finish() only schedules the activity to close, so the loop goes on and
                        // the uninstall screen is still started for this match and any later ones.
                        finish();
                        // ACTION_UNINSTALL_PACKAGE with a package: URI asks the system to show its
                        // uninstall prompt for that package.
                        startActivity(new Intent(Intent.ACTION_UNINSTALL_PACKAGE)
                                .setData(Uri.parse("package:" + element.packageName)));
                        remove(element.packageName);
                        save();
                    }

                }

            }
        });
    }

    public void save() {
        PrefUtils.apply(mEditor);
    }

    /**
     * Removals are only staged on the shared editor and take effect when save applies it.
     */
    public void remove(String... list) {
        for (String pkg : list)
            mEditor.remove(pkg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        AppManagerListEliment element = (AppManagerListEliment) mAdapter.getItem(index);

        // Rows that are not apps ignore taps. After the toggle, the tapped row's icon is set
        // directly to match element.checked.
        if (element.isApp()) {
            mAdapter.toggle(element);
            ImageView checkBox = (ImageView) view.findViewById(R.id.applist_item_check);
            checkBox.setImageResource(element.checked ? R.drawable.checkbutton : R.drawable.uncheck);
        }
    }

    /**
     * This method is required by AppManagerAdapter.OnEventListener. The activity does nothing when
     * loading finishes or when the dirty state changes.
     */
    @Override
    public void onLoadComplete() {

    }

    /**
     * Only logs the query and does not filter the list.
     */
    public void onSearch(String query) {
        Log.d("AppsFragment", "onSearch (query=" + query + ")");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.apps, menu);
        mMenu = menu;
        updateMenuLayout();
        return true;
    }
    private void updateMenuLayout() {
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDirtyStateChanged(boolean dirty) {
    }

}
