/*
 * Shows one alarm call for a response unit on an osmdroid map and takes it through acceptance,
 * arrival and the report. onCreate reads the call from the Intent extras and adds the
 * device-location, compass and destination overlays. It also starts the elapsed-time chronometer
 * and logs in again, which can send an automatic acceptance. While the screen is resumed, a
 * five-second poll asks the server for the unit's alarms and sets showArrive and showReport, and
 * these decide which menu items are visible. Arrival checks the distance, confirms the status with
 * the server and posts the position; a successful arrival opens the report dialog, and a
 * successful report closes the screen.
 */
package com.calrotor.gbr;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calrotor.addon_net.RFAnswer;
import com.calrotor.gbr.databinding.ActivityAlarmOsmBinding;
import com.calrotor.gbr.itm.AlarmResult;
import com.calrotor.gbr.rf.RFAlarm;
import com.calrotor.gbr.rf.RFAlarms;
import com.calrotor.gbr.rf.RFEventItem;
import com.calrotor.gbr.rf.rfInterface;
import com.calrotor.gbr.rv.DirAdapter;
import com.calrotor.gbr.ui.alarm_files.AlarmFilesActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.bonuspack.routing.RoadNode;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlarmOsmActivity extends rcActivity {
	private ActivityAlarmOsmBinding binding;
	/**
	 * Emits in onPause to end the polling subscription made in onResume. It is never completed, so
	 * each later resume can subscribe again and be stopped by the next pause.
	 */
	private final PublishSubject<Boolean> stopTrigger = PublishSubject.create();
	/**
	 * True for the "atent" and "atent_active" types. It switches the toolbar title and hides the
	 * report, arrival and photo menu items.
	 */
	private boolean boolAtent = false;
	/**
	 * Route mode flag. switchNavigation sets it only after a non-null route arrives and clears it
	 * when the user leaves route mode.
	 */
	private boolean boolNavigation = false;
	/**
	 * Decides what the next fabLoop press does. When true, the press zooms to the destination and
	 * sets it false; when false, it fits the route if one exists and sets it true.
	 */
	private boolean zoom_is_active = true;

	// Маршрут и структура маршрута
	private Road curRoad;
	// Текущее местоположение и геоточки старта и завершения
	private FusedLocationProviderClient fusedLocationProviderClient = null;
	/**
	 * Built from the "lat"/"lon" float extras, so a missing extra gives 0, and zoomToPoint treats
	 * (0,0) as an unknown point.
	 */
	private GeoPoint geopointDest; // Точка финиша (адрес объекта)

	// Объекты карты
	private MyLocationNewOverlay oLo;
	/**
	 * Only this Marker survives when switchNavigation strips the route overlays, because it is
	 * compared by reference there.
	 */
	private Marker markerDest;

	// Реквизиты вызова
	String bind_id;
	String id_alarm;
	String id_gbr;
	String name_object;
	String address_object;
	String message;

	/**
	 * Event type id chosen in the report spinner, kept as a string. An empty value means nothing
	 * is chosen and blocks sending.
	 */
	private String curTypeTask = "";

	/**
	 * Server timestamps in whole seconds since the epoch, as the chronometer code compares them
	 * with System.currentTimeMillis()/1000. A 0 extra is stored as null, meaning that step has not
	 * happened.
	 */
	private Double datetime_accept, datetime_arrive;
	/**
	 * Filled from the polled alarm status: showArrive while the call is accepted but not arrived,
	 * showReport while it is arrived but not reported. onPrepareOptionsMenu reads both.
	 */
	private boolean showArrive = false;
	private boolean showReport = false;

	/**
	 * Console number from the extras; 0 means unknown and blocks opening the messages screen.
	 */
	private int consoleNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The osmdroid configuration is loaded from the shared preferences before the map view is
		// inflated. A user agent is set because OpenStreetMap tile servers reject requests without
		// one.
		Configuration.getInstance().load(AlarmOsmActivity.this, sPref);
		Configuration.getInstance().setUserAgentValue("com.calrotor.gbr");
		binding = ActivityAlarmOsmBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		// Получает местоположение устройства
		fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(AlarmOsmActivity.this);

		// Keeps the screen on for the whole time the alarm is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setSupportActionBar(binding.myToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Получает данные из интента вызвавшего активити
		this.bind_id = getIntent().getStringExtra("bind_id");
		String type = getIntent().getStringExtra("type");
		// The "type" extra must be present. "atent_active" counts as atent for the title and menu,
		// but rcRetryLogin passes only plain "atent" and "alarm", so an "atent_active" call is
		// never accepted automatically.
		if (type.equals("atent") || type.equals("atent_active")) {
			this.boolAtent = true;
		}
		Utils.l("Bind=" + this.bind_id);
		if (this.boolAtent) {
			binding.myToolbar.setTitle("ОПАСНОСТЬ");
		} else {
			binding.myToolbar.setTitle("ТРЕВОГА");
		}

		this.id_alarm = getIntent().getStringExtra("id");
		this.id_gbr = getIntent().getStringExtra("gbr_id");
		this.address_object = getIntent().getStringExtra("address");
		this.name_object = getIntent().getStringExtra("name");
		this.message = getIntent().getStringExtra("message");
		this.datetime_accept = getIntent().getDoubleExtra("datetime_accept", 0);
		this.datetime_arrive = getIntent().getDoubleExtra("datetime_arrive", 0);
		// getDoubleExtra has no way to say "absent", so a 0 default is turned into null; the
		// chronometer setup and the auto-accept test below both test for null.
		if (this.datetime_accept == 0) {
			this.datetime_accept = null;
		}
		if (this.datetime_arrive == 0) {
			this.datetime_arrive = null;
		}
		// Requests an automatic acceptance after login; it is sent only when datetime_accept is
		// still null.
		boolean auto_kvit = getIntent().getBooleanExtra("PerformAccept", false);
		this.consoleNum = getIntent().getIntExtra("console_num", 0);
		// Настройки OSM
		binding.map.setTileSource(TileSourceFactory.MAPNIK);

		binding.map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.ALWAYS);
		binding.map.setMultiTouchControls(true);
		// This overlay's getMyLocation() fix is the single source of the device position for
		// distance, routing, arrival and the poll.
		this.oLo = new MyLocationNewOverlay(new GpsMyLocationProvider(this), binding.map);
		this.oLo.enableMyLocation();
		//Делаем из авто аватар пользователя
		Resources res = getResources();
		Drawable ic = ResourcesCompat.getDrawable(res, R.drawable.car, null);
		if (ic != null) {
			// Casts the car drawable to BitmapDrawable and uses the same bitmap both as the
			// standing icon and as the moving direction arrow.
			Bitmap bm = ((BitmapDrawable) ic).getBitmap();
			oLo.setPersonIcon(bm);
			oLo.setDirectionArrow(bm, bm);
		}
		this.oLo.setDrawAccuracyEnabled(true);
		binding.map.getOverlays().add(this.oLo);

		// Компас
		CompassOverlay mCompassOverlay = new CompassOverlay(this, new InternalCompassOrientationProvider(this), binding.map);
		mCompassOverlay.enableCompass();
		binding.map.getOverlays().add(mCompassOverlay);

		// Вращение карты жестами
		RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(binding.map);
		mRotationGestureOverlay.setEnabled(true);
		binding.map.getOverlays().add(mRotationGestureOverlay);

		// Получает и показывает на карте геоточку вызова
		this.geopointDest = new GeoPoint(
				getIntent().getFloatExtra("lat", 0),
				getIntent().getFloatExtra("lon", 0)
		);
		this.markerDest = new Marker(binding.map);
		this.markerDest.setPosition(geopointDest);
		this.markerDest.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
		this.markerDest.setIcon(getResources().getDrawable(R.drawable.house, null));
		// The marker popup shows the message, the object name and the address on three lines.
		this.markerDest.setTitle(Utils.ns(message) + "\n" + Utils.ns(name_object) + "\n" + Utils.ns(address_object));
		binding.map.getOverlays().add(this.markerDest);
		binding.map.invalidate();

		// Приближает до пункта назначения
		zoomToPoint(this.geopointDest);

		// хронометр и его настройки
		long elapsedRealtime = SystemClock.elapsedRealtime();
		// Accepted but not arrived: the base is moved back by the time since acceptance. Example:
		// accepted 90 s ago gives dt = 90000 ms, so the display starts at 00:01:30 and keeps
		// running. A negative dt, from an accept time ahead of the device clock, is clamped to 0.
		if (this.datetime_accept != null && this.datetime_arrive == null) {
			long dt = System.currentTimeMillis() / 1000 - this.datetime_accept.longValue();
			dt = dt * 1000;
			if (dt < 0) {
				dt = 0;
			}
			binding.chronometer.setBase(elapsedRealtime - dt);
		} else if (this.datetime_accept != null && this.datetime_arrive != null) {
			long d1 = this.datetime_accept.longValue();
			long d2 = this.datetime_arrive.longValue();
			long dt = (d2 - d1) * 1000;
			if (dt < 0) {
				dt = 0;
			}
			binding.chronometer.setBase(elapsedRealtime - dt);
		}
		// With no accept time the base is left at its default, so the count starts from zero; it
		// runs whenever arrival is not recorded.
		if (this.datetime_arrive == null) {
			binding.chronometer.start();
		}

		// Выставляет данные
		binding.tvMessage.setText(this.message);
		binding.tvNameObject.setText(this.name_object);
		binding.tvAddress.setText(this.address_object);


		// Обработчики кнопок масштабирования маршрута
		binding.fabLoop.setOnClickListener(v -> switchZoom());

		// Выполняет построение маршрута после нажатия на "Пуск"
		binding.fab.setOnClickListener(v -> switchNavigation());

		// Выводит расчетные данные маршрута
		binding.fabRoad.setOnClickListener(v -> showDirections());

		// Событие хронометра и расчета расстонияни на каждый тик секундомера
		binding.chronometer.setOnChronometerTickListener(cArg -> {
			// Builds HH:MM:SS by hand because the elapsed time can pass an hour. Example: with h =
			// 0 and time = 125000 ms, m = 2 and s = 5, giving 00:02:05.
			long time = SystemClock.elapsedRealtime() - cArg.getBase();
			int h = (int) (time / Constants.HOUR);
			int m = (int) (time - h * Constants.HOUR) / 60000;
			int s = (int) (time - h * Constants.HOUR - m * 60000) / 1000;
			String hh = h < 10 ? "0" + h : h + "";
			String mm = m < 10 ? "0" + m : m + "";
			String ss = s < 10 ? "0" + s : s + "";
			cArg.setText(hh + ":" + mm + ":" + ss);

			// The straight-line distance to the destination is refreshed on every tick, and only
			// when the overlay has a fix.
			GeoPoint startPoint = oLo.getMyLocation();
			if (startPoint != null && geopointDest != null) {
				float[] results = new float[1];
				Location.distanceBetween(
						startPoint.getLatitude(), startPoint.getLongitude(),
						geopointDest.getLatitude(), geopointDest.getLongitude(),
						results
				);
				// Meters are rounded, for example 1234.6 becomes 1235. Anything above 100000 m is
				// shown as over 100 km instead of a number.
				int len = Math.round(results[0]);
				if (len > 100000) {
					binding.tvDuration.setText("Расстояние до объекта свыше 100км.");
				} else {
					String sLen = "Расстояние до объекта " + len + " м.";
					binding.tvDuration.setText(sLen);
				}
			}
		});
		// Начальный пуск
		// Проверяет сессию
		rcRetryLogin(auto_kvit && this.datetime_accept == null, type.equals("atent"), type.equals("alarm"));
	}

	///////////////////
	// Авторизация на сервере
	private void rcRetryLogin(boolean accept, boolean atent, boolean alarm) {
		// Checks connectivity and logs in with the stored credentials. On success it asks app for
		// event types and system parameters, then optionally sends the acceptance. For atent calls
		// the acceptance carries bind_id and a null alarm id; for alarm calls it carries id_alarm
		// and a null bind id. Both use the type "alarm".
		compositeDisposable.add(
				app.hasInternetConnection().subscribe(hasInternet -> {
					if (hasInternet) {
						String pass = sysPrefs.getPassword();
						String login = sysPrefs.getLogin();
						Utils.l("RF/AlarmRetryLogin/Start async login as " + login);
						app.rfLogin(login, pass, answer -> {
							Utils.l("RF/AlarmRetryLogin/Done async login, result=" + answer.isSuccess + " msg=" + answer.message);
							if (answer.isSuccess) {
								app.rfGetEventTypes(AlarmOsmActivity.this);
								app.getSysParams();
								if (accept) {
									if (atent) {
										// id_gbr must parse as an integer, or this throws inside
										// the login callback.
										rfSendAccept("alarm", Integer.parseInt(id_gbr), null, bind_id);
									} else if (alarm) {
										rfSendAccept("alarm", Integer.parseInt(id_gbr), id_alarm, null);
									}
								}
							} else {
								// A failed login shows the server message, and no acceptance is
								// sent.
								app.showError(answer.message);
							}
						});
					} else {
						app.noNetwork();
					}
				})
		);
	}

	// Диалог с прорисовкой маршрута
	// Показать диалог маршрута
	private void showDirections() {
		// Needs a built route with at least one node; otherwise only an error toast is shown.
		if (curRoad == null || curRoad.mNodes.isEmpty()) {
			app.showError("Маршрут не проложен!");
			return;
		}
		Dialog dialog = new Dialog(AlarmOsmActivity.this, R.style.AlertDialogStyle);
		dialog.setContentView(R.layout.dialog_directions);
		dialog.setTitle("Маршрут");

		FloatingActionButton fabExit = dialog.findViewById(R.id.fabExit);
		ListView lvDirections = dialog.findViewById(R.id.lvDirections);
		// DirAdapter renders the route's node list, that is, the turn-by-turn steps.
		DirAdapter adapter = new DirAdapter(AlarmOsmActivity.this, app, curRoad.mNodes);
		lvDirections.setAdapter(adapter);
		// Tapping a step does nothing; the listener is intentionally empty.
		lvDirections.setOnItemClickListener((parent, view, position, id) -> {
		});
		fabExit.setOnClickListener(v -> dialog.dismiss());
		dialog.show();
	}

	// Остальные механики переключения масштабирования
	private void zoomToPoint(GeoPoint point) {
		IMapController mapController = binding.map.getController();
		// The final zoom is 16. A point at exactly (0,0) is treated as unknown coordinates, so the
		// map centers on a fixed fallback point instead.
		mapController.setZoom(15.0);
		if (point.getLatitude() == 0 && point.getLongitude() == 0) {
			mapController.setCenter(new GeoPoint(55.991908, 92.886754));
		} else {
			mapController.setCenter(point);
		}
		mapController.setZoom(16.0);

		binding.map.invalidate();
	}
	// Масштабирует до текущей позиции и конечной
	private void zoomToStartEnd() {
		if (this.geopointDest == null) {
			return;
		}
		// Prefers the overlay's current fix. Otherwise it asks the fused provider for the last
		// known location, which requires the fine-location permission. Without that permission, or
		// when the last location is null, nothing happens apart from a log line.
		GeoPoint startPoint = oLo.getMyLocation();
		if (startPoint != null) {
			zoomToGeopoints(startPoint, this.geopointDest);
		} else if (fusedLocationProviderClient != null) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
					if (location != null) {
						GeoPoint _startPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
						zoomToGeopoints(_startPoint, this.geopointDest);
					} else {
						Utils.l("FusedLocation onSuccess(): location=null");
					}
				}).addOnCompleteListener(task -> Utils.l("FusedLocation onComplete(): isSuccessful=" + task.isSuccessful())
				).addOnFailureListener(e -> Utils.l("FusedLocation onFailure(): " + e.getMessage()));
			}
		}
	}

	// Масштабирует по указанным геоточкам
	private void zoomToGeopoints(GeoPoint geoPoint1, GeoPoint geoPoint2) {
		ArrayList<GeoPoint> arHull = new ArrayList<>();
		arHull.add(geoPoint1);
		arHull.add(geoPoint2);
		// Fits an animated bounding box around the two points; fromGeoPointsSafe is the osmdroid
		// builder that accepts the point list directly.
		BoundingBox boundingBox = BoundingBox.fromGeoPointsSafe(arHull);
		binding.map.zoomToBoundingBox(boundingBox, true);
		binding.map.invalidate();
	}

	// Масштабирует по маршруту
	private void zoomToRoad() {
		if (curRoad == null) {
			return;
		}
		// A route with fewer than two nodes has no useful extent, so the view is left unchanged.
		if (curRoad.mNodes.size() < 2) {
			return;
		}
		ArrayList<GeoPoint> arHull = new ArrayList<>();
		for (RoadNode node : curRoad.mNodes) {
			arHull.add(node.mLocation);
		}
		BoundingBox boundingBox = BoundingBox.fromGeoPointsSafe(arHull);
		binding.map.zoomToBoundingBox(boundingBox, true);
		binding.map.invalidate();
	}

	// Переключает циклически масштабирование
	private void switchZoom() {
		// When zoom_is_active is false, the press fits the route and recolors fabLoop to the
		// normal color; with no route it only reports an error and the flag stays false.
		if (!this.zoom_is_active) {
			if (this.curRoad != null) {
				binding.fabLoop.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary, null)));
				zoomToRoad();
				zoom_is_active = true;
			} else {
				app.showError("Маршрут не проложен!");
			}
		} else {
			// When zoom_is_active is true, the press recolors fabLoop to the route color and zooms
			// to the destination.
			if (geopointDest != null) {
				binding.fabLoop.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary2, null)));

				zoom_is_active = false;

				zoomToPoint(this.geopointDest);
			} else {
				app.showError("Координаты объекта неизвестны!");
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void switchNavigation() {
		// Entering route mode needs both a device fix and a destination; either missing aborts
		// with a message, and the mode stays off.
		if (!boolNavigation) {
			// Переключает в "Маршрут"
			// Текущее местоположение телефона - начало маршрута
			GeoPoint startPoint = oLo.getMyLocation();
			// Проверка на наличие местоположения телефона
			if (startPoint == null) {
				app.noLocation();
				return;
			}
			if (this.geopointDest == null) {
				app.showError("Местоположение объекта не определено");
				return;
			}

			// Перехватываем рекомендуемый путь
			RoadManager roadManager = app.getRoadManager(AlarmOsmActivity.this);

			ArrayList<GeoPoint> wayPoints = new ArrayList<>();
			wayPoints.add(startPoint);
			wayPoints.add(this.geopointDest);

			// Строим маршрут в другом потоке
			compositeDisposable.add(Observable.fromCallable(() -> roadManager.getRoad(wayPoints))
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.timeout(30, TimeUnit.SECONDS)
					.subscribe(road -> {
						// A null road leaves the mode off and the UI unchanged, but curRoad is
						// still overwritten with null.
						curRoad = road;
						if (road != null) {
							// Если маршрут получен, продолжаем
							boolNavigation = true;
							// The route color scheme marks route mode: the status bar, navigation
							// bar, toolbar and all three buttons change, and fabLoop and fabRoad
							// become visible.
							getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary2, null));
							getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark2, null));
							binding.myToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary2, null));
							binding.fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary2, null)));
							binding.fabLoop.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary2, null)));
							binding.fabLoop.setVisibility(View.VISIBLE);
							binding.fabRoad.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary2, null)));
							binding.fabRoad.setVisibility(View.VISIBLE);

							// Draws the route line, then one marker per step numbered from 0. Each
							// marker carries the step instruction and a length/duration text built
							// by Road.getLengthDurationText.
							Polyline roadOverlay = RoadManager.buildRoadOverlay(road);
							binding.map.getOverlays().add(roadOverlay);
							Drawable nodeIcon = getResources().getDrawable(R.drawable.marker_via, null);
							for (int i = 0; i < road.mNodes.size(); i++) {
								RoadNode node = road.mNodes.get(i);
								Marker nodeMarker = new Marker(binding.map);
								nodeMarker.setPosition(node.mLocation);
								nodeMarker.setIcon(nodeIcon);
								nodeMarker.setTitle("Шаг " + i);
								nodeMarker.setSnippet(node.mInstructions);
								nodeMarker.setSubDescription(Road.getLengthDurationText(AlarmOsmActivity.this, node.mLength, node.mDuration));
								// The horizontal anchor 0.18 places the via icon's point, rather
								// than its center, on the node.
								nodeMarker.setAnchor(0.18f, Marker.ANCHOR_CENTER);
								binding.map.getOverlays().add(nodeMarker);
							}
							binding.map.invalidate();
							zoomToRoad();
						}
					}, e -> runOnUiThread(() -> app.showModalError(AlarmOsmActivity.this, "Ошибка проклалки маршрута: " + e)))
			);
		} else {
			// Переключает в обычный режим
			boolNavigation = false;
			getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary, null));
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark, null));
			binding.myToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary, null));
			binding.fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary, null)));
			binding.fabLoop.setVisibility(View.INVISIBLE);
			binding.fabLoop.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary, null)));
			binding.fabRoad.setVisibility(View.INVISIBLE);

			// Убирает динамические маркеры
			for (Overlay o : binding.map.getOverlays()) {
				if (o instanceof Polyline) {
					binding.map.getOverlays().remove(o);
				} else if (o instanceof Marker) {
					if (o != this.markerDest) {
						binding.map.getOverlays().remove(o);
					}
				}
			}
			binding.map.invalidate();
			// After the route is cleared, the view fits the device position and the destination.
			zoomToStartEnd();
		}
	}

	///ФОНОВЫЕ ЗАДАЧИ ПРИ ОТОБРАЖЕНИИ АКТИВНОСТИ НА ЭКРАНЕ
	///////////////////////////////////////////////////////////////
	// Обрабатывает активити на первом плане ("на экране")
	@Override
	public void onResume() {
		super.onResume();
		binding.map.onResume(); //needed for compass, my location overlays
		// Polls the server every 5 s on the main thread until stopTrigger fires in onPause.
		// interval emits its first tick only after 5 s, so onTimer is also called directly below.
		compositeDisposable.add(
				Observable.interval(5, TimeUnit.SECONDS)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.takeUntil(stopTrigger)
						   .subscribe(tick -> {
							   onTimer();
						   })
		);
		onTimer();
	}

	private void onTimer() {
		// Lon and Lat stay null when there is no fix, and the request is sent with them null.
		Double Lon = null, Lat = null;
		if (oLo != null) {
			GeoPoint curLocation = oLo.getMyLocation();
			if (curLocation != null) {
				Lon = curLocation.getLongitude();
				Lat = curLocation.getLatitude();
				Location loc = new Location("gps");
				loc.setLatitude(curLocation.getLatitude());
				loc.setLongitude(curLocation.getLongitude());
				loc.setAltitude(0.0d);
				// The fix is also handed to app as its last location, with altitude fixed at 0.
				app.setLastLocation(loc);
			}
		}
		// Asks the server for this unit's alarms and passes the current position along.
		Call<RFAlarms> req = app.getJSONApi().getAlarms("getalarms", id_gbr, Lon, Lat);
		req.enqueue(new Callback<RFAlarms>() {
			@Override
			public void onResponse(@NonNull Call<RFAlarms> call, @NonNull Response<RFAlarms> response) {
				Utils.l("RF/Alarms/Timer" + "/" + "Got answer HTTP " + response.raw().code());
				if (response.isSuccessful() && response.body() != null) {
					RFAlarms data = response.body();
					if (data.alarms != null) {
						for (RFAlarm alarm : data.alarms) {
							// The "alarms" list is searched first, then "actives". The first entry
							// whose id equals id_alarm sets both flags and stops; id_alarm must be
							// numeric.
							if (alarm.alarmId == Integer.parseInt(id_alarm)) {
								showArrive = alarm.datetime_accept != null && alarm.datetime_arrive == null;
								showReport = alarm.datetime_arrive != null && alarm.datetime_report == null;
								invalidateOptionsMenu();
								return;
							}
						}
					}
					if (data.actives != null) {
						for (RFAlarm alarm : data.actives) {
							if (alarm.alarmId == Integer.parseInt(id_alarm)) {
								showArrive = alarm.datetime_accept != null && alarm.datetime_arrive == null;
								showReport = alarm.datetime_arrive != null && alarm.datetime_report == null;
								invalidateOptionsMenu();
								return;
							}
						}
					}
				}
				// Reached on an unsuccessful response, an empty body or no matching alarm; both
				// menu items are hidden.
				showArrive = false;
				showReport = false;
				invalidateOptionsMenu();
			}

			@Override
			public void onFailure(@NonNull Call<RFAlarms> call, @NonNull Throwable t) {
				Utils.l("RF/Alarms/Timer" + "/" + "Error occurred while getting request: " + t.getMessage());
				// A network failure also hides both items until a later poll succeeds.
				showArrive = false;
				showReport = false;
				invalidateOptionsMenu();
			}
		});
	}

	// Обрабатывает активити в фоне ("не на экране")
	@Override
	public void onPause(){
		super.onPause();
		// Ends the interval subscription started in onResume so no polling runs while the screen
		// is not visible.
		stopTrigger.onNext(true);
		binding.map.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back does not close the screen directly; it asks for confirmation first.
		showMessageAcceptOfExit("Подтвердите выход из тревоги", "Подтверждение");
	}

	/////ОК/CANCEL//AlertDialog/////////
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_pcn, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs after each invalidateOptionsMenu() from the poll. Atent calls hide all three items;
		// otherwise photos stay visible and report and arrival follow the polled flags.
		MenuItem itemReport = menu.findItem(R.id.report);
		MenuItem itemLoadPhotos = menu.findItem(R.id.loadPhotos);
		MenuItem itemComming = menu.findItem(R.id.comming);
		if (boolAtent) {
			itemReport.setVisible(false);
			itemComming.setVisible(false);
			itemLoadPhotos.setVisible(false);
		} else {
			itemReport.setVisible(showReport);
			itemComming.setVisible(showArrive);
			itemLoadPhotos.setVisible(true);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int nid = item.getItemId();
		if (nid == android.R.id.home) {
			showMessageAcceptOfExit("Подтвердите выход из тревоги", "Подтверждение");
			return true;

		} else if (nid == R.id.messages) {
			// The message list is keyed by console number, so it opens only when that number is
			// known (> 0).
			if (this.consoleNum > 0) {
				Intent intentMessages = new Intent(AlarmOsmActivity.this, MessagesActivity.class);
				intentMessages.putExtra("console_number", this.consoleNum);
				startActivity(intentMessages); // отобразить список сообщений от пульта
			} else {
				app.showError(AlarmOsmActivity.this, "Посмотреть сообщения от данного объекта нельзя - номер на пульте не известен");
			}
			return true;
		} else if (nid == R.id.loadPhotos) {
			// The photos screen opens only when app reports an internet connection, and it
			// receives the numeric alarm id.
			compositeDisposable.add(
					app.hasInternetConnection().subscribe(hasInternet -> {
						if (hasInternet) {
							Intent intent = new Intent(AlarmOsmActivity.this, AlarmFilesActivity.class);
							intent.putExtra("alarmId", Integer.parseInt(id_alarm));
							startActivity(intent);
						} else {
							app.noNetwork();
						}
					})
			);
			return true;

		} else if (nid == R.id.report) {
			showDialogOfReport();
			return true;

		} else if (nid == R.id.comming) {
			// Текущее местоположение для проверки расстояния до объекта
			GeoPoint startPoint = oLo.getMyLocation();
			// Проверка на наличие местоположения телефона
			if (startPoint == null) {
				app.noLocation();
				return true;
			}
			if (this.geopointDest == null) {
				app.showError("Местоположение объекта не определено");
				return true;
			}

			float[] results = new float[1];
			Location.distanceBetween(
					startPoint.getLatitude(), startPoint.getLongitude(),
					geopointDest.getLatitude(), geopointDest.getLongitude(),
					results
			);

			// Нулевое расстояние отключает проверку
			int maxDistance = Constants.defMinDistance;
			// The server-side limit from sysParams, when loaded, overrides the built-in default.
			if (app.sysParams != null) {
				maxDistance = app.sysParams.getReportDistance();
			}
			// Example: a limit of 300 with a measured 450 m shows the warning with "450 m"; 250 m
			// goes on to the confirmation. A NaN distance also fails the < test and lands in the
			// warning.
			if (maxDistance != 0 && !(results[0] < maxDistance)) {
				showMessageObjectNotFound("Вы не прибыли к месту назначения. Продолжайте двигаться к объекту. Расстояние " + Math.round(results[0]) + " м.", "Внимание");
			} else {
				showMessageAgreeOfCome(item);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showDialogOfReport() {
		// Clears the earlier choice so a reopened dialog cannot send a stale type.
		curTypeTask = "";
		// The dialog opens only after a fresh status check confirms the report is not yet sent and
		// arrival is recorded; each failed check shows its own modal error.
		rfGetPCNStatus(aResult -> {
			if (!aResult.isSuccess) {
				app.showModalError(AlarmOsmActivity.this, "Ошибка при получении информации о статусе тревоги:\n" + aResult.message);
				return;
			}
			if (aResult.alarm == null) {
				app.showModalError(AlarmOsmActivity.this, "Ошибка при получении информации о статусе тревоги!");
				return;
			}
			if (aResult.alarm.datetime_report != null) {
				app.showModalError(AlarmOsmActivity.this, "Отчет уже отправлен!");
				return;
			}
			if (aResult.alarm.datetime_arrive == null) {
				app.showModalError(AlarmOsmActivity.this, "Отправить отчет можно только после отметки прибытия на объект!");
				return;
			}

			Dialog dialog = new Dialog(AlarmOsmActivity.this, R.style.AlertDialogStyle);
			dialog.setContentView(R.layout.dialog_report);
			dialog.setTitle("Отчет");

			Button btnAccept = dialog.findViewById(R.id.btnAccept);
			Button btnCancel = dialog.findViewById(R.id.btnCancel);

			TextView tvTypeTaskErr = dialog.findViewById(R.id.tvTypeTaskErr);
			Spinner spDialogTypeTask = dialog.findViewById(R.id.spDialogTypeTask);
			//адаптер
			int numTypeTasks = (app.eventItems != null) ? app.eventItems.size() : 0;
			final String[] dt_obj = new String[numTypeTasks + 1];
			final String[] id_obj = new String[numTypeTasks + 1];
			dt_obj[0] = "<не выбран>";
			id_obj[0] = "";
			if (app.eventItems != null) {
				int i = 1;
				for (RFEventItem item : app.eventItems) {
					dt_obj[i] = item.name;
					id_obj[i] = Integer.toString(item.id);
					i++;
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dt_obj);
			// Определяем разметку для использования при выборе элемента
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Применяем адаптер к элементу spinner
			spDialogTypeTask.setAdapter(adapter);
			spDialogTypeTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
					Utils.l("Selected " + dt_obj[selectedItemPosition]);
					// The spinner position maps straight to id_obj, so selecting the placeholder
					// sets curTypeTask back to "".
					curTypeTask = id_obj[selectedItemPosition];
					tvTypeTaskErr.setError(null);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// Ввод текста отчета
			EditText etReport = dialog.findViewById(R.id.etReport);
			btnAccept.setOnClickListener(v -> {
				String report = etReport.getText().toString();
				// A type must be chosen and the text must not be empty; each failure marks its own
				// field and keeps the dialog open.
				if (curTypeTask == null || curTypeTask.isEmpty()) {
					tvTypeTaskErr.setError("Выберите тип происшествия");
					tvTypeTaskErr.requestFocus();
					return;
				}
				if (report.isEmpty()) {
					etReport.setError("Введите текст отчета");
					etReport.requestFocus();
					return;
				}
				// The dialog closes before sending, so after a failed send the user must reopen it
				// and type again. The text is URL-encoded as UTF-8; if that throws, the raw text
				// is sent.
				dialog.dismiss();
				try {
					report = URLEncoder.encode(report, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				rfSendReport(Integer.parseInt(id_alarm), report, Integer.parseInt(curTypeTask), Integer.parseInt(id_gbr));
			});
			btnCancel.setOnClickListener(v -> dialog.dismiss());

			dialog.show();
		});
	}


	public void showCallDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AlarmOsmActivity.this, R.style.AlertDialogStyle);
		builder.setTitle("Внимание");
		builder.setMessage("Двигайтесь к месту дислокации!");
		// Shown after a successful report; OK closes this screen.
		builder.setPositiveButton("OK", (dialog, which) -> {
			dialog.cancel();
			finish();
		});
		builder.show();
	}

	public void showMessageObjectNotFound(String messageBox, String caption) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AlarmOsmActivity.this, R.style.AlertDialogStyle);
		builder.setMessage(messageBox);
		builder.setTitle(caption);
		builder.setNegativeButton("ОК", (dialog, which) -> {
		});
		builder.show();
	}

	public void showMessageAgreeOfCome(MenuItem item) {
		// Re-reads the alarm status before confirming. It refuses when arrival is already recorded
		// or the alarm is not accepted yet.
		rfGetPCNStatus(aResult -> {
			if (!aResult.isSuccess) {
				app.showModalError(AlarmOsmActivity.this, "Ошибка при получении информации о статусе тревоги:\n" + aResult.message);
				return;
			}
			if (aResult.alarm == null) {
				app.showModalError(AlarmOsmActivity.this, "Ошибка при получении информации о статусе тревоги!");
				return;
			}
			if (aResult.alarm.datetime_arrive != null) {
				app.showModalError(AlarmOsmActivity.this, "Прибытие на объект уже подтверждено!");
				return;
			}
			if (aResult.alarm.datetime_accept == null) {
				app.showModalError(AlarmOsmActivity.this, "Тревога еще не принята!");
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(AlarmOsmActivity.this, R.style.AlertDialogStyle);
			builder.setMessage("Подтвердите прибытие на объект");
			builder.setTitle("Подтверждение");
			// кнопка отмены
			builder.setNegativeButton("ОТМЕНА", (dialog, which) -> {
			});
			builder.setPositiveButton("ОК", (dialog, which) -> {
				// The position is read again when OK is pressed, so a fix lost meanwhile aborts
				// the arrival.
				GeoPoint startPoint = oLo.getMyLocation();
				// Проверка на наличие местоположения телефона
				if (startPoint == null) {
					app.noLocation();
					return;
				}
				rfSendArrive(
						Integer.parseInt(id_alarm),
						Integer.parseInt(id_gbr),
						startPoint
				);
			});

			builder.show();
		});
	}

	public void showMessageAcceptOfExit(String messageBox, String caption) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AlarmOsmActivity.this, R.style.AlertDialogStyle);
		builder.setMessage(messageBox);
		builder.setTitle(caption);
		// Confirming simply finishes the activity; nothing is sent to the server.
		builder.setPositiveButton("ОК", (dialog, which) -> finish());
		builder.setNegativeButton("ОТМЕНА", (dialog, which) -> {
		});
		builder.show();
	}


	// Отправка данных на сервер
	// Сообщить об отметке прибытия на объект
	private void rfSendArrive(int id_alarm, int id_gbr, GeoPoint loc) {
		// Requires a connection first, then posts the arrival with the position.
		compositeDisposable.add(
				app.hasInternetConnection().subscribe(hasInternet -> {
					if (hasInternet) {
						// sendArrive takes the longitude before the latitude.
						Call<RFAnswer> req =
								app.getJSONApi().sendArrive(
										"object", id_alarm, id_gbr,
										loc.getLongitude(), loc.getLatitude()
								);
						req.enqueue(new Callback<RFAnswer>() {
						@Override
						public void onResponse(@NonNull Call<RFAnswer> call, @NonNull Response<RFAnswer> response) {
							Utils.l("RF/sendArrive/" + "Got answer HTTP " + response.raw().code());
							RFAnswer answer = response.body();
							if (response.isSuccessful() && answer != null) {
								// Only the answer "success" counts. Success stops the chronometer
								// so the trip time freezes, then opens the report dialog straight
								// away.
								if (answer.getAnswer().equals("success")) {
									app.showInfo("Прибытие на объект подтверждено. Заполните отчет.");
									binding.chronometer.stop();
									showDialogOfReport();
								} else {
									// Picks the first non-empty text among the Russian error, the
									// general error and the raw answer. getErrorRu and getError
									// must return non-null values for these isEmpty calls.
									String error = answer.getErrorRu();
									if (error.isEmpty()) {
										error = answer.getError();
									}
									if (error.isEmpty()) {
										error = answer.getAnswer();
									}
									app.showModalError(AlarmOsmActivity.this, "Ошибка: " + error);
								}
							} else {
								Utils.l("RF/sendArrive/" + "Got empty answer or error!");
								if (answer == null) {
									app.showModalError(AlarmOsmActivity.this, "Ошибка, получен пустой ответ сервера, код ответа: " + response.raw().code());
								} else {
									app.showModalError(AlarmOsmActivity.this, "Ошибка, код ответа: " + response.raw().code());
								}
							}
						}

						@SuppressWarnings("ThrowableNotThrown")
						@Override
						public void onFailure(@NonNull Call<RFAnswer> call, @NonNull Throwable t) {
							app.showModalError(AlarmOsmActivity.this, "Ошибка: " + t.getMessage());
							Utils.l("RF/sendArrive/" + "Error occurred while getting request!");
							Utils.l(t.getMessage());
							t.printStackTrace();
						}
					});
					} else {
						Utils.l("No network (4)");
						app.noNetwork();
					}
				})
		);
	}

	// Подтверждение приема тревоги
	private void rfSendAccept(String type, int gbr_id, String id_alarm, String id) {
		// Unlike arrival and report, no connectivity check is done here; it is called only from
		// inside a successful login.
		Call<RFAnswer> req = app.getJSONApi().sendAccept(type, gbr_id, id_alarm, id);
		req.enqueue(new Callback<RFAnswer>() {
			@Override
			public void onResponse(@NonNull Call<RFAnswer> call, @NonNull Response<RFAnswer> response) {
				Utils.l("RF/sendAccept/" + "Got answer HTTP " + response.raw().code());
				RFAnswer answer = response.body();
				if (response.isSuccessful() && answer != null) {
					if (answer.getAnswer().equals("success")) {
						Utils.l("RF/sendAccept/" + "Accept OK");
					} else {
						String error = answer.getErrorRu();
						if (error.isEmpty()) {
							error = answer.getError();
						}
						if (error.isEmpty()) {
							error = answer.getAnswer();
						}
						// A server-side refusal is shown as a plain error, while HTTP or transport
						// failures use modal dialogs.
						app.showError("Ошибка: " + error);
					}
				} else {
					Utils.l("RF/sendAccept/" + "Got empty answer or error!");
					if (answer == null) {
						app.showModalError(AlarmOsmActivity.this, "Ошибка, получен пустой ответ сервера, код ответа: " + response.raw().code());
					} else {
						app.showModalError(AlarmOsmActivity.this, "Ошибка, код ответа: " + response.raw().code());
					}
				}
			}

			@SuppressWarnings("ThrowableNotThrown")
			@Override
			public void onFailure(@NonNull Call<RFAnswer> call, @NonNull Throwable t) {
				app.showModalError(AlarmOsmActivity.this, "Ошибка: " + t.getMessage());
				Utils.l("RF/sendAccept/" + "Error occurred while getting request!");
				Utils.l(t.getMessage());
				t.printStackTrace();
			}
		});
	}

	// Отправить отчет
	private void rfSendReport(int id_alarm, String report, int typeTask, int gbr_id) {
		// Sends the URL-encoded report with the event type through the "send_report" action. Every
		// failure message asks the user to resend the report or confirm by phone.
		compositeDisposable.add(
				app.hasInternetConnection().subscribe(hasInternet -> {
					if (hasInternet) {
						Call<RFAnswer> req =
								app.getJSONApi().sendAction(
										"send_report",
										id_alarm, report, typeTask, gbr_id
								);
						req.enqueue(new Callback<RFAnswer>() {
					@Override
					public void onResponse(@NonNull Call<RFAnswer> call, @NonNull Response<RFAnswer> response) {
						Utils.l("RF/sendAction/" + "Got answer HTTP " + response.raw().code());
						RFAnswer answer = response.body();
						if (response.isSuccessful() && answer != null) {
							// A successful report leads to showCallDialog, whose OK closes this
							// screen.
							if (answer.getAnswer().equals("success")) {
								app.showInfo("Отчет успешно отправлен!");
								showCallDialog();
							} else {
								String error = answer.getErrorRu();
								if (error.isEmpty()) {
									error = answer.getError();
								}
								if (error.isEmpty()) {
									error = answer.getAnswer();
								}
								app.showModalError(AlarmOsmActivity.this, "Повторите отправку отчета!\nОшибка: " + error);
							}
						} else {
							Utils.l("RF/sendAction/" + "Got empty answer or error!");
							if (answer == null) {
								app.showModalError(AlarmOsmActivity.this, "Повторите отправку отчета или уточните информацию по телефону.\nОшибка, получен пустой ответ сервера, код ответа: " + response.raw().code());
							} else {
								app.showModalError(AlarmOsmActivity.this, "Повторите отправку отчета или уточните информацию по телефону.\nОшибка, код ответа: " + response.raw().code());
							}
						}
					}

					@SuppressWarnings("ThrowableNotThrown")
					@Override
					public void onFailure(@NonNull Call<RFAnswer> call, @NonNull Throwable t) {
						app.showModalError(AlarmOsmActivity.this, "Повторите отправку отчета или уточните информацию по телефону.\nОшибка: " + t.getMessage());
						Utils.l("RF/sendAction/" + "Error occurred while getting request!");
						Utils.l(t.getMessage());
						t.printStackTrace();
					}
				});
					} else {
						Utils.l("No network (5)");
						app.noNetwork();
					}
				})
		);
	}

	// Получить от сервера установки параметров и текущий статус тревог
	private void rfGetPCNStatus(rfInterface.OnStatusListener statusListener) {
		// Builds the same getalarms request as onTimer, without storing the location in app, and
		// updates the menu flags the same way. It also passes the matched alarm to statusListener.
		// Both callers pass a listener, so each call yields exactly one AlarmResult.
		Double Lon = null, Lat = null;
		if (oLo != null) {
			GeoPoint curLocation = oLo.getMyLocation();
			if (curLocation != null) {
				Lon = curLocation.getLongitude();
				Lat = curLocation.getLatitude();
			}
		}
		Call<RFAlarms> req = app.getJSONApi().getAlarms("getalarms", id_gbr, Lon, Lat);
		req.enqueue(new Callback<RFAlarms>() {
			@Override
			public void onResponse(@NonNull Call<RFAlarms> call, @NonNull Response<RFAlarms> response) {
				Utils.l("RF/Alarms/PCNStatus" + "/" + "Got answer HTTP " + response.raw().code());
				if (response.isSuccessful() && response.body() != null) {
					RFAlarms data = response.body();
					boolean _found = false;
					if (data.alarms != null) {
						for (RFAlarm alarm : data.alarms) {
							// With a listener, the first match returns at once with a successful
							// AlarmResult holding that alarm.
							if (alarm.alarmId == Integer.parseInt(id_alarm)) {
								_found = true;
								showArrive = alarm.datetime_accept != null && alarm.datetime_arrive == null;
								showReport = alarm.datetime_arrive != null && alarm.datetime_report == null;
								invalidateOptionsMenu();
								if (statusListener != null) {
									statusListener.onStatus(new AlarmResult(true, "Данные получены", alarm));
									return;
								}
							}
						}
					}
					if (data.actives != null) {
						for (RFAlarm alarm : data.actives) {
							if (alarm.alarmId == Integer.parseInt(id_alarm)) {
								_found = true;
								showArrive = alarm.datetime_accept != null && alarm.datetime_arrive == null;
								showReport = alarm.datetime_arrive != null && alarm.datetime_report == null;
								invalidateOptionsMenu();
								if (statusListener != null) {
									statusListener.onStatus(new AlarmResult(true, "Данные получены", alarm));
									return;
								}
							}
						}
					}
					// No match in either list hides both menu items.
					if (!_found) {
						showArrive = false;
						showReport = false;
						invalidateOptionsMenu();
					}
				}
				// Reached with a listener only when nothing matched or the response was
				// unsuccessful or empty, so a failure result is reported.
				if (statusListener != null) {
					showArrive = false;
					showReport = false;
					invalidateOptionsMenu();
					statusListener.onStatus(new AlarmResult(false, "Не удалось определить статус тревоги.", null));
				}
			}

			@Override
			public void onFailure(@NonNull Call<RFAlarms> call, @NonNull Throwable t) {
				Utils.l("RF/Alarms/PCNStatus" + "/" + "Error occurred while getting request: " + t.getMessage());
				showArrive = false;
				showReport = false;
				invalidateOptionsMenu();
				// A transport failure is reported with its message after both menu items are
				// hidden.
				if (statusListener != null) {
					statusListener.onStatus(new AlarmResult(false, "Сбой при обращении к серверу: " + t.getMessage(), null));
				}
			}
		});
	}

}
