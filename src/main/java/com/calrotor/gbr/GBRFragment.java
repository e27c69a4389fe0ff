/*
 * Shows a map centred on the device's position with a list of alarms from a server, and marks the
 * located alarms on the map. onCreate loads the map library's settings, and onCreateView builds
 * the list and map overlays and centres the map on saved or fallback coordinates. While the
 * fragment is resumed, a 5-second timer copies the current position into app; onPause stops it.
 * Refresh and alarm events, received between onStart and onStop, run rfGetPCN. It sends the
 * current position to the server, rebuilds alarmsArrayList (the list the adapter shows) and
 * replaces the map's Marker overlays.
 */
package com.calrotor.gbr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calrotor.gbr.databinding.FragmentGbrBinding;
import com.calrotor.gbr.itm.Alarm;
import com.calrotor.gbr.itm.EventAlarm;
import com.calrotor.gbr.itm.EventRefresh;
import com.calrotor.gbr.rf.RFAlarm;
import com.calrotor.gbr.rf.RFAlarms;
import com.calrotor.gbr.rf.RFAtent;
import com.calrotor.gbr.rf.RFPosBind;
import com.calrotor.gbr.rv.RVAdapterAlarms;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GBRFragment extends rcFragment {

    private FragmentGbrBinding binding;
    private RVAdapterAlarms rvAdapter;
    private final ArrayList<Alarm> alarmsArrayList = new ArrayList<>();
    private String idGBR;

    private final PublishSubject<Boolean> stopTrigger = PublishSubject.create();
    private MyLocationNewOverlay myLocationOverlay;

    @Override
    public void onStart() {
        super.onStart();
        // Events are delivered only while the fragment is started, so refreshes cannot reach it
        // between onStop and the next onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both event types lead to the same full reload; the event objects themselves are not read.
     */
    @Subscribe
    public void onEvent(EventRefresh event)
    {
        Utils.l("GBRFragment EventRefresh received");
        rfGetPCN();
    }

    @Subscribe
    public void onEvent(EventAlarm event)
    {
        Utils.l("GBRFragment EventAlarm received");
        rfGetPCN();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Context ctx = getContext();
        // The map library's configuration is loaded from sPref before onCreateView builds the
        // MapView. osmdroid sends the user agent value when it downloads tiles.
        Configuration.getInstance().load(ctx, sPref); //Load OSM config
        Configuration.getInstance().setUserAgentValue("com.calrotor.gbr");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding here is why the network callback in rfGetPCN checks binding for
        // null before it touches the map.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.map.onResume();

        // The first tick comes 5 seconds after resume, not at once. takeUntil ends this interval
        // when onPause emits on stopTrigger. A PublishSubject does not replay, so the next
        // onResume's new interval is not stopped by that earlier emission.
        compositeDisposable.add(Observable.interval(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(stopTrigger)
                .subscribe(time -> rfSaveLocation()));
    }

    private  void rfSaveLocation()
    {
        // The overlay is null until onCreateView runs, and getMyLocation is null until a first fix
        // arrives; both cases just skip this tick.
        if (myLocationOverlay != null) {
            GeoPoint location = myLocationOverlay.getMyLocation();
            if (location != null) {
                // Only latitude and longitude are copied from the overlay's point. The provider
                // tag is fixed to GPS and altitude is forced to 0, so other fields such as
                // accuracy and time keep Location's defaults.
                Location lastLocation = new Location(LocationManager.GPS_PROVIDER);
                lastLocation.setLatitude(location.getLatitude());
                lastLocation.setLongitude(location.getLongitude());
                lastLocation.setAltitude(0);
                app.setLastLocation(lastLocation);
            }
        }
    }

    private void getLocation(boolean setCenter)
    {
        Utils.l("getLocation setZoom=" + setCenter);
        // This dereferences myLocationOverlay without a null check. That relies on the only caller
        // being the fab listener, which is set after the overlay is created in onCreateView.
        GeoPoint location = myLocationOverlay.getMyLocation();
        if (location != null) {
            // The saved point is stored as float and read back by onCreateView on the next view
            // creation as the start centre.
            sysPrefs.setLat((float)location.getLatitude());
            sysPrefs.setLon((float)location.getLongitude());
            // true goes through setCenter, which also resets the zoom to Constants.ZOOM. false
            // only moves the map and keeps the user's zoom. The fab always passes true.
            if (setCenter) setCenter(location);
            else binding.map.getController().setCenter(location);
        }
        else app.showError("Координаты еще не определены, попробуйте немного позже!");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Emitting here completes the polling interval started in onResume before the map view is
        // paused.
        stopTrigger.onNext(true);
        binding.map.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentGbrBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // The adapter is given the same list instance that rfGetPCN clears and refills, so list
        // updates happen in place and are followed by notifyDataSetChanged. The field is final so
        // that reference never changes.
        rvAdapter = new RVAdapterAlarms(alarmsArrayList, getActivity(), app);
        binding.rvAlarms.setAdapter(rvAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rvAlarms.setLayoutManager(llm);
        binding.rvAlarms.setHasFixedSize(true);

        //Init map
        binding.map.setTileSource(TileSourceFactory.MAPNIK);
        // Multi-touch zoom and rotation gestures are enabled, and zoom is limited to 1 at the low
        // end and two levels past the default zoom at the high end.
        binding.map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.SHOW_AND_FADEOUT);
        binding.map.setMultiTouchControls(true);
        binding.map.setMinZoomLevel(1.0);
        binding.map.setMaxZoomLevel(Constants.ZOOM + 2.0);
        binding.map.setVerticalMapRepetitionEnabled(false);
        // ±85.05112877980659 is the latitude bound of the Web Mercator projection used by MAPNIK
        // tiles. With vertical repetition off, the user cannot scroll past the top or bottom of
        // the world.
        binding.map.setScrollableAreaLimitLatitude(85.05112877980659, -85.05112877980659, 0);

        myLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getContext()), binding.map);
        myLocationOverlay.enableMyLocation();
        // Follow mode keeps recentring the map on each new fix until the user pans the map.
        myLocationOverlay.enableFollowLocation();

        Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.car_green, null);
        if (icon != null) {
            // The same bitmap serves as the person icon and as both direction-arrow images, so the
            // marker looks the same whether or not a bearing is known. If the drawable is missing,
            // the overlay's default icons stay.
            Bitmap iconBitmap = ((BitmapDrawable) icon).getBitmap();
            myLocationOverlay.setPersonIcon(iconBitmap);
            myLocationOverlay.setDirectionArrow(iconBitmap, iconBitmap);
        }
        myLocationOverlay.setDrawAccuracyEnabled(true);
        binding.map.getOverlays().add(this.myLocationOverlay);

        CompassOverlay compassOverlay = new CompassOverlay(getContext(), new InternalCompassOrientationProvider(getContext()), binding.map);
        compassOverlay.enableCompass();
        binding.map.getOverlays().add(compassOverlay);

        RotationGestureOverlay rotationGestureOverlay = new RotationGestureOverlay(binding.map);
        rotationGestureOverlay.setEnabled(true);
        binding.map.getOverlays().add(rotationGestureOverlay);

        IMapController mapController = binding.map.getController();
        // Start-up zoom is Constants.ZOOM. The centre is the last point saved by getLocation, or
        // the hard-coded fallback.
        mapController.setZoom(Constants.ZOOM.doubleValue());//Default start zoom
        double lat = 55.991908;
        double lon = 92.886754;
        // The fallback is used when either saved coordinate is exactly 0. This also covers prefs
        // that were never written.
        if (sysPrefs.getLat() != 0 && sysPrefs.getLon() != 0)
        {
            lat = sysPrefs.getLat();
            lon = sysPrefs.getLon();
        }
        mapController.setCenter(new GeoPoint(lat, lon));
        binding.map.invalidate();

        binding.fab.setOnClickListener(v -> getLocation(true));

        // idGBR is read once per view creation and sent unchanged with every alarms request from
        // rfGetPCN.
        idGBR = sysPrefs.getIdGBR();
        return root;
    }

    /**
     * Zooms one level out, centres, then returns to the default zoom. Whatever zoom the user had,
     * the map ends at Constants.ZOOM centred on location. For example, with a default zoom Z, it
     * goes Z-1 → recentre → Z.
     */
    private void setCenter(GeoPoint location)
    {
        IMapController mapController = binding.map.getController();
        mapController.setZoom(Constants.ZOOM.doubleValue() - 1);
        mapController.setCenter(location);
        mapController.setZoom(Constants.ZOOM.doubleValue());//Default start zoom
    }

    /**
     * The position is captured before the connectivity check, as final values the callbacks can
     * read. It is sent as null when there is no overlay or no fix yet, so the request then carries
     * no coordinates.
     */
    private void rfGetPCN()
    {
        final Double lon;
        final Double lat;
        if (myLocationOverlay != null)
        {
            GeoPoint location = myLocationOverlay.getMyLocation();
            if (location != null) {
                lon = location.getLongitude();
                lat = location.getLatitude();
            }
            else
            {
                lon = null;
                lat = null;
            }
        }
        else
        {
            lon = null;
            lat = null;
        }

        // The request is made only when the connectivity check emits true; otherwise only a log
        // line is written.
        compositeDisposable.add(app.hasInternetConnection().subscribe(isConnected ->
        {
            if (isConnected)
            {
                Call<RFAlarms> call = app.getJSONApi().getAlarms("getalarms", idGBR, lon, lat);
                // enqueue runs the call in the background. Retrofit on Android delivers onResponse
                // and onFailure on the main thread, which is why the list and map are updated
                // directly inside them.
                call.enqueue(new Callback<RFAlarms>() {
                    @Override
                    public void onResponse(Call<RFAlarms> call, Response<RFAlarms> response) {
                        Utils.l("RF/Alarms/Got answer HTTP " + response.raw().code());

                        // A non-2xx status or an empty body leaves the current list and markers
                        // untouched. The list is cleared only once a body exists, so it is
                        // replaced wholesale.
                        if (response.isSuccessful()) {

                            RFAlarms body = response.body();
                            if (body != null) {
                                alarmsArrayList.clear();
                                if (body.alarms != null) {
                                    // Entries are appended in a fixed order: alarms first, then
                                    // actives, then atents. Only the type string distinguishes
                                    // them afterwards.
                                    for (RFAlarm rfAlarm : body.alarms) {
                                        if (rfAlarm.datetime_report != null) continue;//Тревоги с отчетом не показываем
                                        Alarm alarm = new Alarm();
                                        alarm.consoleNum = rfAlarm.consoleNum;
                                        // Numeric ids are stored as strings, and text fields pass
                                        // through Utils.ns before they are stored.
                                        alarm.setClient_bind_id(Integer.toString(rfAlarm.clientBindId));
                                        alarm.setAlarm_building(Utils.ns(rfAlarm.building));
                                        alarm.setAlarm_region(Utils.ns(rfAlarm.region));
                                        alarm.setGbr_id(Integer.toString(rfAlarm.gbrId));
                                        alarm.setAlarm_id(Integer.toString(rfAlarm.alarmId));
                                        alarm.setAlarm_city(Utils.ns(rfAlarm.city));
                                        alarm.setAlarm_street(Utils.ns(rfAlarm.street));
                                        alarm.setAlarm_message(Utils.ns(rfAlarm.message));
                                        alarm.setAlarm_object(Utils.ns(rfAlarm.object));
                                        alarm.setType("alarm");
                                        // Without pos the alarm keeps the Alarm object's own
                                        // default coordinates, and the map loop puts no marker
                                        // where either coordinate is 0.
                                        if (rfAlarm.pos != null)
                                        {
                                            alarm.setLat(rfAlarm.pos.getLat());
                                            alarm.setLon(rfAlarm.pos.getLon());
                                        }
                                        alarm.datetime_accept = rfAlarm.datetime_accept;
                                        alarm.datetime_arrive = rfAlarm.datetime_arrive;
                                        alarm.datetime_report = rfAlarm.datetime_report;
                                        alarmsArrayList.add(alarm);
                                    }
                                }
                                if (body.actives != null) {
                                    for (RFAlarm rfActive : body.actives) {
                                        // Same mapping as the alarms loop; only the type differs,
                                        // "active" instead of "alarm".
                                        if (rfActive.datetime_report != null) continue;//Тревоги с отчетом не показываем
                                        Alarm alarm = new Alarm();
                                        alarm.consoleNum = rfActive.consoleNum;
                                        alarm.setClient_bind_id(Integer.toString(rfActive.clientBindId));
                                        alarm.setAlarm_building(Utils.ns(rfActive.building));
                                        alarm.setAlarm_region(Utils.ns(rfActive.region));
                                        alarm.setGbr_id(Integer.toString(rfActive.gbrId));
                                        alarm.setAlarm_id(Integer.toString(rfActive.alarmId));
                                        alarm.setAlarm_city(Utils.ns(rfActive.city));
                                        alarm.setAlarm_street(Utils.ns(rfActive.street));
                                        alarm.setAlarm_message(Utils.ns(rfActive.message));
                                        alarm.setAlarm_object(Utils.ns(rfActive.object));
                                        alarm.setType("active");
                                        if (rfActive.pos != null)
                                        {
                                            alarm.setLat(rfActive.pos.getLat());
                                            alarm.setLon(rfActive.pos.getLon());
                                        }
                                        alarm.datetime_accept = rfActive.datetime_accept;
                                        alarm.datetime_arrive = rfActive.datetime_arrive;
                                        alarm.datetime_report = rfActive.datetime_report;
                                        alarmsArrayList.add(alarm);
                                    }
                                }
                                if (body.atents != null)
                                {
                                    for (RFAtent rfAtent : body.atents) {
                                        if (rfAtent.datetime_report != null) continue;//Тревоги с отчетом не показываем
                                        Alarm alarm = new Alarm();
                                        // Atents have no console number, so 0 is stored. The bind
                                        // id fills both alarm_id and client_bind_id.
                                        alarm.consoleNum = 0;
                                        alarm.setAlarm_object(Utils.ns(rfAtent.name));
                                        alarm.setAlarm_id(Integer.toString(rfAtent.bindId));
                                        alarm.setClient_bind_id(Integer.toString(rfAtent.bindId));
                                        alarm.setGbr_id(Integer.toString(rfAtent.curGbrId));
                                        // The type is "atent" when gbr_accept passed through
                                        // Utils.ns is empty, and "atent_active" otherwise.
                                        if (Utils.ns(rfAtent.gbr_accept).isEmpty()) alarm.setType("atent");
                                        else
                                            alarm.setType("atent_active");
                                        // Atents have no position of their own; it comes from
                                        // lbPos entries with the same bindId. The loop does not
                                        // stop at a match, so the last matching entry wins. A
                                        // bindId of 0 or less gets no position.
                                        if (rfAtent.bindId > 0)
                                        {
                                            if (body.lbPos != null)
                                            {
                                                for (RFPosBind pos : body.lbPos)
                                                {
                                                    if (pos.bindId == rfAtent.bindId)
                                                    {
                                                        alarm.setLat(pos.getLat());
                                                        alarm.setLon(pos.getLon());
                                                    }
                                                }
                                            }
                                        }
                                        alarm.datetime_accept = rfAtent.datetime_accept;
                                        alarm.datetime_arrive = rfAtent.datetime_arrive;
                                        alarm.datetime_report = rfAtent.datetime_report;
                                        alarmsArrayList.add(alarm);
                                    }
                                }
                                // Notifies the adapter before the map update, so the list
                                // refreshes even if the view has been destroyed. The response can
                                // arrive after onDestroyView has cleared binding, hence the null
                                // check below.
                                rvAdapter.notifyDataSetChanged();

                                //Update map
                                if (binding != null && binding.map != null) {
                                    // Every Marker overlay from the previous response is taken off
                                    // the map. The location, compass and rotation overlays are not
                                    // Markers and stay.
                                    List<Overlay> overlays = binding.map.getOverlays();
                                    if (overlays != null) {
                                        for (Overlay overlay : overlays) {
                                            if (overlay instanceof Marker) {
                                                overlays.remove(overlay);
                                            }
                                        }
                                    }
                                    for (Alarm alarm : alarmsArrayList) {
                                        // A marker is drawn only when both coordinates are
                                        // non-zero and the type is one of the four set above. An
                                        // alarm at latitude 0 but non-zero longitude therefore
                                        // gets no marker.
                                        if (alarm.getLon() != 0 && alarm.getLat() != 0 && (alarm.getType().equals("atent") || alarm.getType().equals("atent_active") || alarm.getType().equals("active") || alarm.getType().equals("alarm"))) {
                                            GeoPoint marker = new GeoPoint(alarm.getLat().floatValue(), alarm.getLon().floatValue());
                                            Marker atent = new Marker(binding.map);
                                            atent.setPosition(marker);
                                            // Anchor (0.5, 1.0) puts the bottom centre of the
                                            // house icon on the point.
                                            atent.setAnchor(0.5f, 1.0f);
                                            atent.setIcon(getResources().getDrawable(R.drawable.house, null));
                                            String title = alarm.getAlarm_object();
                                            // When the object name is empty, a fixed alarm title
                                            // is shown in the marker popup instead.
                                            if (title == null || title.isEmpty()) title = "Тревога!";
                                            atent.setTitle(title);
                                            if (overlays != null) overlays.add(atent);
                                        }
                                    }
                                    binding.map.invalidate();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RFAlarms> call, Throwable t) {
                        // A failed request is only logged. The list and markers from the last
                        // successful response stay as they were.
                        Utils.l("RF/Alarms/Error occurred while getting request: " + t.getMessage());
                    }
                });
            }
            else
            {
                Utils.l("No network");
            }
        }));
    }

}
