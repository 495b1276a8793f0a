/*
 * Creates a relative-layout container that goes at once into its own window, centered on screen
 * and sized to its content, as an overlay for whatever child is added. It stays shown until
 * removeView detaches it from the WindowManager.
 */
package com.wellato.cpsapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class FloatViewContainer extends RelativeLayout{
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	private Activity m_cParent;
	private WindowManager m_wm;
	private WindowManager.LayoutParams m_params;
	private View m_viewChild;
	
	/**
	 * The Context must be an Activity, since it is cast to one to read the display metrics.
	 */
	public FloatViewContainer(Context c) {
		
		super(c);
		
		m_cParent = null;
        m_wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        m_params = new WindowManager.LayoutParams();   
        m_viewChild = null;
        
        m_cParent = (Activity)c; 
		
		DisplayMetrics dm = m_cParent.getResources().getDisplayMetrics();  
		screenWidth = dm.widthPixels;  
		screenHeight = dm.heightPixels;  
        
        m_params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        // The window takes no key focus and lets touches outside its bounds reach the windows
        // behind.
        m_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
        				 WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        m_params.width = WindowManager.LayoutParams.WRAP_CONTENT;  
        m_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_params.alpha = 10;
        m_params.format = PixelFormat.RGBA_8888;  
        m_params.gravity = Gravity.CENTER;
        
        m_wm.addView(this, m_params); //将这个view加入到window中
	}
	
	public void removeView(){
		
		m_wm.removeView(this);
	}
	
	@Override 
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
	}

    @Override
    public void addView(View v) { 
    	
    	// Keeps a reference to the last child added through this overload before adding it.
    	m_viewChild = v;
    	super.addView(v);
    }
}
