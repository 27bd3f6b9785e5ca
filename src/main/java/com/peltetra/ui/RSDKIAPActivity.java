/*
 * Shows a full-screen picker that lists the configured payment plugins for one order passed in the
 * launching intent. onCreate sets the window flags and orientation, loads the layout, then runs
 * initData before initView. The order is needed because initView reads orders, and the adapter
 * reads _iapPluginConf. Picking a row hands that row's pluginId and the order map to
 * RSDKIAP.payForProduct and closes the screen. onDestroy clears RSDKStatus.isPayUIShowing.
 */
package com.peltetra.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.InterfaceIAP;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.java.RSDKIAP;

import java.util.List;
import java.util.Map;

public class RSDKIAPActivity extends Activity {

	private TextView prodName;
	private TextView prodAmount;
	private ListView lv;
	private List<Map<String, String>> _iapPluginConf;
	private Map<String, String> orders;

	private void initData() {
		// The list order here is the row order, so a clicked position indexes straight into this
		// list.
		_iapPluginConf = Wrapper.getPluginConf(InterfaceIAP.PluginType);
		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();
		// The launching intent must carry a SerializableMap under the key "map". Its map supplies
		// the product keys read in initView and is passed unchanged to payForProduct.
		SerializableMap serMap = (SerializableMap) bundle.get("map");
		orders = serMap.getMap();

	}

	private void initView() {
		prodName = (TextView) findViewById(ResourcesUtil.getId(this,
				"prodName"));
		prodAmount = (TextView) findViewById(ResourcesUtil.getId(this,
				"prodAmount"));

		// If a key is absent, get returns null and string concatenation prints "null" after the
		// label.
		prodName.setText("商品名称："+orders.get("Product_Name"));
		prodAmount.setText("充值金额："+orders.get("Product_Price"));

		lv = (ListView) findViewById(ResourcesUtil.getId(this, "lv"));

		MyAdapter adapter = new MyAdapter(this);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position matches the adapter row because getCount returns this list's size
				// and getView reads the same index.
				RSDKIAP.getInstance().payForProduct(
						_iapPluginConf.get(position).get("pluginId"), orders);
				RSDKIAPActivity.this.finish();
			}
		});
	}

	/**
	 * Uses the public void (View) form that a layout's android:onClick attribute needs.
	 */
	public void close(View v) {
		RSDKIAPActivity.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();
		// Only ORIENTATION_LANDSCAPE gives landscape; a missing or other value falls back to portrait.
		int orientation = intent.getIntExtra("orientation", 0);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The layout must be set before initView, because findViewById searches this content.
		setContentView(ResourcesUtil.getLayoutId(this, "activity_rsdk_iap"));

		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every exit path, whether after a row click, close or a system finish.
		RSDKStatus.isPayUIShowing = false;
	}

	// 自定义ListAdapter
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) { // 初始化布局加载器
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One row per plugin config entry; an empty list shows no rows.
			return _iapPluginConf.size();// 返回集合中元素个数
		}

		@Override
		public Object getItem(int position) {
			// The click listener reads the config by position, so getItem and getItemId are never
			// relied on here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// When a recycled row arrives, the ViewHolder in its tag skips the repeated view
			// lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(ResourcesUtil.getLayoutId(RSDKIAPActivity.this, "item_listview_iap"),
						null);
				holder = new ViewHolder();
				holder.showName = (TextView) convertView
						.findViewById(ResourcesUtil.getId(RSDKIAPActivity.this,
								"showName"));
				holder.imageView = (ImageView) convertView
						.findViewById(ResourcesUtil.getId(RSDKIAPActivity.this,
								"imageView"));
				holder.des = (TextView) convertView
						.findViewById(ResourcesUtil.getId(RSDKIAPActivity.this,
								"des"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.showName.setText(_iapPluginConf.get(position).get("showName"));
			// Resource names are built from pluginClassName. For example, "Foo" yields
			// "rsdk_iap_des_foo" and "rsdk_iap_icon_foo". setText(int) treats the result as a
			// string resource id.
			holder.des.setText(ResourcesUtil.getStringId(RSDKIAPActivity.this, ("rsdk_iap_des_"+_iapPluginConf.get(position).get("pluginClassName")).toLowerCase()));
			holder.imageView.setImageResource(ResourcesUtil.getDrawableId(RSDKIAPActivity.this, ("rsdk_iap_icon_"+_iapPluginConf.get(position).get("pluginClassName")).toLowerCase()));
			return convertView;
		}
	}
		
	public final class ViewHolder {
		public ImageView imageView;
		public TextView showName;
		public TextView des;
	}
}
