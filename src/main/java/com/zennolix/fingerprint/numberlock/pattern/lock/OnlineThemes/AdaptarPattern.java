/*
 * Shows online pattern-theme previews in a RecyclerView. Tapping a card queues five
 * DownloadManager downloads, for the background, select, unselect, cancle and keyboard images,
 * into the theme folder on external storage. It then shows a progress dialog that cannot be
 * cancelled. The queued ids are kept in pendingDownloadIds, and the onComplete receiver is
 * registered with the first id. As each download finishes, its id is removed. When none remain,
 * onComplete unregisters itself, closes the dialog, sets the pattern design preferences to
 * "online", switches the lock to type 2 if needed and posts a notification.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.OnlineThemes;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.DesignPrefference;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.LockPreferences;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.LockService;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class AdaptarPattern extends RecyclerView.Adapter<AdaptarPattern.ViewHolder> {

    long refid;
        private int type;
    /**
     * Ids queued but not yet finished. The receiver is registered when the first id is added and
     * finishes the batch when the last is removed.
     */
    ArrayList<Long> pendingDownloadIds = new ArrayList<>();
    int currentIndex;

    Context context;

    DownloadManager mgr;
    ArrayList<Images_Model> list;
    LayoutInflater mInflate;
    public LockPreferences options;

    /**
     * The dialog is dismissed only by onComplete, because it is built as not cancelable.
     */
    ProgressDialog progressDialog;


    public AdaptarPattern(Context context, ArrayList<Images_Model> list) {
        this.context = context;

        // The DownloadManager is looked up here, while download() fetches its own instance on each
        // call.
        this.mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setTitle("Theme is Downloading");
        progressDialog.setMessage("Please wait, we are downloading your Theme files...");
        progressDialog.setCancelable(false);

        this.list = list;
        mInflate = LayoutInflater.from(context);
        this.options = new LockPreferences(context);
    }

    @Override
    public AdaptarPattern.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = mInflate.inflate(R.layout.online_theme_card, parent, false);
        return new AdaptarPattern.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdaptarPattern.ViewHolder holder, int position) {
        final Images_Model theme = list.get(position);
        // The preview comes from the pattern URL, while a tap downloads the five separate image
        // URLs.
        Glide.with(context).load(theme.getPattern()).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Images_Model> list = new ArrayList<>();
                // The five-argument constructor leaves pattern and password null;
                // replaceThemeFiles() needs only bg, select, unselect, cancle and keyboard.
                list.add(new Images_Model(theme.getBg(), theme.getSelect(), theme.getUnselect(), theme.getCancle(), theme.getKeyboard()));
                replaceThemeFiles(list);
                // The dialog is shown after all five downloads are queued. Completion broadcasts
                // reach onReceive on the main thread, so they are handled only after this click
                // handler returns.
                progressDialog.show();


            }
        });

    }

    /**
     * Queues five files in a fixed order: bg, select, unselect, cancle and keyboard (i from 0 to
     * 4). Each step first deletes an earlier copy at the target path, and both branches make the
     * same download() call.
     */
    public void replaceThemeFiles(ArrayList<Images_Model> list) {
        currentIndex = 0;
        for (int i = 0; i < 5; i++) {
            currentIndex = i;
            // Only element 0 is read at every step, so an empty list throws
            // IndexOutOfBoundsException.
            Images_Model theme = list.get(0);
            String url;
            if (i == 0) {
                // The path is the external storage root, then the folder named by
                // folder_theme_name, then the file name. This is the same path that download()
                // writes to.
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.folder_theme_name) + File.separator + "bg.png");
                if (dir.exists()) {
                    dir.delete();
                    url = theme.getBg();
                    String file = "bg.png";
                    download(url, file);
                } else {
                    url = theme.getBg();
                    String file = "bg.png";
                    download(url, file);
                }

            } else if (i == 1) {
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.folder_theme_name) + File.separator + "select.png");
                if (dir.exists()) {
                    dir.delete();

                    url = theme.getSelect();
                    String file = "select.png";
                    download(url, file);
                } else {
                    url = theme.getSelect();
                    String file = "select.png";
                    download(url, file);
                }
            } else if (i == 2) {
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.folder_theme_name) + File.separator + "unselect.png");
                if (dir.exists()) {
                    dir.delete();

                    url = theme.getUnselect();
                    String file = "unselect.png";
                    download(url, file);
                } else {
                    url = theme.getUnselect();
                    String file = "unselect.png";
                    download(url, file);
                }

            } else if (i == 3) {
                // The file is named cancle.png, matching the getter and preference spelling used
                // elsewhere.
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.folder_theme_name) + File.separator + "cancle.png");
                if (dir.exists()) {
                    dir.delete();

                    url = theme.getCancle();
                    String file = "cancle.png";
                    download(url, file);
                } else {
                    url = theme.getCancle();
                    String file = "cancle.png";
                    download(url, file);
                }

            } else if (i == 4) {
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.folder_theme_name) + File.separator + "keyboard.png");
                if (dir.exists()) {
                    dir.delete();

                    url = theme.getKeyboard();
                    String file = "keyboard.png";
                    download(url, file);
                } else {

                    url = theme.getKeyboard();
                    String file = "keyboard.png";
                    download(url, file);
                }

            }
        }
    }


    private void download(String url, String file) {
        // This fixed folder is created when missing. It is a separate folder from the download
        // target.
        File mFolder = new File(Environment.getExternalStorageDirectory() + "/AppsLock Themes");
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }


        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Downloads may use Wi-Fi or mobile data, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);

        // Set Title of Request
        request.setTitle("Theme Downloading " + file);

        // Set Description of Request
        request.setDescription("Downloading " + file);

        request.setVisibleInDownloadsUi(true);

        // Targets the folder named by folder_theme_name under the external storage root, the same
        // paths that replaceThemeFiles() checks. (From Android 10 on,
        // setDestinationInExternalPublicDir takes only the standard public folders.)
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.folder_theme_name), file)));
        // refid is overwritten on each call, while pendingDownloadIds keeps every id.
        refid = downloadManager.enqueue(request);
        pendingDownloadIds.add(refid);

        Toast.makeText(context, "Downloading Start...", Toast.LENGTH_SHORT).show();

        // Registered once per batch, with its first file; onComplete unregisters it when the batch is done.
        if (pendingDownloadIds.size() == 1) {
            context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }


    /**
     * A single receiver instance belongs to this adapter, so the same object is registered in
     * download() and unregistered here.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            // -1 is used when the intent carries no id, and it matches nothing in the list.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // downloadId is boxed to Long, so this removes by value, not by index. An unknown id or the
            // -1 default leaves the list unchanged.
            pendingDownloadIds.remove(downloadId);
            // The finishing work runs once per batch, after all five ids are gone.
            if (pendingDownloadIds.isEmpty()) {
                context.unregisterReceiver(this);
                progressDialog.dismiss();
                // Sets the background, name, unpressed, pressed and cancel parts to "online", so
                // the pattern screen uses the files just downloaded.
                DesignPrefference.setDesignBackground(context, "online");
                DesignPrefference.setDesignName(context, "online");
                DesignPrefference.setUnpress(context, "online");
                DesignPrefference.setPatternPress(context, "online");
                DesignPrefference.setpatternCancel(context, "online");



                // The lock service is called only when the stored type is not already 2. Its
                // exceptions are printed and ignored, so the remaining steps still run.
                if (options.type != 2) {
                    try {
                        type = 2;
                        LockService.showCreate(context, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(context, "Theme Selected", Toast.LENGTH_SHORT).show();
                Log.e("INSIDE", "" + downloadId);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle("Theme")
                                .setContentText("All Download completed");

                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Because the notification id is fixed, a later batch replaces this notification
                // rather than adding a new one.
                mNotificationManager.notify(455, mBuilder.build());

                try {

                    // The dialog was dismissed earlier in this branch, so the isShowing check
                    // turns this call into a no-op.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public int getItemCount() {


        return list.size();
    }

    /**
     * Holds the CardBack image that Glide fills and that takes the tap.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.CardBack);
        }
    }
}
