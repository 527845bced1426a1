/*
 * Draws a camera auto-focus indicator: an optional translucent light veil and a rectangular frame,
 * grey while searching and in focusColor once focused. setSearching and setFocused record the new
 * state and start a scale animation around the view centre. setAutoFocusEnabled changes the state
 * at once, with no animation. Each setter invalidates the view, and onDraw reads state, fogEnabled
 * and focusColor on every pass.
 */
package com.selnerix.droidevo3d.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.selnerix.droidevo3d.engine.CrashReporter;

/**
 * Indicatore di stato del fuoco automatico, usa due colori grigio/verde
 *
 */
public class ViewAutoFocus extends View {

    private static int STATE_SEARCHING = 1;
    private static int STATE_FOCUSED = 2;

    private ScaleAnimation animation;//animazione alla nuova scelta del colore

    /**
     * Holds 0, STATE_SEARCHING or STATE_FOCUSED; any other value makes onDraw draw no frame.
     */
    int state;

    private int focusColor = Color.GREEN;

    /**
     * While fog is on a light veil covers the camera picture too.
     */
    private boolean fogEnabled;

    public ViewAutoFocus(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Searching shrinks the view from full to half size, and with repeat count 1 it plays twice,
     * 300 ms each. Focused grows it back from half to full once. The pivot is the centre, so a
     * 1080x1920 view scales around 540,960.
     */
    private void animate(int width, int height, int toState){
        if(toState == STATE_SEARCHING) {
            animation = new ScaleAnimation(1.0F, 0.5F,
                                            1.0F, 0.5F,
                                            (width / 2), (height / 2));
            animation.setRepeatCount(1);
        }else{
            animation = new ScaleAnimation(0.5F, 1.0F,
                                            0.5F, 1.0F,
                                            (width / 2), (height / 2));
            animation.setRepeatCount(0);
        }

        animation.setAnimationListener(new FocusAnimationListener(this));
        animation.setDuration(300L);
        animation.setInterpolator(new AccelerateInterpolator());

        // Set before startAnimation so the redraws during the animation already use the new frame
        // colour.
        state = toState;

        startAnimation(animation);
    }

    /**
     * Imposta il colore verde sulla grafica per indicare il fuoco attivo
     */
    public final void setFocused(){
        // Before layout getWidth and getHeight return 0, which puts the pivot at 0,0. Any
        // exception is reported rather than thrown to the caller.
        try{
            animate(getWidth(),
                    getHeight(),
                    STATE_FOCUSED);
        }catch(Exception ex){
            CrashReporter.reportError(ex);
        }
    }

    /**
     * Imposta il colore grigio sulla grafica per indicare il fuoco inattivo
     */
    public final void setSearching(){
        try{
            animate(getWidth(),
                    getHeight(),
                    STATE_SEARCHING);
        }catch(Exception ex){
            CrashReporter.reportError(ex);
        }
    }

    /**
     * Enabled while the camera is busy: the frame shows searching, otherwise it is cleared.
     */
    public final void setAutoFocusEnabled(boolean enabled){
        // 0 matches neither state constant, so the frame disappears on the next draw.
        state = enabled ? STATE_SEARCHING : 0;
        invalidate();
    }

    public final void setFocusColor(int color){
        focusColor = color;
        invalidate();
    }

    public final void setFogEnabled(boolean enabled){
        fogEnabled = enabled;
        invalidate();
    }

    public final void refresh(){
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        try {
            if (fogEnabled) {
                // Alpha 0x66 is about 40% opacity. It is drawn first, so the frame stays on top of
                // the veil.
                canvas.drawColor(0x66E0E0E0);
            }

            if (state == STATE_SEARCHING) {

                Paint cornerPaint = new Paint();
                // Inset 140 px at the sides and 130 px at top and bottom; a 1080x1920 view gives a
                // frame from 140,130 to 940,1790.
                Rect b = new Rect(140, 130, getWidth() - 140,  getHeight() - 130);

                cornerPaint.setAntiAlias(true);
                cornerPaint.setColor(Color.GRAY);
                cornerPaint.setStyle(Paint.Style.STROKE);
                cornerPaint.setStrokeWidth(3f);

                canvas.drawRect(b, cornerPaint);

            }else if(state == STATE_FOCUSED){

                Paint cornerPaint = new Paint();
                Rect b = new Rect(140, 130, getWidth() - 140,  getHeight() - 130);

                cornerPaint.setAntiAlias(true);
                cornerPaint.setColor(focusColor);
                cornerPaint.setStyle(Paint.Style.STROKE);
                cornerPaint.setStrokeWidth(3f);

                canvas.drawRect(b, cornerPaint);

            }
        }catch(Exception ex){
            // A failure while drawing is reported, and that frame is left partly drawn.
            CrashReporter.reportError(ex);
        }
    }
}
