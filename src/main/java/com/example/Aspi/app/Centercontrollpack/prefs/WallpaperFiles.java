/*
 * Keeps a wallpaper name as text in app-private storage, in one of two files chosen by the blurred
 * flag.
 */
package com.example.Aspi.app.Centercontrollpack.prefs;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class WallpaperFiles {
    public static  void saveWallpaper(Context context, String name, boolean blurred) {
        try {
            // MODE_PRIVATE replaces the file's contents, so each save keeps only the latest name.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    blurred ? context.openFileOutput("wallpaper_blur.txt", Context.MODE_PRIVATE) : context.openFileOutput("wallpaper.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(name);
            outputStreamWriter.close();
        } catch (IOException e) {
            // A failed write is ignored, and no error reaches the caller.
            new StringBuilder().append("File write failed: ").append(e.toString());
        }
    }

    /**
     * Returns "" when the file does not exist or cannot be read, for example before the first
     * save.
     */
    public static String loadWallpaper(Context context, boolean blurred) {
        String ret = "";
        try {
            FileInputStream inputStream = (blurred) ? context.openFileInput("wallpaper_blur.txt") : context.openFileInput("wallpaper.txt");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                // Lines are joined without separators, so a saved "a\nb" loads as "ab".
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            new StringBuilder().append("File not found: ").append(e.toString());
        } catch (IOException e) {
            new StringBuilder().append("Can not read file: ").append(e.toString());
        }
        return ret;
    }
}
