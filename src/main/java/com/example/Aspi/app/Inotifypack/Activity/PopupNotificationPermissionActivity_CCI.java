/*
 * Shows a notification-permission hint with both switches already on, and slides two finger images
 * 32 pixels to the right over one second. Once the slide ends, the activity finishes by itself.
 * One TranslateAnimation instance is shared by both images, so its single listener ends the
 * screen.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Switch;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Commons.BaseActivity;

public class PopupNotificationPermissionActivity_CCI extends BaseActivity {

    public ImageView musicControlFingerImage, notificationFingerImage;
    public Switch musicControlSwitch, notificationSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_cci);

        musicControlFingerImage = findViewById(R.id.window_music_control_finger_imageView);
        notificationFingerImage = findViewById(R.id.window_notification_finger_imageView);

        musicControlSwitch = findViewById(R.id.window_music_control_switchButton);
        notificationSwitch = findViewById(R.id.window_notification_switchButton);

        // These absolute deltas are in pixels: 0 to 32 on x, and none on y.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 32, 0, 0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        translateAnimation.setDuration(1000);
        // Fill-after keeps the fingers at the end position instead of jumping back before finish
        // takes effect.
        translateAnimation.setFillAfter(true);

        musicControlSwitch.setChecked(true);
        notificationSwitch.setChecked(true);

        musicControlFingerImage.startAnimation(translateAnimation);
        notificationFingerImage.startAnimation(translateAnimation);
    }
}
