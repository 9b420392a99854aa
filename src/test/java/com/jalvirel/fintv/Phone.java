package com.jalvirel.fintv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** What a phone gives the app at start: the launcher intent, a position, the next screen. */
public class Phone {

	/** Location on, permission granted, a last known position that the Geocoder names. */
	public static void givePosition(String city) {
		Application app = RuntimeEnvironment.getApplication();
		// Without the grant, code that checks ACCESS_FINE_LOCATION sees it as denied.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// The coordinates do not matter to CityGeocoder, which names the same city for any
		// position.
		location.setLatitude(22.28);
		location.setLongitude(114.16);
		// The fix is stamped with the current time so it reads as a fresh last known position.
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
		// Static, so the city holds for later tests until it is set again.
		CityGeocoder.city = city;
	}

	/** The phone's geocoder names the city of any position (use with @Config(shadows = ...)). */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		static String city;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.getDefault());
			address.setLocality(city);
			return Collections.singletonList(address);
		}
	}

	/** The launcher activity the manifest names, started as a phone's home screen starts it. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This is null when the manifest names no launcher activity, and getComponent then throws.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Waits for the activity to start another, then starts that one. */
	public static Activity follow(final Activity from) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so it is kept in next[0] for
		// use after the wait.
		TestBackend.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			Class<? extends Activity> c = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			// An intent that names an unknown class fails the test.
			throw new AssertionError(e);
		}
	}

	/** The texts shown on screen, in layout order. */
	public static void texts(View v, List<String> out) {
		// isShown also checks the ancestors, so hidden views and everything under them are
		// skipped.
		if (!v.isShown()) {
			return;
		}
		// Buttons and edit fields count too, since they are TextViews; empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			// Depth first, with a parent before its children, which gives layout order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
