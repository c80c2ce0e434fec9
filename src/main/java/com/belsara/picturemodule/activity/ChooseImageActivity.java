/*
 * Lists every media file in the store, newest first, whose path still exists on disk, and shows
 * them in a grid whose cells index into paths. A tap goes through toggle, which edits chosen, and
 * update then refreshes the done button and redraws every cell from chosen. The done button
 * returns chosen as a string list. Thumbnails are decoded lazily per path and kept for the
 * screen's lifetime.
 */
package com.belsara.picturemodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsara.picturemodule.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库选图片 (showVideo 1) 或视频 (showVideo 2): 最多 maxChooseNum 个, singleChoose 时只选一个;
 * 完成时以 data 返回选中的文件路径, 返回键不返回任何东西
 */
public class ChooseImageActivity extends Activity {
    private final List<String> paths = new ArrayList<>();
    /**
     * Tap order, no duplicates; an ArrayList because putStringArrayListExtra takes one.
     */
    private final ArrayList<String> chosen = new ArrayList<>();
    /** Decoded once per file; ticking rebinds every visible cell. */
    private final Map<String, Bitmap> thumbnails = new HashMap<>();
    private boolean video;
    private boolean single;
    private int max;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_image);
        // Any value other than 2, including a missing extra, means images.
        video = getIntent().getIntExtra("showVideo", 1) == 2;
        single = getIntent().getBooleanExtra("singleChoose", false);
        max = single ? 1 : getIntent().getIntExtra("maxChooseNum", 6);
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        while (cursor != null && cursor.moveToNext()) {
            // Rows whose files are gone from disk are skipped.
            if (new File(cursor.getString(0)).exists()) {
                paths.add(cursor.getString(0));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        done = (Button) findViewById(R.id.choose_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update disables this button while chosen is empty, so a returned list holds at
                // least one path.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", chosen));
                finish();
            }
        });
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, so every field below is rebound, including the click
                // listener for this position.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_choose_image, parent, false);
                String path = paths.get(position);
                ((ImageView) view.findViewById(R.id.choose_item_image)).setImageBitmap(thumbnail(path));
                ((TextView) view.findViewById(R.id.choose_item_name)).setText(new File(path).getName());
                CheckBox check = (CheckBox) view.findViewById(R.id.choose_item_check);
                check.setChecked(chosen.contains(path));
                // Skips the check-box animation when a recycled cell changes state.
                check.jumpDrawablesToCurrentState();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(paths.get(position));
                    }
                });
                return view;
            }
        };
        ((GridView) findViewById(R.id.choose_grid)).setAdapter(adapter);
        update();
    }

    private void toggle(String path) {
        // A second tap on a chosen path unticks it.
        if (chosen.remove(path)) {
            update();
            return;
        }
        if (single) {
            // In single mode a new tap replaces the previous choice.
            chosen.clear();
        }
        // At the limit further taps are ignored, e.g. with max 6 and six chosen a seventh tap
        // changes nothing.
        if (chosen.size() < max) {
            chosen.add(path);
        }
        update();
    }

    private void update() {
        done.setEnabled(!chosen.isEmpty());
        done.setText(getString(R.string.choose_done, chosen.size(), max));
        adapter.notifyDataSetChanged();
    }

    private Bitmap thumbnail(String path) {
        // Uses containsKey rather than a null check, so a file that failed to decode is cached as
        // null and not retried.
        if (!thumbnails.containsKey(path)) {
            thumbnails.put(path, decode(path));
        }
        return thumbnails.get(path);
    }

    private Bitmap decode(String path) {
        if (video) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // A frame the retriever picks, at full size; a path it cannot read throws a
                // RuntimeException and yields no thumbnail.
                return retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                return null;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Aims at about 200 px on the long side: a 4000 x 3000 photo gives 20, which the decoder
        // rounds down to the power of two 16, roughly 250 x 188; images under 400 px decode at
        // full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
