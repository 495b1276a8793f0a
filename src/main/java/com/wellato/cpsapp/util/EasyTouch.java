/*
 * Shows a floating panel in its own window, first as a small square button on the right edge.
 * Drags move the window through updatePosition. A touch that moves under 10 px each way counts as
 * a tap and calls ExpandOrShrink, which either centers a larger panel and shows its three sections
 * or returns the small button to its last spot. The child added with addView must hold the views
 * looked up by ID, and viewInited sets the status bar offset used for touch Y.
 */
package com.wellato.cpsapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellato.cpsapp.R;

public class EasyTouch extends LinearLayout{
	private float m_startX;
	private float m_startY;
	private float m_fX;
	private float m_fY;

	private int screenWidth = 0;
	private int screenHeight = 0;
	
	private int m_iXLast = 0;
	private int m_iYLast = 0;

	private int m_iXMouseDown = 0;
	private int m_iYMouseDown = 0;
	
	private int m_iWidth = 48;
	private int m_iHeight = 48;
	
	private int m_iWidthExpand = 192;
	private int m_iHeightExpand = 192;
	
	private int STATUS_BAR_HIGH = 0;
	private int TITLE_BAR_HIGH = 0;
	
	private Activity m_cParent;
	private WindowManager m_wm;
	private WindowManager.LayoutParams m_params;
	private View m_viewChild;
	
	private Boolean m_bExpand;
	
	public EasyTouch(Context c) {
		
		super(c);
		
		m_cParent = null;
        m_wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        m_params = new WindowManager.LayoutParams();   
        m_viewChild = null;
        
        m_bExpand = false;
        
        m_cParent = (Activity)c; 
        
		// Both sizes are square: 48 dp and 192 dp, turned into pixels by PicTool.dip2px.
		m_iWidth = PicTool.dip2px(c, 48);
		m_iHeight = m_iWidth;
		m_iWidthExpand = PicTool.dip2px(c, 192);
		m_iHeightExpand = m_iWidthExpand;
	
		DisplayMetrics dm = m_cParent.getResources().getDisplayMetrics();  
		screenWidth = dm.widthPixels;  
		screenHeight = dm.heightPixels;  
        
        m_params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        m_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
        				 WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  ;
        m_params.width = m_iWidth;  
        m_params.height = m_iHeight;  
        m_params.alpha = 80;  
        m_params.format = PixelFormat.RGBA_8888;  
        m_params.gravity = Gravity.LEFT | Gravity.TOP;
        // The panel starts flush with the right edge, 100 px down, and the same spot is saved as
        // the place to return to after shrinking.
        m_params.x = screenWidth - m_iWidth;
        m_params.y = 100;
        m_iXLast = m_params.x;
        m_iYLast = m_params.y;
        
        m_wm.addView(this, m_params); //将这个view加入到window中
	}
	
	public void viewInited(){
		Rect frame = new Rect();
		m_cParent.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top, the top of the visible area, becomes the Y offset. Until this runs,
		// STATUS_BAR_HIGH is 0 and raw Y is used as is.
		STATUS_BAR_HIGH = frame.top;
		TITLE_BAR_HIGH = 44;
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
       m_fX = event.getRawX();
		m_fY = event.getRawY() - STATUS_BAR_HIGH;
        
        
        Log.i("TAG", "Touch:" + iAction);
        switch (iAction) {
            case MotionEvent.ACTION_DOWN: 
            	m_startX = event.getX(); 
        		m_startY = event.getY(); 
        		
        		// The down point is kept in screen pixels so ACTION_UP can tell a tap from a drag.
        		m_iXMouseDown = (int)m_fX;
        		m_iYMouseDown = (int)m_fY;
                break; //手指按下屏幕时的事件处理程序
            case MotionEvent.ACTION_MOVE: 
            	updatePosition();
                break; //手指在屏幕上拖动时的事件处理程序
            case MotionEvent.ACTION_UP: 
            	updatePosition();
        		m_startY = 0; 
        		m_startX = 0; 
        		
        		// 移动距离很小时视为点击，切换展开/收起
        		if(Math.abs((int)m_fX - m_iXMouseDown) < 10
        			&& Math.abs((int)m_fY - m_iYMouseDown) < 10 ) {
        			ExpandOrShrink();
        		}
        		else{
        			// After a real drag the new corner is remembered. This also happens while the
        			// panel is expanded, so shrinking then puts the small button where the big
        			// panel was dragged to.
        			m_iXLast = m_params.x;
        			m_iYLast = m_params.y;
        		}

                break; //手指离开屏幕时的事件处理程序        
        } 
        
        return false; 
    }
    
    private void updatePosition() { 
        m_params.x = (int) (m_fX - m_startX);
		m_params.y = (int) (m_fY - m_startY);
        m_wm.updateViewLayout(this, m_params); //刷新显示
     }

    @Override
    public void addView(View v) { 
    	
    	// Only this single-argument overload records the child; the other addView overloads go
    	// straight to the superclass.
    	m_viewChild = v;
    	super.addView(v);
    }
    
    /**
     * Toggles on m_bExpand. Each findViewById result is used without a null check, so the added
     * child must contain all four IDs, with the layout types cast here.
     */
    public void ExpandOrShrink() {
    	LinearLayout ll2 = null;
    	if(m_bExpand) {
    		m_params.x = m_iXLast;
          	m_params.y = m_iYLast;
          	m_params.width = m_iWidth;
      		m_params.height = m_iHeight;
    	    m_wm.updateViewLayout(this, m_params); //刷新显示
    	    
    	    ll2 = (LinearLayout)findViewById(R.id.linearLayout_easytouch_1);
    	    ll2.setVisibility(View.INVISIBLE);
    	    
    	    RelativeLayout rl2 = (RelativeLayout)findViewById(R.id.linearLayout_easytouch_2);
    	    rl2.setVisibility(View.INVISIBLE);
    	    
    	    ll2 = (LinearLayout)findViewById(R.id.linearLayout_easytouch_3);
    	    ll2.setVisibility(View.INVISIBLE);
    	    
    	    ll2 = (LinearLayout)findViewById(R.id.linearLayout_easytouch);
    	    ll2.setBackgroundResource(R.drawable.easybtn_bg_small);
    	    
    	    m_bExpand = false;
    	}
    	else {
    		// Centers the big panel: with a 576 px expanded size on a 1080 x 1920 screen, x = 252
    		// and y = 672.
    		m_params.x = (screenWidth - m_iWidthExpand)/2;
          	m_params.y = (screenHeight - m_iHeightExpand)/2;
          	m_params.width = m_iWidthExpand;
      		m_params.height = m_iHeightExpand;
    	    m_wm.updateViewLayout(this, m_params); //刷新显示
    	    
    	    ll2 = (LinearLayout)findViewById(R.id.linearLayout_easytouch_1);
    	    ll2.setVisibility(View.VISIBLE);
    	    
    	    RelativeLayout rl2 = (RelativeLayout)findViewById(R.id.linearLayout_easytouch_2);
    	    rl2.setVisibility(View.VISIBLE);
    	    
    	    ll2 = (LinearLayout)findViewById(R.id.linearLayout_easytouch_3);
    	    ll2.setVisibility(View.VISIBLE);
    	    
    	    ll2 = (LinearLayout)findViewById(R.id.linearLayout_easytouch);
    	    ll2.setBackgroundResource(R.drawable.easybtn_bg);
    	    
    	    m_bExpand = true;
    	}
	 }
}
