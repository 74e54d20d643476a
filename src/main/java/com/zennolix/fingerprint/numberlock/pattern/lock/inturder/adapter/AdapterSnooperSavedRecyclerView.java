/*
 * Shows a list of saved files in a RecyclerView, each row with a Glide-loaded thumbnail, the file
 * name and a size in Kb or Mb. The adapter keeps the caller's List<File> and reads it by position
 * on every bind, so the item count and the rows follow that list. Sizes come from getFolderSize,
 * which adds up directories recursively. A long press on a thumbnail hands the file's absolute
 * path to MainInturderActivity.galMyDialog, so the context passed in must be that activity.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.inturder.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.inturder.MainInturderActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class AdapterSnooperSavedRecyclerView extends RecyclerView.Adapter<AdapterSnooperSavedRecyclerView.RecyclerViewHolder> {
    Context context;
    List<File> list;
    private static int viewtypeinit;

    public AdapterSnooperSavedRecyclerView(Context context, List<File> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public AdapterSnooperSavedRecyclerView.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from adapter_snooper_files, and the holder looks up the row's views
        // once, so each bind only sets data.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_snooper_files, null, false);
        // create ViewHolder
        return new AdapterSnooperSavedRecyclerView.RecyclerViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.bindView(position);
        Glide.with(context).load(list.get(position).getAbsolutePath()).into(holder.img_thumb);
        holder.tvFileName.setText(list.get(position).getName());
        // The size is cut to whole kilobytes by integer division, then to whole megabytes once it
        // reaches 1024 Kb. For example, 3,500,000 bytes gives 3417 Kb and so shows 3 Mb, while 500
        // bytes shows as 0 Kb.
        long bytes = (getFolderSize(list.get(position)) / 1024);
        String fileSize;
        if (bytes >= 1024) {
            fileSize = String.valueOf((bytes / 1024) + " Mb");
        } else {
            fileSize = String.valueOf(bytes + " Kb");
        }
        holder.tvFileSize.setText(fileSize);

        // The listener captures this bind's position. Returning false leaves the long press
        // unconsumed.
        holder.img_thumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((MainInturderActivity) context).galMyDialog(list.get(position).getAbsolutePath());
                return false;
            }
        });


    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Returns a plain file's length, or for a directory the sum of the lengths of every file
     * beneath it, found by recursing into subdirectories. Directory entries themselves add
     * nothing.
     */
    public static long getFolderSize(File dir) {
        if (dir.isDirectory()) {
            long result = 0;
            File[] fileList = dir.listFiles();
            for(int i = 0; i < fileList.length; i++) {
                if(fileList[i].isDirectory()) {
                    result += getFolderSize(fileList[i]);
                } else {
                    result += fileList[i].length();
                }
            }
            return result;
        }
        return dir.length();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        ImageView img_thumb, img_del;
        TextView tvFileName, tvFileSize;

        /**
         * If looking up the views throws, the error is only printed and the view fields stay null.
         */
        public RecyclerViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            try {
                init(itemLayoutView);
            } catch (Exception x) {
                x.printStackTrace();
            }

        }

        private void init(View view) {
            img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
            img_del = (ImageView) view.findViewById(R.id.img_del);
            tvFileName = (TextView) view.findViewById(R.id.tvFileName);
            tvFileSize = (TextView) view.findViewById(R.id.tvFileSize);


        }

        public void bindView(int position) {

        }
    }

    private boolean hasImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }

        return hasImage;
    }


}
