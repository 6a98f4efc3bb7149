/*
 * Gallery folder picker. A CursorLoader reads every image in external MediaStore, newest first,
 * and onLoadFinished groups their file paths by parent directory into ImageFolder entries. The
 * grid shows one cell per folder, with its newest image as the thumbnail and its image count.
 * Tapping a cell publishes the whole folder list and the choice through static fields of
 * ImageStorage and FolderSelection. It then opens ImageListActivity_CCI with the folder's position
 * and name, and closes this screen.
 */
package com.example.Aspi.app.Centercontrollpack.activity.activityadded;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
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

    public ImageView backButton;
    public GridView folderGrid;
    public FolderAdapter folderAdapter;
    public ArrayList<ImageFolder> folders = new ArrayList<>();
    /**
     * Scratch flag for the grouping loop in onLoadFinished; between loads it holds nothing useful.
     */
    public Boolean hasFolder = false;
    /**
     * Grid gap passed to both setHorizontalSpacing and setVerticalSpacing, in pixels.
     */
    public int spacing = 5;

    // Groups the loaded images by their parent directory
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A new list is made on each delivery, so a second cursor does not append the same images
        // twice.
        folders = new ArrayList<>();

        // DATA holds each image's file path. If the column is missing, this throws before the loop
        // starts.
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        hasFolder = false;
        int folderIndex = 0;

        while (cursor.moveToNext()) {
            try {
                String imagePath = cursor.getString(columnIndex);
                File parentDir = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))).getParentFile();

                // Linear search for a folder with the same absolute path. A miss resets hasFolder,
                // while a hit sets it and breaks, so after the loop the flag reflects only this
                // row. Trace with rows /a/1.jpg, /b/2.jpg, /a/3.jpg: /a is created, then /b is
                // created, then /a matches at index 0 and gets a second image.
                for (int j = 0; j < folders.size(); j++) {
                    if (folders.get(j).getName().equals(parentDir.getAbsolutePath())) {
                        hasFolder = true;
                        folderIndex = j;
                        break;
                    }
                    hasFolder = false;
                }

                if (hasFolder) {
                    // Copies the folder's current images, appends the new one and sets the copy
                    // back. The order within a folder therefore follows the cursor, newest first.
                    ArrayList<ImageData> imageList = new ArrayList<>();
                    ImageData imageData = new ImageData();
                    imageData.setImagePath(imagePath);
                    imageData.setSelectedFlag(false);
                    imageData.setImageCount(0);
                    imageList.addAll(folders.get(folderIndex).getImages());
                    imageList.add(imageData);
                    folders.get(folderIndex).setImages(imageList);
                } else {
                    ArrayList<ImageData> imageList = new ArrayList<>();
                    ImageData imageData = new ImageData();
                    imageData.setImagePath(imagePath);
                    imageData.setSelectedFlag(false);
                    imageData.setImageCount(0);
                    imageList.add(imageData);
                    ImageFolder folder = new ImageFolder();
                    folder.setName(parentDir.getAbsolutePath());
                    folder.setImages(imageList);
                    folders.add(folder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The adapter is built only after grouping, and it reads the folders field on each call.
        folderAdapter = new FolderAdapter();
        folderGrid.setAdapter(folderAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onBackPressed() {
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_folder_cci);

        backButton = findViewById(R.id.imgback);
        folderGrid = findViewById(R.id.gallery_recyclerView);
        folderGrid.setHorizontalSpacing(spacing);
        folderGrid.setVerticalSpacing(spacing);

        // Loader id 0 with no arguments; the cursor is delivered to onLoadFinished on this
        // activity.
        getLoaderManager().initLoader(0, null, this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        AdsHelper.showAdWithCallback(this, false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection and a null selection ask for all columns of all images; the sort puts
        // the most recently added first.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
    }

    /**
     * Grid adapter over the outer folders list, with one cell per folder.
     */
    class FolderAdapter extends BaseAdapter {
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
            // Returns the position itself, not the folder at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("WrongConstant")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adepter_folder_cci, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = convertView.findViewById(R.id.imageview);
                holder.nameText = convertView.findViewById(R.id.tv_foldername);
                holder.countText = convertView.findViewById(R.id.tv_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every folder is created holding one image, so index 0 always exists. Given the
            // cursor order, it is that folder's newest image.
            Glide.with(getApplicationContext()).load(folders.get(position).getImages().get(0).getImagePath()).into(holder.thumbnail);

            try {
                File folderFile = new File(folders.get(position).getName());
                holder.nameText.setText(folderFile.getName());
                // For example, a folder with 12 images reads "12 Photos"; the name line shows only
                // the directory's last segment.
                holder.countText.setText("" + folders.get(position).getImages().size() + " Photos");
                // The listener is set on every bind, because a recycled view would otherwise keep
                // the handler for its previous position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onClick(View view) {
                        // These statics hand the choice to the next screen. albums is assigned
                        // this same list object, not a copy.
                        FolderSelection.selectedFolder = new File(folders.get(position).getName());
                        FolderSelection.selectedPosition = position;
                        ImageStorage.albums = folders;
                        Intent intent = new Intent(ImageFolderActivity_CCI.this, ImageListActivity_CCI.class);
                        // rootpos indexes ImageStorage.albums, because that is the same list the
                        // grid shows; foldername carries only the last path segment.
                        intent.putExtra("rootpos", FolderSelection.selectedPosition);
                        intent.putExtra("foldername", FolderSelection.selectedFolder.getName());
                        startActivity(intent);
                        // Finishing takes this picker off the back stack, so going back from the
                        // image list skips it.
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Stored as the row's tag so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            ImageView thumbnail;
            TextView countText;
            TextView nameText;
        }
    }
}
