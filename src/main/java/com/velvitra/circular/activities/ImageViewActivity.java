/*
 * Shows one image, named by the "image_url" extra, filling the screen; Picasso fetches it in the
 * background and sets it on the ImageView when it arrives.
 */
package com.velvitra.circular.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/** Shows the "image_url" extra in an ImageView. */
public class ImageViewActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		setContentView(imageView);
		Picasso.get().load(getIntent().getStringExtra("image_url")).into(imageView);
	}
}
