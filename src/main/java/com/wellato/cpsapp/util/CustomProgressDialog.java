/*
 * A Dialog with a custom style and layout that shows a spinning image and a message line in the
 * centre. Use createDialog to get one, because it sets the content view that setMessage and the
 * focus handler look up.
 */
package com.wellato.cpsapp.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.cpsapp.R;

/**
 * 自定义进度对话框: 居中显示一个旋转的图片和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int iTheme) {
		super(context, iTheme);
	}

	/**
	 * 创建进度对话框
	 * @param context 所属的Activity
	 * @return 对话框
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dlg = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		// The content view must be set before setMessage or onWindowFocusChanged run, or their
		// findViewById calls return null.
		dlg.setContentView(R.layout.customprogressdialog);
		// 居中显示
		dlg.getWindow().setGravity(Gravity.CENTER);
		return dlg;
	}

	/**
	 * 窗口获得焦点时开始转动图片
	 */
	@Override
	public void onWindowFocusChanged(boolean bHasFocus) {
		if (!bHasFocus) {
			return;
		}
		ImageView ivLoading = (ImageView) findViewById(R.id.loadingImageView);
		// The animation restarts each time the window regains focus and is not started while the
		// window lacks focus.
		ivLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}

	/**
	 * 设置提示文字
	 * @param strMessage 提示文字
	 */
	public void setMessage(String strMessage) {
		// Works only after the layout has been set, as createDialog does.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
	}
}
