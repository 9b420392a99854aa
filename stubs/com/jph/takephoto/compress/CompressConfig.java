package com.jph.takephoto.compress;

/**
 * Stand-in for TakePhoto's CompressConfig (camera and gallery, not served by the registry): the
 * largest file size in bytes and side in pixels, and whether the uncompressed file is kept.
 */
public class CompressConfig {
	private int maxSize;
	private int maxPixel;
	private boolean enableReserveRaw;

	public int getMaxSize() {
		return maxSize;
	}

	public int getMaxPixel() {
		return maxPixel;
	}

	public boolean isEnableReserveRaw() {
		return enableReserveRaw;
	}

	public static class Builder {
		private final CompressConfig config = new CompressConfig();

		public Builder setMaxSize(int maxSize) {
			config.maxSize = maxSize;
			return this;
		}

		public Builder setMaxPixel(int maxPixel) {
			config.maxPixel = maxPixel;
			return this;
		}

		public Builder enableReserveRaw(boolean enableReserveRaw) {
			config.enableReserveRaw = enableReserveRaw;
			return this;
		}

		public CompressConfig create() {
			return config;
		}
	}
}
