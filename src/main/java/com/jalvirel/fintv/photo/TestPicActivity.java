/*
 * Lets the user pick one image from the media store, using one ListView for two levels: first the
 * albums, then the images of the chosen album. The current field decides which level show() lists
 * and how a click and the back key behave. Picking an image appends its path to the shared
 * Bimp.paths, sets RESULT_OK and finishes.
 */
package com.jalvirel.fintv.photo;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图：先列出相册（ImageBucket），点开后列出其中的图片，点一张就把路径加到 Bimp.paths 并返回。
 */
public class TestPicActivity extends ActivityBasic {
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private ImageBucket current;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		loadBuckets();
		show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes buckets or current.imageList, matching the rows show() last
				// built.
				if (current == null) {
					current = buckets.get(position);
					show();
				} else {
					Bimp.paths.add(current.imageList.get(position).imagePath);
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	private void loadBuckets() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.DATA }, null, null, null);
		// The map groups rows by album name (column 1), and LinkedHashMap keeps albums in the
		// order their first image came from the cursor.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(2);
				ImageBucket bucket = map.get(cursor.getString(1));
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(1);
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(bucket.bucketName, bucket);
				}
				bucket.imageList.add(item);
				// count is the album size shown beside its name.
				bucket.count++;
			}
			cursor.close();
		}
		buckets.addAll(map.values());
	}

	private void show() {
		List<String> rows = new ArrayList<String>();
		if (current == null) {
			for (ImageBucket bucket : buckets) {
				rows.add(bucket.bucketName + " (" + bucket.count + ")");
			}
		} else {
			for (ImageItem item : current.imageList) {
				// Shows only the part after the last slash; a path with no slash gives lastIndexOf
				// -1, so the whole path is shown.
				rows.add(item.imagePath.substring(item.imagePath.lastIndexOf("/") + 1));
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onBackPressed() {
		// In the image list, back returns to the album list instead of closing.
		if (current != null) {
			current = null;
			show();
		} else {
			super.onBackPressed();
		}
	}
}
