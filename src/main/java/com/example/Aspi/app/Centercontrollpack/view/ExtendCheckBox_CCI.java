/*
 * A CheckBox that shows one of two drawables from app resources as its button image, one for
 * checked and one for unchecked. Each constructor lets the base class build the view and then
 * calls initDrawables, which loads both images and leaves the box unchecked. From then on the
 * setChecked override swaps the image before storing the state in the base class.
 */
package com.example.Aspi.app.Centercontrollpack.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.brain.controlcenterios.R;

public class ExtendCheckBox_CCI extends CheckBox {

    /**
     * Both are null until initDrawables runs, so a setChecked call before that passes a null
     * button drawable.
     */
    public Drawable selectedDrawable, unselectedDrawable;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExtendCheckBox_CCI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDrawables(context);
    }

    /**
     * Any checked state from XML attributes is overwritten here, because the final
     * setChecked(false) leaves the box unchecked.
     */
    public void initDrawables(Context context) {
        selectedDrawable   = ContextCompat.getDrawable(context, R.drawable.ic_selected_other_c);
        unselectedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_unselected_other_c);
        // This image is replaced at once by the setChecked(false) below, which installs
        // unselectedDrawable.
        setButtonDrawable(selectedDrawable);
        setChecked(false);
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            setButtonDrawable(selectedDrawable);
        } else {
            setButtonDrawable(unselectedDrawable);
        }
        // The image is swapped before the base call, so a listener fired by the base class already
        // sees the matching drawable.
        super.setChecked(checked);
    }

    public ExtendCheckBox_CCI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables(context);
    }

    public ExtendCheckBox_CCI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public ExtendCheckBox_CCI(Context context) {
        super(context);
        initDrawables(context);
    }
}
