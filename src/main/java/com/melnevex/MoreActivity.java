/*
 * Settings screen for the flashlight and lock shortcuts, plus the static routine that draws and
 * broadcasts either shortcut. onCreate loads colours, shapes and lockLightMode from default
 * preferences, binds eight rows to one MoreClickListener, paints each row from the fields and
 * gives a ChoicePanel its callback. Edited values live in fields until saveSettings writes them
 * back; createShortcut reads the same keys and defaults, so a new icon shows the last saved colour
 * and shape. onResume rechecks device-admin status each time the screen returns.
 */
package com.melnevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class MoreActivity extends BaseActivity{
	LinearLayout lightSettingView;
	LinearLayout lightModeItem;
	LinearLayout lightModeCheckbox;
	LinearLayout lightColorItem;
	TextView lightColorText;

	LinearLayout lockSettingView;
	LinearLayout lockModeItem;
	LinearLayout lockModeCheckbox;
	LinearLayout lockColorItem;
	TextView lockColorText;

	LinearLayout lightShapeItem;
	TextView lightShapeText;
	LinearLayout lockShapeItem;
	TextView lockShapeText;
	MoreClickListener itemClickListener;

	int lightColor;
	int lockColor;
	boolean lockLightMode;
	/**
	 * lockShape and lightShape index shapeNames: 0 is the rounded square, 1 the circle, with 1 as
	 * the default.
	 */
	int lockShape;
	int lightShape;

	static final String[] shapeNames = new String[] { "圆角矩形", "圆形" };

	SharedPreferences prefs;
	
	/**
	 * Whether this app currently holds device-admin rights; set in onResume and shown by
	 * refreshLockCheckbox.
	 */
	boolean lockEnabled;
	
	/**
	 * Option popup; Back closes it first before the screen itself is closed.
	 */
	ChoicePanel popup=new ChoicePanel();

	public MoreActivity() {
		this.itemClickListener = new MoreClickListener(this);
	}
	
	/**
	 * mode 1 builds the lock shortcut to LockActivity and any other value the flashlight shortcut
	 * to LightActivity; any exception shows the failure toast instead of the sent toast.
	 */
	static void createShortcut(Activity ctx,int mode) {
        try {
            // Icon side is the shorter screen side divided by 7.5; e.g. 1080 x 1920 gives 144 px.
            int iconSize = (int) (ctx.getResources().getDisplayMetrics().widthPixels / 7.5f);
            if(ctx.getResources().getDisplayMetrics().widthPixels>ctx.getResources().getDisplayMetrics().heightPixels){
                iconSize = (int) (ctx.getResources().getDisplayMetrics().heightPixels / 7.5f); 
            }
            Class<?> targetClass = null;
            Intent intent = null;
            
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            int lightColor = prefs.getInt("lightColor", 0xff0099ff);
            int lockColor = prefs.getInt("lockColor", 0xffff3300);
            int lockShape = prefs.getInt("lockShape", 1);
            int lightShape = prefs.getInt("lightShape", 1);
            
            String shortcutName="";
            String iconName="";
            int iconColor=0;
            int iconShape=0;
            
            if(mode==1){
            	shortcutName="锁屏";
            	iconName="lock_icon";
                iconColor=lockColor;
                iconShape=lockShape;
                targetClass = LockActivity.class;
            }
            else{
            	shortcutName="手电筒";
            	iconName="light_icon";
            	iconColor=lightColor;
            	iconShape=lightShape;
            	targetClass = LightActivity.class;
            }

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            p.setDither(true);
            p.setColor(iconColor);
            Bitmap sourceBmp = Bitmap.createBitmap(iconSize, iconSize,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(sourceBmp);
            RectF rect = new RectF(0, 0, iconSize, iconSize);
            // A rounded square uses a fifth of the side as corner radius; a shape above 0 uses
            // half the side, which draws a circle, e.g. 28.8 or 72 for a 144 px side.
            float round = iconSize / 5f;
            if (iconShape > 0) {
                round = iconSize / 2f;
            }
            canvas.drawRoundRect(rect, round, round, p);
            
            // The glyph comes from a packaged PNG picked by iconName; it is drawn over the
            // coloured background and recycled, since only sourceBmp goes into the shortcut.
            Bitmap bmp = AppUtils.decodeResource("/res/drawable-xxhdpi/" + iconName + ".png", null);
            
            // 图标占背景的 60%，居中
            float inner = iconSize * 0.6f;
            // For a 144 px side: inner 86.4, start 28.8, end 115.2, so the glyph is centred with
            // equal margins.
            float start = (iconSize - inner) / 2f;
            float end = iconSize - start;

            rect.set(start, start, end, end);
            canvas.drawBitmap(bmp, null, rect, p);
            bmp.recycle();
            
            intent = new Intent();
            intent.setClass(ctx, targetClass);
            // A fresh random long under abc555 gives each built shortcut intent different extras.
            intent.putExtra("abc555", new Random().nextLong());
        	// Launcher install-shortcut broadcast; duplicate set to false asks the launcher not to
        	// add a second shortcut with the same name.
        	Intent installer = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            installer.putExtra("duplicate", false);
            installer.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            installer.putExtra(Intent.EXTRA_SHORTCUT_ICON, sourceBmp);
            installer.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            ctx.sendBroadcast(installer);
            // The background bitmap is recycled only after the broadcast carrying it has been
            // sent.
            sourceBmp.recycle();

            AppUtils.showToast(ctx, "已发送");
        } catch (Exception e) {
        	AppUtils.showToast(ctx, "发送失败");
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		this.initTopBar();
		TextView topText=(TextView)this.findViewById(R.id.top_text);
		topText.setText("实用小工具");
		// Left padding is 18 scaled by the screen density.
		topText.setPadding((int) (18 * density), 0, 0, 0);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        // The back arrow is hidden but still wired to close the screen.
        btnBack.setVisibility(View.GONE);
        btnBack.setOnClickListener(new CloseClickListener(this));
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		lightColor = prefs.getInt("lightColor", 0xff0099ff);
		lockColor = prefs.getInt("lockColor", 0xffff3300);
		lockLightMode = prefs.getBoolean("lockLightMode", false);
		lockShape = prefs.getInt("lockShape", 1);
		lightShape = prefs.getInt("lightShape", 1);

		lightSettingView = (LinearLayout) findViewById(R.id.set_item1);
		lightColorItem = (LinearLayout) findViewById(R.id.set_item2);
		lightColorText = (TextView) lightColorItem.findViewById(R.id.set_content);
		lightModeItem = (LinearLayout) findViewById(R.id.set_item3);
		lightModeCheckbox = (LinearLayout) lightModeItem.findViewById(R.id.set_content);

		lockSettingView = (LinearLayout) findViewById(R.id.set_item4);
		lockColorItem = (LinearLayout) findViewById(R.id.set_item5);
		lockColorText = (TextView) lockColorItem.findViewById(R.id.set_content);
		lockModeItem = (LinearLayout) findViewById(R.id.set_item6);
		lockModeCheckbox = (LinearLayout) lockModeItem.findViewById(R.id.set_content);

		lightShapeItem = (LinearLayout) findViewById(R.id.set_item7);
		lightShapeText = (TextView) lightShapeItem.findViewById(R.id.set_content);

		lockShapeItem = (LinearLayout) findViewById(R.id.set_item8);
		lockShapeText = (TextView) lockShapeItem.findViewById(R.id.set_content);

		lightSettingView.setOnClickListener(itemClickListener);
		lightColorItem.setOnClickListener(itemClickListener);
		lightModeItem.setOnClickListener(itemClickListener);

		lockSettingView.setOnClickListener(itemClickListener);
		lockColorItem.setOnClickListener(itemClickListener);
		lockModeItem.setOnClickListener(itemClickListener);

		lightShapeItem.setOnClickListener(itemClickListener);
		lockShapeItem.setOnClickListener(itemClickListener);

		// Paints every row from the loaded values before any click can change them.
		refreshLightColor();
		refreshLockCheckbox();
		refreshLockColor();
		refreshLightCheckbox();
		refreshLightShape();
		refreshLockShape();
		
		popup.initialize(this, new MoreSettingsCallback(this));
	}

	/**
	 * Writes all five values in one commit, so callers update the fields first and then call this;
	 * createShortcut and LockScreen read these keys.
	 */
	final void saveSettings() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("lightColor", lightColor);
		editor.putInt("lockColor", lockColor);
		editor.putBoolean("lockLightMode", lockLightMode);
		editor.putInt("lockShape", lockShape);
		editor.putInt("lightShape", lightShape);
		editor.commit();
	}

	final void refreshLightColor() {
		GradientDrawable myGrad = (GradientDrawable) lightColorText.getBackground();
		myGrad.setColor(lightColor);
	}

	/**
	 * Shows lockEnabled on the row found at set_item3: child 0 visible means off, child 1 means
	 * on, each with its own background.
	 */
	final void refreshLockCheckbox() {
		if (lockEnabled) {
			lightModeCheckbox.setBackgroundResource(R.drawable.checkbox_bg_1);
			lightModeCheckbox.getChildAt(0).setVisibility(View.INVISIBLE);
			lightModeCheckbox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			lightModeCheckbox.setBackgroundResource(R.drawable.checkbox_bg_2);
			lightModeCheckbox.getChildAt(0).setVisibility(View.VISIBLE);
			lightModeCheckbox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}

	final void refreshLockColor() {
		GradientDrawable myGrad = (GradientDrawable) lockColorText.getBackground();
		myGrad.setColor(lockColor);
	}

	/**
	 * Shows lockLightMode on the row found at set_item6, using the same child 0 and child 1
	 * scheme.
	 */
	final void refreshLightCheckbox() {
		if (lockLightMode) {
			lockModeCheckbox.setBackgroundResource(R.drawable.checkbox_bg_1);
			lockModeCheckbox.getChildAt(0).setVisibility(View.INVISIBLE);
			lockModeCheckbox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			lockModeCheckbox.setBackgroundResource(R.drawable.checkbox_bg_2);
			lockModeCheckbox.getChildAt(0).setVisibility(View.VISIBLE);
			lockModeCheckbox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * lightShape and lockShape must be 0 or 1 to index shapeNames.
	 */
	final void refreshLightShape() {
		lightShapeText.setText(shapeNames[lightShape]);
	}

	final void refreshLockShape() {
		lockShapeText.setText(shapeNames[lockShape]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume so the checkbox follows a grant or revoke made in the system
		// admin screen.
		lockEnabled = LockScreen.isAdminActive(this.getApplicationContext());
		refreshLockCheckbox();
	}
	
	/**
	 * Back hides an open popup or else finishes; other key-down events go to the default handling,
	 * while every key-up event is reported as handled without being passed on.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if(popup.container.isShown()){
					popup.hide();
				} else {
					finish();
				}
				break;
			default:
				handled = super.dispatchKeyEvent(event);
				break;
			}
		}
		return handled;
	}
}
