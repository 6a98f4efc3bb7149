/*
 * Builds and drives a full-screen overlay panel that the owning service adds to the WindowManager.
 * The panel shows system toggles, brightness and volume sliders, media controls, a screen-timeout
 * picker and up to eight configurable shortcut slots. The constructor sizes the window from the
 * real display metrics, inflates the layout and binds every view and listener; refreshData then
 * pulls current state from the ControllerRegistry through a background task. onTouchEvent makes
 * the panel follow the finger from the edge given by the service's bar position, and on release
 * either springs it into place or calls dismiss, depending on fling velocity. The out animations
 * all report to animationListener, which hides the matching container or, for the panel slide,
 * fades the wallpaper and finally calls hidePanel; the fields showing, lastSeekProgress and
 * velocityTracker are shared across these paths.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.controller.ControllerRegistry;
import com.example.Aspi.app.Centercontrollpack.controller.ScreenCapture;
import com.example.Aspi.app.Centercontrollpack.model.ControlItem;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.screenrecording.RecordingState;
import com.example.Aspi.app.Centercontrollpack.screenrecording.ScreenRecordActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;
import com.example.Aspi.app.Centercontrollpack.util.BlurUtils;
import com.example.Aspi.app.Centercontrollpack.util.DeviceInfoUtils;
import com.example.Aspi.app.Centercontrollpack.view.VerticalSeekBarBase;
import com.example.Aspi.app.Centercontrollpack.view.VerticalSeekBar_CCI;
import com.example.Aspi.app.Commons.BoxedVertical_CCI;

import jp.wasabeef.blurry.Blurry;

/**
 * RelativeLayout that hosts the inflated panel content as its only child. Dragging moves rootView
 * inside it by translation, while the window itself stays put at the position given by its layout
 * params.
 */
public class ControlCenterView extends RelativeLayout {
  /**
   * Registry of controllers (screen, volume, Wi-Fi, Bluetooth, rotation, ringer, torch and others)
   * through which every read and write of system state in this class goes.
   */
  public ControllerRegistry dataManager;
  /**
   * Image levels of these four icons show airplane mode, location, Wi-Fi and Bluetooth state, set
   * from the topLevel fields in InitDataTask and updated directly on click.
   */
  public ImageView topIcon11, topIcon12, topIcon13,topIcon14;

  public ImageView bottomIcon11, bottomIcon12, bottomIcon13, bottomIcon14,
  bottomIcon21, bottomIcon22, bottomIcon23, bottomIcon24;
  public ViewGroup topContainer1, topContainer2, topContainer11, topContainer12, topContainer13, topContainer14,
  centerContainer11, centerContainer12, centerContainer13,bottomContainer11,
  bottomContainer12, bottomContainer13, bottomContainer14, bottomContainer21, bottomContainer22, bottomContainer23, bottomContainer24;

  /**
   * Slot views in item order: indexes 0-3 are the first row (11-14) and 4-7 the second (21-24).
   * refreshData and clickListener rely on this order matching the positions in
   * serviceContext.getItems().
   */
  public ImageView bottomIcons[];
  public ViewGroup bottomContainers[];
  public ImageView brightnessIcon,autoBrightnessIcon, volumeIcon;
    BoxedVertical_CCI brightnessBoxedVertical;
  /**
   * Brightness as read by InitDataTask; the sliders show it multiplied by 4.
   */
  public int brightnessLevel;
  /**
   * Music volume already scaled to the range of volumeSeekBar, ready to pass to setProgress.
   */
  public int volumeProgress;
  public int topLevel11;
  public int topLevel12;
  public int topLevel13,topLevel14;
  /**
   * Image level for the rotation icons: 1 when auto-rotate is off and 0 when it is on.
   */
  public int centerLevel;
  public BackButtonListener backButtonListener;
  /**
   * Filled with getRealMetrics, so it includes the areas under the system bars; the window size
   * and off-screen parking offsets come from it.
   */
  public DisplayMetrics realDisplayMetrics;
  public LinearLayout nextContainer, previousContainer;
  public ImageView centerIcon11,brightnessExpandIcon;
  public ImageView  rotateCircleIcon;
  public ImageView nightModeIcon;
  public LinearLayout playContainer,autoBrightnessContainer;
  public Typeface boldTypeface,normalTypeface;
  public RelativeLayout musicContainer;
  public ViewGroup brightnessExpandContainer;
  public boolean nightModeOn;
  public ImageView playIcon;
  public TextView musicTitleText,musicArtistText;
  public View rootView,ccContainer;  public ViewGroup screenTimeoutContainer;
  public ViewGroup soundRingtoneIconContainer,soundMusicIconContainer,soundNotificationIconContainer,soundMusicTextContainer,soundRingtoneTextContainer,soundNotificationTextContainer;
  public ImageView arrowIcon;
  public FrameLayout arrowContainer;
  /**
   * A single params object reused by initLayoutParams and buildLayoutParams; both mutate it in
   * place, and buildLayoutParams returns this same instance each time.
   */
  public WindowManager.LayoutParams layoutParams;
  /**
   * Set by casting the constructor's context, so this view can only be built from a
   * ControlCenterService_CCI.
   */
  public ControlCenterService_CCI serviceContext;
  public TextView screenTimeoutText1, screenTimeoutText2, screenTimeoutText3, screenTimeoutText4, screenTimeoutText5,
      screenTimeoutText6,statusText;
  public Animation slideBottomIn;
  public Animation slideBottomOut, slideLeftOut, slideRightOut, controlFadeOut;
  public Animation screenTimeoutIn, screenTimeoutOut;
    public Animation screenTimeoutInLand, screenTimeoutOutLand;
    public Animation screenTimeoutInTablet, screenTimeoutOutTablet;
    public Animation brightnessIn, brightnessOut;
    public Animation brightnessInLand, brightnessOutLand;
    public Animation brightnessInTablet, brightnessOutTablet;

  public DisplayMetrics displayMetrics;
  public ImageView wallpaperView;
    public Animation soundFadeOut;
    public Animation statusIn, statusSwap, fadeOut;

    /**
     * Set again on every attach. The first touch that reaches the background views afterwards is
     * swallowed, so the touch that opened the panel cannot also dismiss it.
     */
    boolean ignoreNextTouch = true;
  /**
   * True while the panel is shown or being dragged in. Reset by dismiss at the start of the
   * slide-out and by hideImmediately.
   */
  public boolean showing = false;
  /**
   * Progress at which a slider last wrote its value. It is shared by every seekbar and both boxed
   * views, and a seekbar's onStopTrackingTouch resets it to 0.
   */
  public int lastSeekProgress = 0;
  /**
   * Both calls go through the view's ViewPropertyAnimator, so X and Y scale toward the same target
   * over 250 ms with an overshoot.
   */
  public void scaleView(View v, float scale) {
    v.animate().scaleX(scale).setDuration(250).setInterpolator(new OvershootInterpolator()).start();
    v.animate().scaleY(scale).setDuration(250).setInterpolator(new OvershootInterpolator()).start();
  }

  /**
   * Switches the shared params between shown (isIn true, full screen at the gravity anchor) and
   * parked off screen (isIn false).
   */
  public WindowManager.LayoutParams buildLayoutParams(boolean isIn) {
    if(isIn){
      layoutParams.height = realDisplayMetrics.heightPixels;
      layoutParams.width = realDisplayMetrics.widthPixels;

      // Bar positions 1 and 2 both anchor bottom-left. Any other value anchors bottom and centers
      // horizontally.
      if(serviceContext.getBarPosition() == 1){
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
      }
      else if(serviceContext.getBarPosition() == 2){
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
      }
      else{
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      }

      // Zero offsets put the window exactly at its gravity anchor, covering the whole screen.
      layoutParams.y = 0;
      layoutParams.x = 0;
      // FLAG_NOT_FOCUSABLE is left out here, so the shown window can take key focus; that is what
      // lets dispatchKeyEvent receive the back key.
      layoutParams.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
              WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
              WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }
    else{
      // Parks the window off screen: position 1 moves it one screen width to the left, position 2
      // one width to the right, and any other position 1.2 heights down. A 2000 px tall screen
      // gives y = 2000 * 12 / 10 = 2400.
      if(serviceContext.getBarPosition() == 1){
        layoutParams.x = - realDisplayMetrics.widthPixels;
        layoutParams.y = 0;
      }
      else if(serviceContext.getBarPosition() == 2){
        layoutParams.x = realDisplayMetrics.widthPixels;
        layoutParams.y = 0;
      }
      else{
        layoutParams.x = 0;
        layoutParams.y = realDisplayMetrics.heightPixels * 12 / 10;
      }

      // With FLAG_NOT_FOCUSABLE added, the parked window does not take key focus away from the
      // window underneath.
      layoutParams.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
              WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
              WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }
    return layoutParams;
  }

    /**
   * làm mới dữ liệu
   */
  public void refreshData(boolean isChangeWallpaper) {
      Log.e("ControlCenterView", "initData " + (isChangeWallpaper && showing));

      long startTime = System.currentTimeMillis();
      // The wallpaper is reloaded only when the caller asks for it and the panel is showing. The
      // constructor passes false, so the first build keeps the image set in the layout.
      if(isChangeWallpaper && showing){
          // Type 2 uses the bitmap held by the service, or its blurred copy when blurEnabled is
          // set.
          if(serviceContext.wallpaperType == 2 && serviceContext.getWallpaperBitmap() != null){
              if(serviceContext.blurEnabled){
                  wallpaperView.setImageBitmap(serviceContext.getBlurredWallpaper());
              }
              else{
                  wallpaperView.setImageBitmap(serviceContext.getWallpaperBitmap());
              }
          }
          else if(serviceContext.wallpaperType == 1){
              // Type 1 blurs the system wallpaper through Blurry at radius 20 with sampling 7; the
              // cast requires the drawable to be a BitmapDrawable. A null drawable falls back to
              // the bundled image.
              try {
                  WallpaperManager mWallpaperManager = WallpaperManager.getInstance(serviceContext);
                  Drawable mWallpaperDrawable = mWallpaperManager.getDrawable();
                  if(mWallpaperDrawable == null){
                      wallpaperView.setImageResource(R.drawable.wallpaper);
                  }
                  else {
                      Blurry.Composer blurComposer = Blurry.with(serviceContext);
                      blurComposer.radius(20);
                      blurComposer.sampling(7);
                      blurComposer.from(((BitmapDrawable) mWallpaperDrawable).getBitmap()).into(wallpaperView);
                  }
              } catch (SecurityException e) {
                  // When reading the wallpaper throws SecurityException, the panel is hidden and
                  // storage permission is requested if it is not yet granted.
                  hidePanel();
                  if (!AppSettingsUtils.hasPermission(serviceContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                      AppSettingsUtils.requestPermission(serviceContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                  }
              }
          }
          else if(serviceContext.wallpaperType == 0){
              wallpaperView.setImageResource(R.drawable.wallpaper);
          }
          else if(serviceContext.wallpaperType == 4){
              // Type 4 does not capture the screen during a recording and shows the bundled image
              // instead. Otherwise it hands off to ScreenCapture.captureOrRequest and leaves the
              // image as it is here.
              if (serviceContext.getRecordingState().equals(RecordingState.RECORDING)) {
                            wallpaperView.setImageResource(R.drawable.wallpaper);
          }
          else{
                  Log.d("TEST", "request start screenshot");
                  ScreenCapture.getInstance(serviceContext).captureOrRequest();
              }
          }
          else {
              // Any type other than 0, 1, 2 and 4 shows a transparent image.
              wallpaperView.setImageResource(R.drawable.transparent_wallpaper);
          }
      }
      Log.d("ControlCenterView", "TIME 1 " + String.valueOf(System.currentTimeMillis() - startTime) + "ms");

      // The state reads run on a background thread. The views change in
      // InitDataTask.onPostExecute, which runs after this method has returned.
      new InitDataTask().execute();

      // Slot icons follow item order. The loop stops at the first null entry and leaves later
      // slots as they were.
      for(int i = 0; i < serviceContext.getItems().size(); i++){
          ControlItem item = serviceContext.getItems().get(i);
          if(item == null){
              break;
      }
          // 1032: screen recording item
          if (item.getType() == 1032) {
                  recordingIndex = i;
                  setRecordingView(serviceContext.getRecordingState());
          }
          else{
                  bottomIcons[i].setImageDrawable(item.getIcon());
          }
      }
      // The first row always stays visible. The second row shows only as many slots as there are
      // items beyond four: with 6 items, count - 4 = 2, so slots 4 and 5 are visible and 6 and 7
      // are gone.
      if(serviceContext.getItems().size() <= 4){
          for(int i = 0; i < 4; i++){
              bottomContainers[i+4].setVisibility(View.GONE);
          }
      }
      else{
      int count = serviceContext.getItems().size();
          for(int i = 0; i < 4; i++){
              if(i < count - 4)
          bottomContainers[i+4].setVisibility(View.VISIBLE);
              else
                  bottomContainers[i+4].setVisibility(View.GONE);
      }
      }

      // Highlights the saved timeout choice, syncs the music title and play icon, and starts the
      // next drag with an empty velocity tracker.
      setScreenTimeoutView(dataManager.getScreenController().getTimeoutIndex());
      updateMusicInfo();
      updateMusicPlayState();
      resetVelocityTracker();
  }

  /**
   * Hides the panel at once without animation, drops the back handler and makes the service's
   * floating view fully opaque again. show does the reverse with the floating view.
   */
  public void hidePanel()
  {
        setBackButtonListener(null);
    hideImmediately();
    serviceContext.getFloatingView().setAlpha(1f);
  }

    /**
     * Back is handled only on key up and only while a listener is set. The listener runs once and
     * is then cleared; other keys, and back with no listener, go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null) {
            if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                if (backButtonListener != null) {
                    backButtonListener.onBack();
                    setBackButtonListener(null);
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The order matters. layoutParams must exist before inflateLayout reads its width and height,
     * views must be bound by initView before refreshData touches them, and dataManager must be set
     * before refreshData and InitDataTask use it.
     */
    public ControlCenterView(Context service) {
    super(service);

    serviceContext = (ControlCenterService_CCI) service;
        initLayoutParams();
        inflateLayout();
        dataManager = ControllerRegistry.getInstance(serviceContext);

        boldTypeface = DeviceInfoUtils.getBoldTypeface(serviceContext);
        normalTypeface = DeviceInfoUtils.getBoldTypeface(serviceContext);

        initView();
    initAnimations();
    refreshData(false);
        // touchListener sees touches on this view first. Because it returns false, onTouchEvent
        // still runs afterwards and performs the drag.
        setOnTouchListener(touchListener);
  }

  /**
   * dismissWithAnim
   */
  public void dismiss() {
    Log.e("ControlCenterView", "dismissWithAnim " + rootView.getVisibility());
    if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
      // showing becomes false when the slide starts, not when the window finally hides.
      showing = false;
        arrowContainer.setAlpha(0);
        Animation mSlideAnim = slideBottomOut;
        if (serviceContext.getBarPosition() == 1) {
            mSlideAnim = slideLeftOut;
        }
        else if (serviceContext.getBarPosition() == 2) {
            mSlideAnim = slideRightOut;
        }
        // Position 1 slides out to the left, position 2 to the right, and any other value
        // downward.
        rootView.startAnimation(mSlideAnim);
        serviceContext.getFloatingView().setAlpha(1f);
        AppPreferences.getInstance(serviceContext).getBoolean("is_rate", false);
    }
    else{
      if (screenTimeoutContainer != null && (screenTimeoutContainer.getVisibility() == View.VISIBLE)) {
        hideScreenTimeout();
        return;
      }
        if (brightnessExpandContainer != null && (brightnessExpandContainer.getVisibility() == View.VISIBLE)) {
            hideBrightnessExpand();
            return;
        }
        if (soundExpandContainer != null && (soundExpandContainer.getVisibility() == View.VISIBLE)) {
            hideSoundExpand();
            return;
        }
    }
  }

    @SuppressLint("ResourceType")
    public void initAnimations() {
        // The animations are loaded only once, and reinflate does not call this method. The same
        // Animation objects therefore survive a rebuild, which keeps the identity checks in
        // animationListener valid.
        if(slideBottomIn == null) {
            slideBottomIn = AnimationUtils.loadAnimation(getContext(), R.anim.cc_slide_bottom_in);
            AnimationUtils.loadAnimation(getContext(), R.anim.cc_slide_left_in);
            AnimationUtils.loadAnimation(getContext(), R.anim.cc_slide_right_in);
            slideBottomOut = AnimationUtils.loadAnimation(getContext(), R.anim.cc_slide_bottom_out);
            slideLeftOut = AnimationUtils.loadAnimation(getContext(), R.anim.cc_slide_left_out);
            slideRightOut = AnimationUtils.loadAnimation(getContext(), R.anim.cc_slide_right_out);
            controlFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.control_activity_fade_out);
            soundFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.sound_layout_fade_out);
            screenTimeoutIn = AnimationUtils.loadAnimation(getContext(), R.anim.screen_timeout_layout_in);
            screenTimeoutInLand = AnimationUtils.loadAnimation(getContext(), R.anim.screen_timeout_layout_in_land);
            screenTimeoutInTablet = AnimationUtils.loadAnimation(getContext(), R.anim.screen_timeout_layout_in_tablet);
            screenTimeoutOut = AnimationUtils.loadAnimation(getContext(), R.anim.screen_timeout_layout_out);
            screenTimeoutOutLand = AnimationUtils.loadAnimation(getContext(), R.anim.screen_timeout_layout_out_land);
            screenTimeoutOutTablet = AnimationUtils.loadAnimation(getContext(), R.anim.screen_timeout_layout_out_tablet);
            brightnessIn = AnimationUtils.loadAnimation(getContext(), R.anim.brightness_layout_in);
            brightnessInLand = AnimationUtils.loadAnimation(getContext(), R.anim.brightness_layout_in_land);
            brightnessInTablet = AnimationUtils.loadAnimation(getContext(), R.anim.brightness_layout_in_tablet);
            brightnessOut = AnimationUtils.loadAnimation(getContext(), R.anim.brightness_layout_out);
            brightnessOutLand = AnimationUtils.loadAnimation(getContext(), R.anim.brightness_layout_out_land);
            brightnessOutTablet = AnimationUtils.loadAnimation(getContext(), R.anim.brightness_layout_out_tablet);

            // Only the out and status animations get the listener. onAnimationEnd compares against
            // these exact objects to decide what to hide next.
            slideBottomOut.setAnimationListener(animationListener);
            slideLeftOut.setAnimationListener(animationListener);
            slideRightOut.setAnimationListener(animationListener);
            controlFadeOut.setAnimationListener(animationListener);
            soundFadeOut.setAnimationListener(animationListener);
            screenTimeoutOut.setAnimationListener(animationListener);
            screenTimeoutOutLand.setAnimationListener(animationListener);
            screenTimeoutOutTablet.setAnimationListener(animationListener);
            brightnessOut.setAnimationListener(animationListener);
            brightnessOutLand.setAnimationListener(animationListener);
            brightnessOutTablet.setAnimationListener(animationListener);

            statusIn = AnimationUtils.loadAnimation(serviceContext, R.anim.anim_status);
            statusSwap = AnimationUtils.loadAnimation(serviceContext, R.anim.anim_status_2);

            statusIn.setAnimationListener(animationListener);
            statusSwap.setAnimationListener(animationListener);

            // The platform fade-out hides the arrow while a toggle status message is shown.
            fadeOut = AnimationUtils.loadAnimation(serviceContext, android.R.anim.fade_out);
            fadeOut.setAnimationListener(animationListener);
        }
    }

    public boolean isShowing() {
        return showing;
    }

  /**
   * Creates the params and metrics holders on the first call only, but refreshes their values on
   * every call, so reinflate picks up the new screen size after a rotation.
   */
  public void initLayoutParams() {
      if(layoutParams == null)
        layoutParams = new WindowManager.LayoutParams();
      if(displayMetrics == null)
          displayMetrics = new DisplayMetrics();
      if(realDisplayMetrics == null)
          realDisplayMetrics = new DisplayMetrics();

      // getRealMetrics includes the system bar areas, so the window spans the whole physical
      // screen.
      serviceContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      serviceContext.getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);

      layoutParams.height = realDisplayMetrics.heightPixels;
      layoutParams.width = realDisplayMetrics.widthPixels;

      // Starts parked off screen with the same offsets as buildLayoutParams(false).
      if(serviceContext.getBarPosition() == 1){
          layoutParams.x = - realDisplayMetrics.widthPixels;
          layoutParams.y = 0;
      }
      else if(serviceContext.getBarPosition() == 2){
          layoutParams.x = realDisplayMetrics.widthPixels;
          layoutParams.y = 0;
      }
      else{
          layoutParams.x = 0;
          layoutParams.y = realDisplayMetrics.heightPixels * 12 / 10;
      }


        // From Android 8.0, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier releases
        // get TYPE_PRIORITY_PHONE.
        if(!DeviceInfoUtils.isOreoOrLater()){
            layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        }
        else
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // A transparent pixel format lets the screen underneath show through wherever the panel
        // draws nothing.
        layoutParams.format = PixelFormat.TRANSPARENT;

        if(serviceContext.getBarPosition() == 1){
              layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
          }
          else if(serviceContext.getBarPosition() == 2){
              layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
          }
          else{
              layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
          }

          // Immersive sticky flags hide the status and navigation bars while this window is in
          // front.
          layoutParams.systemUiVisibility =  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|
                  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                  View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                  View.SYSTEM_UI_FLAG_FULLSCREEN|
                  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

          layoutParams.windowAnimations = R.style.ControlPanelAnimationFade;
  }

  /**
   * Stays -1 until refreshData finds a screen recording item. setRecordingView does nothing while
   * it is -1.
   */
  public int recordingIndex = -1;




  /**
   * Reuses the existing tracker when there is one, clearing the samples from the previous drag.
   */
  public void resetVelocityTracker() {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    else {
      velocityTracker.clear();
    }
  }

  /**
   * Binds every view field from the freshly inflated layout and attaches the listeners. reinflate
   * calls it again after each new inflation, so that no field keeps pointing at a detached view.
   */
  public void initView() {
    Log.e("ControlCenterView", "initView");
    wallpaperView = findViewById(R.id.iv_wallpaper);
    // The wallpaper and panel start fully transparent; onTouchEvent raises their alpha as the user
    // drags.
    wallpaperView.setAlpha(0f);
    topContainer1 = findViewById(R.id.top_container_1);
    topContainer2 = findViewById(R.id.top_container_2);
    topContainer11 = findViewById(R.id.top_container_11);
    topContainer12 = findViewById(R.id.top_container_12);
    topContainer13 = findViewById(R.id.top_container_13);
    topContainer14 = findViewById(R.id.top_container_14);
    centerContainer11 = findViewById(R.id.center_container_11);
    centerContainer12 = findViewById(R.id.center_container_12);
    centerContainer13 = findViewById(R.id.center_container_13);
    ViewGroup centerContainer21 = findViewById(R.id.center_container_21);
    ViewGroup centerContainer22 = findViewById(R.id.center_container_22);
    bottomContainer11 = findViewById(R.id.bottom_container_11);
    bottomContainer12 = findViewById(R.id.bottom_container_12);
    bottomContainer13 = findViewById(R.id.bottom_container_13);
    bottomContainer14 = findViewById(R.id.bottom_container_14);
    bottomContainer21 = findViewById(R.id.bottom_container_21);
    bottomContainer22 = findViewById(R.id.bottom_container_22);
    bottomContainer23 = findViewById(R.id.bottom_container_23);
    bottomContainer24 = findViewById(R.id.bottom_container_24);

    rootView = findViewById(R.id.root_view);
    // The background surfaces share touchListener, which turns a tap on empty space into dismiss.
    rootView.setOnTouchListener(touchListener);

    rootView.setAlpha(0);

    ccContainer = findViewById(R.id.cc_container);
    ccContainer.setOnTouchListener(touchListener);

    AnimationUtils.loadAnimation(getContext(), R.anim.button_scale_out);
    AnimationUtils.loadAnimation(getContext(), R.anim.button_scale_in);
    // The touch listeners only add press feedback and return false, so the click and long-click
    // listeners attached below still fire.
    topContainer11.setOnTouchListener(touchListener);
    topContainer12.setOnTouchListener(touchListener);
    topContainer13.setOnTouchListener(touchListener);
    topContainer14.setOnTouchListener(touchListener);
    topContainer2.setOnTouchListener(touchListener);
    centerContainer11.setOnTouchListener(touchListener);
    centerContainer12.setOnTouchListener(touchListener);
    centerContainer13.setOnTouchListener(touchListener);
    bottomContainer11.setOnTouchListener(touchListener);
    bottomContainer12.setOnTouchListener(touchListener);
    bottomContainer13.setOnTouchListener(touchListener);
    bottomContainer14.setOnTouchListener(touchListener);
    bottomContainer21.setOnTouchListener(touchListener);
    bottomContainer22.setOnTouchListener(touchListener);
    bottomContainer23.setOnTouchListener(touchListener);
    bottomContainer24.setOnTouchListener(touchListener);

    topContainer11.setOnClickListener(clickListener);
    topContainer12.setOnClickListener(clickListener);
    topContainer13.setOnClickListener(clickListener);
    topContainer14.setOnClickListener(clickListener);

    topContainer11.setOnLongClickListener(longClickListener);
    topContainer12.setOnLongClickListener(longClickListener);
    topContainer13.setOnLongClickListener(longClickListener);
    topContainer14.setOnLongClickListener(longClickListener);

    centerContainer11.setOnClickListener(clickListener);
    centerContainer12.setOnClickListener(clickListener);
    centerContainer13.setOnClickListener(clickListener);

    bottomContainer11.setOnClickListener(clickListener);
    bottomContainer12.setOnClickListener(clickListener);
    bottomContainer13.setOnClickListener(clickListener);
    bottomContainer14.setOnClickListener(clickListener);
    bottomContainer21.setOnClickListener(clickListener);
    bottomContainer22.setOnClickListener(clickListener);
    bottomContainer23.setOnClickListener(clickListener);
    bottomContainer24.setOnClickListener(clickListener);

    bottomContainer11.setOnLongClickListener(longClickListener);
    bottomContainer12.setOnLongClickListener(longClickListener);
    bottomContainer13.setOnLongClickListener(longClickListener);
    bottomContainer14.setOnLongClickListener(longClickListener);
    bottomContainer21.setOnLongClickListener(longClickListener);
    bottomContainer22.setOnLongClickListener(longClickListener);
    bottomContainer23.setOnLongClickListener(longClickListener);
    bottomContainer24.setOnLongClickListener(longClickListener);

     // The compact brightness and volume sliders, plus the expanded brightness slider, all report
     // to seekBarListener, which tells them apart by view id.
     brightnessSeekBar = findViewById(R.id.sb_brightness);

     brightnessExpandSeekBar = findViewById(R.id.sb_brightness_expand);
    volumeSeekBar = findViewById(R.id.sb_volume);
    initSoundViews();

     brightnessIcon = findViewById(R.id.iv_brightness);
     brightnessExpandIcon = findViewById(R.id.iv_brightness_expand);
     autoBrightnessIcon = findViewById(R.id.iv_auto_brightness);
    volumeIcon = findViewById(R.id.iv_volume);

     autoBrightnessContainer =  findViewById(R.id.iv_auto_brightness_container);

    autoBrightnessIcon.setOnClickListener(clickListener);
    autoBrightnessIcon.setOnTouchListener(touchListener);

    brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
    brightnessExpandSeekBar.setOnSeekBarChangeListener(seekBarListener);

        volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);

    brightnessSeekBar.setOnTouchListener(touchListener);
    brightnessExpandSeekBar.setOnTouchListener(touchListener);
    volumeSeekBar.setOnTouchListener(touchListener);

    // Only the two compact sliders get a long-press listener; a long press opens their expanded
    // view.
    brightnessSeekBar.setOnLongPressListener(longPressListener);
    volumeSeekBar.setOnLongPressListener(longPressListener);

    arrowContainer =  findViewById(R.id.iv_arrow_container);
     arrowIcon = findViewById(R.id.iv_arrow);

    topIcon11 = findViewById(R.id.top_iv_11);
    topIcon12 = findViewById(R.id.top_iv_12);
    topIcon13 = findViewById(R.id.top_iv_13);
    topIcon14 = findViewById(R.id.top_iv_14);

    bottomIcon11 = findViewById(R.id.bottom_iv_11);
    bottomIcon12 = findViewById(R.id.bottom_iv_12);
    bottomIcon13 = findViewById(R.id.bottom_iv_13);
    bottomIcon14 = findViewById(R.id.bottom_iv_14);
    bottomIcon21 = findViewById(R.id.bottom_iv_21);
    bottomIcon22 = findViewById(R.id.bottom_iv_22);
    bottomIcon23 = findViewById(R.id.bottom_iv_23);
    bottomIcon24 = findViewById(R.id.bottom_iv_24);

    // The arrays fix the slot order used by refreshData and clickListener: first row left to
    // right, then second row.
    bottomIcons = new ImageView[] {bottomIcon11, bottomIcon12, bottomIcon13, bottomIcon14,
        bottomIcon21, bottomIcon22, bottomIcon23, bottomIcon24};

    bottomContainers = new ViewGroup[] {bottomContainer11, bottomContainer12, bottomContainer13, bottomContainer14,
        bottomContainer21, bottomContainer22, bottomContainer23, bottomContainer24};

    centerIcon11 = findViewById(R.id.center_iv_11);
    rotateCircleIcon = findViewById(R.id.center_iv_rote_circle);
    nightModeIcon = findViewById(R.id.center_iv_12);


    // The outermost content view also uses touchListener, so a tap outside the panel dismisses it.
    findViewById(R.id.root_view_parent).setOnTouchListener(touchListener);

    musicContainer = findViewById(R.id.music_top_cotainer);
     musicTitleText = findViewById(R.id.music_tv_first);
     musicArtistText = findViewById(R.id.music_tv_second);
     playIcon = findViewById(R.id.iv_play);
     playContainer = findViewById(R.id.iv_play_container);
     previousContainer = findViewById(R.id.iv_previous_container);
     nextContainer = findViewById(R.id.iv_next_container);

    musicContainer.setOnTouchListener(touchListener);
    playContainer.setOnTouchListener(touchListener);
    previousContainer.setOnTouchListener(touchListener);
    nextContainer.setOnTouchListener(touchListener);

    musicContainer.setOnClickListener(clickListener);
    playContainer.setOnClickListener(clickListener);
    previousContainer.setOnClickListener(clickListener);
    nextContainer.setOnClickListener(clickListener);

    musicContainer.setOnLongClickListener(longClickListener);

    // A marquee scrolls only while its TextView is selected, which is why selection is set here
    // and again after every text change in updateMusicInfo.
    musicArtistText.setSelected(true);
    musicArtistText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    musicArtistText.setSingleLine();

    LinearLayout rootViewContainer = findViewById(R.id.root_view_parent);
    screenTimeoutContainer = findViewById(R.id.screen_timeout_container);
      brightnessExpandContainer = findViewById(R.id.brightness_expand_container);
      brightnessExpandContainer.setOnClickListener(clickListener);
      screenTimeoutText1 = findViewById(R.id.tv_screen_timeout_1);
      screenTimeoutText2 = findViewById(R.id.tv_screen_timeout_2);
      screenTimeoutText3 = findViewById(R.id.tv_screen_timeout_3);
      screenTimeoutText4 = findViewById(R.id.tv_screen_timeout_4);
      screenTimeoutText5 = findViewById(R.id.tv_screen_timeout_5);
      screenTimeoutText6 = findViewById(R.id.tv_screen_timeout_6);
      screenTimeoutText1.setOnClickListener(clickListener);
      screenTimeoutText2.setOnClickListener(clickListener);
      screenTimeoutText3.setOnClickListener(clickListener);
      screenTimeoutText4.setOnClickListener(clickListener);
      screenTimeoutText5.setOnClickListener(clickListener);
      screenTimeoutText6.setOnClickListener(clickListener);
      screenTimeoutText1.setOnTouchListener(touchListener);
      screenTimeoutText2.setOnTouchListener(touchListener);
      screenTimeoutText3.setOnTouchListener(touchListener);
      screenTimeoutText4.setOnTouchListener(touchListener);
      screenTimeoutText5.setOnTouchListener(touchListener);
      screenTimeoutText6.setOnTouchListener(touchListener);

      statusText = findViewById(R.id.tv_status);

    // Mirrors the compact brightness seekbar for the boxed view. While the expanded view is
    // hidden, brightness is written as value / 4 whenever the points have moved more than 10 from
    // lastSeekProgress. The icon is low below a tenth of max, medium below half and full above;
    // with max 400, points 30, 150 and 250 give low, medium and full.
    brightnessBoxedVertical = findViewById(R.id.boxed_vertical);
      volumeBoxedVertical = findViewById(R.id.boxed_vertical_volume);
      brightnessBoxedVertical.setOnBoxedPointsChangeListener(new BoxedVertical_CCI.BoxedPointsChangeListener() {
          @Override
          public void onPointsChanged(BoxedVertical_CCI boxedPoints, int points) {
              if (brightnessExpandContainer.getVisibility() != View.VISIBLE) {
                  if (Math.abs(points - lastSeekProgress) > 10) {
                      dataManager.getScreenController().setBrightness(boxedPoints.getValue() / 4);
                      lastSeekProgress = points;
                  }
                  int maxValue = boxedPoints.getMax();

                  if (points < (maxValue / 2)) {
                      if (points < (maxValue / 10)) {
                          if (points >= 0) {
                              brightnessIcon.setImageResource(R.drawable.launch_ic_low_brightness);
                          }
                      } else {
                          brightnessIcon.setImageResource(R.drawable.launch_ic_med_brightness);
                      }
                  } else {
                      brightnessIcon.setImageResource(R.drawable.launch_ic_full_brightness);
                  }
              }
              else{
                  // While the expanded brightness view is open, the boxed view only has its value
                  // set again and writes nothing.
                  brightnessBoxedVertical.setValue(points);
              }
          }

          @Override
          public void onStartTrackingTouch(BoxedVertical_CCI boxedPoints) {
              // Starting a drag switches auto brightness off, so the manual level is applied.
              dataManager.getScreenController().setAutoBrightness(false);
          }

          @Override
          public void onStopTrackingTouch(BoxedVertical_CCI boxedPoints) {
              // The final value is written when the drag ends, covering the last moves that were
              // under the 10-point threshold.
              dataManager.getScreenController().setBrightness(boxedPoints.getValue() / 4);
          }
      });
      // Starting values shown on the boxed views until the user moves them.
      brightnessBoxedVertical .setValue(60);



      volumeBoxedVertical.setValue(200);
      // Writes music volume as points / 4 under the same 10-point threshold, but only while the
      // sound expand view is hidden. The icon is mute at 0, low below a third of max, medium below
      // two thirds and full above; with max 300, points 0, 50, 150 and 250 pick them in that
      // order.
      volumeBoxedVertical.setOnBoxedPointsChangeListener(new BoxedVertical_CCI.BoxedPointsChangeListener() {
          @Override
          public void onPointsChanged(BoxedVertical_CCI boxedPoints, int points) {
              if (soundExpandContainer.getVisibility() != View.VISIBLE) {
                  if (Math.abs(points - lastSeekProgress) > 10) {
                      dataManager.getVolumeController().setMusicVolume(points / 4);
                      lastSeekProgress = points;
                  }
                  int maxValue = boxedPoints.getMax();

                  if (points < (maxValue * 2 / 3)) {
                      if (points < (maxValue / 3)) {
                          // A negative value leaves the icon unchanged; only exactly 0 shows mute.
                          if (points <= 0) {
                              if (points == 0) {
                                  volumeIcon.setImageResource(R.drawable.launch_ic_mute);
                              }
                          } else {
                              volumeIcon.setImageResource(R.drawable.launch_ic_low_volume);
                          }
                      } else {
                          volumeIcon.setImageResource(R.drawable.launch_ic_med_volume);
                      }
                  } else {
                      volumeIcon.setImageResource(R.drawable.launch_ic_full_volume);
                  }
              }
              else{
                  boxedPoints.setValue(points);
              }
          }

          @Override
          public void onStartTrackingTouch(BoxedVertical_CCI boxedPoints) {
          }

          @Override
          public void onStopTrackingTouch(BoxedVertical_CCI boxedPoints) {
              // Writes the final volume when the drag ends, even if the last change was under the
              // threshold.
              dataManager.getVolumeController().setMusicVolume(boxedPoints.getValue() / 4);

          }
      });
  }

  /**
   * Dims a pressed view to 0.8 alpha; touchListener sets alpha back to 1 on release or cancel.
   */
  public void dimView(View v) {
    v.animate().alpha(0.8f).start();
  }

  /**
   * Cancelling first stops a running scale-up, so it cannot override the shrink back to normal
   * size over 150 ms.
   */
  public void resetScale(View v) {
    v.animate().cancel();
    v.animate().scaleX(1.0F).setDuration(150).setInterpolator(new OvershootInterpolator()).start();
    v.animate().scaleY(1.0F).setDuration(150).setInterpolator(new OvershootInterpolator()).start();
  }

  /**
   * Press feedback: the view grows to 108 % with an overshoot over 250 ms.
   */
  public void scaleUp(View v) {
    v.animate().scaleX(1.08F).setDuration(250).setInterpolator(new OvershootInterpolator()).start();
    v.animate().scaleY(1.08F).setDuration(250).setInterpolator(new OvershootInterpolator()).start();
  }

  @SuppressLint("WrongConstant")
  public void attachToWindow(boolean reload) {
    serviceContext.getWindowManager().addView(this, buildLayoutParams(true));
    this.setVisibility(GONE);
  }

  /**
   * Picks the next step by which Animation object finished, so each shared Animation must only be
   * started for the purpose it is matched to here.
   */
  public Animation.AnimationListener animationListener = new Animation.AnimationListener() {

    @SuppressLint({"WrongConstant", "ResourceType"})
    public void onAnimationEnd(Animation anim) {
      // Last step of a dismissal: the wallpaper is cleared and the whole window hidden.
      if (anim == controlFadeOut) {
        wallpaperView.setAlpha(0f);
        hidePanel();
      }
      else if (anim == slideBottomOut || anim == slideRightOut || anim == slideLeftOut) {
        wallpaperView.startAnimation(controlFadeOut);
        rootView.setAlpha(0);
      }
      else if (anim == screenTimeoutOut || anim == screenTimeoutOutLand || anim == screenTimeoutOutTablet) {
        screenTimeoutContainer.setVisibility(GONE);
      }
      else if (anim == brightnessOut || anim == brightnessOutLand || anim == brightnessOutTablet) {
            brightnessExpandContainer.setVisibility(GONE);
      }else if (anim == soundFadeOut) {
          soundExpandContainer.setVisibility(GONE);
      }
          else if (anim == fadeOut) {
          arrowIcon.setVisibility(View.GONE);

      }
      else if (anim == statusIn || anim == statusSwap) {
          statusText.setVisibility(View.GONE);
          arrowIcon.setVisibility(View.VISIBLE);
          arrowIcon.setAlpha(0f);
          arrowIcon.animate().alpha(1f).setDuration(serviceContext.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
      }
    }

    public void onAnimationRepeat(Animation anim) {
    }

    public void onAnimationStart(Animation anim) {
    }
  };


  //region Event Listener

  public View.OnClickListener clickListener = new View.OnClickListener() {
    // Top, center and sub-panel views act directly inside the switch. Bottom slots only set index
    // to 0-7, and the code after the switch maps that index to serviceContext.getItems().
    public void onClick(View v) {
      int index = -1;

      switch (v.getId()) {
        case R.id.top_container_11:
            dataManager.getAirplaneModeController().openAirplaneSettings();
            hidePanel();
          break;

          case R.id.top_container_12:
            dataManager.getLocationController().openLocationSettings();
              hidePanel();
              Log.e("ControlCenterView", "Click: " + serviceContext.getItems().size());
          break;

          case R.id.top_container_13:
            // The new state is the opposite of the current one. It goes to the icon before the
            // controller toggles, so the icon changes without waiting for Wi-Fi to switch.
            int wifiState = dataManager.getWifiController().getWifiEnabled() == 1 ? 0 : 1;
            topIcon13.setImageLevel(wifiState);

            dataManager.getWifiController().toggleWifi();
              showToggleStatus(serviceContext.getString(R.string.str_wifi_connection), wifiState == 1);
          break;

          case R.id.top_container_14:
              // Same pattern as Wi-Fi, but the computed state is passed explicitly to setEnabled.
              int bluetoothState = dataManager.getBluetoothController().isEnabled() == 1 ? 0 : 1;
            topIcon14.setImageLevel(bluetoothState);

              dataManager.getBluetoothController().setEnabled(bluetoothState);
              showToggleStatus(serviceContext.getString(R.string.str_bluetooth_connection), bluetoothState == 1);
          break;

          case R.id.center_container_11:
              // The icons take the current auto-rotate value as their level, which under the
              // InitDataTask convention shows the new state: with rotation 1, level 1 means off,
              // and newRotation becomes 0. The status reports the lock as On when auto-rotate has
              // just been turned off.
              int rotation = dataManager.getRotationController().getAutoRotate();
              centerIcon11.setImageLevel(rotation);
              rotateCircleIcon.setImageLevel(rotation);
              if (rotation == 1) {
                  rotateCircleIcon.clearAnimation();
                  rotateCircleIcon.startAnimation(AnimationUtils.loadAnimation(serviceContext, R.anim.rote_shake));
              } else {
                  rotateCircleIcon.clearAnimation();
                  rotateCircleIcon.startAnimation(AnimationUtils.loadAnimation(serviceContext, R.anim.rote_360));
              }
              centerIcon11.clearAnimation();
              centerIcon11.startAnimation(AnimationUtils.loadAnimation(serviceContext, R.anim.rote_shake_in));
              int newRotation = dataManager.getRotationController().getAutoRotate() == 1 ? 0 : 1;
              dataManager.getRotationController().setAutoRotate(newRotation);
              showToggleStatus(serviceContext.getString(R.string.str_portrait_orientation_lock), newRotation != 1);
          break;

          case R.id.center_container_12:
              // Do Not Disturb changes only when notification policy access is granted. The silent
              // state is read back after the toggle, so icon and status show the real result.
              if(AppSettingsUtils.requestNotificationPolicyAccess(serviceContext)) {
                  serviceContext.getPackageManager();
                  NotificationManager mNotificationManager = (NotificationManager) serviceContext.getApplicationContext().
                          getSystemService(Context.NOTIFICATION_SERVICE);
                  dataManager.getRingerController().toggleSilent();

                  boolean isDnD = dataManager.getRingerController().isSilent();
                  if (isDnD) {
                      nightModeIcon.setImageResource(R.drawable.launch_ic_night_mode_selected);
                  } else {
                      nightModeIcon.setImageResource(R.drawable.launch_ic_night_mode_unlaunch_selected);
                  }
                  showToggleStatus(serviceContext.getString(R.string.str_do_not_disturb), isDnD);
              }
          break;
          case R.id.center_container_13:
          // Opens the screen-timeout picker, which hides the main panel while it is shown.
          showScreenTimeout();
          break;

          case R.id.brightness_expand_container:
          hideBrightnessExpand();
          break;

          // The icon gets the opposite of the current setting, and then the setting is flipped, so
          // icon and setting end up in agreement.
          case R.id.iv_auto_brightness:
             boolean isAuto = dataManager.getScreenController().isAutoBrightness();
              autoBrightnessIcon.setImageLevel(isAuto ? 0 : 1);
              dataManager.getScreenController().setAutoBrightness(!dataManager.getScreenController().isAutoBrightness());
          break;

          case R.id.sound_expand_container:
          hideSoundExpand();
          break;

          // Media buttons send key events through the service's music controller; the play icon
          // changes later, through updateMusicPlayState.
          case R.id.iv_play_container:
              serviceContext.getMusicController().dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
          break;

          case R.id.iv_next_container:
              serviceContext.getMusicController().dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
          break;

          case R.id.iv_previous_container:
              serviceContext.getMusicController().dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
          break;

          // The six entries map to timeout indexes 0 to 5. Each saves the choice, closes the
          // picker and enlarges the chosen entry.
          case R.id.tv_screen_timeout_1:
          dataManager.getScreenController().setScreenTimeout(0);
          hideScreenTimeout();
          setScreenTimeoutView(0);
          break;

          case R.id.tv_screen_timeout_2:
          dataManager.getScreenController().setScreenTimeout(1);
          hideScreenTimeout();
          setScreenTimeoutView(1);
          break;

          case R.id.tv_screen_timeout_3:
          dataManager.getScreenController().setScreenTimeout(2);
          hideScreenTimeout();
          setScreenTimeoutView(2);
          break;

          case R.id.tv_screen_timeout_4:
          dataManager.getScreenController().setScreenTimeout(3);
          hideScreenTimeout();
          setScreenTimeoutView(3);
          break;

          case R.id.tv_screen_timeout_5:
          dataManager.getScreenController().setScreenTimeout(4);
          hideScreenTimeout();
          setScreenTimeoutView(4);
          break;

          case R.id.tv_screen_timeout_6:
          dataManager.getScreenController().setScreenTimeout(5);
          hideScreenTimeout();
          setScreenTimeoutView(5);
          break;

          case R.id.music_top_cotainer:
              // Launches the saved music app when one is stored. With no saved package, it closes
              // the sound expand view instead.
              String packageName = AppPreferences.getInstance(serviceContext).getString("music_app_package", "");
              if(packageName != null && packageName != "") {
                  dataManager.getAppLauncher().launchPackage(packageName);
                  hidePanel();
              }
              else {
                  hideSoundExpand();
              }
          break;

          // Each bottom container maps to its position in the item list, in the same order as
          // bottomContainers.
          case R.id.bottom_container_11:
          index = 0;
          break;

          case R.id.bottom_container_12:
          index = 1;
          break;

          case R.id.bottom_container_13:
          index = 2;
          break;

          case R.id.bottom_container_14:
          index = 3;
          break;

          case R.id.bottom_container_21:
          index = 4;
          break;

          case R.id.bottom_container_22:
          index = 5;
          break;

          case R.id.bottom_container_23:
          index = 6;
          break;

          case R.id.bottom_container_24:
          index = 7;
          break;
      }

        // an empty slot closes the panel
        if(index != -1 && index >= serviceContext.getItems().size()) {
            rootView.startAnimation(slideBottomOut);
            return;
        }

      // Reached only for a slot inside the item list. The item's tag holds the package name and
      // its subtitle the class name used to launch an app.
      if(index != -1 && serviceContext.getItems().size() >= index) {
          ControlItem item = serviceContext.getItems().get(index);
          int type = item.getType();
          String packageName = item.getTag();
          String className = item.getSubtitle();

          // 1010: torch
          if (type == 1010) {
              // Without camera permission the torch is not touched; the permission is requested
              // and the panel hidden.
              if (!AppSettingsUtils.hasPermission(serviceContext, Manifest.permission.CAMERA)) {
                  AppSettingsUtils.requestPermission(serviceContext, Manifest.permission.CAMERA);
                  hidePanel();
              } else {
                  // The torch is toggled and its state read back. The read-back value picks the
                  // icon, so the icon follows the actual torch state.
                  dataManager.getTorchManager().setTorch(!dataManager.getTorchManager().isTorchOn());
                  int value = dataManager.getTorchManager().isTorchOn() ? 1 : 0;

                  bottomIcons[index].setImageLevel(value);

                  if (value != 0) {
                      bottomIcons[index].setImageResource(R.drawable.launch_ic_flash_selected);
                  } else if (value == 0){
                      bottomIcons[index].setImageResource(R.drawable.launch_ic_flash_unselected);
                  }
              }
          }
          // 1021: screenshot
          else if (type == 1021){
              // Before Android 9, a screenshot activity is started, and nothing happens during a
              // recording. From Android 9 on, the accessibility global screenshot action is used
              // and storage permission is not checked.
              if(!DeviceInfoUtils.isPieOrLater()) {
                  if (serviceContext.getRecordingState().equals(RecordingState.RECORDING))
                      return;
                  else {
                      if (!AppSettingsUtils.hasPermission(serviceContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                          AppSettingsUtils.requestPermission(serviceContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                          hidePanel();
                      } else {

                          // The panel is hidden before the screenshot activity starts.
                          hidePanel();
                          Intent intent = new Intent(serviceContext, ScreenShotActivity_CCI.class);
                          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          serviceContext.startActivity(intent);
                      }
                  }
              } else {
                  hidePanel();
                  serviceContext.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
              }
          }
          // 1028: camera
          else if(type == 1028){
              // A camera slot with a stored app opens that app. Otherwise it tries the system
              // camera, and if that fails, opens the app picker titled Camera for this slot.
              if(packageName != null && packageName.trim().length() > 0) {
                    openApp(packageName, className);
              }
              else{
                  if(DeviceInfoUtils.openCamera(serviceContext)) {
                      hidePanel();
                  }else{
                      openAllApps("Camera", index);
                  }
              }
          }
          // 1032: screen recording
          else if(type == 1032){
              // Screen recording starts or stops depending on the service's current recording
              // state.
              toggleScreenRecording();
          }
          // 2000: app shortcut
          else if(type == 2000){
              // An app shortcut with no stored package does nothing and leaves the panel open.
              if(packageName != null && packageName.trim().length() > 0) {
                  openApp(packageName, className);
              }
          }
          // 1000: clock
          else if(type == 1000){
              // Clock and calculator slots open their stored app, or the app picker with their
              // title when none is stored.
              if(packageName != null && packageName.trim().length() > 0) {
                  openApp(packageName, className);
              }
              else{
                  openAllApps("Clock", index);
              }
          }
          // 1001: calculator
          else if(type == 1001){
              if(packageName != null && packageName.trim().length() > 0){
                  openApp(packageName, className);
              }
              else{
                  openAllApps("Calculator", index);
              }
          }
          else if(type == 1002){
              // This type hides the panel and asks the accessibility service to lock the screen.
              hidePanel();
              serviceContext.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
          }

    }
    }
  };

  public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
    // The top tiles open their system settings screen and consume the press. Bottom slots and the
    // music area fall through to return false.
    @Override public boolean onLongClick(View v) {
      switch (v.getId()){
          case R.id.bottom_container_11:
          case R.id.bottom_container_12:
          case R.id.bottom_container_13:
          case R.id.bottom_container_14:
          case R.id.bottom_container_21:
          case R.id.bottom_container_22:
          case R.id.bottom_container_23:
          case R.id.bottom_container_24:
              break;

          case R.id.music_top_cotainer:
              break;

          case R.id.top_container_11:
              dataManager.getAirplaneModeController().openAirplaneSettings();
              hidePanel();
              return true;

          case R.id.top_container_12:
              dataManager.getLocationController().openLocationSettings();
              hidePanel();
              return true;

          case R.id.top_container_13:
              dataManager.getWifiController().openWifiSettings();
              hidePanel();
              return true;

          case R.id.top_container_14:
              dataManager.getBluetoothController().openBluetoothSettings();
              hidePanel();
              return true;

      }

      // The top tiles consume their long press. For the others, returning false leaves it
      // unconsumed, so the view's click listener still runs when the finger lifts.
      return false;
    }
  };

  public VerticalSeekBarBase.OnLongPressListener longPressListener = new VerticalSeekBarBase.OnLongPressListener() {
    // A long press on a compact slider gives a 30 ms vibration and then opens its expanded view.
    @Override public void onLongPress(VerticalSeekBarBase seekBar) {
      int id = seekBar.getId();
      if (id == R.id.sb_brightness) {
          ((Vibrator) serviceContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
          showBrightnessExpand();
      } else if (id == R.id.sb_volume) {
          ((Vibrator) serviceContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
          showSoundExpand();
      }
    }
  };

  /**
   * The title and the slot index are passed as the extras all_app_title and index_click.
   */
  public void openAllApps(String title, int index) {
      hidePanel();
      // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context
      // rather than an activity.
      Intent mIntent = new Intent(serviceContext, AllAppActivity_CCI.class);
      mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mIntent.putExtra("all_app_title",title);
      mIntent.putExtra("index_click",index);
      serviceContext.startActivity(mIntent);
  }

  /**
   * Hides the panel, then starts the activity given by package and class through the app launcher.
   */
  public void openApp(String packageName, String className) {
      hidePanel();
      dataManager.getAppLauncher().launchActivity(packageName, className);
  }

  /**
   * Reads every toggle and level off the main thread into this view's fields, then applies them to
   * views in onPostExecute on the main thread. refreshData runs a new instance each time.
   */
  class InitDataTask extends AsyncTask<Void, Void, Void> {

    @Override public Void doInBackground(Void... params) {
      brightnessLevel = dataManager.getScreenController().getBrightness();
      // Scales the music volume to the slider's range with integer math: volume 7 of 15 on a
      // slider of max 100 gives 700 / 15 = 46.
      volumeProgress = dataManager.getVolumeController().getVolume(AudioManager.STREAM_MUSIC) *
              volumeSeekBar.getMax() / dataManager.getVolumeController().getMaxVolume(AudioManager.STREAM_MUSIC);
      topLevel11 = dataManager.getAirplaneModeController().isAirplaneModeOn() ? 1 : 0;
      topLevel12 = dataManager.getLocationController().isGpsEnabled();
      topLevel13 = dataManager.getWifiController().getWifiEnabled();
      topLevel14 = dataManager.getBluetoothController().isEnabled();
      // Inverted so that level 1 means auto-rotate is off, the same convention the rotation click
      // uses.
      centerLevel = dataManager.getRotationController().getAutoRotate()  == 0 ? 1 : 0;
      nightModeOn = dataManager.getRingerController().isSilent();
      return null;
    }

    @Override public void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      // Both brightness sliders show the level times 4, the inverse of the / 4 applied when
      // writing.
      brightnessSeekBar.setProgress(brightnessLevel * 4);
        brightnessExpandSeekBar.setProgress(brightnessLevel * 4);
      volumeSeekBar.setProgress(volumeProgress);
      topIcon11.setImageLevel(topLevel11);
      topIcon12.setImageLevel(topLevel12);
      topIcon13.setImageLevel(topLevel13);
      topIcon14.setImageLevel(topLevel14);
      centerIcon11.setImageLevel(centerLevel);
          rotateCircleIcon.setImageLevel(centerLevel);

      if (nightModeOn) {
        nightModeIcon.setImageResource(R.drawable.launch_ic_night_mode_selected);
      } else  {
        nightModeIcon.setImageResource(R.drawable.launch_ic_night_mode_unlaunch_selected);
      }
    }
  }

  public View.OnTouchListener touchListener = new View.OnTouchListener() {
    // Gives press feedback and, for the background views, turns a tap into dismissal. It always
    // ends by returning false, so the views' own click handling still runs.
    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        int id = view.getId();
        // For the background views, the first touch after attach is consumed whole. After that,
        // DOWN returns true so that the matching UP is delivered, and the UP calls dismiss.
        if(id == R.id.root_view_parent || id == R.id.root_view || id == R.id.cc_container){
              if(ignoreNextTouch){
                  ignoreNextTouch = false;
                  return true;
      }
        if(action == MotionEvent.ACTION_DOWN){
                  return true;
              }else if(action == MotionEvent.ACTION_UP){
                  dismiss();
}
        }

      // Press feedback is chosen by group; release and cancel below undo it for the same group.
      if (action == MotionEvent.ACTION_DOWN) {
        if(id == R.id.top_container_2)
          scaleUp(view);
        else if (id == R.id.top_container_11
                || id == R.id.top_container_12
                || id == R.id.top_container_13
                || id == R.id.top_container_14) {
            // Pressing a top tile grows the whole tile block and dims the tile itself.
            scaleUp(topContainer1);
            view.setAlpha(0.8f);
        }
        else if (id == R.id.tv_screen_timeout_1 || id == R.id.tv_screen_timeout_2
                || id == R.id.tv_screen_timeout_3
                || id == R.id.tv_screen_timeout_4
                || id == R.id.tv_screen_timeout_5
                || id == R.id.tv_screen_timeout_6) {
            // Timeout entries grow to 1.5 times their size while pressed.
            scaleView(view, 1.5F);
        } else if (id == R.id.sb_brightness || id == R.id.sb_volume) {
          // For the compact sliders, the container around the slider grows instead of the slider.
          scaleUp((View) view.getParent());
        } else if (id == R.id.sb_brightness_expand)
        {
        }
        else if (id == R.id.iv_play_container
                || id == R.id.iv_next_container
                || id == R.id.iv_previous_container
                || id == R.id.music_top_cotainer) {
          // Media controls grow the music block while the pressed control shrinks to 0.8 and dims.
          scaleUp(topContainer2);
            scaleView(view, 0.8F);
            view.setAlpha(0.6f);
        } else {
        scaleUp(view);
            dimView(view);
        }
      }
      else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
          if (id == R.id.iv_play_container
                  || id == R.id.iv_next_container
                  || id == R.id.iv_previous_container
                  || id == R.id.music_top_cotainer) {
              resetScale(topContainer2);
              resetScale(view);
          } else if (id == R.id.top_container_11
                  || id == R.id.top_container_12
                  || id == R.id.top_container_13
                  || id == R.id.top_container_14) {
              resetScale(topContainer1);
          } else if (id == R.id.tv_screen_timeout_1 || id == R.id.tv_screen_timeout_2
                  || id == R.id.tv_screen_timeout_3
                  || id == R.id.tv_screen_timeout_4
                  || id == R.id.tv_screen_timeout_5
                  || id == R.id.tv_screen_timeout_6) {
              resetScale(view);
          } else if (id == R.id.sb_brightness || id == R.id.sb_volume) {
              resetScale((View) view.getParent());
          }
          else {
              resetScale(view);
          }
          // Alpha returns to 1 on every release, undoing dimView and the setAlpha calls on press.
          view.setAlpha(1);
      }
      return false;
    }
  };


  //endregion

  @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ignoreNextTouch = true;
    }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // The view is rebuilt only when the orientation actually changes. orientation starts as
      // portrait.
      if(orientation != newConfig.orientation){
          // The panel is rebuilt for the new screen size and then hidden, so a rotation always
          // closes it.
          reinflate();
          hidePanel();
          orientation = newConfig.orientation;
      }
  }

    @Override
    public void onDetachedFromWindow() {
        // The back handler is dropped so it cannot run after the view leaves the window.
        super.onDetachedFromWindow();
        setBackButtonListener(null);
  }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
  }

    /**
     * Compact volume slider; its getMax also scales the volume values read from the controller.
     */
    public VerticalSeekBar_CCI volumeSeekBar;

    BoxedVertical_CCI volumeBoxedVertical;

    /**
     * Copies the window size from layoutParams, which initLayoutParams must have set, and replaces
     * all children with a fresh copy of the layout at exactly that size. Every view reference
     * taken before is stale until initView runs again.
     */
    public void inflateLayout() {
        screenWidth = layoutParams.width;
        screenHeight = layoutParams.height;

        Log.e("ControlCenterView", "Set layout content " + screenWidth);
        removeAllViews();
        View content = RelativeLayout.inflate(getContext(), R.layout.cc_activity_controlcenter, null);
        content.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
        addView(content);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pointer id of the event's action pointer is used on release to read that pointer's
        // velocity.
        final int pointerIndex = event.getActionIndex();
        final int action = event.getActionMasked();
        final int pointerId = event.getPointerId(pointerIndex);
        int screenOrientation = serviceContext.getResources().getConfiguration().orientation;

        // Falls back to looking up the arrow container when no view fields are bound yet, starting
        // it invisible.
        if(arrowContainer == null) {
            arrowContainer = findViewById(R.id.iv_arrow_container);
            arrowContainer.setAlpha(0);
        }

        if (action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_DOWN) {
            // On DOWN, the panel becomes transparent until the first position below places it, and
            // showing is set to true.
            if (action == MotionEvent.ACTION_DOWN)
            {
                rootView.setAlpha(0);
                showing = true;
            }
            else
            if (action == MotionEvent.ACTION_MOVE) {
                // Acquire a VelocityTracker.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);

                // Velocity in pixels per second, read back on ACTION_UP.
                velocityTracker.computeCurrentVelocity(1000);
            }

            // Raw coordinates are in screen space, so the translation tracks the finger regardless
            // of where this view sits.
            float rX = event.getRawX();
            float rY = event.getRawY();

            // Position 1 in portrait puts the panel's right edge under the finger: width 1080 and
            // rX 300 give translation -780. In landscape the panel is narrower than the screen, so
            // half of the difference is also subtracted to keep it centered when fully in.
            if(serviceContext.getBarPosition() == 1){
                if(screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    rootView.setTranslationX(rX - screenWidth);
                }else{
                    Log.e("ControlCenterView", "Move " + (rX - rootView.getWidth() - (screenWidth - rootView.getWidth()) / 2));
                    rootView.setTranslationX(rX - rootView.getWidth() - (screenWidth - rootView.getWidth()) / 2);
                }
                rootView.setTranslationY(0);
                rootView.setAlpha(1);
                // Wallpaper alpha ramps from 0 at 30 % of the width to 1 at about 97 %. rX 540 on
                // a 1080 screen gives (0.5 - 0.3) * 1.5 = 0.3, clamped to 0..1.
                float alpha = (float) ((Math.abs(rX) / (float)screenWidth - 0.3) * 1.5f);
                if(alpha < 0.f)
                    alpha = 0.f;
                if(alpha > 1.f)
                    alpha = 1.f;
                wallpaperView.setAlpha(alpha);
                // The arrow appears only near the end of the drag: 0 at 80 % of the width and 1
                // from 90 %, since (0.9 - 0.8) * 10 = 1.
                float arrowAlpha = (float) ((Math.abs(rX) / (float)screenWidth - 0.8) * 10.f);
                if(arrowAlpha < 0.f)
                    arrowAlpha = 0.f;
                if(arrowAlpha > 1.f)
                    arrowAlpha = 1.f;
                arrowContainer.setAlpha(arrowAlpha);
            }
            else if(serviceContext.getBarPosition() == 2){
                // Position 2 in portrait slides in from the right with translation equal to rX; in
                // landscape it is offset by half the spare width.
                if(screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    rootView.setTranslationX(rX);
                }else{
                    rootView.setTranslationX(rX - ( (screenWidth - rootView.getWidth() ) / 2));
                }
                rootView.setTranslationY(0);
                rootView.setAlpha(1);
                // Same ramps as position 1, measured as distance from the right edge instead of
                // the left.
                float alpha = (float) ((Math.abs(screenWidth - rX) / (float)screenWidth - 0.3) * 1.5f);
                if(alpha < 0.f)
                    alpha = 0.f;
                if(alpha > 1.f)
                    alpha = 1.f;
                wallpaperView.setAlpha(alpha);
                float arrowAlpha = (float) ((Math.abs((screenWidth - rX) / (float)screenWidth ) - 0.8) * 10.f);
                if(arrowAlpha < 0.f)
                    arrowAlpha = 0.f;
                if(arrowAlpha > 1.f)
                    arrowAlpha = 1.f;
                arrowContainer.setAlpha(arrowAlpha);
            }
            else {
                // The panel's top follows the finger, but a finger above the fully-open position
                // moves it only half as far. With screen height 2000, panel height 1200 and rY
                // 700, the offset -100 becomes -50; at rY 1000 it is +200.
                if(rY - screenHeight + rootView.getHeight() < 0.f)
                    rootView.setTranslationY( (rY - screenHeight + rootView.getHeight())/2);
                else
                    rootView.setTranslationY(rY - screenHeight + rootView.getHeight());
                rootView.setTranslationX(0);
                rootView.setAlpha(1);
                // Alpha here is measured against the panel's height rather than the screen's: the
                // fraction of the panel pulled up so far.
                float alpha = (float)((Math.abs(screenHeight - rY) /  rootView.getHeight()- 0.3) * 1.5f);
                if(alpha < 0.f)
                    alpha = 0.f;
                if(alpha > 1.f)
                    alpha = 1.f;
                wallpaperView.setAlpha(alpha);
                float arrowAlpha = (float)((Math.abs(screenHeight - rY) /  rootView.getHeight() - 0.8) * 10.f);
                if(arrowAlpha < 0.f)
                    arrowAlpha = 0.f;
                if(arrowAlpha > 1.f)
                    arrowAlpha = 1.f;
                arrowContainer.setAlpha(arrowAlpha);
            }

        }  else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Alpha is reset in case a DOWN was never followed by a move that placed the panel.
            rootView.setAlpha(1);

            // On release, a fast enough fling away from the screen, or no tracker at all,
            // dismisses the panel. The threshold in pixels per second is screenHeight / 8 downward
            // for the bottom bar (2000 gives 250) and screenWidth / 8 leftward or rightward for
            // positions 1 and 2. Otherwise the panel springs back with an overshoot and the
            // wallpaper and arrow go fully opaque.
            if(serviceContext.getBarPosition() == 0) {
                if(velocityTracker == null || velocityTracker.getYVelocity(pointerId) > screenHeight / 8) {
                    dismiss();
                }
                else {
                    rootView.animate().translationY(0).setInterpolator(new OvershootInterpolator()).
                            setDuration(getResources().getInteger(R.integer.cc_anim_in_duration)).start();
                    wallpaperView.animate().alpha(1.f).start();
                    arrowContainer.animate().alpha(1.f).start();
                    showing = true;
                }
            }
            else if(serviceContext.getBarPosition() == 1) {
                if (velocityTracker == null || velocityTracker.getXVelocity(pointerId) < -(screenWidth / 8)) {
                    dismiss();
                } else {
                    rootView.animate().translationX(0).setInterpolator(new OvershootInterpolator()).
                            setDuration(getResources().getInteger(R.integer.cc_anim_in_duration)).start();
                    wallpaperView.animate().alpha(1.f).start();
                    arrowContainer.animate().alpha(1.f).start();
                    showing = true;
                }
            }
            else if(serviceContext.getBarPosition() == 2) {
                if (velocityTracker == null || velocityTracker.getXVelocity(pointerId) > screenWidth / 8) {
                    dismiss();
                } else {
                    rootView.animate().translationX(0).setInterpolator(new OvershootInterpolator()).
                            setDuration(getResources().getInteger(R.integer.cc_anim_in_duration)).start();
                    wallpaperView.animate().alpha(1.f).start();
                    arrowContainer.animate().alpha(1.f).start();
                    showing = true;
                }
            }
            // Dropping the tracker means the next drag obtains a new one. A release that comes
            // before any move while it is null takes the dismiss branch.
            velocityTracker = null;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Window size copied from layoutParams in inflateLayout; the drag math in onTouchEvent uses
     * these values.
     */
    public int screenWidth, screenHeight;
    /**
     * Last orientation the layout was built for; starts as portrait.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    public VelocityTracker velocityTracker = null;


  public void setBackButtonListener(BackButtonListener backButtonListener)
  {
      this.backButtonListener = backButtonListener;
  }

  /**
   * While recording, the slot shows the red icon with a blinking animation; otherwise it shows the
   * normal icon and stops the animation.
   */
  public void setRecordingView(RecordingState state) {
    if(recordingIndex != -1) {
      if (state == RecordingState.RECORDING) {
        bottomIcons[recordingIndex].setImageResource(R.drawable.ic_action_screen_recording_red);
        bottomIcons[recordingIndex].startAnimation(AnimationUtils.loadAnimation(serviceContext, R.anim.blink));
      } else {
        bottomIcons[recordingIndex].setImageResource(R.drawable.ccnish_ic_screen_recording);
        bottomIcons[recordingIndex].clearAnimation();
      }
    }
  }

  /**
   * Fades the main panel back in from 0 and plays the picker's out animation. The picker becomes
   * GONE only when that animation ends, in animationListener.
   */
  public void hideScreenTimeout() {
    rootView.setAlpha(0);
    rootView.setVisibility(VISIBLE);
    rootView.animate().alpha(1).setListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {}

      @Override public void onAnimationEnd(Animator animation) {
        rootView.setAlpha(1);
      }

      @Override public void onAnimationCancel(Animator animation) {}

      @Override public void onAnimationRepeat(Animator animation) {}
    }).start();
    if(DeviceInfoUtils.isTablet(serviceContext))
      screenTimeoutContainer.startAnimation(screenTimeoutOutTablet);
    if(serviceContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
      screenTimeoutContainer.startAnimation(screenTimeoutOutLand);
    else
      screenTimeoutContainer.startAnimation(screenTimeoutOut);

  }

  /**
   * Brings the arrow and main panel back, hides the auto-brightness toggle and the expanded icon,
   * and plays the slider's out animation. Its end hides the whole expand container.
   */
  public void hideBrightnessExpand() {
      arrowContainer.setVisibility(VISIBLE);
        rootView.setAlpha(0);
        rootView.setVisibility(VISIBLE);
        rootView.animate().alpha(1).
                setDuration(getResources().getInteger(R.integer.brightness_anim_out_duration)).
                setListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {}

                    @Override public void onAnimationEnd(Animator animation) {
                        rootView.setAlpha(1);
                    }

                    @Override public void onAnimationCancel(Animator animation) {}

                    @Override public void onAnimationRepeat(Animator animation) {}
                }).start();
        autoBrightnessContainer.setVisibility(GONE);
        brightnessExpandIcon.setVisibility(GONE);
      if(DeviceInfoUtils.isTablet(serviceContext))
            brightnessExpandSeekBar.startAnimation(brightnessOutTablet);
        if(serviceContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            brightnessExpandSeekBar.startAnimation(brightnessOutLand);
        else
            brightnessExpandSeekBar.startAnimation(brightnessOut);

        // Resyncs the compact slider to the brightness actually set while the expanded view was
        // open, using the same times-4 scaling.
        brightnessSeekBar.setProgress(dataManager.getScreenController().getBrightness() * 4);

  }

  @SuppressLint("WrongConstant")
  public void hideSoundExpand() {
      soundMusicIconContainer.setVisibility(GONE);
      soundRingtoneIconContainer.setVisibility(GONE);
      soundNotificationIconContainer.setVisibility(GONE);
      soundMusicTextContainer.setVisibility(GONE);
      soundRingtoneTextContainer.setVisibility(GONE);
      soundNotificationTextContainer.setVisibility(GONE);
      arrowContainer.setVisibility(VISIBLE);
      rootView.setAlpha(0);
      rootView.setVisibility(VISIBLE);
      rootView.animate().alpha(1)
              .setDuration(getResources().getInteger(R.integer.brightness_anim_out_duration))
              .setListener(new Animator.AnimatorListener() {
          @Override public void onAnimationStart(Animator animation) {}

          @Override public void onAnimationEnd(Animator animation) {
              rootView.setAlpha(1);
          }

          @Override public void onAnimationCancel(Animator animation) {}

          @Override public void onAnimationRepeat(Animator animation) {}
      }).start();
      soundMusicIcon.setVisibility(GONE);
      soundRingtoneIcon.setVisibility(GONE);
      soundNotificationIcon.setVisibility(GONE);
      soundRingtoneSeekBar.startAnimation(soundFadeOut);
      soundMusicSeekBar.startAnimation(soundFadeOut);
      soundNotificationSeekBar.startAnimation(soundFadeOut);
      // Resyncs the compact volume slider from the real music volume, scaled as in InitDataTask.
      volumeSeekBar.setProgress(
              dataManager.getVolumeController().getVolume(AudioManager.STREAM_MUSIC) *
              volumeSeekBar.getMax() / dataManager.getVolumeController().getMaxVolume(AudioManager.STREAM_MUSIC));

  }
  /**
   * Container for the expanded ringtone, music and notification sliders; a click on it closes it
   * through clickListener.
   */
  public ViewGroup soundExpandContainer;

  public VerticalSeekBar_CCI soundRingtoneSeekBar, soundMusicSeekBar, soundNotificationSeekBar;
  public ImageView soundRingtoneIcon, soundMusicIcon, soundNotificationIcon;
  public VerticalSeekBar_CCI brightnessSeekBar,brightnessExpandSeekBar;

  /**
   * Binds the expanded sound views. Its three sliders get only the change listener: no press
   * feedback and no long press.
   */
  public void initSoundViews() {
    soundExpandContainer = findViewById(R.id.sound_expand_container);
    soundExpandContainer.setOnClickListener(clickListener);

    soundRingtoneSeekBar = findViewById(R.id.sb_sound_ringtone_expand);
    soundMusicSeekBar = findViewById(R.id.sb_sound_music_expand);
    soundNotificationSeekBar = findViewById(R.id.sb_sound_notification_expand);

    soundRingtoneIcon = findViewById(R.id.iv_sound_ringtone_expand);
    soundMusicIcon = findViewById(R.id.iv_sound_music_expand);
    soundNotificationIcon = findViewById(R.id.iv_sound_notification_expand);

    soundRingtoneSeekBar.setOnSeekBarChangeListener(seekBarListener);
    soundMusicSeekBar.setOnSeekBarChangeListener(seekBarListener);
    soundNotificationSeekBar.setOnSeekBarChangeListener(seekBarListener);

    soundMusicIconContainer = findViewById(R.id.iv_sound_music_expand_container);
    soundRingtoneIconContainer = findViewById(R.id.iv_sound_ringtone_expand_container);
    soundNotificationIconContainer = findViewById(R.id.iv_sound_notification_expand_container);

    soundMusicTextContainer = findViewById(R.id.tv_sound_music_expand_container);
    soundRingtoneTextContainer = findViewById(R.id.tv_sound_ringtone_expand_container);
    soundNotificationTextContainer = findViewById(R.id.tv_sound_notification_expand_container);

  }

  /**
   * Forces panel, wallpaper and arrow fully opaque, skipping the drag ramp. It does nothing before
   * rootView is bound.
   */
  public void restoreAlpha() {
    if (rootView != null) {
      rootView.setAlpha(1);
        wallpaperView.setAlpha(1f);
        arrowContainer.setAlpha(1);
    }
  }

  public VerticalSeekBar_CCI.VerticalSeekBarChangeListener seekBarListener = new VerticalSeekBar_CCI.VerticalSeekBarChangeListener() {
    // Every change is ignored unless the app may write system settings; in that case
    // onStartTrackingTouch sends the user to the permission screen.
    @Override public void onProgressChanged(VerticalSeekBar_CCI seekBar, int progress, boolean fromUser) {
        if(AppSettingsUtils.canWriteSettings(serviceContext)){
            switch (seekBar.getId()) {
                case R.id.sb_brightness:
                    // While the expanded brightness view is open, the compact slider only passes
                    // its progress to the expanded slider, which does the writing.
                    if (brightnessExpandContainer.getVisibility() != VISIBLE) {
                        // Writes are throttled by distance from lastSeekProgress. Starting from 0,
                        // progress 8 writes nothing, while progress 15 writes level 15 / 4 = 3 and
                        // stores 15.
                        if (Math.abs(progress - lastSeekProgress) > 10) {
                            dataManager.getScreenController().setBrightness(seekBar.getProgress() / 4);
                            lastSeekProgress = progress;
                        }
                        int maxValue = seekBar.getMax();

                        if (progress < (maxValue / 2)) {
                            if (progress < (maxValue / 10)) {
                                if (progress >= 0) {
                                    brightnessIcon.setImageResource(R.drawable.brightness);
                                }
                            } else {
                                brightnessIcon.setImageResource(R.drawable.brightness);
                            }
                        } else {
                            brightnessIcon.setImageResource(R.drawable.brightness);
                        }
                    } else {
                        brightnessExpandSeekBar.setProgress(progress);
                    }
                    break;

                // The expanded brightness slider always writes, with the same throttle and / 4
                // scaling.
                case R.id.sb_brightness_expand:
                    if (Math.abs(progress - lastSeekProgress) > 10) {
                        dataManager.getScreenController().setBrightness(seekBar.getProgress() / 4);
                        lastSeekProgress = progress;
                    }
                    int maxValue = seekBar.getMax();

                    if (progress < (maxValue / 2)) {
                        if (progress < (maxValue / 10)) {
                            if (progress >= 0) {
                                brightnessExpandIcon.setImageResource(R.drawable.brightness);
                            }
                        } else {
                            brightnessExpandIcon.setImageResource(R.drawable.brightness);
                        }
                    } else {
                        brightnessExpandIcon.setImageResource(R.drawable.brightness);
                    }
                    break;

                case R.id.sb_volume:
                    // While the sound expand view is open, the compact volume slider forwards its
                    // progress to the expanded music slider instead of writing.
                    if (soundExpandContainer.getVisibility() != VISIBLE) {
                        if (Math.abs(progress - lastSeekProgress) > 10) {
                            dataManager.getVolumeController().setMusicVolume(progress / 4);
                            lastSeekProgress = progress;
                        }
                        maxValue = seekBar.getMax();

                        // With max 300: progress 0 shows mute, 50 low, 150 medium and 250 full,
                        // since the limits are 100 and 200.
                        if (progress < (maxValue * 2 / 3)) {
                            if (progress < (maxValue / 3)) {
                                if (progress <= 0) {
                                    if (progress == 0) {
                                        volumeIcon.setImageResource(R.drawable.ic_volume_mute_2);
                                    }
                                } else {
                                    volumeIcon.setImageResource(R.drawable.ic_volume_1_2);
                                }
                            } else {
                                volumeIcon.setImageResource(R.drawable.ic_volume_2_2);
                            }
                        } else {
                            volumeIcon.setImageResource(R.drawable.ic_volume_3);
                        }
                    } else {
                        soundMusicSeekBar.setProgress(progress);
                    }
                    break;

                case R.id.sb_sound_ringtone_expand:
                    // Ring volume changes only when notification policy access is granted.
                    if (AppSettingsUtils.requestNotificationPolicyAccess(serviceContext)) {
                        if (Math.abs(progress - lastSeekProgress) > 10) {
                            dataManager.getVolumeController().setVolumePercent(AudioManager.STREAM_RING, progress / 4);
                            lastSeekProgress = progress;
                        }

                        if (progress < (seekBar.getMax() * 2 / 3)) {
                            if (progress < (seekBar.getMax() / 3)) {
                                if (progress <= 0) {
                                    if (progress == 0) {
                                        soundRingtoneIcon.setImageResource(R.drawable.ic_volume_mute_2);
                                    }
                                } else {
                                    soundRingtoneIcon.setImageResource(R.drawable.ic_volume_1_2);
                                }
                            } else {
                                soundRingtoneIcon.setImageResource(R.drawable.ic_volume_2_2);
                            }
                        } else {
                            soundRingtoneIcon.setImageResource(R.drawable.ic_volume_3);
                        }
                    }
                    break;

                case R.id.sb_sound_music_expand:
                    // The expanded sliders write through setVolumePercent, passing progress / 4
                    // for their stream.
                    if (Math.abs(progress - lastSeekProgress) > 10) {
                        dataManager.getVolumeController().setVolumePercent(AudioManager.STREAM_MUSIC, progress / 4);
                        lastSeekProgress = progress;
                    }

                    if (progress < (seekBar.getMax() * 2 / 3)) {
                        if (progress < (seekBar.getMax() / 3)) {
                            if (progress <= 0) {
                                if (progress == 0) {
                                    soundMusicIcon.setImageResource(R.drawable.ic_volume_mute_2);
                                }
                            } else {
                                soundMusicIcon.setImageResource(R.drawable.ic_volume_1_2);
                            }
                        } else {
                            soundMusicIcon.setImageResource(R.drawable.ic_volume_2_2);
                        }
                    } else {
                        soundMusicIcon.setImageResource(R.drawable.ic_volume_3);
                    }
                    break;

                case R.id.sb_sound_notification_expand:
                    if (Math.abs(progress - lastSeekProgress) > 10) {
                        dataManager.getVolumeController().setVolumePercent(AudioManager.STREAM_NOTIFICATION, progress / 4);
                        lastSeekProgress = progress;
                    }

                    if (progress < (seekBar.getMax() * 2 / 3)) {
                        if (progress < (seekBar.getMax() / 3)) {
                            if (progress <= 0) {
                                if (progress == 0) {
                                    soundNotificationIcon.setImageResource(R.drawable.ic_volume_mute_2);
                                }
                            } else {
                                soundNotificationIcon.setImageResource(R.drawable.ic_volume_1_2);
                            }
                        } else {
                            soundNotificationIcon.setImageResource(R.drawable.ic_volume_2_2);
                        }
                    } else {
                        soundNotificationIcon.setImageResource(R.drawable.ic_volume_3);
                    }
                    break;
            }
        }
    }

    // Without write-settings permission, the permission screen opens and the drag changes nothing.
    // Dragging a brightness slider turns auto brightness off so the manual level takes effect.
    @Override public void onStartTrackingTouch(VerticalSeekBar_CCI seekBar) {
        if(!AppSettingsUtils.canWriteSettings(serviceContext)){
            AppSettingsUtils.openWriteSettings(serviceContext);
            return;
        }
        if (seekBar.getId() == R.id.sb_brightness ||
              seekBar.getId() == R.id.sb_brightness_expand) {
          if (dataManager.getScreenController().isAutoBrightness())
        {
            dataManager.getScreenController().setAutoBrightness(false);
              autoBrightnessIcon.setImageLevel(0);
          }
      }
    }

    @Override public void onStopTrackingTouch(VerticalSeekBar_CCI seekBar) {
      // Resetting to 0 makes the next drag's first change compare against 0. The final write below
      // covers moves that stayed under the 10-point throttle.
      lastSeekProgress = 0;
      int progress = seekBar.getProgress();
    switch (seekBar.getId())
    {
        case R.id.sb_brightness:
            // The compact brightness slider writes only while the expanded view is hidden,
            // matching onProgressChanged.
            if (brightnessExpandContainer.getVisibility() != VISIBLE) {
                dataManager.getScreenController().setBrightness(seekBar.getProgress() / 4);
            }
            break;

        case R.id.sb_brightness_expand:
            dataManager.getScreenController().setBrightness(seekBar.getProgress() / 4);
            break;

        case R.id.sb_volume:
            if (soundExpandContainer.getVisibility() != VISIBLE) {
        dataManager.getVolumeController().setMusicVolume(progress / 4);
            }
            break;

       case R.id.sb_sound_ringtone_expand:
                if (AppSettingsUtils.requestNotificationPolicyAccess(serviceContext)) {
          dataManager.getVolumeController().setVolumePercent(AudioManager.STREAM_RING, progress / 4);
      }
            break;

       case R.id.sb_sound_music_expand:
        dataManager.getVolumeController().setVolumePercent(AudioManager.STREAM_MUSIC, progress / 4);
            break;

       case R.id.sb_sound_notification_expand:
                dataManager.getVolumeController().setVolumePercent(AudioManager.STREAM_NOTIFICATION, progress / 4);
            break;
    }
    }
  };

  /**
   * Hides the main panel while the picker shows; with rootView GONE, dismiss closes the picker
   * instead of the panel.
   */
  public void showScreenTimeout() {
      rootView.setVisibility(GONE);
      screenTimeoutContainer.setVisibility(VISIBLE);
      if(DeviceInfoUtils.isTablet(serviceContext))
          screenTimeoutContainer.startAnimation(screenTimeoutInTablet);
      if(serviceContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
          screenTimeoutContainer.startAnimation(screenTimeoutInLand);
      else
          screenTimeoutContainer.startAnimation(screenTimeoutIn);
  }

  /**
   * Hides the main panel and arrow, shows the expanded slider and the auto-brightness toggle,
   * whose level is 1 while auto brightness is on, then plays the in animation.
   */
  public void showBrightnessExpand() {
      rootView.setVisibility(GONE);
      arrowContainer.setVisibility(View.GONE);
      brightnessExpandContainer.setVisibility(VISIBLE);
      autoBrightnessIcon.setImageLevel(dataManager.
              getScreenController().isAutoBrightness() ? 1 : 0);
      autoBrightnessContainer.setVisibility(VISIBLE);
      brightnessExpandIcon.setVisibility(VISIBLE);
      if(DeviceInfoUtils.isTablet(serviceContext))
          brightnessExpandSeekBar.startAnimation(brightnessInTablet);
      if(serviceContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
          brightnessExpandSeekBar.startAnimation(brightnessInLand);
        else
      brightnessExpandSeekBar.startAnimation(brightnessIn);


  }

  /**
   * Opens the three-stream sound view. Each slider is loaded with its stream's volume before the
   * brightness in-animations play on it.
   */
  public void showSoundExpand() {
      rootView.setVisibility(GONE);
      arrowContainer.setVisibility(View.GONE);
      soundExpandContainer.setVisibility(VISIBLE);
      soundRingtoneIcon.setVisibility(VISIBLE);
      soundMusicIcon.setVisibility(VISIBLE);
      soundNotificationIcon.setVisibility(VISIBLE);
      soundMusicIconContainer.setVisibility(VISIBLE);
      soundRingtoneIconContainer.setVisibility(VISIBLE);
      soundNotificationIconContainer.setVisibility(VISIBLE);

      soundMusicTextContainer.setVisibility(VISIBLE);
      soundRingtoneTextContainer.setVisibility(VISIBLE);
      soundNotificationTextContainer.setVisibility(VISIBLE);
    // Each stream's volume is scaled to its slider's range: volume 5 of 7 on a slider of max 100
    // gives 500 / 7 = 71.
    soundRingtoneSeekBar.setProgress(
            dataManager.getVolumeController().getVolume(AudioManager.STREAM_RING) *
            soundRingtoneSeekBar.getMax() / dataManager.getVolumeController().getMaxVolume(AudioManager.STREAM_RING));
    soundMusicSeekBar.setProgress(
            dataManager.getVolumeController().getVolume(AudioManager.STREAM_MUSIC) *
                    soundMusicSeekBar.getMax() / dataManager.getVolumeController().getMaxVolume(AudioManager.STREAM_MUSIC));
    soundNotificationSeekBar.setProgress(
            dataManager.getVolumeController().getVolume(AudioManager.STREAM_NOTIFICATION) *
            soundNotificationSeekBar.getMax() / dataManager.getVolumeController().getMaxVolume(AudioManager.STREAM_NOTIFICATION));
      if(DeviceInfoUtils.isTablet(serviceContext)) {
            soundRingtoneSeekBar.startAnimation(brightnessInTablet);
            soundMusicSeekBar.startAnimation(brightnessInTablet);
            soundNotificationSeekBar.startAnimation(brightnessInTablet);
      }
        if(serviceContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            soundRingtoneSeekBar.startAnimation(brightnessInLand);
            soundMusicSeekBar.startAnimation(brightnessInLand);
            soundNotificationSeekBar.startAnimation(brightnessInLand);
        }
        else {
      soundRingtoneSeekBar.startAnimation(brightnessIn);
    soundMusicSeekBar.startAnimation(brightnessIn);
    soundNotificationSeekBar.startAnimation(brightnessIn);
  }
  }

  /**
   * Exceptions from setVisibility are swallowed. showing becomes false only when setVisibility
   * returned normally.
   */
  public void hideImmediately() {
    try {
      setVisibility(GONE);
      showing = false;
    } catch (Exception ignore) {
    }
  }

  /**
   * The panel is hidden first in every branch. With storage permission, a running recording is
   * stopped by broadcast; otherwise the recording activity is started.
   */
  public void toggleScreenRecording() {
      if(!AppSettingsUtils.hasPermission(serviceContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            AppSettingsUtils.requestPermission(serviceContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
          hidePanel();
      }
      else {
          hidePanel();
          if (serviceContext.getRecordingState() == RecordingState.RECORDING) {
              sendStopRecordingBroadcast();
          } else {
              startScreenRecordActivity();
          }
  }

  }
  /**
   * Rebuilds everything for new screen dimensions in dependency order: params, layout, view
   * bindings, then data, with the wallpaper reloaded when showing.
   */
  public void reinflate() {
      initLayoutParams();
      inflateLayout();
      initView();
      refreshData(true);
      // updateViewLayout throws IllegalArgumentException when the view is not attached to the
      // window manager; that case is only printed.
      try {
          serviceContext.getWindowManager().updateViewLayout(this, buildLayoutParams(true));
      }catch (IllegalArgumentException ex){
          ex.printStackTrace();
      }
  }

  /**
   * Started as a new task because the context is a service.
   */
  public void startScreenRecordActivity() {
    Intent intent = new Intent(serviceContext, ScreenRecordActivity_CCI.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    serviceContext.startActivity(intent);
  }

  /**
   * Stops the recording by sending the stop action as a broadcast.
   */
  public void sendStopRecordingBroadcast() {
    Intent i = new Intent("com.assistivetouch.controlcenter.action.STOP");
    serviceContext.sendBroadcast(i);
  }

  /**
   * showing is set before the try, so it is true even if making the view visible throws. The
   * floating view becomes invisible while the panel is shown.
   */
  public void show() {
    showing = true;
    try {
      setVisibility(VISIBLE);
        serviceContext.getFloatingView().setAlpha(0f);
    } catch (Exception ignore) {
    }
  }

  /**
   * Callback for a single back-key press; dispatchKeyEvent clears it right after it runs.
   */
  public interface BackButtonListener {
    void onBack();
  }

    /**
     * Enlarges the entry at index to 30 sp and sets the rest to 22 sp. An index outside 0-5 leaves
     * all six at 22 sp.
     */
    public void setScreenTimeoutView(int index) {
      TextView[] txtViews = new TextView[]{screenTimeoutText1,screenTimeoutText2,screenTimeoutText3,screenTimeoutText4,screenTimeoutText5,screenTimeoutText6};
        for(int i=0; i< txtViews.length;i++){
            if(i == index){
                txtViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                txtViews[i].setTypeface(normalTypeface);
            }
            else{
                txtViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                txtViews[i].setTypeface(boldTypeface);
            }
        }
    }

    /**
     * Changes only the flag; visibility and the floating view are left as they are.
     */
    public void setShowed(boolean showed) {
        showing = showed;
    }

    /**
     * Blurs the given bitmap into the wallpaper view through BlurUtils, with the fixed arguments
     * 0.25f and 15.
     */
    public void setWallpaper(Bitmap wallpaper) {
        BlurUtils.blurInto(serviceContext, wallpaper, 0.25f, 15, wallpaperView);

    }

    /**
     * Does nothing before the music views are bound. A null title falls back to the generic music
     * label; the artist is set as returned.
     */
    public void updateMusicInfo(){
        if(musicTitleText == null || musicArtistText == null)
            return;
        if(serviceContext.getMusicState().getTitle() == null)
            musicTitleText.setText(serviceContext.getString(R.string.str_music));
        else
        musicTitleText.setText(serviceContext.getMusicState().getTitle());
        musicArtistText.setText(serviceContext.getMusicState().getArtist());
        musicArtistText.setSelected(true);
    }

    /**
     * Shows pause while the service reports playback and play otherwise.
     */
    public void updateMusicPlayState() {
        if(serviceContext.getMusicState().isPlaying()){
            playIcon.setImageResource(R.drawable.pause_1);
        }
        else{
            playIcon.setImageResource(R.drawable.play_1);
        }
    }

    /**
     * Shows "label: On" or "label: Off". If a message is already visible, the swap animation
     * replays on it; otherwise the arrow fades out and the status animates in. Either animation's
     * end, in animationListener, hides the text and brings the arrow back.
     */
    public void showToggleStatus(String content, boolean state){
        if(statusText.getVisibility() == View.VISIBLE){
            statusText.startAnimation(statusSwap);
            statusText.setText(content + ": " + (state ? "On" : "Off"));
        }
        else{
            arrowIcon.startAnimation(fadeOut);
            statusText.setVisibility(View.VISIBLE);
            statusText.startAnimation(statusIn);
            statusText.setText(content + ": " + (state ? "On" : "Off"));
        }
    }
}
