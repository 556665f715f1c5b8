/*
 * Previews an image whose Uri comes as the launching intent's data, and on confirm returns it to
 * the caller as Base64 together with its file suffix; a missing Uri or a path that can't be
 * resolved shows a toast and closes with no result.
 */
package com.torvetra.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.torvetra.settings.R;
import com.torvetra.settings.utils.ImageFileUtils;
import com.torvetra.settings.utils.ToastUtils;

public class CommendScreenActivity extends Activity implements View.OnClickListener {

	private ImageView backButton;
	private TextView sureButton;
	private ImageView previewImage;
	private Uri imageUri;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commendscreen_layout);
		backButton = (ImageView) findViewById(R.id.image_back);
		backButton.setOnClickListener(this);
		sureButton = (TextView) findViewById(R.id.tv_sure);
		sureButton.setOnClickListener(this);
		previewImage = (ImageView) findViewById(R.id.showImage);
		imageUri = getIntent().getData();
		if (imageUri != null) {
			Glide.with(this).load(imageUri).asBitmap().centerCrop().into(previewImage);
		} else {
			ToastUtils.showShortNow("请重新选择图片");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_sure:
			Intent intent = new Intent();
			// The Uri must resolve to a file path before it can be Base64-encoded; content that
			// gives no path ends here.
			String imagePath = ImageFileUtils.getPath(this, imageUri);
			if (imagePath == null) {
				ToastUtils.showShortNow("请重新选择图片");
				finish();
				break;
			}
			intent.putExtra("imageBase64", ImageFileUtils.toBase64(imagePath));
			// A file name without a dot has no suffix.
			int dot = imagePath.lastIndexOf(".");
			// The suffix keeps its dot, e.g. "/sdcard/pic.jpg" gives ".jpg".
			intent.putExtra("suffix", dot < 0 ? "" : imagePath.substring(dot, imagePath.length()));
			// The caller receives imageBase64 and suffix with result code 4371.
			this.setResult(4371, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
