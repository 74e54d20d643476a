/*
 * Shows online password-theme previews in a RecyclerView. Tapping a card shows a blocking progress
 * dialog and queues two DownloadManager downloads, the background and the keyboard image, into the
 * theme folder on external storage. Each queued id goes into pendingDownloadIds, and the
 * onComplete receiver is registered when the first id is added. onComplete removes each finished
 * id. When the list is empty it unregisters itself, dismisses the dialog, stores the "online"
 * design preferences, switches the lock to type 1 when needed and posts a notification. A separate
 * AsyncTask can fetch bitmaps by URL and save each one as bg<i>.png.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.OnlineThemes;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdaptarPassword extends RecyclerView.Adapter<AdaptarPassword.ViewHolder> {

    private int type;
    long refid;
     /**
      * Ids queued but not yet reported finished. download() registers the receiver when the list
      * goes from zero to one entry, and onComplete finishes the batch when it becomes empty again.
      */
     ArrayList<Long> pendingDownloadIds = new ArrayList<>();
    int currentIndex;
    /**
     * One dialog is shared by the click handler, the onComplete receiver and DownloadTask, so all
     * of them show, update or dismiss the same window.
     */
    ProgressDialog mProgressDialog;
    Context context;

    DownloadManager mgr;
    ArrayList<Images_Model> list;
    LayoutInflater mInflate;
    public LockPreferences options;
    private AsyncTask mMyTask;



    public AdaptarPassword(Context context, ArrayList<Images_Model> list) {
        this.context = context;


        this.list = list;
        mInflate = LayoutInflater.from(context);
        this.options = new LockPreferences(context);

        // The dialog is built once for the adapter and is not cancelable, so the user cannot close
        // it; only onComplete dismisses it, after the last file is done.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setTitle("Theme is Downloading");
        mProgressDialog.setMessage("Please wait, we are downloading your Theme files...");
        mProgressDialog.setCancelable(false);
    }

    @Override
    public AdaptarPassword.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = mInflate.inflate(R.layout.online_theme_card, parent, false);
        return new AdaptarPassword.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdaptarPassword.ViewHolder holder, final int position) {
        final Images_Model theme = list.get(position);
        // The card preview comes from the model's password URL, while a tap downloads the model's
        // bg and keyboard URLs.
        Glide.with(context).load(theme.getPassword()).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is shown before any download is queued, so it is already up when the
                // first completion broadcast arrives on the main thread.
                mProgressDialog.show();


                // A one-element list holding only the background and keyboard URLs.
                // replaceThemeFiles() reads only index 0.
                ArrayList<Images_Model> list = new ArrayList<>();
                list.add(new Images_Model(theme.getBg(), theme.getKeyboard()));
                replaceThemeFiles(list);


            }
        });
    }

    @Override
    public int getItemCount() {


        return list.size();
    }

    /**
     * Queues the two theme files in a fixed order: the background first (i == 0), then the
     * keyboard (i == 1). Each step deletes an earlier copy at the target path if one exists; both
     * branches then make the same download() call.
     */
    public void replaceThemeFiles(ArrayList<Images_Model> list) {
        // currentIndex tracks the step being handled; after the loop it holds 1.
        currentIndex = 0;
        for (int i = 0; i < 2; i++) {
            currentIndex = i;
            // Every step reads element 0, so extra elements are ignored and an empty list throws
            // IndexOutOfBoundsException on the first step.
            Images_Model theme = list.get(0);
            String url;
            if (i == 1) {
                // The path is the external storage root, then the folder named by
                // folder_theme_name, then keyboard.png, which is the same file that download()
                // targets.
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

            } else if (i == 0) {
                // Background step, at the same folder with the name bg.png.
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

            }
        }
    }


    private void download(String url, String file) {

        // This fixed folder is created if it is absent, whether or not the download's own target
        // folder exists.
        File mFolder = new File(Environment.getExternalStorageDirectory() + "/AppsLock Themes");
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Wi-Fi and mobile data are both allowed, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);

        // Set Title of Request
        request.setTitle("GadgetSaint Downloading " + file);

        // Set Description of Request
        request.setDescription("Downloading " + file);

        request.setVisibleInDownloadsUi(true);

        // The file lands in the folder named by folder_theme_name under the external storage root,
        // the same paths that replaceThemeFiles() checks. (From Android 10 on,
        // setDestinationInExternalPublicDir takes only the standard public folders.)
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.folder_theme_name), file)));
        // refid keeps only the latest id, while pendingDownloadIds keeps them all.
        refid = downloadManager.enqueue(request);
        pendingDownloadIds.add(refid);

        Toast.makeText(context, "Downloading Start...", Toast.LENGTH_SHORT).show();

        // Registered once per batch, with its first file; onComplete unregisters it when the batch is done.
        if (pendingDownloadIds.size() == 1) {
            context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * One receiver object per adapter, so the same instance is registered in download() and
     * unregistered here.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            // If the intent has no download id, -1 is used, and -1 matches no queued id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // downloadId is a long, so it is boxed and removed by value through remove(Object), not
            // by index. An id absent from the list, including the -1 default, changes nothing.
            pendingDownloadIds.remove(downloadId);
            // The finishing steps run only once, when the last queued id of the batch has been
            // removed.
            if (pendingDownloadIds.isEmpty()) {
                context.unregisterReceiver(this);
                mProgressDialog.dismiss();

                // Every design part is set to "online" and the color to white, so the lock screen
                // reads the files that were just downloaded.
                DesignPrefference.setDesignBackground(context, "online");
                DesignPrefference.setKeyboaerd(context, "online");
                DesignPrefference.setColor(context, Color.WHITE);
                DesignPrefference.setCross(context, "online");
                DesignPrefference.setTick(context, "online");
                // The lock service is called only when the stored lock type is not already 1. Any
                // exception it throws is printed and ignored, so the toast and the notification
                // still follow.
                if (options.type != 1) {
                    try {
                        type = 1;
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
                                .setContentTitle("GadgetSaint")
                                .setContentText("All Download completed");

                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // The notification id is fixed, so each later batch replaces this notification
                // instead of adding another.
                mNotificationManager.notify(455, mBuilder.build());

                try {

                    // The dialog was already dismissed above, and the isShowing check makes this
                    // second dismiss do nothing then.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };



    /**
     * Returns null, after printing the stack trace, when the string is not a valid URL.
     */
    protected URL stringToURL(String urlString) {
        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap to "AppsLock Themes/bg<i>.png" under external storage. For example, i = 2
     * gives bg2.png. The data is compressed as JPEG at quality 100, whatever the file extension.
     */
    protected Uri saveImageToInternalStorage(Bitmap bitmap, int i) {

        File mFolder = new File(Environment.getExternalStorageDirectory() + "/AppsLock Themes");
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        // Create file
        File file = new File(mFolder, "bg" + i + ".png");
        try {
            // Initialize a new OutputStream
            OutputStream stream;
            stream = new FileOutputStream(file);

            // Compress bitmap
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // Flush the stream
            stream.flush();
            // Close stream
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The returned Uri holds only the absolute path, with no scheme. It is returned even when
        // the write threw IOException.
        return Uri.parse(file.getAbsolutePath());
    }

    /**
     * Fetches each given URL over HTTP in order and decodes it to a Bitmap on a background thread.
     * Progress goes to the shared dialog, and onPostExecute saves the results.
     */
    private class DownloadTask extends AsyncTask<URL, Integer, List<Bitmap>> {


        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }

        @Override
        protected List<Bitmap> doInBackground(URL... urls) {

            HttpURLConnection urlConn = null;
            int count = urls.length;
            List<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                URL url = urls[i];
                try {
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.connect();
                    InputStream in = urlConn.getInputStream();
                    bitmaps.add(BitmapFactory.decodeStream(new BufferedInputStream(in)));

                    // Escape early if cancel() is called
                    publishProgress((int) (((i + 1) / (float) count) * 100));
                    // Cancellation is checked only after an image is added, so bitmaps fetched
                    // before cancel() are kept in the returned list.
                    if (isCancelled()) {
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    urlConn.disconnect();
                }
            }
            return bitmaps;
        }

        /**
         * Updates the Progress Bar.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            mProgressDialog.setProgress(progress[0]);
        }

        /**
         * Show when download is canceled.
         */
        @Override
        protected void onCancelled() {
            Toast.makeText(context, "Canceled", Toast.LENGTH_SHORT).show();
        }

        /**
         * Saves the downloaded bitmaps.
         */
        @Override
        protected void onPostExecute(List<Bitmap> results) {
            // Each bitmap is saved under its position in the result list. A URL that failed with
            // IOException adds no entry, so the later indices shift. For example, if URL 0 fails,
            // URL 1's image is saved as bg0.png.
            for (int i = 0; i < results.size(); i++) {
                Bitmap bitmap = results.get(i);


                saveImageToInternalStorage(bitmap, i);
            }
        }
    }

    /**
     * Holds the card's CardBack image view, which Glide fills and which receives the click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.CardBack);
        }
    }
}
