/*
 * Runs a landscape camera screen that lays a GL 3D view over a live camera preview and lets the
 * user take, share and view pictures and pick models to load. The static camera is opened in
 * surfaceCreated, set up in surfaceChanged (preview size, picture size, rotation, focus, flash)
 * and released in surfaceDestroyed, while onPause only stops its preview. initLayout inflates the
 * layout, wires every button to a listener object that calls back into this activity, and
 * registers the activity as the camera surface's callback. resume3D and initLayoutDelayed rebuild
 * the layout and restart GL rendering, and only then clear the busy flag that gates capture,
 * volume keys and the gallery button. Model selection and gallery picks clear the shared
 * ImagePaths and start a ModelLoadThread behind a progress dialog.
 */
package com.selnerix.droidevo3d.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnerix.droidevo3d.engine.CameraSession;
import com.selnerix.droidevo3d.engine.CrashReporter;
import com.selnerix.droidevo3d.engine.ImagePaths;
import com.selnerix.droidevo3d.engine.StorageUtil;
import com.selnerix.droidevo3dlite.ModelRegistry;
import com.selnerix.droidevo3dlite.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The SurfaceHolder.Callback methods at the end of the class fire for the camera SurfaceView that
 * initLayout registers. They open, configure and release the shared static camera.
 */
public class DroidEvoMain extends Activity implements SurfaceHolder.Callback {

    /**
     * Installed as the default uncaught exception handler in onCreate, and again in
     * onActivityResult.
     */
    CrashReporter crashReporter = new CrashReporter();
    GLTouchSurfaceView glSurface;
    /**
     * Set true by startPreview and false by releaseCamera. releaseCamera and surfaceChanged call
     * stopPreview only while it is true.
     */
    boolean previewRunning;
    ImageButton galleryButton;
    ImageButton shareButton;
    /**
     * Taken from the current glSurface in initLayout. dispatchKeyEvent forwards the volume keys to
     * it only while busy is false.
     */
    VolumeKeyController volumeController;
    ImageButton rotateButton;
    /**
     * Starts true, so capture, the volume keys and the gallery button stay blocked until
     * initLayoutDelayed first resumes rendering.
     */
    public boolean busy = true;
    /**
     * When non-null, initLayout shows the share and gallery buttons. shareImage sends this file
     * and openGallery views it.
     */
    String lastImagePath = null;
    private SurfaceView cameraSurface;
    /**
     * Assigned when a model load starts. onBackPressed skips forcing busy off while it is set.
     */
    ModelLoadThread loadTask;
    public boolean surfaceReady = false;

    /**
     * Blocks a nested onActivityResult from handling a result while another is in progress. The
     * finally block always resets it.
     */
    private boolean handlingResult;
    ViewAutoFocus autoFocusView;
    boolean paused = false;
    private SurfaceHolder surfaceHolder;
    /**
     * Static, so every instance and helper class reaches the same device. It is null before
     * surfaceCreated and after a full release.
     */
    public static Camera camera;
    /**
     * Time of the last back press in milliseconds, compared against a 2000 ms window in
     * onBackPressed.
     */
    private long lastBackPress = 0;
    PictureSaveThread busyTask;
    /**
     * Posted once per scheduleAutoFocus call, with a 5000 ms delay.
     */
    private Runnable autoFocusRunnable = new AutoFocusRunnable(this);
    /**
     * Set just before takePicture and cleared through clearCapturing.
     */
    boolean capturing = false;
    Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
    Camera.AutoFocusCallback focusCallback = new FocusCallback(this);


    boolean infoShown = false;

    /**
     * Gates unforced initLayout calls. It starts at 1, becomes 0 after the first build in
     * onCreate, and becomes -1 when the next unforced call is skipped or when onPause runs. Any
     * unforced call at -1 rebuilds the layout.
     */
    private int layoutState = 1;
    /**
     * checkLicense shows its dialog only when this is nonzero and differs from 6322 by more than
     * 20. For example, 6330 passes and 7000 shows the dialog.
     */
    private static int licenseCode = 0;
    /**
     * Set in surfaceChanged when the camera lists FOCUS_MODE_AUTO. scheduleAutoFocus does nothing
     * while it is false.
     */
    boolean autoFocusSupported = false;
    /**
     * Store current size of the camera preview
     */
    public static int previewWidth;
    /**
     * surfaceChanged writes the surface's width and height into these fields, not the camera size
     * that chooseBestPreviewSize picks.
     */
    public static int previewHeight;

    /**
     * Created while the activity is constructed, so it is bound to the main looper and the
     * runnables it posts run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Counts successful render resumes. While it is zero, resume3D rebuilds at once; after that it
     * defers the rebuild by 1700 ms.
     */
    static int resumeCount = 0;

    /**
     * The user preference settings
     */
    public static Settings prefs;
    /**
     * Picture taken callback
     */
    Camera.PictureCallback pictureCallback = new PictureSavedCallback(this);

    /**
     * Picks a supported preview size for a surface in three steps: an exact match, else the
     * largest-area size that fits inside the surface, else the first supported size. For example,
     * a surface of 800x480 with sizes 1280x720, 800x600, 640x480 and 720x480 gives 720x480: the
     * first two are too large, and 720x480 (345600) has more area than 640x480 (307200).
     */
    private static Camera.Size chooseBestPreviewSize(Camera camera, int surfaceWidth, int surfaceHeight) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size bestSize = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size currentSize : sizes) {
            // Check if screen fits into the current size
            if (currentSize.width <= surfaceWidth && currentSize.height <= surfaceHeight) {
                // An exact match returns at once, whatever its position in the list.
                if (currentSize.width == surfaceWidth && currentSize.height == surfaceHeight) {
                    return currentSize;
                }
                // Found best match yet?
                if (bestSize == null) {
                    bestSize = currentSize;
                } else {
                    int bestArea = bestSize.width * bestSize.height;
                    int newArea = currentSize.width * currentSize.height;
                    // The comparison is strict, so of two fitting sizes with equal area the
                    // earlier one is kept.
                    if (newArea > bestArea) {
                        bestSize = currentSize;
                    }
                }
            }
        }
        // No size fits inside the surface, so the first listed size is returned. With an empty
        // list, bestSize stays null.
        if (null == bestSize) {
            sizes = parameters.getSupportedPreviewSizes();
            for (Camera.Size currentSize : sizes) {
                bestSize = currentSize;
                break;
            }
        }
        return bestSize;
    }

    /**
     * Sets the filter icon: mode 1 uses bw, mode 2 uses sp, and any other mode, including a
     * missing prefs object, uses rgb.
     */
    private static void updateFilterIcon(ImageButton button) {

        try {
            if (null != button) {
                int mode = 0;
                if (null != prefs) {
                    mode = prefs.getFilterMode();
                }
                switch (mode) {
                    case 1:
                        button.setImageResource(R.drawable.bw);
                        break;
                    case 2:
                        button.setImageResource(R.drawable.sp);
                        break;

                    default:
                        button.setImageResource(R.drawable.rgb);
                        break;
                }
                button.refreshDrawableState();
            }
        } catch (Exception exc) {
            CrashReporter.reportError(exc);
        }
    }

    /**
     * Full-version models only show a prompt. Every other model clears both image paths first.
     * Gallery and input models hand off to a picker or a dialog, the empty model does nothing
     * more, and all others load on ModelLoadThread. Errors outside the inner handlers are
     * swallowed.
     */
    static void selectModel(DroidEvoMain main, int model) {
        if (ModelRegistry.isFlaggedItem(model)) {
            try {
                MessageDialog dlg = new MessageDialog(main);
                dlg.setMessage(main.loadString(R.string.onlyfullversion));
                dlg.setListener(new FullVersionAction(main));
                dlg.show();
            } catch (Exception exc) {
                Toast.makeText(main, "Unable to Open Market, App not Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                if (ModelRegistry.isGalleryItem(model)) {
                    ImagePaths.pickedPath = null;
                    ImagePaths.secondaryPath = null;
                    try {
                        // Settings are saved and rendering paused before leaving for the picker.
                        // The picked image comes back through onActivityResult with the same
                        // request code, 999.
                        Settings.save();
                        main.pauseSurface();
                        main.startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 999);
                    } catch (Exception exc) {
                        CrashReporter.reportError(exc);
                        // The picker could not start, so the GL view paused just above is resumed.
                        main.resume3D();
                        Toast.makeText(main, "Unable to Open Gallery, App not Found", 2000).show();
                    }
                } else if (ModelRegistry.isComicsItem(model)) {
                    ImagePaths.pickedPath = null;
                    ImagePaths.secondaryPath = null;
                    try {
                        InputDialog inputDialog = new InputDialog(main);
                        // The input dialog's listener receives the dialog itself, so it can read
                        // what was entered.
                        inputDialog.setListener(new InputDoneListener(main, inputDialog));
                        inputDialog.show();
                    } catch (Exception exc) {
                        CrashReporter.reportError(exc);
                        Toast.makeText(main, "Unable to Open Input, App not Found", 2000).show();
                    }
                } else if (ModelRegistry.isOpenFileItem(model)) {
                    ImagePaths.pickedPath = null;
                    ImagePaths.secondaryPath = null;
                } else {
                    ImagePaths.secondaryPath = null;
                    ImagePaths.pickedPath = null;
                    // Rendering is paused for the duration of the load, and the dialog cannot be
                    // cancelled, so the user waits for ModelLoadThread.
                    main.pauseSurface();
                    ProgressDialog dialog = new ProgressDialog(main);
                    dialog.setIndeterminate(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage(main.loadString(R.string.loading));
                    dialog.setCancelable(false);
                    // The fullscreen flag keeps the dialog from bringing back the status bar over
                    // the landscape view.
                    dialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.show();
                    // Storing the thread lets onBackPressed see that a load is running.
                    main.loadTask = new ModelLoadThread(main, dialog, model);
                    main.loadTask.start();
                }
            } catch (Exception exc) {
            }
        }
    }

    /**
     * Returns the Image folder under external storage, with a trailing slash, and creates that
     * single folder if it is missing. The mkdir result is not checked.
     */
    public static String getImageDir() {
        String path = Environment.getExternalStorageDirectory() + "/Image/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return path;
    }

    /**
     * With destroy false, stops the preview and clears the preview callback but keeps the camera
     * open; onPause and surfaceCreated use this. With destroy true, it also releases the camera
     * and nulls the static field, so the next surfaceCreated opens it anew. Failures are only
     * printed.
     */
    private void releaseCamera(boolean destroy) {

        try {
            if (null != camera) {
                if (previewRunning) {
                    camera.stopPreview();
                }
                try {
                    Thread.sleep(60);
                } catch (Exception exc) {

                }
                camera.setPreviewCallback(null);
                previewRunning = false;

                // Only a full release gives up the device; a partial release leaves the camera for
                // surfaceChanged to restart.
                if (destroy) {
                    camera.release();
                    camera = null;
                }
                try {
                    Thread.sleep(60);
                } catch (Exception exc) {

                }
                System.gc();
            }
        }
        catch (Exception exc){
            exc.printStackTrace();
        }
    }

    /**
     * Opens ImagePreviewActivity with the path in the filename extra. If starting it fails, shows
     * a toast and calls onResume to restart the 3D view. It always returns true.
     */
    private boolean openImagePreview(String secondaryPathname) {
        try {
            Bundle args = new Bundle();
            args.putString("filename", secondaryPathname);
            Intent intent = new Intent(this.getApplicationContext(),
                    ImagePreviewActivity.class);
            intent.putExtras(args);
            startActivity(intent);

        } catch (Exception exc) {
            Toast.makeText(this, "Unable to Open Gallery, App not Found",
                    2000).show();
            CrashReporter.reportError(exc);
            onResume();
        }
        return true;
    }

    /**
     * Builds the cache folder path under external storage and creates all missing parent folders.
     * It returns the path even when creation fails.
     */
    public static String getCachePath() {
        String path = Environment.getExternalStorageDirectory()
                + "/Android/data/com.selnerix.droidevo3d/cache/";
        File file = new File(path);
        file.mkdirs();
        return path;
    }

    /**
     * Rebuilds the layout, then either restarts GL rendering now (wait at most 0) or posts
     * ResumeRenderRunnable after wait milliseconds. scheduleInitLayout passes 300 and resume3D
     * passes 0.
     */
    private void initLayoutDelayed(int wait) {
        try {
            Log.i("Surface", "InitLayout");
            this.initLayout(false);
            System.gc();
            updateStartText();

            if (wait <= 0) {
                try {
                    // Counting the resume here sends later resume3D calls down the deferred 1700
                    // ms path.
                    resumeCount++;
                    glSurface.onResume();
                    glSurface.requestRender();
                    // Input unblocks only after glSurface.onResume and requestRender have returned
                    // without error.
                    setBusy(false);
                    // The shake runnable is posted after 500 ms only when a CameraSession exists
                    // and has no pending frames.
                    if (CameraSession.instance != null && CameraSession.instance.getPendingFrames() <= 0) {
                        handler.postDelayed(new ShakeButtonRunnable(this), 500);
                    }
                } catch (Exception exc) {
                    // On failure input is unblocked and auto focus turned off, as
                    // setBusy(false) would do, and the error is reported.
                    busy = false;
                    if (null != autoFocusView) {
                        autoFocusView.setAutoFocusEnabled(false);
                    }
                    CrashReporter.reportError(exc);
                }
            } else {
                // In the delayed case, busy stays true until the posted runnable runs.
                handler.postDelayed(new ResumeRenderRunnable(this), wait);
            }
        } catch (Exception exc) {
            busy = false;
            if (null != autoFocusView) {
                autoFocusView.setAutoFocusEnabled(false);
            }
            CrashReporter.reportError(exc);
        }
    }

    /**
     * Builds the main screen. An unforced call (isOnResume false) goes through layoutState:
     * onCreate builds it and sets the state to 0. The next unforced call, from the first resume,
     * sets -1 and returns without rebuilding, while initLayoutDelayed still resumes rendering.
     * reinitLayout passes true to always rebuild.
     */
    private void initLayout(boolean isOnResume) {

        Log.i("InitLayout", "initLayout 1");
        // The second unforced call after creation is skipped
        if (false == isOnResume) {
            if (layoutState == 1) {
                this.layoutState = 0;
            } else if (layoutState == 0) {
                this.layoutState = -1;
                return;
            }
        }
        // The camera is fully released and the old views cleared before inflating. The new camera
        // SurfaceView then fires surfaceCreated and opens the camera afresh.
        releaseCamera(true);
        cleanLayout();

        this.setContentView(R.layout.framemain);

        this.glSurface = (GLTouchSurfaceView) this.findViewById(R.id.camera_surface3d);
        this.autoFocusView = (ViewAutoFocus) findViewById(R.id.viewAutoFocus);
        final ImageButton fogButton = (ImageButton) this
                .findViewById(R.id.togglebuttonfog);

        // The auto-focus view follows busy here, just as setBusy keeps it in step afterwards.
        this.autoFocusView.setAutoFocusEnabled(busy);
        if (null != prefs) {
            // Fog is applied to both the overlay view and, if present, the session's fog renderer
            // so they agree after a rebuild.
            this.glSurface.rotateMode = prefs.isRotateMode();
            this.autoFocusView.setFocusColor(Settings.getFocusColor());
            boolean fogEnabled = prefs.isFogOn();
            autoFocusView.setFogEnabled(fogEnabled);
            if (null != CameraSession.instance) {
                CameraSession.instance.fogRenderer.setFogEnabled(fogEnabled);
            }

            if (null != fogButton) {
                if (fogEnabled) {
                    fogButton.setImageResource(R.drawable.fogon);
                } else {
                    fogButton.setImageResource(R.drawable.fogoff);
                }
            }
        }

        fogButton.setOnClickListener(new FogToggleListener(this, fogButton));
        ((ImageButton) this.findViewById(R.id.button_camera)).setOnClickListener(
                new CameraButtonListener(this));
        ((ImageButton) this.findViewById(R.id.resetButton)).setOnClickListener(
                new ResetButtonListener(this));
        ((ImageButton) this.findViewById(R.id.btndelete3d)).setOnClickListener(
                new DeleteButtonListener(this));
        ((ImageButton) this.findViewById(R.id.infoButton)).setOnClickListener(
                new InfoButtonListener(this));
        ((ImageButton) this.findViewById(R.id.lightTopLeft)).setOnClickListener(
                new LightTopLeftListener(this));
        ((ImageButton) this.findViewById(R.id.lightTopRight)).setOnClickListener(
                new LightTopRightListener(this));
        ((ImageButton) this.findViewById(R.id.lightBottomLeft)).setOnClickListener(
                new LightBottomLeftListener(this));
        ((ImageButton) this.findViewById(R.id.lightBottomRight)).setOnClickListener(
                new LightBottomRightListener(this));
        ((ImageButton) this.findViewById(R.id.button_lightEdit)).setOnClickListener(
                new LightEditListener(this));
        ((ImageButton) this.findViewById(R.id.configButton)).setOnClickListener(
                new ConfigButtonListener(this));

        this.rotateButton = (ImageButton) this
                .findViewById(R.id.toggleButtonRotate);
        this.rotateButton.setOnClickListener(new RotateButtonListener(this));

        this.updateStartText();

        // Reads the controller from the new glSurface, so the volume keys act on the view that is
        // now on screen.
        this.volumeController = glSurface.volumeController;

        ((ImageButton) this.findViewById(R.id.button_3d1)).setOnClickListener(
                new Mode3dListener(this));

        ImageButton postfilter = (ImageButton) this.findViewById(R.id.postfilter);
        updateFilterIcon(postfilter);

        postfilter.setOnClickListener(new FilterButtonListener(this));
        this.glSurface.setRenderCallback(new GlReadyCallback(this));
        this.shareButton = (ImageButton) this.findViewById(R.id.shareButton);
        // Share and gallery are hidden until a picture path exists, then shown on each rebuild.
        this.shareButton.setVisibility(lastImagePath != null ? View.VISIBLE
                : View.INVISIBLE);
        this.shareButton.setOnClickListener(new ShareButtonListener(this));
        // Open gallery button
        this.galleryButton = (ImageButton) this.findViewById(R.id.galleyButton);
        this.galleryButton
                .setVisibility(lastImagePath != null ? View.VISIBLE
                        : View.INVISIBLE);
        this.galleryButton.setOnClickListener(new GalleryButtonListener(this));
        // Light up/down buttons

        ((ImageButton) this.findViewById(R.id.button_lightup)).setOnClickListener(
                new LightUpListener(this));
        ((ImageButton) this.findViewById(R.id.button_lightdown)).setOnClickListener(
                new LightDownListener(this));

        // Applies the saved toolbar visibility to the newly inflated views.
        this.updateLayoutVisibility();

        this.cameraSurface = (SurfaceView) this.findViewById(R.id.camera_surface);
        this.surfaceHolder = this.cameraSurface.getHolder();
        this.surfaceHolder.addCallback(this);
        // Push buffers are the surface type the camera preview needs on older Android versions.
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Focus goes to the GL view so touches and keys reach it after every rebuild.
        this.glSurface.requestFocus();
        this.glSurface.setFocusableInTouchMode(true);

        if (this.glSurface.rotateMode) {
            this.rotateButton.setImageResource(R.drawable.rotate2);
        } else {
            this.rotateButton.setImageResource(R.drawable.move2);
        }

        final Button btnZoomMin = (Button) this.findViewById(R.id.btnZoomMin);
        btnZoomMin.setOnClickListener(new ZoomMinListener(this));


        final Button btnZoomMax = (Button) this.findViewById(R.id.btnZoomMax);
        btnZoomMax.setOnClickListener(new ZoomMaxListener(this));

        ImageView banner = (ImageView) this.findViewById(R.id.bannerar);
        // On API 16 and above, the banner shows the alternative image before the click listener is
        // attached.
        if (AppUtils.isApi16OrAbove()) {
            banner.setImageResource(R.drawable.bannerarii);
        }
        banner.setOnClickListener(new OpenStoreListener(this));

        this.findViewById(R.id.laybannernoborder);

        //Load Ad content
        AdManager.showAd(this);

    }

    static void clearCapturing(DroidEvoMain main) {
        main.capturing = false;
    }

    /**
     * Shows the rate-and-exit message only under the licenseCode condition above. It always
     * returns true, and takePhoto ignores the result.
     */
    final boolean checkLicense() {

        if (Math.abs(licenseCode - 6322) > 20 && licenseCode != 0) {
            String title = this.loadString(R.string.lctitle);
            String txt = this.loadString(R.string.lcbody);

            MessageDialog dlg = new MessageDialog(this);
            dlg.setMessage(new StringBuilder(title).append("\n").append(txt).toString());
            dlg.setListener(new RateAndExitAction(this));
            dlg.show();
        }
        return true;
    }

    /**
     * Clears the views under mainlayout through StorageUtil before the layout is replaced or the
     * activity is destroyed. Any error, such as a missing layout, is ignored.
     */
    private void cleanLayout() {
        try {
            final ViewGroup mainLayout = (ViewGroup) this.findViewById(R.id.mainlayout);
            StorageUtil.clearViews(mainLayout);
            System.gc();
        } catch (Exception exc) {
        }
    }

    /**
     * Forces a rebuild, bypassing the layoutState skip.
     */
    static void reinitLayout(DroidEvoMain main) {
        main.initLayout(true);
    }

    /**
     * Starts the preview on the static camera. Any exception, including a null camera, is reported
     * and leaves previewRunning unchanged.
     */
    final void startPreview() {
        try {
            camera.startPreview();
            previewRunning = true;
        } catch (Exception exc) {
            CrashReporter.reportError(exc);
        }
    }

    /**
     * Brings laytop and laysx in line with the toolbar setting, using laysx's current state to
     * decide. Both views are shown or both set to GONE.
     */
    private void updateLayoutVisibility() {
        try {
            boolean visible = Settings.isToolbarVisible();
            LinearLayout laytop = (LinearLayout) this.findViewById(R.id.laytop);
            LinearLayout laysx = (LinearLayout) this.findViewById(R.id.laysx);

            if (laysx.getVisibility() != View.VISIBLE) {
                if (visible) {
                    laysx.setVisibility(View.VISIBLE);
                    laytop.setVisibility(View.VISIBLE);
                }
            } else if (!visible) {
                laysx.setVisibility(View.GONE);
                laytop.setVisibility(View.GONE);
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Shows or hides textStart according to the setting. A layout without that view is skipped.
     */
    private void updateStartText() {
        try {
            if (!Settings.isStartTextVisible()) {
                final TextView textStart = (TextView) this.findViewById(R.id.textStart);
                if (null != textStart) {
                    textStart.setVisibility(View.GONE);
                }
            } else {
                final TextView textStart = (TextView) this.findViewById(R.id.textStart);
                if (null != textStart) {
                    textStart.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception exc) {
        }
    }

    static void showInfoDialog(DroidEvoMain main) {
        main.showDialog(3);
    }

    /**
     * Takes a picture only when storage is mounted, input is not busy and a camera is open.
     * Setting busy first makes further camera-key presses do nothing while busy stays true. A
     * takePicture failure clears busy again.
     */
    final void takePhoto() {
        try {
            if (!StorageUtil.isMounted()) {
                Toast.makeText(this.getApplicationContext(),
                        this.loadString(R.string.mountsd),
                        3000).show();
            } else if (!busy & (null != camera)) {
                this.checkLicense();
                try {
                    this.setBusy(true);

                    capturing = true;
                    // Only the JPEG callback is supplied, so the image data arrives in
                    // pictureCallback.
                    camera.takePicture(null, null, pictureCallback);
                } catch (Exception exc) {
                    this.setBusy(false);
                    Toast.makeText(this.getBaseContext(),
                            "Camera error try later",
                            3000).show();
                }
            }
        } catch (Exception exc) {
        }

    }

    static void showSelectDialog(DroidEvoMain main) {
        main.showDialog(1);
    }

    /**
     * Shares the last saved picture as image/jpeg through a chooser. It needs mounted storage and
     * a lastImagePath, and otherwise shows a toast asking for a picture first. Rendering is paused
     * before the chooser opens, and resumed only if starting it fails.
     */
    static void shareImage(DroidEvoMain main) {
        try {
            if (!StorageUtil.isMounted()) {
                Toast.makeText(main.getApplicationContext(),
                        main.loadString(R.string.mountsd),
                        3000).show();
            } else if (main.lastImagePath != null) {
                try {
                    main.pauseSurface();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    String path = main.lastImagePath;
                    main.pauseSurface();
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_SUBJECT, main.loadString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                    intent.putExtra("sms_body", AppUtils.getShareText(main));
                    intent.putExtra(Intent.EXTRA_TEXT, AppUtils.getShareText(main));
                    intent.putExtra(Intent.EXTRA_PHONE_NUMBER, new String[]{""});
                    // The stream is passed as a file URI built from the saved path.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    intent.putExtra("address", "");
                    main.startActivity(Intent.createChooser(intent, "Share..."));
                } catch (Exception exc) {
                    Toast.makeText(main, "Unable to Share, App not Found", 2000).show();
                    main.resume3D();
                }
            } else {
                Toast.makeText(main.getApplicationContext(),
                        main.loadString(R.string.picturefirst),
                        3000).show();
            }
        } catch (Exception exc) {
            Toast.makeText(main, "Unable to Share, App not Found", 2000).show();
            CrashReporter.reportError(exc);
        }
    }

    /**
     * Acts only when not busy and the gallery button is visible and clickable. It views the last
     * picture, or the image folder when none exists. If starting the viewer throws, the inner
     * catch opens ImagePreviewActivity instead.
     */
    static void openGallery(DroidEvoMain main) {
        try {
            try {
                if (!main.busy & (main.galleryButton != null)) {
                    boolean clickable = main.galleryButton.isClickable();
                    if ((main.galleryButton.getVisibility() == View.VISIBLE) & clickable) {
                        if (!StorageUtil.isMounted()) {
                            Toast.makeText(main.getApplicationContext(),
                                    main.loadString(R.string.mountsd),
                                    3000).show();
                        } else {
                            Settings.save();
                            Toast.makeText(main.getApplicationContext(),
                                    main.loadString(R.string.opengallery),
                                    3000).show();
                            Intent intent;
                            String path;
                            if (main.lastImagePath != null) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                path = main.lastImagePath;
                            } else {
                                path = getImageDir();
                                intent = new Intent(Intent.ACTION_VIEW);
                                Log.i("Open", path);
                            }
                            // Calling onPause directly stops the camera preview, sets busy and
                            // pauses rendering before the viewer opens.
                            main.onPause();
                            intent.setDataAndType(Uri.fromFile(new File(path)), "image/jpeg");
                            main.startActivity(intent);
                        }
                    }
                }
            } catch (Exception exc) {
                main.openImagePreview(main.lastImagePath);
            }
        } catch (Exception exc) {
            Toast.makeText(main, "Unable to Open Gallery, App not Found", 2000).show();
            CrashReporter.reportError(exc);
            main.onResume();
        }
    }

    static void releaseCameraFully(DroidEvoMain main) {
        main.releaseCamera(true);
    }

    static void scheduleInitLayout(DroidEvoMain main) {
        main.initLayoutDelayed(300);
    }

    public final String loadString(int id) {
        return this.getResources().getString(id);
    }

    /**
     * Posts one auto-focus run 5000 ms later, and only when the camera reported auto-focus
     * support.
     */
    public final void scheduleAutoFocus() {
        if (autoFocusSupported) {
            this.handler.postDelayed(this.autoFocusRunnable, 5000);
        }
    }

    public final void setLastImagePath(String path) {
        this.lastImagePath = path;
    }

    /**
     * Posts the toast through the UI-thread handler, so worker threads can call it. Posting errors
     * are swallowed.
     */
    public final void postToast(String text, int duration) {
        try {
            this.handler.post(new ToastRunnable(this, text, duration));
        } catch (Exception exc) {
        }
    }

    /**
     * Photo capture, the volume keys and the gallery button act only while busy is false. takePhoto and onPause set it true, and initLayoutDelayed sets it
     * false once rendering resumes. The auto-focus view is kept in step with it.
     */
    public final void setBusy(boolean busy) {
        // The auto-focus view is enabled while busy is true and disabled while it is false.
        this.busy = busy;
        if (null != autoFocusView) {
            autoFocusView.setAutoFocusEnabled(busy);
        }
    }

    /**
     * Pauses GL rendering without touching the camera. It does nothing before the first layout
     * exists.
     */
    public final void pauseSurface() {
        Log.i("Surface", "Paused");
        if (glSurface != null) {
            glSurface.onPause();
        }
    }


    /**
     * Handles the volume keys before normal key dispatch. Volume up acts on key release and volume
     * down on key press, so holding down repeats the step. Both keys are consumed for every
     * action, so the system volume never changes here. Other keys go to the default dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            int action = event.getAction();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (action == KeyEvent.ACTION_UP) {
                        if (!this.busy & (this.volumeController != null)) {
                            // After each step, the frame is re-rendered and the auto-focus overlay
                            // redrawn so the change shows at once.
                            this.volumeController.onVolumeUp();
                            if (null != this.glSurface) {
                                this.glSurface.requestRender();
                            }
                            if (null != this.autoFocusView) {
                                autoFocusView.refresh();
                            }
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:

                    if (action == KeyEvent.ACTION_DOWN) {
                        if (!this.busy & (this.volumeController != null)) {
                            this.volumeController.onVolumeDown();
                            if (null != this.glSurface) {
                                this.glSurface.requestRender();
                            }
                            if (null != autoFocusView) {
                                autoFocusView.refresh();
                            }
                        }
                    }
                    return true;
                default:
                    return super.dispatchKeyEvent(event);

            }
        } catch (Exception exc) {
        }
        // Reached only when handling throws, which reports the event as unhandled.
        return false;
    }

    /**
     * Restarts the 3D view unless the activity is paused or has no GL view. The first resume
     * (resumeCount 0) rebuilds at once; later ones post DeferredUpdateRunnable after 1700 ms. If
     * posting fails, the rebuild runs at once.
     */
    public final void resume3D() {

        Log.i("Surface", "Resume3D");
        try {
            Thread.sleep(40);
        } catch (Exception exc) {
        }
        try {
            if (!paused & null != glSurface) {

                if (resumeCount <= 0) {
                    this.initLayoutDelayed(0);

                } else {
                    // delay re-initialization after the first resume
                    if (!handler.postDelayed(new DeferredUpdateRunnable(this), 1700)) {
                        this.initLayoutDelayed(0);
                    }
                }
            }
        } catch (Exception exc) {
            // On failure the screen is unblocked with auto-focus off, matching what setBusy(false)
            // would give.
            busy = false;
            if (null != autoFocusView) {
                autoFocusView.setAutoFocusEnabled(false);
            }
            CrashReporter.reportError(exc);
        }
    }

    /**
     * Cycles the saved filter mode 0 to 1 to 2 and back to 0; any other value goes to 1. The icon
     * is then updated. Nothing happens while prefs is null.
     */
    public final void toggleFilter() {

        try {

            if (null != prefs) {

                int currentMode = prefs.getFilterMode();
                int newMode = 1;
                switch (currentMode){
                    case 1:
                        newMode=2;
                        break;
                    case 2:
                        newMode=0;
                        break;

                }
                prefs.setFilterMode(newMode);
                updateFilterIcon((ImageButton) this.findViewById(R.id.postfilter));
            }
        } catch (Exception exc) {
            CrashReporter.reportError(exc);
        }
    }

    public void finish() {
        super.finish();
    }

    /**
     * Only logs, without calling the default implementation.
     */
    public void finishFromChild(Activity child) {
        Log.i("Activity", "Finish");
    }

    /**
     * Handles the gallery pick (request 999). With RESULT_OK and a URI, it resolves the file path
     * from the MediaStore DATA column, or falls back to the URI's encoded path when the query
     * gives no cursor. It then starts a ModelLoadThread with model -1 and returns without resuming
     * rendering. Every other outcome falls through to resume3D.
     */
    protected void onActivityResult(int requestcode, int result, Intent data) {

        super.onActivityResult(requestcode, result, data);

        try {
            Thread.setDefaultUncaughtExceptionHandler(this.crashReporter);
            if (!this.handlingResult) {
                this.handlingResult = true;
                if (requestcode == 999) {
                    // A cancelled pick can deliver a null intent. The exception this raises is
                    // caught below, so the flow still reaches resume3D.
                    Uri resultUri = data.getData();
                    boolean hasData = resultUri != null;

                    if (hasData & (result == Activity.RESULT_OK)) {
                        // The user picked an image
                        Cursor cursor = this.getContentResolver().query(resultUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (cursor != null) {

                            // An empty cursor throws in getString; the cursor is closed all the same.
                            try {
                                cursor.moveToFirst();
                                ImagePaths.secondaryPath = null;
                                ImagePaths.pickedPath = cursor.getString(0);
                            } finally {
                                cursor.close();
                            }

                        } else {
                            ImagePaths.secondaryPath = null;
                            ImagePaths.pickedPath = resultUri.getEncodedPath();
                        }

                        System.gc();
                        ProgressDialog dialog = new ProgressDialog(DroidEvoMain.this);
                        dialog.setIndeterminate(true);
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.setMessage(this.loadString(R.string.loading));
                        dialog.setCancelable(false);
                        dialog.getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        dialog.show();

                        // Model -1 tells the load thread to use the picked image path rather than
                        // a registry model.
                        this.loadTask = new ModelLoadThread(this, dialog, -1);
                        this.loadTask.start();
                        return;
                    }
                }
            }
        } catch (Exception exc) {

        } finally {
            // Runs on the early return as well, so the guard is always cleared.
            this.handlingResult = false;
        }
        System.gc();
        this.resume3D();
    }

    /**
     * Prompts to close the app when back is pressed twice
     */
    public void onBackPressed() {
        // Back is ignored entirely while the GL view is loading. Otherwise the press time is
        // recorded, and the close prompt (dialog 4) shows only when not busy.
        if (this.glSurface == null || !this.glSurface.isLoading) {
            if (null == this.busyTask) {
                if (null == this.loadTask) {
                    // A second press within 2000 ms, with no save or load thread set, forces
                    // busy false so the close prompt below can show.
                    if (System.currentTimeMillis() - lastBackPress < 2000) {
                        this.setBusy(false);
                    }
                }
            }
            this.lastBackPress = System.currentTimeMillis();
            if (!this.busy) {
                this.showDialog(4);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("ARCamera3D", "onConfigurationChanged");
    }


    /**
     * The crash handler, the settings and the version string are set up before super.onCreate. The
     * window feature and flags are then requested before initLayout calls setContentView, since a
     * title feature must be requested before content is set.
     */
    public void onCreate(Bundle savedInstanceState) {

        Thread.setDefaultUncaughtExceptionHandler(this.crashReporter);
        // Turns crash reporting off and registers MessageListener to receive reported errors.
        CrashReporter.enabled = false;
        AppInfo.debugMode = false;
        CrashReporter.setErrorListener(new MessageListener(this));


        prefs = new Settings(this);

        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // Stored as versionCode:versionName and copied to AppInfo. If the package lookup
            // fails, the previous value is kept.
            CrashReporter.versionInfo = pInfo.versionCode + ":" + pInfo.versionName;
            AppInfo.versionInfo = CrashReporter.versionInfo;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        super.onCreate(savedInstanceState);

        Log.i("InitLayout", "onCreate");

        ModelRegistry.setActivity(this);

        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ex) {
            CrashReporter.reportError(ex);
        }

        // The first unforced build, run while layoutState is still 1.
        this.initLayout(false);

    }


    /**
     * Builds the dialogs for the ids used with showDialog: 1 model select, 2 reset, 3 info, 4
     * close prompt. Activity caches each dialog by id after its first creation, so this setup runs
     * once per id.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 1:
                dialog = new SelectDialog(this);
                ((SelectDialog) dialog).setListener(new ModelSelectListener(this));
                break;
            case 2:
                dialog = new ResetDialog(this, new ResetRenderCallback(this));
                break;
            case 3:
                dialog = new InfoDialog(this);
                // Reset only when the info dialog is first built, because the dialog is reused
                // afterwards.
                infoShown = false;

                TextView textView = (TextView) dialog.findViewById(R.id.textMainIntent);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textView.setOnClickListener(new EmailFeedbackListener(this));
                ImageButton buttonVisitWeb = (ImageButton) dialog.findViewById(R.id.buttonVisitWeb);
                buttonVisitWeb.setOnClickListener(new WebsiteClickListener(this));
                dialog.setOnDismissListener(new DialogDismissListener(this));

                break;
            case 4:
                dialog = new ClosePromptDialog(this);
                ((ClosePromptDialog) dialog).setMessage(this.loadString(R.string.closemessage));
                ((ClosePromptDialog) dialog).setListener(new ShutdownAction(this));
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the views after the framework has finished its destroy handling.
        this.cleanLayout();
    }

    /**
     * The hardware camera key takes a picture and is consumed; other keys go to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rc;
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            takePhoto();
            rc = true;
        } else {
            rc = super.onKeyDown(keyCode, event);
        }
        return rc;
    }

    /**
     * Hide/show layout
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key toggles and applies the toolbar visibility. The event is still passed on.
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            Settings.setToolbarVisible(!Settings.isToolbarVisible());
            this.updateLayoutVisibility();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sets layoutState to -1 so the next unforced initLayout rebuilds the screen. It stops the
     * preview but keeps the camera open, blocks input, and pauses rendering. paused stays true
     * until onResume or a window focus gain clears it, and resume3D does nothing while it is set.
     */
    protected void onPause() {
        layoutState = -1;
        this.releaseCamera(false);
        this.setBusy(true);
        this.pauseSurface();
        if (null != this.glSurface) {
            this.glSurface.onPause();
        }
        super.onPause();
        this.paused = true;

    }

    protected void onRestart() {
        super.onRestart();
        Log.i("Main", "Restart called");
    }

    /**
     * paused is cleared before resume3D, which would otherwise skip the restart. Exceptions from
     * the framework resume are ignored so the restart is still attempted.
     */
    protected void onResume() {
        try {
            this.paused = false;
            this.updateStartText();
            super.onResume();

        } catch (Exception exc) {
        }
        this.resume3D();

    }

    public boolean onSearchRequested() {

        return false;
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Regaining focus clears paused without starting resume3D itself.
     */
    public void onWindowFocusChanged(boolean focus) {

        super.onWindowFocusChanged(focus);
        if (this.paused & focus) {
            this.paused = false;
        }

    }

    /**
     * Reconfigures the camera for the new surface size: preview size, picture size with JPEG
     * quality 90, rotation and display orientation, auto focus and flash. It then attaches the
     * surface and restarts the preview. Each group of settings is applied with its own
     * setParameters call, so a rejected group is reported under its tag and the later steps still
     * run.
     */
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        try {
            if (null != camera) {

                if (previewRunning) {
                    camera.stopPreview();
                }

                Camera.Parameters parameters = camera.getParameters();

                previewWidth = width;
                previewHeight = height;
                int renderWidth = Settings.getPreviewWidth();
                int renderHeight = Settings.getPreviewHeight();
                //Check Render dimension
                if (renderWidth > 0 & renderHeight > 0) {
                    Camera.Size bestSize = chooseBestPreviewSize(camera, width, height);
                    parameters.setPreviewSize(bestSize.width, bestSize.height);
                    try {
                        camera.setParameters(parameters);
                    } catch (Exception exc) {
                        CrashReporter.reportError(exc, "setparameters(0)");
                    }

                    parameters.setPreviewSize(renderWidth, renderHeight);

                } else {
                    //Select default preview size
                    Camera.Size bestSize = chooseBestPreviewSize(camera,
                            width, height);
                    parameters.setPreviewSize(bestSize.width, bestSize.height);

                    // The chosen size is saved only in landscape form. For example, 720x480 is
                    // stored and 480x720 is not.
                    int renderingHeight = bestSize.height;
                    int renderingWidth = bestSize.width;
                    // Only a landscape size is stored
                    if (renderingWidth > renderingHeight) {
                        Settings.setPreviewHeight(renderingHeight);
                        Settings.setPreviewWidth(renderingWidth);
                        Settings.saveSize();
                    }
                }
                //Camera picture size
                int pictureWidth = Settings.getPictureWidth();
                int pictureHeight = Settings.getPictureHeight();
                ArrayList<CameraSizeItem> pictureSizes = prefs.getPictureSizes(camera, width, height);
                boolean isValidSize = false;
                // A stored picture size is kept only if the camera lists it; otherwise the first
                // listed size is used. With no stored size, the first listed size is used. With an
                // empty list, the stored size is passed through unchanged.
                if ((pictureWidth != 0 && pictureHeight != 0) || pictureSizes.size() <= 0) {
                    for (int i = 0, limit = pictureSizes.size(); i < limit & !isValidSize; i++) {
                        isValidSize = (pictureWidth == pictureSizes.get(i).getWidth()) &
                                (pictureHeight == pictureSizes.get(i).getHeight());
                    }

                    if (!isValidSize && pictureSizes.size() > 0) {
                        pictureWidth = pictureSizes.get(0).getWidth();
                        pictureHeight = pictureSizes.get(0).getHeight();
                    }
                } else {
                    pictureWidth = pictureSizes.get(0).getWidth();
                    pictureHeight = pictureSizes.get(0).getHeight();
                }
                Log.i("Camera", "Camera set to:" + pictureWidth + " x "
                        + pictureHeight);
                parameters.setPictureSize(pictureWidth, pictureHeight);
                parameters.setJpegQuality(90);
                try {
                    camera.setParameters(parameters);
                } catch (Exception exc) {
                    CrashReporter.reportError(exc, "setparameters(1)");
                }

                // The parameters are read again so rotation and the later settings start from what
                // the camera actually accepted.
                parameters = camera.getParameters();
                parameters.setRotation(Settings.getRotation());
                try {
                    // Throwable is caught, so an error raised by this call, not only an exception,
                    // is ignored and setup continues.
                    camera.setDisplayOrientation(Settings
                            .getDisplayOrientation());
                } catch (Throwable ignored) {
                }

                try {
                    camera.setParameters(parameters);
                } catch (Exception exc) {
                    CrashReporter.reportError(exc, "setparameters(2)");
                }

                List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                if (null != supportedFocusModes) {
                    // Auto focus is set only when the device lists it, and that same check enables
                    // scheduleAutoFocus.
                    if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        this.autoFocusSupported = true;
                    }
                }

                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                //Set Flash Mode
                switch (Settings.getFlashMode()) {
                    case 0:
                        if (supportedFlashModes != null) {
                            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                            }
                        }
                        break;
                    case 1:
                        if (supportedFlashModes != null) {
                            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                            }
                        }
                        break;
                    case 2:
                        if (supportedFlashModes != null) {
                            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            }
                        }
                        break;
                    case 3:
                        if (supportedFlashModes != null) {
                            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            }
                        }
                        break;
                    case 4:
                        if (supportedFlashModes != null) {
                            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
                            }
                        }
                        break;
                    default:
                        // Flash Mode unchanged
                        break;
                }

                try {
                    camera.setParameters(parameters);
                } catch (Exception exc) {
                    CrashReporter.reportError(exc, "setparameters(3)");
                }

                try {
                    // The display must be attached before startPreview; a failure here is reported
                    // and the preview is still attempted.
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (IOException ioex) {
                    CrashReporter.reportError(ioex, "setparameters(4)");
                }
                this.startPreview();
            }
        } catch (Exception exc) {
            CrashReporter.reportError(exc);
        }

    }

    /**
     * Stops any running preview, resets the stored camera state, then opens the default camera
     * into the shared static field. A failure shows the exception in a toast.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            this.releaseCamera(false);
            Settings.resetCameraState();

            DroidEvoMain.camera = Camera.open();

        } catch (Exception exc) {
            Toast.makeText(this, "surfaceCreated: " + exc, 5000).show();
        }
    }

    /**
     * Fully releases the camera and nulls the static field, so the next surfaceCreated opens it
     * again.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.releaseCamera(true);
    }

}
