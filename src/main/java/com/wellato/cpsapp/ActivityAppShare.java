/*
 * Shows a static screen from the activity_appshare layout with no title bar, and its back button
 * finishes the activity to return to the one beneath it.
 */
package com.wellato.cpsapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class ActivityAppShare extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   
       setContentView(R.layout.activity_appshare);
       
       ImageButton imgBtnPrv = (ImageButton)findViewById(R.id.imgBtn_Prv);
       // Field initialisers run when the object is constructed, before onCreate, so onClickBtnPrv
       // is already set when it is attached here.
       imgBtnPrv.setOnClickListener(onClickBtnPrv);
   }
	
  //返回上一层活动
    private View.OnClickListener onClickBtnPrv = new View.OnClickListener() {
        public void onClick(View v) {
        	ActivityAppShare.this.finish();     		
        }
    };
}
