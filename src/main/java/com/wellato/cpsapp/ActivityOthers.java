/*
 * Presents four table rows that each open a different destination after a background-colour change
 * run by ColorRefreshTask. A row click starts a task for that row's ID, and the task reports back
 * through messageHandler. Update-background messages carry a row ID and a colour, which are
 * applied to that row's children. An update-data message carries the row ID and launches
 * UserActivity, ActivityMyAccount, ActivityAppIntr or a plain-text share chooser. The bInTimer
 * flag ignores further row clicks until onResume clears it.
 */
package com.wellato.cpsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TableRow;

import com.wellato.cpsapp.util.ColorRefreshTask;

public class ActivityOthers extends Activity {
	/**
	 * This flag is set by the first row click and cleared only in onResume, so every row click
	 * between those two points returns at once.
	 */
	private Boolean bInTimer = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   
       setContentView(R.layout.activity_others);
       
       ImageButton imgBtnPrv = (ImageButton)findViewById(R.id.imgBtn_Prv);
       imgBtnPrv.setOnClickListener(onClickBtnPrv);
       
       TableRow tableRow1 = (TableRow)findViewById(R.id.more_page_row1);
       tableRow1.setOnClickListener(onClickTableRow1);
       
       TableRow tableRow2 = (TableRow)findViewById(R.id.more_page_row2);
       tableRow2.setOnClickListener(onClickTableRow2);
       
       TableRow tableRow3 = (TableRow)findViewById(R.id.more_page_row3);
       tableRow3.setOnClickListener(onClickTableRow3);
       
       TableRow tableRow4 = (TableRow)findViewById(R.id.more_page_row4);
       tableRow4.setOnClickListener(onClickTableRow4);
   }

  //返回上一层活动
    private View.OnClickListener onClickBtnPrv = new View.OnClickListener() {
        public void onClick(View v) {
        	ActivityOthers.this.finish();     		
        }
    };
    
    private View.OnClickListener onClickTableRow1 = new View.OnClickListener() {
        public void onClick(View v) {
        	// The flag is checked before it is set, so a second tap during a colour change starts
        	// no second task.
        	if (bInTimer) return;
        	
        	int bgColorEnd = 0xfffaf4f4;
        	bInTimer = true;
     		// The task gets the row's ID rather than the view, and the handler looks the row up
     		// again by that ID for each message.
     		ColorRefreshTask refresh = new ColorRefreshTask(bgColorEnd, 
     				                      R.id.more_page_row1,
     				                      messageHandler);
     		refresh.startTimer();
        }
    };
    
    private View.OnClickListener onClickTableRow2 = new View.OnClickListener() {
        public void onClick(View v) {
        	// This follows the same guard and task flow as row 1, and only the row ID differs.
        	if (bInTimer) return;
        	
        	int bgColorEnd = 0xfffaf4f4;
        	bInTimer = true;
     		ColorRefreshTask refresh = new ColorRefreshTask(bgColorEnd, 
     				                      R.id.more_page_row2,
     				                      messageHandler);
     		refresh.startTimer();
        }
    };
    
    private View.OnClickListener onClickTableRow3 = new View.OnClickListener() {
        public void onClick(View v) {
        	// This follows the same guard and task flow as row 1, and only the row ID differs.
        	if (bInTimer) return;
        	
        	int bgColorEnd = 0xfffaf4f4;
        	bInTimer = true;
     		ColorRefreshTask refresh = new ColorRefreshTask(bgColorEnd, 
     				                      R.id.more_page_row3,
     				                      messageHandler);
     		refresh.startTimer();
        }
    };

    private View.OnClickListener onClickTableRow4 = new View.OnClickListener() {
        public void onClick(View v) {
        	// This follows the same guard and task flow as row 1, and only the row ID differs.
        	if (bInTimer) return;
        	
        	int bgColorEnd = 0xfffaf4f4;
        	bInTimer = true;
     		ColorRefreshTask refresh = new ColorRefreshTask(bgColorEnd, 
     				                      R.id.more_page_row4,
     				                      messageHandler);
     		refresh.startTimer();
        }
    };
    
    /**
     * The handler is created with the activity on the main thread, so its messages run where views
     * may be changed.
     */
    private Handler messageHandler = new Handler() {
    	public void handleMessage(Message msg) {
	        switch (msg.what) {
	              //刷新行的背景色
	              case ColorRefreshTask.MESSAGE_HANDLE_ID_UPDATEROW_BACKGROUND: {
	            	  int id = msg.getData().getInt(ColorRefreshTask.MESSAGE_KEY_ID);
	            	  int clr = msg.getData().getInt(ColorRefreshTask.MESSAGE_KEY_COLOR);
	            	  // findViewById returns null for an ID absent from this layout, and the check
	            	  // then skips the recolouring.
	            	  TableRow tableRow  = (TableRow)findViewById(id);
	            	  if (tableRow != null) {
	            		  int count = tableRow.getChildCount();//返回包含的View个数，设置View的Visiblity不会改变包含的View个数。
	            		  // Each child view is recoloured, while the row's own background is left
	            		  // unchanged.
	            		  for (int index=0;index<count;index++) {
	            			  View v = tableRow.getChildAt(index);
	            			  if (v != null)
	            				  v.setBackgroundColor(clr);
	            		  }
	            	  }
	            	  
	            	  
	            	  break; 
	              }
	              //颜色变化结束，打开对应的页面
	              case ColorRefreshTask.MESSAGE_HANDLE_ID_UPDATEROW_DATA: {
	            	  int id = msg.getData().getInt(ColorRefreshTask.MESSAGE_KEY_ID);
	            	  
		              // An ID that matches none of the four rows launches nothing.
		              switch (id) {	    
		                case R.id.more_page_row1: {
		                	// 意图对象：第一个参数是上下文，第二个参数是要启动的activity
		      	            Intent userIntent = new Intent(ActivityOthers.this,
		      	                    UserActivity.class);
		      	              
		      	            // 开启一个新的Activity
		      	            startActivity(userIntent);
		      	            break;
		                } 
		                case R.id.more_page_row2: {
		                	// 意图对象：第一个参数是上下文，第二个参数是要启动的activity
		      	            Intent userIntent = new Intent(ActivityOthers.this,
		      	                    ActivityMyAccount.class);
		      	              
		      	            // 开启一个新的Activity
		      	            startActivity(userIntent);
		      	            break;
		                } 
		                case R.id.more_page_row3: {
		                	// 意图对象：第一个参数是上下文，第二个参数是要启动的activity
		      	            Intent userIntent = new Intent(ActivityOthers.this,
		      	                    ActivityAppIntr.class);
		      	              
		      	            // 开启一个新的Activity
		      	            startActivity(userIntent);
		      	            break;
		                } 
		                case R.id.more_page_row4: {
		                	// Row 4 opens a system chooser for a plain-text ACTION_SEND with a
		                	// fixed subject and body, and the chooser uses this activity's title.
		                	Intent intent = new Intent(Intent.ACTION_SEND);
		                    intent.setType("text/plain");
		                    intent.putExtra(Intent.EXTRA_SUBJECT, "云车位-打造你我的车位联盟");
		                    intent.putExtra(Intent.EXTRA_TEXT, "　　当您需要车位时，可以在地图上查看附近车位的状态，并占用处于空闲状态的车位；也可以一键导航，自动导航到离您最近的空闲车位...");
		                    
		                    startActivity(Intent.createChooser(intent, getTitle()));
		                    break;
		                }		                
		              }
		              break; 
	              } 
	        }       
	     } 
	};

	@Override
	protected void onResume() {
	        // Clearing the flag re-enables the rows when the user returns from the page the last
	        // click opened. On the first start the flag is already false.
	        bInTimer = false;
	        super.onResume();
    }
}
