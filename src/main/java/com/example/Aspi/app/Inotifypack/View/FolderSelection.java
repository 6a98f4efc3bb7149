/*
 * All three fields are static, so one selection exists per process and every reader sees the
 * latest write. Nothing here resets them, and each starts as null or 0.
 */
package com.example.Aspi.app.Inotifypack.View;

import java.io.File;

/**
 * The gallery's current choice, shared by the folder and image lists of both settings parts:
 * the folder opened, its position in the folder list, and the cropped image's Uri as a string.
 */
public class FolderSelection {
    public static File selectedFolder;
    public static int selectedPosition;
    public static String galleryImage;
}
