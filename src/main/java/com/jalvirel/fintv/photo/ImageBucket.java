/*
 * A plain holder for one named group of ImageItem entries, with count starting at zero.
 */
package com.jalvirel.fintv.photo;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
