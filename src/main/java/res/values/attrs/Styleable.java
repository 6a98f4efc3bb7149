package res.values.attrs;

/**
 * Attribute sets read by the vertical seek bar, in the sorted order obtainStyledAttributes needs:
 * index 0 is the first attribute of each array.
 */
public class Styleable {
    public static final int[] SeekBar = {android.R.attr.thumb, android.R.attr.thumbOffset};
    public static final int[] Theme = {android.R.attr.disabledAlpha};
}
