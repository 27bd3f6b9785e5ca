/*
 * Wraps an EditText together with a clear button and an alert image, and keeps the three views in
 * step. The constructor picks a normal and a selected left icon from the field's tag and sizes
 * both to 24 dp. It then installs listeners so that the clear button shows only while the field
 * has focus and holds text, focus swaps the icon, and a click on the clear button empties the
 * field. alert() shows the alert image for three seconds, and the remaining methods pass straight
 * through to the EditText.
 */
package com.peltetra.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.PluginWrapper;

public class EditTextWrapper {

	protected EditText mEditText;
	protected ImageView mClearImage;
	protected ImageView mAlertImage;
	protected Drawable normalIcon;
	protected Drawable selectedIcon;

	public EditTextWrapper(EditText editText, ImageView clearImage,
			ImageView alertImage) {
		mEditText = editText;
		mClearImage = clearImage;
		mAlertImage = alertImage;
		// The tag picks the icon pair. A null tag or one matching none of the five branches leaves
		// both icons null, so the field gets no left drawable.
		String tag = (String) mEditText.getTag();
		Resources rs = mEditText.getResources();
		if (tag != null) {
			// Drawable ids are resolved by name against the plugin context, but the drawables are
			// loaded from the EditText's own Resources.
			Context _context = PluginWrapper.getContext();
			if (tag.equals("username_old")) {
				normalIcon = rs
						.getDrawable(ResourcesUtil.getDrawableId(_context,
								"sevenga_icon_username_normal"));
				selectedIcon = rs.getDrawable(ResourcesUtil.getDrawableId(
						_context, "sevenga_icon_username_selected"));
			} else if (tag.equals("password")) {
				normalIcon = rs
						.getDrawable(ResourcesUtil.getDrawableId(_context,
								"sevenga_icon_password_normal"));
				selectedIcon = rs.getDrawable(ResourcesUtil.getDrawableId(
						_context, "sevenga_icon_password_selected"));
			} else if (tag.equals("email")) {
				normalIcon = rs.getDrawable(ResourcesUtil.getDrawableId(
						_context, "sevenga_icon_mail_normal"));
				selectedIcon = rs.getDrawable(ResourcesUtil.getDrawableId(
						_context, "sevenga_icon_mail_selected"));
			} else if (tag.equals("guest")){
				normalIcon = rs.getDrawable(ResourcesUtil.getDrawableId(
						_context, "geust_logo_icon"));
				selectedIcon = rs.getDrawable(ResourcesUtil.getDrawableId(
						_context, "geust_logo_icon"));
			} else if (tag.equals("username")){
				normalIcon = rs.getDrawable(ResourcesUtil.getDrawableId(
						_context, "sevenga_icon_name"));
				selectedIcon = rs.getDrawable(ResourcesUtil.getDrawableId(
						_context, "sevenga_icon_name"));
			} 
		}

		// 设置EditTExt对应的图片大小
		Context _context = PluginWrapper.getContext();
		// For example, a density of 2.0 gives dp24 = 48 pixels, and 1.5 gives 36; the int cast
		// truncates any fraction.
		float scale = _context.getResources().getDisplayMetrics().density;
		int dp24 = (int) (24 * scale);
		// Bounds must be set because setCompoundDrawables uses each drawable's current bounds as
		// they are.
		if (normalIcon != null) {
			normalIcon.setBounds(0, 0, dp24, dp24);
		}
		if (selectedIcon != null) {
			selectedIcon.setBounds(0, 0, dp24, dp24);
		}

		mEditText.setCompoundDrawables(normalIcon, null, null, null);

		mEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Clearing the field through the clear button drops the length to 0, which hides the
			// button again.
			public void afterTextChanged(Editable s) {
				mClearImage.setVisibility(s.length() > 0
						&& mEditText.hasFocus() ? View.VISIBLE : View.GONE);
			}
		});

		mEditText
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean focus) {
						if (focus && mEditText.getText().length() > 0) {
							mClearImage.setVisibility(View.VISIBLE);
						} else {
							mClearImage.setVisibility(View.GONE);
						}
						// Focus shows the selected icon and blur shows the normal one. Both keep
						// the 24 dp bounds set above.
						mEditText.setCompoundDrawables(focus ? selectedIcon
								: normalIcon, null, null, null);
					}

				});

		mClearImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The clear runs later from the view's message queue, not inside the click
				// callback. Its afterTextChanged then hides the clear button.
				mEditText.post(new Runnable() {
					public void run() {
						mEditText.setText("");
					}
				});
			}
		});
	}

	public void alert() {
		mClearImage.setVisibility(View.GONE);
		mAlertImage.setVisibility(View.VISIBLE);
		// After 3000 ms the alert hides and the clear button is restored by the same rule the
		// focus listener uses.
		mAlertImage.postDelayed(new Runnable() {
			@Override
			public void run() {
				mAlertImage.setVisibility(View.GONE);
				if (mEditText.hasFocus() && mEditText.getText().length() > 0) {
					mClearImage.setVisibility(View.VISIBLE);
				} else {
					mClearImage.setVisibility(View.GONE);
				}

			}
		}, 3000);
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void postInvalidate() {
		mEditText.postInvalidate();
	}

	public void setInputType(int type) {
		mEditText.setInputType(type);
	}

	public void setText(String value) {
		mEditText.setText(value);
	}

	public void setVisible(int visibility) {
		mEditText.setVisibility(visibility);
	}
}
