/*
 * Groups a folder name with its list of ImageData. setImages stores the list it is given, so later
 * changes to that list show through getImages.
 */
package app.intent;

import java.util.ArrayList;

public class ImageFolder {

    public String name;
    public ArrayList<ImageData> images;

    public void setImages(ArrayList<ImageData> images) {
        this.images = images;
    }


    public ArrayList<ImageData> getImages() {
        return images;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
