/*
 * A serializable record of one image, holding its id, thumbnail path, full path and a selection
 * flag.
 */
package com.jalvirel.fintv.photo;

import java.io.Serializable;

/**
 * 封装图片信息，可序列化
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected;

	public ImageItem() {
		isSelected = false;
	}

}
