/*
 * Saves bitmaps as JPEG files in the app's private storage and loads them back as drawables by the
 * same file name. albums is a static list of ImageFolder shared across the app.
 */
package app.intent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageStorage {

    public static ArrayList<ImageFolder> albums = new ArrayList<>();

    public static void saveBitmap(Context context, Bitmap imageExternal, String imagePath ) {

        FileOutputStream fos = null;
        try {
            // imagePath must be a plain file name with no path separator, placed in the app's
            // files directory. MODE_PRIVATE replaces any existing file of that name, and quality
            // 100 is the top JPEG setting.
            fos = context.openFileOutput(imagePath, Context.MODE_PRIVATE);
            imageExternal.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }


    public static Drawable loadDrawable(Context context, String imagePath) {
        FileInputStream fis = null;
        Bitmap imageExternal = null;
        try {
            fis = context.openFileInput(imagePath);
            imageExternal = BitmapFactory.decodeStream(fis);
            try {
                fis.close();
            } catch(FileNotFoundException e) {
            } catch(IOException e) {
                e.printStackTrace();
            }
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }
        // When the file is missing or cannot be decoded, imageExternal stays null and a
        // BitmapDrawable with no bitmap is returned instead of null.
        return new BitmapDrawable(context.getResources(), imageExternal);
    }
}
