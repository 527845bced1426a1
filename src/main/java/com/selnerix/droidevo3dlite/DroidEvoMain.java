/*
 * An activity that shows a live camera preview beneath a transparent GL view, wires the on-screen
 * buttons to listener objects, loads images into the renderer on a background thread and saves
 * photos with the 3D scene drawn over them as JPEG files. initLayout rebuilds the whole view tree
 * and releases the camera. The new preview surface's surfaceCreated then opens the camera again,
 * and surfaceChanged configures it, caching the chosen preview size in the preferences. The
 * camera, the preferences and the surface size live in static fields, while busy and lastImagePath
 * decide whether back presses are honoured and whether the share and gallery buttons are visible.
 */
package com.selnerix.droidevo3dlite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnerix.common.image.GalleryUtil;
import com.selnerix.common.image.ImageSelection;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DroidEvoMain extends Activity implements SurfaceHolder.Callback {
       
	GLTouchSurfaceView glSurfaceView;
	GLRenderer renderer;
	ViewAutoFocus autoFocusView;
	ViewLightController viewLightController;

	/**
	 * Set from the size passed to the most recent surfaceChanged that found an open camera.
	 */
	public static int surfaceWidth;
	public static int surfaceHeight;

	private SurfaceView cameraSurface;
	private SurfaceHolder cameraHolder;
	
	/**
	 * Opened in surfaceCreated and released in initLayout and surfaceDestroyed; it is null while
	 * no camera is open, and surfaceChanged checks for that.
	 */
	public static Camera camera;
	/**
	 * Records whether stopPreview is needed before the camera is reconfigured.
	 */
	private boolean previewRunning;
	
	public static AppPrefs appPrefs;

	ImageButton rotateButton;
	ImageButton shareButton;
	ImageButton galleryButton;

	/**
	 * While true, back presses are ignored.
	 */
	boolean busy = false;
	/**
	 * Path of the last saved composite; when set, the next initLayout shows the share and gallery
	 * buttons.
	 */
	String lastImagePath = null;
    private boolean activityCreated = false;

    ImageLoadThread thread;

    final String resourceString (int resourceId)
    {
    	return getResources().getString(resourceId);    	
    }

	/**
	 * Builds the path "Image/" under external storage and creates that directory if it is absent;
	 * the path is returned whether or not mkdir succeeds.
	 */
	static public String getImageDirectory()
	{
		String dir = Environment.getExternalStorageDirectory() + "/Image/";
		File d = new File(dir);
		d.mkdir();
		return dir;
	}

	// source 3 picks an image from the gallery, the others are loaded directly
	static void startLoading(DroidEvoMain main, int sourceType)
	{
		// A source reserved for the full version opens a confirm dialog instead of loading
		// anything.
		if(LicenseCheck.isFullVersionOnly(sourceType))
		{
			ConfirmDialog dlg = new ConfirmDialog(main);
			dlg.setText(main.resourceString(R.string.onlyfullversion));
			dlg.confirmListener = new FullVersionListener(main);
			dlg.show();
		}
		else
		{
			try
			{
				if(sourceType==3)
				{
					// Each branch clears the previous selection and the image and shows the reset
					// bar before loading starts.
					ImageSelection.path = null;
					if(main.renderer!=null)
						main.renderer.clearImage();
					((LinearLayout)main.findViewById(R.id.layReset)).setVisibility(View.VISIBLE);
					// Request code 999 is matched in onActivityResult, which reads the chosen file
					// path and starts the load thread there.
					main.startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 999);
				}
				else
				{
					ImageSelection.path = null;
					if(main.renderer!=null)
						main.renderer.clearImage();
					((LinearLayout)main.findViewById(R.id.layReset)).setVisibility(View.VISIBLE);
					// The non-cancelable spinner stays on screen while ImageLoadThread runs; the
					// thread receives the dialog together with the source type.
					ProgressDialog dialog = new ProgressDialog(main);
					dialog.setIndeterminate(true);
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setMessage(main.resourceString(R.string.loading));
					dialog.setCancelable(false);
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					dialog.show();
					main.thread = new ImageLoadThread(main, dialog, sourceType);
					main.thread.start();
				}
			}
			catch(Exception e){}
		}
	}

	final void initLayout()
	{
		Log.i("InitLayout", "initLayout 1");
		// Returns early until onCreate has set activityCreated.
		if(!activityCreated) return;
		Log.i("InitLayout", "initLayout 2");
        try
    	{
        	// The camera is released before the layout is swapped; surfaceCreated on the new
        	// layout's camera surface opens it again.
        	if(camera!=null)
        	{
            	camera.stopPreview();
        		previewRunning = false;
        		camera.release();
        		camera = null;
        	}
    	}catch(Exception e){}

		// Swapping in a blank layout first lets the old view tree be dropped and collected before
		// framemain is inflated.
		setContentView(R.layout.blanklayout);
		System.gc();
        setContentView(R.layout.framemain);

        LinearLayout l = (LinearLayout) findViewById(R.id.layReset);
        // The reset bar is hidden only when a renderer exists and has no image, so on the first
        // layout, when renderer is still null, it is visible.
        if(renderer!=null && !renderer.isImageLoaded())
        	l.setVisibility(View.INVISIBLE);
        else
        	l.setVisibility(View.VISIBLE);

        glSurfaceView = (GLTouchSurfaceView)this.findViewById(R.id.camera_surface3d);

        autoFocusView = (ViewAutoFocus)this.findViewById(R.id.viewAutoFocus);

        ImageButton cameraButton = (ImageButton)findViewById(R.id.button_camera);
        cameraButton.setOnClickListener(new CameraButtonListener(this));

        Button buttonResetGL = (Button)findViewById(R.id.buttonResetGL);
        buttonResetGL.setOnClickListener(new ResetGlListener(this));

        ImageButton buttonReset = (ImageButton)findViewById(R.id.resetButton);
        buttonReset.setOnClickListener(new ResetListener(this));

        ImageButton infoButton = (ImageButton)findViewById(R.id.infoButton);
        infoButton.setOnClickListener(new InfoListener(this));

        ImageButton lightTopLeftButton = (ImageButton)findViewById(R.id.lightTopLeft);
        lightTopLeftButton.setOnClickListener(new LightTopLeftListener(this));

        ImageButton lightTopRightButton = (ImageButton)findViewById(R.id.lightTopRight);
        lightTopRightButton.setOnClickListener(new LightTopRightListener(this));

        ImageButton lightBottomLeftButton = (ImageButton)findViewById(R.id.lightBottomLeft);
        lightBottomLeftButton.setOnClickListener(new LightBottomLeftListener(this));

        ImageButton lightBottomRightButton = (ImageButton)findViewById(R.id.lightBottomRight);
        lightBottomRightButton.setOnClickListener(new LightBottomRightListener(this));

        ImageButton lightEditButton = (ImageButton)findViewById(R.id.button_lightEdit);
        lightEditButton.setOnClickListener(new LightEditListener(this));

        ImageButton configButton = (ImageButton)findViewById(R.id.configButton);
        configButton.setOnClickListener(new ConfigListener(this));

        rotateButton = (ImageButton)findViewById(R.id.toggleButtonRotate);
        rotateButton.setOnClickListener(new RotateToggleListener(this));

        if(startTextHidden)
            ((TextView)findViewById(R.id.textStart)).setVisibility(LinearLayout.GONE);

        // The reset-bar check above still saw the previous renderer; from here on, renderer is the
        // one created by the newly inflated GL view.
        renderer = glSurfaceView.renderer;
		
        ImageButton toggleButton3D = (ImageButton)findViewById(R.id.button_3d1);
        toggleButton3D.setOnClickListener(new Button3dListener(this));

        glSurfaceView.setTapListener(new TapListener(this));

        shareButton = (ImageButton)findViewById(R.id.shareButton);
        shareButton.setVisibility(lastImagePath!=null?View.VISIBLE:View.INVISIBLE);
        shareButton.setOnClickListener(new ShareListener(this));

        galleryButton = (ImageButton)findViewById(R.id.galleyButton);
        galleryButton.setVisibility(lastImagePath!=null?View.VISIBLE:View.INVISIBLE);
        galleryButton.setOnClickListener(new GalleryListener(this));

        ImageButton lightUpButton = (ImageButton)findViewById(R.id.button_lightup);
        lightUpButton.setOnClickListener(new LightUpListener(this));

        ImageButton lightDownButton = (ImageButton)findViewById(R.id.button_lightdown);
        lightDownButton.setOnClickListener(new LightDownListener(this));

        cameraSurface = (SurfaceView) findViewById(R.id.camera_surface);
        cameraHolder = cameraSurface.getHolder();
        // This activity receives the preview surface callbacks that open, configure and release
        // the camera.
        cameraHolder.addCallback(this);
        // Push-buffer type is set on the camera preview holder.
        cameraHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        glSurfaceView.requestFocus();
        glSurfaceView.setFocusableInTouchMode(true);
        
        // The button icon follows the new GL view's rotateMode: rotate2 when rotating, move2 when
        // moving.
        if(glSurfaceView.rotateMode)
        	rotateButton.setImageResource(R.drawable.rotate2);
        else
        	rotateButton.setImageResource(R.drawable.move2);
        
        LinearLayout llBanner = (LinearLayout) findViewById(R.id.laybanner);
        // If building or loading the ad throws, the banner container is emptied and the error
        // logged, and the rest of the layout stays usable.
        try
        {
	        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	        adView.setAdListener(new AdListenerImpl(this));
	        llBanner.addView(adView);
	        
	        AdRequest request =  new AdRequest();
	        request.a();
	        adView.loadAd(request);
        }
        catch(Exception e)
        {
        	((LinearLayout)findViewById(R.id.laybannernoborder)).removeAllViews();
            ErrorLogger.log(e);
        }        
	}
	
	final void startPreview()
	{
		try
		{
			// previewRunning becomes true only if startPreview returns without throwing; a failure
			// is logged and the flag is left unchanged.
			camera.startPreview();
			previewRunning = true;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}		
	}

	static void hideStartText(DroidEvoMain main)
	{
		main.startTextHidden = true;
	}
	
	ErrorLogger exceptionHandler = new ErrorLogger(); 
	
	@Override
	public void finishFromChild(Activity child) {
	    Log.i("Activity","Finish");
	}

	boolean startTextHidden = false;	
	private boolean paused = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
        	// The flag rejects a nested call while one is being handled, and the finally block
        	// clears it again.
        	if (!inActivityResult) {
        		inActivityResult = true;
        		if (requestCode == 999) {
        			Uri imageUri = data.getData();
        			if (resultCode == RESULT_OK & imageUri != null) {
                		// Only the DATA column is requested, which yields the file path stored
                		// into ImageSelection.path.
                		Cursor cursor = getContentResolver().query(imageUri, new String[] {MediaStore.Images.Media.DATA }, null, null, null);
                		// An empty cursor throws in getString; the cursor is closed all the same.
                		try {
                			cursor.moveToFirst();
                			ImageSelection.path = cursor.getString(0);
                		} finally {
                			cursor.close();
                		}
                		System.gc();
                		ProgressDialog dialog = new ProgressDialog(this);
                		dialog.setIndeterminate(true);
                		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                		dialog.setMessage(resourceString(R.string.loading));
                		dialog.setCancelable(false);
                		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                		dialog.show();
                		// The path set above is what this load uses; startLoading had cleared it
                		// before the picker opened, and source type 0 is passed.
                		thread = new ImageLoadThread(this, dialog, 0);
                		thread.start();
        			}
        		}
        	}
        }
        catch (Exception e) {
        }
        finally
        {
    		inActivityResult = false;
        }
        // A redraw is requested after returning from the picker, whatever the outcome.
        if(glSurfaceView!=null)
        	glSurfaceView.requestRender();
    }
    
    private boolean inActivityResult;

	@Override
	public void onBackPressed() {
		if(!busy)
		{
			// Closing goes through a confirm dialog whose listener is CloseConfirmListener.
			ConfirmDialog dlg = new ConfirmDialog(this);
			dlg.setText(resourceString(R.string.closemessage));
			dlg.confirmListener = new CloseConfirmListener(this);
			dlg.show();
		}
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}		

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Installed first, so failures anywhere later in startup reach ErrorLogger.
    	Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    	appPrefs = new AppPrefs(this);
    	try
        {
    		PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
    		// The version string is the version code, a colon, then the version name.
    		ErrorLogger.versionInfo = Integer.toString(info.versionCode) + ":" + info.versionName;
        } 
        catch (PackageManager.NameNotFoundException e) {}	
        super.onCreate(savedInstanceState);
        Log.i("InitLayout", "onCreate");
        LicenseCheck.init(this);        
        try
        {
	        // requestWindowFeature has to come before any setContentView, which is why initLayout
	        // runs only after this block.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        getWindow().setFormat(PixelFormat.TRANSLUCENT);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch(Exception e)
        {
        	ErrorLogger.log(e);
        }
        // Set before initLayout so that its guard lets the layout be built.
        activityCreated = true;
        initLayout();
    }
    
	@Override
	protected void onPause() {
		Log.i("InitLayout", "onPause");
        if(glSurfaceView!=null)
        	glSurfaceView.onPause();
        super.onPause();
		paused = true;
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("Main","Restart called");
    }

    @Override
    protected void onResume() {
		Log.i("InitLayout", "onResume");

        if(glSurfaceView!=null)
        	glSurfaceView.onResume();
        super.onResume();
		paused = false;
        
        // The layout is rebuilt on resume unless a renderer exists and reports itself ready.
        if(renderer!=null && renderer.isReady())
        {
        }
        else
        {
        	initLayout();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		Log.i("InitLayout", "onWindowFocusChanged:"+hasFocus);
		if(paused&hasFocus)
		{
			paused = false;
		}
	}	
	
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

	    try
	    {
			// Nothing can be configured without an open camera.
			if(camera==null) return;

			if(previewRunning)
				camera.stopPreview();
		    
			Camera.Parameters parameters = camera.getParameters();
			
	        surfaceWidth = w;
	        surfaceHeight = h;
	        
			// A preview size cached by an earlier run is used directly; 0 means nothing has been
			// cached yet.
			int bestWidth = AppPrefs.prefs.getInt("PrevImageW", 0);
			int bestHeight = AppPrefs.prefs.getInt("PrevImageH", 0);
			
			if(bestWidth>0 & bestHeight>0)
			{
				parameters.setPreviewSize(bestWidth, bestHeight);
			}
			else
			{
				// exact surface size if supported, else the largest size that fits, else the first one
				Camera.Parameters previewParameters = camera.getParameters();
				Camera.Size best = null;
				Camera.Size candidate = null;
				Iterator<Camera.Size> sizes = previewParameters.getSupportedPreviewSizes().iterator();
				while(sizes.hasNext())
				{
					Camera.Size size = sizes.next();
					// Sizes larger than the surface in either dimension are skipped. For an
					// 800x480 surface offering 1280x720, 800x480 and 640x480, the exact 800x480 is
					// chosen; without it, 640x480 is chosen as the largest area that fits.
					if(size.width>w || size.height>h)
						continue;
					if(size.width==w && size.height==h)
					{
						best = size;
						break;
					}
					if(candidate==null || size.width*size.height > candidate.width*candidate.height)
						candidate = size;
				}
				if(best==null)
				{
					best = candidate;
					// When no supported size fits, the first supported size is used.
					if(best==null)
					{
						Iterator<Camera.Size> allSizes = previewParameters.getSupportedPreviewSizes().iterator();
						if(allSizes.hasNext())
							best = allSizes.next();
					}
				}
				parameters.setPreviewSize(best.width, best.height);
				
				bestWidth = best.width;
				bestHeight = best.height;
				// Only a landscape result, with width greater than height, is cached; otherwise
				// the search runs again on the next surfaceChanged.
				if(bestWidth>bestHeight)
				{
		            AppPrefs.editor.putInt("PrevImageH", bestHeight);
		            AppPrefs.editor.putInt("PrevImageW", bestWidth);
		            AppPrefs.save();
				}
			}
						
			List<String> fmode = parameters.getSupportedFocusModes();

			// Auto focus is used only if supported, and autoFocusSupported is what lets
			// scheduleAutoFocus post anything.
			if(fmode!=null && fmode.contains(Camera.Parameters.FOCUS_MODE_AUTO))
			{
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				autoFocusSupported = true;
			}
			
			int sizeW = AppPrefs.getPictureWidth();
			int sizeH = AppPrefs.getPictureHeight();
			
			// A picture size of 0 in the preferences means unset; the first entry of
			// getPictureSizes for this camera and surface is then used.
			if(sizeW==0||sizeH==0)
			{
				ArrayList<CameraResolution> res = appPrefs.getPictureSizes(camera, w, h);
	            sizeW =res.get(0).getWidth();
	            sizeH = res.get(0).getHeight();            
			}

			Log.i("Camera", "Camera set to:"+sizeW+ " x "+sizeH);
			
			parameters.setPictureSize(sizeW, sizeH);
			parameters.setJpegQuality(90);
			
			List<String> fmodes = parameters.getSupportedFlashModes();
			
			// Flash preference 0 to 4 selects auto, on, off, torch or red-eye, each applied only
			// if the camera lists it; any other value leaves the flash mode unchanged.
			switch(AppPrefs.getFlashMode())
	        {
				case 0: if(fmodes!=null && fmodes.contains(Camera.Parameters.FLASH_MODE_AUTO)==true)
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					break;
				case 1: if(fmodes!=null && fmodes.contains(Camera.Parameters.FLASH_MODE_ON)==true)
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					break;
				case 2: if(fmodes!=null && fmodes.contains(Camera.Parameters.FLASH_MODE_OFF)==true)
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					break;
				case 3: if(fmodes!=null && fmodes.contains(Camera.Parameters.FLASH_MODE_TORCH)==true)
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					break;
				case 4: if(fmodes!=null && fmodes.contains(Camera.Parameters.FLASH_MODE_RED_EYE)==true)
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
					break;
	        }
			
	        // Orientation is passed as a raw parameter string: preference 1 gives landscape,
	        // anything else portrait.
	        if(AppPrefs.getOrientation()==1)
	        	parameters.set("orientation", "landscape");
	        else
	        	parameters.set("orientation", "portrait");
	        
	        parameters.setRotation(AppPrefs.getRotation());
			
			// All settings are applied in one call before the display is attached and the preview
			// restarted.
			camera.setParameters(parameters);
			
			try
			{
				camera.setPreviewDisplay(holder);
			}
			catch(IOException e){}
			startPreview();
	    }
	    catch(Exception e)
	    {
	    	ErrorLogger.log(e);
	    }
	    
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try
		{
			// Opens the default camera; on failure a toast shows the error and camera stays null,
			// so surfaceChanged returns early.
			camera = Camera.open();
		}
		catch(Exception e)
		{
			Toast.makeText(this, "surfaceCreated: "+e.toString(), 5000).show();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		
		try
		{
        	// The preview is stopped before the camera is released, and the static field is
        	// cleared so later callbacks see no camera.
        	if(camera!=null)
        	{
            	camera.stopPreview();
        		previewRunning = false;
        		camera.release();
        		camera = null;
        	}

		}catch(Exception e) {
		}
	}

	private boolean autoFocusSupported=false; 
	private Runnable autoFocusRunnable = new AutoFocusRunnable(this);
	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusCallbackImpl(this);
	Camera.AutoFocusCallback focusRetryCallback = new FocusRetryCallback(this);

	private Handler handler = new Handler();
	
    /**
     * Posts the auto-focus runnable 5 s later, but only when the last configuration found auto
     * focus supported.
     */
    public final void scheduleAutoFocus() {
        if(autoFocusSupported)
        {
        	handler.postDelayed(autoFocusRunnable, 5000);
        }
    }
    
    Camera.PictureCallback pictureCallback = new PictureCallbackImpl(this); 

   // stamps the photo, renders the 3D scene over it off screen and saves it as JPEG
   protected final void saveCapturedImage(byte[] data, PictureListener listener)
	{
		 Bitmap capsuleBitmap = null;  
		 Bitmap finalBitmap = null;
		 try
		 {
			 BitmapFactory.Options opt = new BitmapFactory.Options();
			 // Decoding uses a 16 KB scratch buffer.
			 opt.inTempStorage = new byte[16384];

			 capsuleBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			 
			// The decoded photo is copied into a new ARGB_8888 bitmap, which the canvas draws
			// into.
			finalBitmap = Bitmap.createBitmap(capsuleBitmap.getWidth(), capsuleBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			 Canvas c = new Canvas(finalBitmap);			 
			 c.drawBitmap(capsuleBitmap, 0, 0, null);

			 Paint p = new Paint();
			 p.setStyle(Paint.Style.FILL);

			 // The stamp is semi-transparent light blue text 48 px high, placed 48 px from the
			 // left and bottom edges.
			 p.setColor(Color.argb(180, 200, 200, 255));
			 p.setTextSize(48.0f);
			 c.drawText("www.arcamera.example - AR Camera 3D", 48.0f, finalBitmap.getHeight()-48.0f, p);
			 // The decoded photo is freed as soon as it has been copied, lowering peak memory
			 // before the off-screen render.
			 capsuleBitmap.recycle();
			 capsuleBitmap = null;
			 System.gc();
			 
			 int width = finalBitmap.getWidth();
			 int height = finalBitmap.getHeight();
			 // The off-screen pixel buffer has the same size as the photo, so the scene covers the
			 // whole image.
			 PixelBufferRenderer pbr = new PixelBufferRenderer(width, height);
			 // offscreen is true only while the renderer is set up for the pixel buffer, and it is
			 // cleared again before renderTo.
			 renderer.offscreen = true;
			 pbr.renderer = renderer;
			 // Surface setup runs only on the thread that owns the pixel buffer's GL context;
			 // otherwise the problem is logged and renderTo still runs.
			 if(!Thread.currentThread().getName().equals(pbr.threadOwner))
			 {
				 Log.e("PixelBuffer", "setRenderer: This thread does not own the OpenGL context.");
			 }
			 else
			 {
				 pbr.renderer.onSurfaceCreated(pbr.gl, pbr.eglConfig);
				 pbr.renderer.onSurfaceChanged(pbr.gl, pbr.width, pbr.height);
			 }
			 renderer.offscreen = false;
			 pbr.renderTo(finalBitmap);

			 OutputStream fOut = null;
			 try
			 {
				 // The file is named after the current time in milliseconds.
				 String fileName = String.format("%d.jpg", System.currentTimeMillis());
				 String filepath = getImageDirectory() + fileName;
				 fOut  = new FileOutputStream(filepath);
				 // The composite is written at JPEG quality 100, separate from the camera's
				 // quality setting of 90.
				 finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				 fOut.flush();
				 fOut.close();
				 fOut = null;

				 File file = new File(filepath);
				 Uri uri = Uri.fromFile(file);
				 // lastImagePath is set only after the file was written and handed to GalleryUtil,
				 // so a failed save leaves the share and gallery buttons as they were.
				 GalleryUtil.addImage(this, uri.getPath(), listener);
				 lastImagePath = filepath;
			 }
			 catch (Exception e) 
			 {
				 Log.e("TakePicture", e.toString());
				 if(listener!=null)
				 {
					 listener.onError();
				 }
			 }
			 // The composite is recycled whether or not the save succeeded.
			 finalBitmap.recycle();

			 pbr.gl.glFinish();
			 // fOut is still non-null only when the write threw before close had run.
			 if(fOut!=null)
			 {
				 try
				 {
					 fOut.close();
				 }
				 catch (Exception e) 
				 {
					 Log.e("TakePicture", e.toString());
					 if(listener!=null)
					 {
						 listener.onError();
					 }
				 }
			 }

			 capsuleBitmap = null;
			 finalBitmap = null;
		}
		catch (Exception e) 
		{
			Log.e("TakePicture", e.toString());
			if(listener!=null)
			 {
				 listener.onError();
			 }
		}
		try
		{
			// Final cleanup for bitmaps that an exception left unrecycled; the isRecycled checks
			// skip bitmaps that were already freed.
			if(capsuleBitmap!=null&&!capsuleBitmap.isRecycled())
				capsuleBitmap.recycle();

			if(finalBitmap!=null&&!finalBitmap.isRecycled())
				finalBitmap.recycle();
		 }
		 catch(Exception e)
		 {
			 Log.e("TakePicture", e.toString());
		 }
	}
   
}
