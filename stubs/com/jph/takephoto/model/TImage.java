package com.jph.takephoto.model;

/**
 * Stand-in for TakePhoto's TImage (camera and gallery, not served by the registry): the picture's
 * file and, when compressed, the compressed file.
 */
public class TImage {
	private final String originalPath;
	private String compressPath;

	public TImage(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public String getCompressPath() {
		return compressPath;
	}

	public void setCompressPath(String compressPath) {
		this.compressPath = compressPath;
	}
}
