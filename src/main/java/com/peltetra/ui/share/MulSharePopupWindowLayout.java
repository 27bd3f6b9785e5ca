/*
 * Shows a bottom popup of share buttons, one per share plugin config, laid out three to a table
 * row. It dims the activity window while the popup is open. showPopupWindow stores the activity,
 * config and share data in fields of the single lazily made instance, and addTableRow and the
 * shared click listener read those fields. It must therefore run first, and each call replaces
 * what the last one stored. A button click finds the config whose pluginName equals the button's
 * tag, shares through that config's pluginId, and dismisses the popup. The dismiss listener
 * restores full window alpha.
 */
package com.peltetra.ui.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.java.RSDKShare;

import java.util.List;
import java.util.Map;

public class MulSharePopupWindowLayout {

	private static MulSharePopupWindowLayout _instance;

	private PopupWindow mPopWindow;
	private Activity mActivity;
	private List<Map<String, String>> mShareInfoConfig;
	private Map<String, String> mShareData;
	private DisplayMetrics dm;

	/**
	 * Every button shares this listener. The linear search stops at the first matching pluginName,
	 * and if nothing matches the popup stays open.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < mShareInfoConfig.size(); i++) {
				if (v.getTag().equals(mShareInfoConfig.get(i).get("pluginName"))) {
					Log.e("aaaa", v.getTag() + "");
					RSDKShare.getInstance().share(
							mShareInfoConfig.get(i).get("pluginId"), mShareData);
					mPopWindow.dismiss();
					break;
				}
			}

		}
	};

	private void addTableRow(View view) {

		TableLayout tablelayout = (TableLayout) view
				.findViewById(ResourcesUtil.getId(mActivity, "tablelayout"));
		TableLayout.LayoutParams rowInTableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.FILL_PARENT);
		// This margin and the 20 used in the button margins are raw pixels, not dp.
		rowInTableParams.topMargin = 20;

		android.widget.TableRow.LayoutParams buttonParams = new android.widget.TableRow.LayoutParams(
				android.widget.TableRow.LayoutParams.WRAP_CONTENT,
				android.widget.TableRow.LayoutParams.WRAP_CONTENT);
		android.widget.TableRow.LayoutParams rowParams = new android.widget.TableRow.LayoutParams(
				android.widget.TableRow.LayoutParams.FILL_PARENT,
				android.widget.TableRow.LayoutParams.WRAP_CONTENT);

		// Only the first row is made up front. Each later row is made at the top of the loop after
		// the previous one was added and set to null.
		TableRow tableRow = new TableRow(mActivity);

		for (Map<String, String> map : mShareInfoConfig) {
			ImageButton button = new ImageButton(mActivity);

			if (tableRow == null) {
				tableRow = new TableRow(mActivity);
			}
			button.setTag(map.get("pluginName"));
			button.setBackgroundResource(ResourcesUtil.getDrawableId(
					mActivity, ("rsdk_share_icon_" + map.get("pluginClassName"))
							.toLowerCase()));

			// The same buttonParams object is reused for every button. For widthPixels 1080, each
			// button is 270 px wide with side margins of 16 px (1080 / 64, integer division).
			buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
			buttonParams.width = dm.widthPixels * 2 / 8;
			buttonParams.setMargins(dm.widthPixels / 64, 20,
					dm.widthPixels / 64, 0);

			button.setLayoutParams(buttonParams);
			tableRow.addView(button);
			button.setOnClickListener(listener);

			// 每行三个按钮，行满或到最后一个时把当前行加入表格
			if ((mShareInfoConfig.indexOf(map) + 1) % 3 == 0) {
				tableRow.setLayoutParams(rowParams);
				tablelayout.addView(tableRow, rowInTableParams);
				tableRow = null;
			} else if (mShareInfoConfig.indexOf(map) + 1 == mShareInfoConfig
					.size()) {
				tableRow.setLayoutParams(rowParams);
				tablelayout.addView(tableRow, rowInTableParams);
				tableRow = null;
			}
		}
	}

	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mActivity.getWindow().setAttributes(lp);
	}

	public static MulSharePopupWindowLayout getInstance() {
		if (_instance == null) {
			_instance = new MulSharePopupWindowLayout();
		}
		return _instance;
	}

	/**
	 * 显示分享界面
	 */
	public void showPopupWindow(Activity activity,
			List<Map<String, String>> shareInfoConfig,
			Map<String, String> shareData) {

		mActivity = activity;
		mShareInfoConfig = shareInfoConfig;
		mShareData = shareData;

		View popView = activity.getLayoutInflater().inflate(
				ResourcesUtil.getLayoutId(activity, "popupwindow_prame"), null);
		// The metrics must be filled before addTableRow, which sizes the buttons from dm.
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		addTableRow(popView);

		Log.d("PopupWindow", "_sharePluginConf  " + shareInfoConfig.toString()
				+ "shareInfo" + shareData);
		// The FILL_PARENT size is overridden just below. For example, a 1080 x 1920 display gives
		// 981 x 480 (10800 / 11 and 1920 / 4, truncated). The true argument makes the popup
		// focusable.
		mPopWindow = new PopupWindow(popView, TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.FILL_PARENT, true);
		mPopWindow.setContentView(popView);
		mPopWindow.setWidth(dm.widthPixels * 10 / 11);
		mPopWindow.setHeight(dm.heightPixels / 4);
		mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		// The window stays at 0.6 alpha until PoponDismissListener sets it back to 1.
		backgroundAlpha(0.6f);
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View layout = inflater.inflate(
				ResourcesUtil.getLayoutId(activity, "layout_popupwindow"), null);
		mPopWindow.setAnimationStyle(ResourcesUtil.getStyleId(activity,
				"PopupAnimation"));
		// Shows the popup at the bottom edge, with no offset and the animation style set above.
		mPopWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		mPopWindow.setOnDismissListener(new PoponDismissListener());
	}

	class PoponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Runs on every dismissal, including the one after a share click.
			backgroundAlpha(1f);
		}
	}

}
