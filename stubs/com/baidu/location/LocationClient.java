package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Baidu location's LocationClient (a device service, not served by the registry).
 * start() takes Android's last known location from any provider, finds its city (when the option
 * asks for the address) with Android's Geocoder off the main thread and reports it to the
 * listeners on the main thread; nothing is reported when there is no last known location.
 */
public class LocationClient {
	private final Context context;
	private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		final Location last = lastKnownLocation();
		if (last == null) {
			return;
		}
		started = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude(),
						option.isNeedAddress ? city(last) : null);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!started) {
							return;
						}
						for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}).start();
	}

	public void stop() {
		started = false;
	}

	/** 所有 provider 中最新的一次位置 */
	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			Log.w("LocationClient", "no location permission", e);
		}
		return best;
	}

	private String city(Location location) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				return address.getLocality() != null ? address.getLocality() : address.getAdminArea();
			}
		} catch (Exception e) {
			Log.w("LocationClient", "geocoder failed", e);
		}
		return null;
	}
}
