/*
 * Groups every image in MediaStore by its parent directory and shows one grid cell per directory.
 * onCreate starts loader 0, whose CursorLoader queries external images newest first.
 * onLoadFinished walks the cursor, rebuilds the folders list and installs a new FolderAdapter. The
 * adapter reads folders by position for thumbnail, name and count. A tap publishes the chosen
 * folder and the whole list through the static FolderSelection and ImageStorage fields, then opens
 * ImageListActivity_CCI with the position and folder name as extras.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.bumptech.glide.Glide;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Commons.BaseActivity;
import com.example.Aspi.app.Inotifypack.View.FolderSelection;

import app.intent.ImageData;
import app.intent.ImageFolder;
import app.intent.ImageStorage;

import java.io.File;
import java.util.ArrayList;

public class ImageFolderActivity_CCI extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public ArrayList<ImageFolder> folders = new ArrayList<>();
    public Boolean hasFolder = false;
    public ImageView backImage;
    public GridView gridView;
    /**
     * Gap in pixels, applied to both grid axes in onCreate.
     */
    public int spacing = 5;
    public FolderAdapter folderAdapter;

    @Override
    public void onBackPressed() {
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_folder_cci);
        backImage = findViewById(R.id.imgback);
        gridView = findViewById(R.id.gallery_recyclerView);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        // The grid has no adapter until onLoadFinished runs, so it starts out empty.
        getLoaderManager().initLoader(0, null, this);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                ImageFolderActivity_CCI.this.finish();
            }
        });
        AdsHelper.showAdWithCallback(this, false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection fetches every column. Sorting by date_added DESC makes each folder's
        // first image its newest, which the adapter uses as the thumbnail.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The list is rebuilt from scratch on each load, so a reload does not duplicate folders.
        folders = new ArrayList<>();

        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        hasFolder = false;
        int folderPosWithThisName = 0;
        // Each row searches folders linearly by the parent's absolute path. Example: rows
        // /a/x.jpg, /b/y.jpg, /a/z.jpg produce two folders, /a holding x then z and /b holding y.
        while (cursor.moveToNext()) {
            try {
                String path = cursor.getString(columnIndex);
                String folder = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                File file = new File(folder);
                // A null path, or a path with no parent, throws inside the try. The catch below
                // then skips just that row.
                file = file.getParentFile();
                for (int j = 0; j < folders.size(); j++) {
                    if (folders.get(j).getName().equals(file.getAbsolutePath())) {
                        hasFolder = true;
                        folderPosWithThisName = j;
                        break;
                    } else {
                        // The flag resets on every non-matching entry and the loop stops at the
                        // first match, so afterwards it says whether this folder exists. On the
                        // first row the list is empty, the loop does not run, and the flag keeps
                        // the false set before the loop.
                        hasFolder = false;
                    }
                }
                if (hasFolder) {
                    ArrayList<ImageData> images = new ArrayList<>();
                    ImageData image = new ImageData();
                    image.setImagePath(path);
                    image.setSelectedFlag(false);
                    image.setImageCount(0);
                    // The folder's images are copied into a new list, the new entry is appended,
                    // and the list is set back. Each append therefore costs the folder's current
                    // size.
                    images.addAll(folders.get(folderPosWithThisName).getImages());
                    images.add(image);
                    folders.get(folderPosWithThisName).setImages(images);
                } else {
                    ArrayList<ImageData> images = new ArrayList<>();
                    ImageData image = new ImageData();
                    image.setImagePath(path);
                    image.setSelectedFlag(false);
                    image.setImageCount(0);
                    images.add(image);
                    ImageFolder folderData = new ImageFolder();
                    folderData.setName(file.getAbsolutePath());
                    folderData.setImages(images);
                    folders.add(folderData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        folderAdapter = new FolderAdapter();
        gridView.setAdapter(folderAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public class FolderAdapter extends BaseAdapter {

        LayoutInflater inflater;

        FolderAdapter() {
            new SparseBooleanArray();
            inflater = LayoutInflater.from(ImageFolderActivity_CCI.this);

        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("WrongConstant")
        public View getView(final int position, View convertView, ViewGroup parent) {
            FolderViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adepter_folder_cci, parent, false);
                holder = new FolderViewHolder();
                holder.thumbnail = convertView.findViewById(R.id.imageview);
                holder.nameText = convertView.findViewById(R.id.tv_foldername);
                holder.countText = convertView.findViewById(R.id.tv_count);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }

            // A folder is only created together with its first image, so get(0) always has an
            // element.
            Glide.with(getApplicationContext())
                    .load(((ImageData) folders.get(position).getImages().get(0)).getImagePath())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.thumbnail);

            Log.e("getView", ((ImageData) folders.get(position).getImages().get(0)).getImagePath());

            try {
                File f = new File(folders.get(position).getName());
                holder.nameText.setText(f.getName());
                // Shows, for example, "12 Photo" for a folder holding twelve images.
                holder.countText.setText(new StringBuilder().append("" + folders.get(position).getImages().size()).append(" Photo").toString());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                        // The next screen receives the list through static ImageStorage.albums and
                        // the index through both FolderSelection and the "rootpos" extra, so these
                        // must refer to the same list.
                        FolderSelection.selectedFolder = new File(folders.get(position).getName());
                        FolderSelection.selectedPosition = position;
                        ImageStorage.albums = folders;
                        Intent imageList = new Intent(ImageFolderActivity_CCI.this, ImageListActivity_CCI.class);
                        imageList.putExtra("rootpos", FolderSelection.selectedPosition);
                        imageList.putExtra("foldername", FolderSelection.selectedFolder.getName());
                        AdsHelper.startWithAd(ImageFolderActivity_CCI.this, imageList);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class FolderViewHolder {
            ImageView thumbnail;
            TextView nameText, countText;
        }
    }
}
