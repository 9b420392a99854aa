package com.umeng.facebook;

import android.content.Intent;

/**
 * Stand-in for Umeng's Facebook module CallbackManager (social service, not served by the
 * registry). No Facebook activity answers, so no result is ever one of its own.
 */
public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
