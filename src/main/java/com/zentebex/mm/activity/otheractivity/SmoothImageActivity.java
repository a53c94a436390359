/*
 * Shows the photo file named by imgPath and scales it up, over 300 ms, from the thumbnail's size
 * to full screen, anchored at the given point. A tap on the photo closes the screen. The delete
 * button returns result 500 with the position it was given.
 */
package com.zentebex.mm.activity.otheractivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.zentebex.mm.R;

/**
 * A picked photo at full size, grown from where its thumbnail stood. The delete button answers
 * 500 with the photo's position; a tap on the photo goes back.
 */
public class SmoothImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other_activity_image);
		final Intent intent = getIntent();
		ImageView image = (ImageView) findViewById(R.id.img);
		image.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("imgPath")));
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// The start scale is thumbnail size over screen size: for example, 270 of 1080 pixels
		// gives 0.25. A missing extra gives 1, meaning no growth, and the 1-pixel floor keeps the
		// scale above zero.
		float fromX = Math.max(1, intent.getIntExtra("width", width)) / (float) width;
		float fromY = Math.max(1, intent.getIntExtra("height", height)) / (float) height;
		// The pivot is in pixels of the image view, so the growth spreads out from locationX,
		// locationY.
		ScaleAnimation grow = new ScaleAnimation(fromX, 1, fromY, 1, intent.getIntExtra("locationX", 0),
				intent.getIntExtra("locationY", 0));
		grow.setDuration(300);
		image.startAnimation(grow);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.iv_RightDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				// -1 when the caller gave no position.
				result.putExtra("position", intent.getIntExtra("position", -1));
				setResult(500, result);
				finish();
			}
		});
	}
}
