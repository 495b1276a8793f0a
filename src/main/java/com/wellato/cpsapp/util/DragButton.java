/*
 * Makes an image button that floats in its own window over other windows and follows the finger
 * when dragged. The constructor adds the button to the WindowManager at the top-left corner, so it
 * shows as soon as it is built and stays until removeView is called. onTouchEvent keeps the raw
 * screen coordinates and the touch offset inside the button, and updatePosition moves the window
 * from them.
 */
package com.wellato.cpsapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageButton;

public class DragButton extends ImageButton {
	private float m_startX;
	private float m_startY;
	private int m_iX;
	private int m_iY;

	private int TOOL_BAR_HIGH = 0;
	
	private Activity m_cParent;
	private WindowManager m_wm;
	private WindowManager.LayoutParams m_params;
	
	/**
	 * The Context must be an Activity, because the cast throws ClassCastException otherwise.
	 */
	public DragButton(Context c) {
		
		super(c);
		
		TOOL_BAR_HIGH = 0;
		
		m_cParent = null;
        m_wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        m_params = new WindowManager.LayoutParams();   
        
        m_cParent = (Activity)c;
		
		Rect frame = new Rect();
		m_cParent.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		
		TOOL_BAR_HIGH = 19;
        
        m_params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        // The window is not focusable and not touch modal, so key input and touches outside the
        // button go on to the windows behind it.
        m_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
        				 WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        m_params.width = WindowManager.LayoutParams.WRAP_CONTENT;  
        m_params.height = WindowManager.LayoutParams.WRAP_CONTENT;  
        m_params.alpha = 80;  
        m_params.format = PixelFormat.RGBA_8888;  
        m_params.gravity = Gravity.LEFT | Gravity.TOP;
        m_params.x = 0;  
        m_params.y = 0;
        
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
    public boolean onTouchEvent(MotionEvent event) {
        int iAction = event.getAction();
        m_iX = (int) event.getRawX();
		m_iY = (int) event.getRawY() - TOOL_BAR_HIGH;
        
        
        Log.i("TAG", "Touch:" + iAction);
        switch (iAction) {
            case MotionEvent.ACTION_DOWN: 
            	m_startX = event.getX(); 
        		m_startY = event.getY(); 
                break; //手指按下屏幕时的事件处理程序
            case MotionEvent.ACTION_MOVE: 
            	updatePosition();
                break; //手指在屏幕上拖动时的事件处理程序
            case MotionEvent.ACTION_UP: 
            	updatePosition();
        		m_startY = 0; 
        		m_startX = 0; 
                break; //手指离开屏幕时的事件处理程序
        } 
        return false; 
    }
    
    private void updatePosition() { 
        // Subtracting the offset taken at ACTION_DOWN keeps that point under the finger: pressed
        // 30 px into the button at raw x 230, the window moves to x 200.
        m_params.x = (int) (m_iX - m_startX);
		m_params.y = (int) (m_iY - m_startY);
        m_wm.updateViewLayout(this, m_params); //刷新显示
     }

}
