/*
 * Both extras come from the launching intent: the url list feeds an MIImageAdapter on the
 * MIGallery view, and the start index defaults to 0 when absent.
 */
package com.talnovio.base.helper.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talnovio.base.R;
import com.talnovio.base.activity.adapter.MIImageAdapter;
import com.talnovio.base.widget.MIGallery;

import java.util.ArrayList;

/**
 * Shows the images named in the extra "urls", starting at the extra "position".
 */
public class DisplayGalleryActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
		MIGallery gallery = (MIGallery) findViewById(R.id.gallery);
		gallery.setAdapter(new MIImageAdapter(this, urls));
		// The selection is set after the adapter, so the index refers to its items.
		gallery.setSelection(getIntent().getIntExtra("position", 0));
	}
}
