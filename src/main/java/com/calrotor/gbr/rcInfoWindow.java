/*
 * Info window for osmdroid markers. An optional manual button posts the position of the marker it
 * is attached to as an EventGeoPoint on the default EventBus. Opening it closes the info windows
 * of all other markers on the map, so only one stays open.
 */
package com.calrotor.gbr;

import android.widget.Button;

import com.calrotor.gbr.itm.EventGeoPoint;

import org.greenrobot.eventbus.EventBus;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

public class rcInfoWindow extends MarkerInfoWindow {
	public rcInfoWindow(int layoutResId, MapView mapView) {
		super(layoutResId,mapView);
		// The button is optional in the layout; without it the window just shows marker info.
		Button manual=mView.findViewById(R.id.btn_manual);
		if (manual!=null) {
			//post marker position to event bus
			manual.setOnClickListener(v -> {
				GeoPoint gp;
				// The marker is read at click time, so a window reused across markers posts the
				// current marker's position.
				Marker m=getMarkerReference();
				if (m != null) {
					gp = m.getPosition();
					if (gp != null) {
						EventBus.getDefault().post(new EventGeoPoint(gp));
					}
				}
			});
		}
	}

	//override for closing other popups
	@Override
	public void onOpen(Object o) {
		super.onOpen(o);
		if (mMapView!=null) {
			for (Overlay ovr : mMapView.getOverlays()) {
				if (ovr instanceof Marker) {
					// Identity check: markers sharing this same window instance are skipped, so
					// the window just opened is not closed again.
					if (((Marker) ovr).getInfoWindow() != this) {
						((Marker) ovr).closeInfoWindow();
					}
				}
			}
		}
	}
}
