package com.jph.takephoto.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TakePhoto's TResult (camera and gallery, not served by the registry): the pictures
 * taken.
 */
public class TResult {
	private final List<TImage> images = new ArrayList<TImage>();

	public static TResult of(TImage image) {
		TResult result = new TResult();
		result.images.add(image);
		return result;
	}

	public List<TImage> getImages() {
		return images;
	}
}
