package com.renredex.imagepicker;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renredex.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the jpg, jpeg and png files under external storage. A tap selects or unselects a cell,
 * and the done item hands the selected images to AndroidImagePicker's listener.
 */
public class ImagePickerActivity extends AppCompatActivity {

    private static final int COLUMNS = 3;
    ArrayList<ImageItem> images = new ArrayList<>();
    ArrayList<ImageItem> selected = new ArrayList<>();
    ImgLoader imgLoader = new PicassoImgLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findImages(Environment.getExternalStorageDirectory());

        final int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView == null ? new ImageView(ImagePickerActivity.this) : (ImageView) convertView;
                imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgLoader.onPresentImage(imageView, images.get(position).path, cellSize);
                // A selected cell is framed in blue.
                int frame = selected.contains(images.get(position)) ? 12 : 0;
                imageView.setPadding(frame, frame, frame, frame);
                imageView.setBackgroundColor(frame > 0 ? Color.BLUE : Color.TRANSPARENT);
                return imageView;
            }
        };

        GridView gridView = new GridView(this);
        gridView.setNumColumns(COLUMNS);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!selected.remove(images.get(position))) {
                    selected.add(images.get(position));
                }
                adapter.notifyDataSetChanged();
            }
        });
        setContentView(gridView);
    }

    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findImages(file);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
                images.add(new ImageItem(file.getPath()));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AndroidImagePicker.getInstance().notifyImagePickComplete(selected);
        finish();
        return true;
    }
}
