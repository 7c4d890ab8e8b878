/*
 * Builds the list of saved PNGs once, in onCreate. It reads the Priletra folder on external
 * storage, keeps only .png names and sorts them newest first by modification time. The adapter and
 * the tap listener both index into images, so the list order is both the display order and the
 * order taps open. Files added after onCreate do not appear until the screen is created again.
 */
package priletra.entwicklers.org.saved;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.SubScreenActivity;

/**
 * Shows the quote images that CreateActivity saved in the "Priletra" folder, newest first; a tap
 * opens one in the system's image viewer.
 */
public class SavedActivity extends SubScreenActivity {

    /**
     * Shared by the adapter and the tap handler; filled only in onCreate and not changed after.
     */
    List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Priletra");
        // listFiles returns null when the folder is missing or unreadable, hence the check below;
        // an existing empty folder gives an empty array and an empty list.
        File[] saved = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Case-sensitive: a name ending in ".PNG" is skipped.
                return name.endsWith(".png");
            }
        });
        if (saved != null) {
            images.addAll(Arrays.asList(saved));
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a makes the order descending: a file modified at 2000 ms
                // sorts before one modified at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        RecyclerView savedList = (RecyclerView) findViewById(R.id.savedList);
        savedList.setLayoutManager(new LinearLayoutManager(this));
        savedList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The holder needs no fields, so an empty anonymous subclass wraps the inflated
                // row; saved_item's root must be an ImageView for the cast in onBindViewHolder.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.saved_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageURI(Uri.fromFile(images.get(position)));
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        savedList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                // A file Uri with the PNG type lets an image-viewing app handle the intent;
                // position is the same index the adapter used.
                viewIntent.setDataAndType(Uri.fromFile(images.get(position)), "image/png");
                startActivity(viewIntent);
            }
        }));
    }
}
