/*
 * A GL surface view that draws only on request and turns raw touches into drag, pinch-zoom and tap
 * actions on its GLRenderer. A first finger down starts mode 1, in which each move passes the step
 * since the previous point, together with the point where the gesture began, to the renderer's
 * touch handler. A second finger placed more than 10 px away switches to mode 2, in which each
 * move zooms one fixed step. A tap is an up event that arrives within clickTimeout of the down
 * with no move in between. Every event ends with a render request.
 */
package com.selnerix.droidevo3d.app;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.selnerix.droidevo3d.engine.CrashReporter;

public class GLTouchSurfaceView extends GLSurfaceView
{
	private PointF lastPoint = new PointF();
	private PointF downPoint = new PointF();
	private PointF midPoint = new PointF();
	private float pinchDistance = 0.0f;
    /**
     * Longest press in milliseconds that still counts as a tap; a 200 ms press fires the tap
     * listener, a 250 ms press does not.
     */
    private static long clickTimeout = 230L;

    private View.OnClickListener clickListener;
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a pinch; down events set it and any up event
     * clears it.
     */
    private int touchMode = 0;
    /**
     * Time of the last single-pointer down, which is the reference the tap test measures against.
     */
    private long lastTouchTime;

    public GLRenderer renderer;

    public boolean rotateMode = false;

    public final VolumeKeyController volumeController = new VolumeKeyController();

    /**
     * True while ModelLoadThread loads a model; back presses are ignored meanwhile.
     */
    public boolean isLoading = false;
    
    public GLTouchSurfaceView(Context context, AttributeSet attr)
    {
    	super(context, attr);

    	renderer = new GLRenderer(context);
    	try
    	{
    		// Requests 8 bits per RGBA channel, a 16-bit depth buffer and no stencil buffer; the
    		// alpha channel goes with the transparent holder format set below.
    		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    		setGLWrapper(new TouchGLWrapper(this));
    		setRenderer(renderer);
    		// Frames are drawn only when requestRender is called, which is why onResume and every
    		// touch event request one.
    		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    		getHolder().setFormat(PixelFormat.TRANSPARENT);
    	}
    	catch(Exception e)
    	{
    		CrashReporter.reportError(e);
    	}
    }

	// distance between the first two pointers
	private static float spacing(MotionEvent motionevent)
	{
        // Requires at least two pointers; with only one, getX(1) throws and the caller's catch
        // reports it.
        float dx = motionevent.getX(0) - motionevent.getX(1);
        float dy = motionevent.getY(0) - motionevent.getY(1);
	
        return FloatMath.sqrt(dx * dx + dy * dy);
	}
    
	/**
	 * The renderer calls back once its surface is created.
	 */
	public final void setRenderCallback(Updatable callback)
	{
		renderer.renderCallback = callback;
	}

	public final void setTapListener(View.OnClickListener listener)
	{
        clickListener = listener;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
	}

    @Override
    public void onResume() {
        super.onResume();
    	// In render-when-dirty mode nothing is redrawn on its own, so a frame is requested to show
    	// the scene again without waiting for a touch.
    	requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	try
    	{
    		long now = System.currentTimeMillis();
    		switch(event.getAction() & MotionEvent.ACTION_MASK) {
    		case MotionEvent.ACTION_DOWN:
    			downPoint.set(event.getX(), event.getY());
    			lastPoint.set(event.getX(), event.getY());
    			touchMode = 1;
    			if(event.getPointerCount()==1)
    				lastTouchTime = now;
    			break;                

    		case MotionEvent.ACTION_MOVE:
    			// Moves this 2*clickTimeout into the past, so the following up is at least 460 ms
    			// away from it and can never count as a tap.
    			lastTouchTime = now-2*clickTimeout;
    			if(touchMode==1)
    			{
    				// Step since the previous move: going from (100,50) to (104,47) gives (4,-3).
    				// downPoint still holds the position where the gesture began.
    				float x = event.getX()-lastPoint.x;
        			float y = event.getY()-lastPoint.y;
        			lastPoint.set(event.getX(), event.getY());                    				
        			renderer.touchHandler.onDrag(renderer, rotateMode, downPoint.x, downPoint.y, x, y);
    			} 
    			else if(touchMode==2)
    			{
    				float distance = spacing(event);
    				// pinchDistance is above 10 whenever mode 2 is active, so the division is
    				// safe. Each move zooms one fixed step in the pinch direction.
    				if(distance > 10F) 
    				{
    					// Fingers 200 px apart that move to 190 give a ratio of 0.95 and zoom out
    					// one step, while 210 zooms in one step. The new distance then becomes the
    					// baseline for the next move.
    					if(distance / pinchDistance < 1.0F)
    						ZoomControl.zoom(-ZoomControl.STEP);
    					else
    						ZoomControl.zoom(ZoomControl.STEP);
    					pinchDistance = distance;
    				}
    			}
    			break;

    		case MotionEvent.ACTION_UP:
    		case MotionEvent.ACTION_POINTER_UP:
    			touchMode = 0;
    			// Only a single pointer lifted within clickTimeout of its down fires the listener,
    			// and only when one has been set.
    			if(event.getPointerCount()==1&(Math.abs(now-lastTouchTime) < clickTimeout) && clickListener != null)
    			{
    				clickListener.onClick(this);
    			}
    			break;

    		case MotionEvent.ACTION_POINTER_DOWN: // starts a pinch
    			// The pinch starts only when the fingers are more than 10 px apart; otherwise
    			// touchMode stays 1 and the drag carries on.
    			pinchDistance = spacing(event);
    			if(event.getPointerCount()==1)
    				lastTouchTime = now;
    			if(pinchDistance > 10f)
    			{
    				midPoint.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
    				touchMode = 2;
    			}
    			break;
    		}
    	}
    	catch (Exception e)
    	{
    		CrashReporter.reportError(e);
		}
    	// Render is requested even when handling threw, and returning true claims every event so
    	// the rest of the gesture keeps arriving.
    	requestRender();
        return true;    	
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
    	// Trackball events are consumed and ignored.
    	return true;
    }
    
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
	}
}
