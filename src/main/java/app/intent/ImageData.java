/*
 * Holds one image's path together with its folder name and an image count, as a plain record.
 */
package app.intent;

import android.text.TextUtils;

public class ImageData {

    public String imagePath;
    public String folderName;
    public int imageCount = 0;


    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageCount(int imageCount) {
    }

    public void setSelectedFlag(Boolean selectedFlag) {
    }

    @Override
    public String toString() {
        // Falls back to Object's default text when imagePath is null or empty, and otherwise lists
        // all three fields.
        return TextUtils.isEmpty(imagePath) ? super.toString() :
                "ImageData { imagePath=" + imagePath + ",folderName=" + folderName +",imageCount="+imageCount+" }";
    }
}
