/*
 * Shows one guarded-object binding, identified by the "bind" intent extra, on an osmdroid map, and
 * lets the crew send corrected object coordinates or file a task with a comment and an optional
 * photo. On creation it configures the map and overlays and starts two Retrofit requests: getUsers
 * fills the performer candidates, and getBind fills the labels and sets objectLocation. A 250 ms
 * main-thread poll compares the GPS fix with objectLocation and swaps the my-location icon inside
 * 100 m. Corrected coordinates come from the GPS fix (tvSendLocation) or from an EventGeoPoint,
 * and both confirm and then call rfSendBindInfo. A task goes through addTag's dialog, the camera
 * flow (rcTakePhoto, then onActivityResult) and rfAddTag, which reads the fields those steps leave
 * behind.
 */
package com.calrotor.gbr;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.calrotor.addon_net.RFAnswer;
import com.calrotor.gbr.databinding.FragmentObjectBinding;
import com.calrotor.gbr.itm.EventGeoPoint;
import com.calrotor.gbr.rf.RFAddress;
import com.calrotor.gbr.rf.RFBind;
import com.calrotor.gbr.rf.RFCore;
import com.calrotor.gbr.rf.RFDefaultActor;
import com.calrotor.gbr.rf.RFGetBind;
import com.calrotor.gbr.rf.RFObject;
import com.calrotor.gbr.rf.RFSubtypeList;
import com.calrotor.gbr.rf.RFTagResult;
import com.calrotor.gbr.rf.RFUser;
import com.calrotor.gbr.rf.RFUsers;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.overlay.MapEventsOverlay;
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

/**
 * Uses members inherited from rcActivity (app, sysPrefs, sPref, compositeDisposable, waitDialog,
 * setWaitText) for preferences, network checks, dialogs and subscription cleanup.
 */
public class ObjectActivity extends rcActivity {

    /**
     * View binding for the activity layout; every view here, the map included, is reached through
     * it.
     */
    private FragmentObjectBinding b;
    /**
     * Location overlay whose current fix is read both by the polling loop and by the send-location
     * button; onNearFarChanged swaps its icons.
     */
    private MyLocationNewOverlay oLo;
    /**
     * Object coordinates, null until a getBind response parses them; until then getLocation
     * returns early and the icon stays in the far state.
     */
    private GeoPoint objectLocation;
    /**
     * The two my-location icons: iconNear is used within 100 m of the object, iconFar otherwise.
     */
    private Bitmap iconNear, iconFar;
    /**
     * Views of the currently open task dialog, kept as fields so rfAddTag can read the comment and
     * onActivityResult can update the photo label after the dialog's builder has returned.
     */
    private TextView tvImage,etDialogComment;
    /**
     * Rescaled camera image; reset to null on each addTag and set only after onActivityResult
     * rewrites the file, so rfAddTag attaches a file only when this is non-null.
     */
    private Bitmap photo=null;
    /**
     * Absolute path and file name of the camera output file, set by createImageFile and read by
     * onActivityResult and rfAddTag.
     */
    private String currentPhotoPath, currentPhotoName;
    /**
     * Request code that lets onActivityResult recognise the camera result.
     */
    private static final int REQUEST_TAKE_PHOTO = 8176;
    /**
     * Ids, as strings, of active users whose post is "Инженер", rebuilt on every successful
     * getUsers response; the first one is the fallback performer for task type "3".
     */
    private final ArrayList<String> idWardenUsers = new ArrayList<>();
    /**
     * Emitting on this ends the 250 ms location poll through takeUntil.
     */
    private final PublishSubject<Boolean> stopTrigger = PublishSubject.create();
    /**
     * Spinner labels, parallel to id_obj: the label at index i maps to the task type id_obj[i].
     */
    private final String[] dt_obj ={"<не выбран>","В отдел маркетинга","Устранение неисправностей"};
    /**
     * Task type ids; index 0 maps to the empty string, which the OK button rejects as "nothing
     * chosen". Selecting index 2, for example, sets curTypeTask to "3".
     */
    private final String[] id_obj ={"","6","3"};
    /**
     * Binding id as received in the intent. It is sent as a string to getBind and postTag, and
     * parsed to an int for sendBindInfo.
     */
    private String bind;
    /**
     * Sentry user taken from the getBind workflow entry named "Ответственный менеджер"; it is the
     * fallback performer for task type "6".
     */
    private Integer id_sentry_user = null;
    /**
     * Selected task type id from id_obj, set by the spinner listener and read when validating and
     * sending a task.
     */
    private String curTypeTask="";

    /**
     * Default actor id from getUsers; when present it is the performer for both task types, ahead
     * of either fallback.
     */
    private Integer doerId = null;

    /**
     * True while the last measured distance to the object was at most 100 m.
     */
    private boolean isNear = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // getStringExtra returns null when the intent carries no "bind" extra.
        Intent intent = getIntent();
        bind = intent.getStringExtra("bind");

        b = FragmentObjectBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());

        b.toolbar.setTitle("Объект");
        setSupportActionBar(b.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The osmdroid configuration is loaded from the inherited preferences and given a user
        // agent before the map view makes tile requests.
        org.osmdroid.config.Configuration.getInstance().load(this, sPref);
        org.osmdroid.config.Configuration.getInstance().setUserAgentValue("com.calrotor.gbr");

        // Both network requests start here asynchronously; the map setup below continues, and the
        // getBind response later adds the object marker and recenters the map.
        rfGetUsersAndObject();
        b.map.setTileSource(TileSourceFactory.MAPNIK);

        b.map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.SHOW_AND_FADEOUT);
        b.map.setMultiTouchControls(true);
        b.map.setMinZoomLevel(1d);
        // Zoom is capped two levels above Constants.ZOOM, the level setCenter settles on.
        b.map.setMaxZoomLevel(Constants.ZOOM + 2d);
        b.map.setVerticalMapRepetitionEnabled(false);
        // Restricts vertical scrolling to the latitude band that Web Mercator tiles cover, so the
        // map cannot be dragged past the tile edges.
        b.map.setScrollableAreaLimitLatitude(85.05112877980659, -85.05112877980659, 0);
        oLo = new MyLocationNewOverlay(new GpsMyLocationProvider(this), b.map);
        // Starts GPS updates so that oLo.getMyLocation can return a fix for the poll and the send
        // button.
        oLo.enableMyLocation();
        isNear = false;

        //получить иконку крупного кластера из ресурсов
        iconNear = ((BitmapDrawable) ResourcesCompat.getDrawable(getResources(),R.drawable.marker_cluster,null)).getBitmap();

        //получить текущую иконку из ресурсов и преобразовать в BITMAP
        iconFar = ((BitmapDrawable) ResourcesCompat.getDrawable(getResources(),R.drawable.car_green,null)).getBitmap();
        // Must run after both bitmaps are loaded and oLo exists, because it installs one of the
        // icons on oLo; isNear is false here, so the far icon is shown.
        onNearFarChanged();

        b.map.getOverlays().add(oLo);

        CompassOverlay oCo = new CompassOverlay(this, new InternalCompassOrientationProvider(this), b.map);
        oCo.enableCompass();
        b.map.getOverlays().add(oCo);

        RotationGestureOverlay oRGO = new RotationGestureOverlay(b.map);
        oRGO.setEnabled(true);
        b.map.getOverlays().add(oRGO);
        double lat,lng;
        // Falls back to fixed coordinates when either stored value is exactly 0. For example, a
        // stored latitude of 0 with a nonzero longitude still uses the fallback point.
        if ((sysPrefs.getLat() ==0)||(sysPrefs.getLon()==0)) {
            lat = 55.991908d;
            lng=92.886754d;
        } else {
            lat = sysPrefs.getLat();
            lng=sysPrefs.getLon();
        }
        setCenter(new GeoPoint(lat,lng));

        //Работа с точками на карте
        Drawable marker = ResourcesCompat.getDrawable(getResources(),R.mipmap.marker_default,null);
        // One shared marker for manual correction: each long press moves it rather than adding
        // another.
        final Marker markerHand = new Marker(b.map);
        markerHand.setTitle("Корректировка");
        markerHand.setIcon(marker);
        markerHand.setAnchor(0.5F, 1.0F);
        markerHand.setInfoWindowAnchor(0.5F, 0.8F);
        markerHand.setInfoWindow(new rcInfoWindow(R.layout.bonuspack_bubble_black, b.map));

        //определение длинного тапа
        MapEventsReceiver mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                return false;
            }
            @Override
            public boolean longPressHelper(GeoPoint p) {
                // Removes the previous placement of markerHand before adding it again, so at most
                // one copy stays on the map.
                for (Overlay o : b.map.getOverlays())
                {
                    if (o == markerHand)
                    {
                        b.map.getOverlays().remove(o);
                    }
                }
                markerHand.setPosition(p);
                b.map.getOverlays().add(markerHand);
                return true;
            }
        };

        // Added after the other overlays so the long-press receiver is part of the overlay list
        // the map dispatches to.
        MapEventsOverlay OverlayEvents = new MapEventsOverlay(mReceive);
        b.map.getOverlays().add(OverlayEvents);

        b.map.invalidate();

        b.btnAddTask.setOnClickListener(v -> addTag());

        // Sends the current GPS fix as the object's corrected coordinates. It does nothing without
        // the overlay, and shows an error if there is no fix yet or no GBR id is stored.
        b.tvSendLocation.setOnClickListener(v -> {
            if (oLo == null) return;
            GeoPoint oLocation=oLo.getMyLocation();
            if (oLocation==null) {
                app.showError("Координаты еще не определены, попробуйте еще раз!");
            } else {
                String idGBR=sysPrefs.getIdGBR();
                if (TextUtils.isEmpty(idGBR)) {
                    app.showError("Номер ГБР не определен!");
                    return;
                }
                // Longitude comes first: a fix at latitude 10.5, longitude 20.25 gives
                // "20.25,10.5".
                String geoCoords=oLocation.getLongitude() + "," + oLocation.getLatitude();
                String timeString = "Уточнение координат ГБР от " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
                // Asks for confirmation; the listener passed here calls rfSendBindInfo with the
                // binding id and GBR id parsed to ints.
                app.getQB(this, "Объект",
                        "Отправить уточненные координаты объекта (по текущим GPS данным)?",
                        (dialog, whichButton) ->
                                rfSendBindInfo(Integer.parseInt(bind), Integer.parseInt(idGBR), geoCoords, timeString),null)
                        .show();
            }
        });

        stopTrigger.onNext(true);
        // Polls the location every 250 ms with results delivered on the main thread, because
        // getLocation changes overlay icons. The poll ends when stopTrigger emits or
        // compositeDisposable is disposed.
        compositeDisposable.add(Observable
                .interval(250, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(stopTrigger)
                .subscribe(obs -> getLocation())
        );

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops the location poll when the activity is destroyed.
        stopTrigger.onNext(true);
    }
    @Override
    protected void onPause(){
        super.onPause();
        // Forwards pause and resume to the map view so osmdroid can suspend and restart its own
        // work together with the activity.
        b.map.onPause();
    }
    @Override
    protected void onResume(){
        super.onResume();
        b.map.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Рядом с объектом считается расстояние не более 100 м
    private void getLocation() {
        // Runs on each poll tick and needs both a GPS fix and the object location from getBind;
        // without either it returns and leaves the icon unchanged.
        boolean tmpNear;

        if (oLo==null) return;

        GeoPoint locNow= oLo.getMyLocation();
        if (locNow==null) return;

        if (objectLocation==null) return;

        if (locNow!=null && objectLocation!=null) {
            // distanceToAsDouble gives metres. For example, 99.5 m or exactly 100 m means near,
            // and 100.1 m means far.
            double mDistance = locNow.distanceToAsDouble(objectLocation);

            tmpNear= mDistance <= 100;
            if (tmpNear!=isNear) {
                isNear=tmpNear;
            }
            // Reapplies the icons on every tick, whether or not isNear changed.
            onNearFarChanged();
        }
    }

    /**
     * Если Near - подключить иконку крупного кластера и направление,
     * иначе - подключить иконку машины
     */
    private void onNearFarChanged() {
        // In the near state the same bitmap serves as the person icon and as both direction-arrow
        // images.
        if (isNear) {
            oLo.setPersonIcon(iconNear);
            oLo.setDirectionArrow(iconNear,iconNear);
        } else {
            oLo.setPersonIcon(iconFar);
            oLo.setDirectionArrow(iconFar,iconFar);
        }
    }

    private void setCenter(GeoPoint geoPoint) {
        // The zoom is stepped to one level below Constants.ZOOM and back, and any running
        // animation or pan is stopped before recentering, so it cannot carry the map away from the
        // new center.
        IMapController  mapController = b.map.getController();
        mapController.setZoom(Constants.ZOOM-1d);
        mapController.stopAnimation(true);
        mapController.stopPanning();
        mapController.setCenter(geoPoint);
        mapController.setZoom(Constants.ZOOM);
    }

    /**
     * Posts corrected coordinates for the binding after the connection check; without a connection
     * only app.noNetwork runs.
     */
    private void rfSendBindInfo(int id_bind,int id_gbr,String coordinats,String stime) {
        compositeDisposable.add(app.hasInternetConnection().subscribe(state -> {
            if (state) {
                app.getJSONApi().sendBindInfo("bindinfo",id_bind,id_gbr,coordinats,stime)
                        .enqueue(new Callback<RFAnswer>() {
                            @Override
                            public void onResponse(@NonNull Call<RFAnswer> call, @NonNull Response<RFAnswer> response) {
                                Utils.l("RF/sendBindInfo/" + "Got answer HTTP " + response.raw().code());
                                RFAnswer rfAnswer = response.body();
                                // An answer of exactly "success" counts as success. Otherwise the
                                // message shown is the first non-empty of errorRu, error and
                                // answer: errorRu "" with error "timeout" shows "Ошибка: timeout".
                                if (response.isSuccessful() && rfAnswer != null) {
                                    if (rfAnswer.getAnswer().equals("success")) {
                                        app.showInfo("Уточнение координат успешно отправлено!");
                                    } else {
                                        String err_ru=rfAnswer.getErrorRu();
                                        if (err_ru.isEmpty()) {
                                            err_ru=rfAnswer.getError();
                                        }
                                        if (err_ru.isEmpty()) {
                                            err_ru=rfAnswer.getAnswer();
                                        }
                                        app.showError("Ошибка: " + err_ru);
                                    }
                                } else
                                {
                                    Utils.l("RF/sendBindInfo/" + "Got empty answer or error!");
                                    // A non-2xx code or a missing body both show the HTTP code;
                                    // the text differs only by whether the body was null.
                                    if (rfAnswer==null) {
                                        app.showError("Ошибка, получен пустой ответ сервера, код ответа: " + response.raw().code());
                                    } else {
                                        app.showError("Ошибка, код ответа: " + response.raw().code());
                                    }

                                }
                            }
                            @Override
                            public void onFailure(@NonNull Call<RFAnswer> call, @NonNull Throwable t) {
                                app.showError("Ошибка: " + t.getMessage());
                                Utils.l("RF/sendBindInfo/" + "Error occurred while getting request!");
                                Utils.l(t.getMessage());
                                t.printStackTrace();
                            }
                        });
            } else {
                app.noNetwork();
            }
        }));
    }


    /**
     * Opens a new task dialog on each call after the connection check. OK validates the type and
     * then the comment, closes the dialog and starts rfAddTag; Cancel only closes it.
     */
    public void addTag() {
        compositeDisposable.add(app.hasInternetConnection().subscribe(state -> {
            if (state) {
                final Dialog dialog = new Dialog(ObjectActivity.this, R.style.AlertDialogStyle);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.add_tag_dialog);

                // Rebinds the field to this dialog's comment view, so rfAddTag reads the text from
                // the most recently opened dialog.
                etDialogComment = dialog.findViewById(R.id.etDialogComment);
                // Clears any photo from a previous dialog, so it is not attached to this task.
                photo = null;
                Button sendClear = dialog.findViewById(R.id.idOK);
                TextView tvTypeTaskErr = dialog.findViewById(R.id.tvTypeTaskErr);

                Spinner sDialogTypeTask = dialog.findViewById(R.id.spDialogTypeTask);
                ArrayAdapter<String> adapter = new ArrayAdapter<> (this,
                        android.R.layout.simple_spinner_item, dt_obj);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sDialogTypeTask.setAdapter(adapter);
                sDialogTypeTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View itemSelected, int selectedItemPosition, long selectedId) {
                        Utils.l("Selected " + dt_obj[selectedItemPosition]);
                        // Maps the spinner position to the task type. Position 0 gives "", which
                        // the OK check treats as nothing chosen.
                        curTypeTask=id_obj[selectedItemPosition];
                        // Clears the "choose a type" error once any item is selected.
                        tvTypeTaskErr.setError(null);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


                Button cancel = dialog.findViewById(R.id.idCancel);
                // The photo label now points at this dialog, so a later camera result updates the
                // dialog that is open.
                tvImage = dialog.findViewById(R.id.tvImage);
                Button ibCamera = dialog.findViewById(R.id.ivCamera);
                ibCamera.setOnClickListener(v -> rcTakePhoto());

                sendClear.setOnClickListener(v -> {
                    String s = etDialogComment.getText().toString();
                    // The type is checked before the comment, so only one error is shown at a
                    // time, the type error first.
                    if ((curTypeTask==null)||(curTypeTask.isEmpty())) {
                        tvTypeTaskErr.setError("Выберите тип заявки");
                        tvTypeTaskErr.requestFocus();
                        return;
                    }
                    if (s.isEmpty()) {
                        etDialogComment.setError("Введите комментарий к заявке");
                        etDialogComment.requestFocus();
                        return;
                    }
                    // The dialog is dismissed before sending; rfAddTag still reads the comment
                    // through the etDialogComment field, which keeps its text.
                    dialog.dismiss();
                    rfAddTag();
                });

                cancel.setOnClickListener(v -> dialog.dismiss());
                dialog.show();
            } else {
                app.noNetwork();
            }
        }));
    }

    /**
     * Starts the camera only when an app can handle ACTION_IMAGE_CAPTURE. The full image is
     * written to the file from createImageFile, and the result arrives in onActivityResult with
     * REQUEST_TAKE_PHOTO.
     */
    public void rcTakePhoto() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (i.resolveActivity(getPackageManager()) != null) {
            // This local variable shadows the photo field, which is left unchanged here.
            File photo = null;
            try {
                photo = createImageFile();
            } catch (IOException e) {
                app.showError("Ошибка при создании файла фотографии!");
            }
            if (photo != null) {
                // getUriForFile needs a FileProvider registered under this authority; the camera
                // app writes through the returned content URI.
                final Uri photoURI = FileProvider.getUriForFile(app, "com.calrotor.gbr.fileprovider", photo);
                i.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // пуск приложения камеры
                startActivityForResult(i, REQUEST_TAKE_PHOTO);
            }
        }
    }
    /**
     * Only builds the path in the app's external Pictures directory and records its name and path;
     * the file itself is written later by the camera app.
     */
    private File createImageFile() throws IOException {
        // The name has a resolution of one second, so two photos taken within the same second
        // share a name and overwrite each other.
        String currentTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        String imageFileName = currentTime+".jpg";
        currentPhotoName = imageFileName;

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir + "/" + imageFileName);

        currentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * Reloads the performer data and the object details. Both requests are sent at once without
     * waiting for each other, and each response dismisses the shared waitDialog.
     */
    private void rfGetUsersAndObject() {
        compositeDisposable.add(app.hasInternetConnection().subscribe(state -> {
            if (state) {
                setWaitText("Подождите...");
                waitDialog.show();
                // обнуление ответственных
                id_sentry_user  = null;
                doerId = null;
                // 1. Запрос списка пользователей
                for (Overlay o : b.map.getOverlays()) {
                    if (o instanceof Marker) {
                        b.map.getOverlays().remove(o);
                    }
                }
                app.getJSONApi().getUsers()
                        .enqueue(new Callback<RFUsers>() {
                            @Override
                            public void onResponse(@NonNull Call<RFUsers> call, @NonNull Response<RFUsers> response) {
                                waitDialog.dismiss();
                                Utils.l("RF/getUsers/Got answer HTTP " + response.raw().code());
                                RFUsers rfAnswer = response.body();
                                if (response.isSuccessful() && rfAnswer != null) {
                                    // The engineer list is rebuilt only on a successful response;
                                    // a failed request keeps the previous list.
                                    idWardenUsers.clear();
                                    if (rfAnswer.userList != null) {
                                        for (RFUser user : rfAnswer.userList) {
                                            // ищем инженеров
                                            if ((Utils.ns(user.userPostName).equals("Инженер"))
                                                    && (user.isActive > 0)
                                            ) {
                                                idWardenUsers.add(Integer.toString(user.id));
                                                Utils.l("Add warden user " + user.fullName + " id=" + user.id);
                                            }
                                        }
                                    }
                                    RFDefaultActor defaultActor = rfAnswer.defaultActor;
                                    // doerId is set only when both the default actor and its
                                    // userId are present; otherwise it stays null from the reset
                                    // above.
                                    if (defaultActor != null) {
                                        if (defaultActor.userId != null) {
                                            doerId = defaultActor.userId;
                                            Utils.l("Default user ID=" + doerId);
                                        } else {
                                            Utils.l("Default user ID is null");
                                        }
                                    } else {
                                        Utils.l("RF/getUsers/No default actor");
                                    }
                                } else {
                                    Utils.l("RF/getUsers/Got empty answer or error!");
                                }
                            }
                            @Override
                            public void onFailure(@NonNull Call<RFUsers> call, @NonNull Throwable t) {
                                // The failure callback dismisses the dialog through runOnUiThread.
                                runOnUiThread(() -> waitDialog.dismiss());
                                Utils.l("RF/getUsers/Error occurred while getting request!");
                                Utils.l(t.getMessage());
                                t.printStackTrace();
                            }
                        });

                // 2. Запрос инфо по объекту
                setWaitText("Подождите...");
                waitDialog.show();
                app.getJSONApi().getBind(bind)
                        .enqueue(new Callback<RFGetBind>() {
                            @Override
                            public void onResponse(@NonNull Call<RFGetBind> call, @NonNull Response<RFGetBind> response) {
                                waitDialog.dismiss();
                                Utils.l("RF/getBind/Got answer HTTP " + response.raw().code());
                                RFGetBind rfAnswer = response.body();
                                if (response.isSuccessful() && rfAnswer != null) {
                                    if (rfAnswer.bind != null) {
                                        // This local bind shadows the field holding the binding id
                                        // for the rest of the block.
                                        RFBind bind = rfAnswer.bind;
                                        b.etovdStatusName.setText("Номер на пульте: " + bind.consoleNumber);
                                        b.etObjectConsoleName.setText("Пульт: " + Utils.ns(bind.consoleName));
                                        if (bind.object != null) {
                                            RFObject objectInf = bind.object;
                                            b.etNameObject.setText("Название объекта: " + Utils.ns(objectInf.name));
                                            b.etObjectOccupation.setText("Вид деятельности: " + Utils.ns(objectInf.occupation));
                                            // координаты объекта
                                            GeoPoint getGeo=objectInf.getGeoPoint();
                                            if (getGeo!=null) {
                                                objectLocation=getGeo;
                                                Marker objStart = new Marker(b.map);
                                                objStart.setPosition(getGeo);
                                                objStart.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                                                objStart.setIcon(getResources().getDrawable(R.drawable.house, null));
                                                objStart.setTitle(Utils.ns(objectInf.name));
                                                b.map.getOverlays().add(objStart);
                                                b.map.invalidate();
                                                setCenter(getGeo);
                                            }
                                            else {
                                                if (Utils.ns(objectInf.center).isEmpty()) {
                                                    app.showError("Координаты объекта не заполнены в базе!");
                                                } else {
                                                    app.showError("Координаты объекта заполнены некорректно ("+Utils.ns(objectInf.center)+")!");
                                                }
                                            }
                                            // адрес объекта
                                            RFAddress addressInf = objectInf.address;
                                            // Cleared first, so a response without an address
                                            // leaves the label empty instead of keeping stale
                                            // text.
                                            b.etAddressObject.setText("");
                                            if (addressInf != null) {
                                                b.etAddressObject.setText(Utils.ns(addressInf.addressString));
                                            }
                                            // Получаем список подтипов охраны
                                            StringBuilder subtypeString;
                                            RFSubtypeList rfSubtypeList;
                                            List<RFSubtypeList> ListSubType = bind.subtypeList;

                                            subtypeString= new StringBuilder();
                                            // Joins subtype names with "+" inside parentheses:
                                            // names A, B and C give "Подтип охраны: (A+B+C)". A
                                            // null or empty list clears the label.
                                            if ((ListSubType != null) && (ListSubType.size() > 0)) {
                                                subtypeString = new StringBuilder("Подтип охраны: (");
                                                for (int i = 0; i < ListSubType.size(); i++) {
                                                    rfSubtypeList = ListSubType.get(i);
                                                    subtypeString.append(rfSubtypeList.name);
                                                    if (i != ListSubType.size() - 1) {
                                                        subtypeString.append("+");
                                                    }
                                                }
                                                subtypeString = new StringBuilder(subtypeString + ")");

                                                b.tvTypeSecurity.setText(subtypeString.toString());
                                            } else {
                                                b.tvTypeSecurity.setText("");
                                            }
                                        }
                                        // The loop does not stop at the first match, so when
                                        // several workflow entries carry the manager name, the
                                        // last one sets id_sentry_user.
                                        if ((bind.workflowList != null) && (bind.workflowList.core != null)) {
                                            for (RFCore cr : bind.workflowList.core) {
                                                if (Utils.ns(cr.name).equals("Ответственный менеджер")) {
                                                    id_sentry_user = cr.sentryUserId;
                                                }
                                            }
                                        }
                                    }
                                } else
                                {
                                    Utils.l("RF/getBind/Got empty answer or error!");
                                }
                            }
                            @Override
                            public void onFailure(@NonNull Call<RFGetBind> call, @NonNull Throwable t) {
                                runOnUiThread(() -> waitDialog.dismiss());
                                Utils.l("RF/getBind/Error occurred while getting request!");
                                Utils.l(t.getMessage());
                                t.printStackTrace();
                            }
                        });
            } else {
                app.noNetwork();
            }
        }));
    }

    /**
     * Sends the task with today's date as dd.MM.yyyy, the chosen type, the comment, an optional
     * photo and a performer chosen by type.
     */
    private void rfAddTag() {
        compositeDisposable.add(app.hasInternetConnection().subscribe(state -> {
            if (state) {
                String comment=etDialogComment.getText().toString();
                String btime = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(new Date());

                String btype=curTypeTask,annotation=null;
                String sysuser=null;
                String addimage=null;
                MultipartBody.Part filePart =null;

                File d;
                // The photo is attached only if onActivityResult set photo and the file still
                // exists; then addimage is "1" and annotation "". Otherwise the part, addimage and
                // annotation are all null.
                if (photo!=null)
                {
                    d = new File(currentPhotoPath);
                    if ((d.exists()) && (d.isFile())) {
                        RequestBody reqFile = RequestBody.create(d, MediaType.parse("image/jpg"));
                        filePart = MultipartBody.Part.createFormData("file_0", currentPhotoName, reqFile);
                        addimage="1";
                        annotation="";
                    }
                }

                // Performer choice puts doerId first. Type "6" falls back to id_sentry_user, and
                // type "3" to the first engineer: with doerId null and engineers ["12","15"],
                // sysuser is "12". Otherwise sysuser stays null.
                if (curTypeTask.equals("6")) {
                    if (doerId != null) {
                        sysuser=doerId.toString();
                    } else if (id_sentry_user != null) {
                        sysuser = id_sentry_user.toString();
                    }
                } else if (curTypeTask.equals("3")) {
                    if (doerId != null) {
                        sysuser = doerId.toString();
                    } else if ((idWardenUsers != null) && (idWardenUsers.size() > 0)) {
                        sysuser = idWardenUsers.get(0);
                    }
                }

                setWaitText("Отправка...");
                waitDialog.show();
                // The same performer id is passed for two separate parameters of postTag.
                app.getJSONApi().postTag(bind,btime,btype,sysuser,sysuser,comment,addimage,annotation,filePart)
                        .enqueue(new Callback<RFTagResult>() {
                            @Override
                            public void onResponse(@NonNull Call<RFTagResult> call, @NonNull Response<RFTagResult> response) {
                                waitDialog.dismiss();
                                Utils.l("RF/AddTag/Got answer HTTP " + response.code());
                                String errorString = "";
                                // Only an answer equal to "done", ignoring case, counts as
                                // success. Any other outcome sets errorString, and an empty
                                // errorString means nothing is shown.
                                if (response.isSuccessful()) {
                                    RFTagResult rfAnswer = response.body();
                                    if (rfAnswer != null) {
                                        if (rfAnswer.getAnswer().equalsIgnoreCase("done")) {
                                            app.showInfo("Заявка отправлена!");
                                        } else {
                                            errorString = rfAnswer.getErrorString();
                                            if (TextUtils.isEmpty(errorString)) {
                                                errorString = "Сервер вернул ошибку без описания";
                                            } else {
                                                errorString = "Ошибка: " + errorString;
                                            }
                                        }
                                    } else {
                                        errorString = "Ошибка: получен пустой ответ";
                                    }
                                } else {
                                    errorString = "Ошибка " + response.code();
                                }
                                if (!errorString.isEmpty()) {
                                    app.showError(errorString);
                                }
                            }
                            @Override
                            public void onFailure(@NonNull Call<RFTagResult> call, @NonNull Throwable t) {
                                // Dismissing and showing the error are posted to the UI thread.
                                runOnUiThread(()->{
                                waitDialog.dismiss();
                                    app.showError("Ошибка: " + t.getMessage());
                                });
                                Utils.l("Error: " + t.getMessage());
                            }
                        });
            } else {
                app.noNetwork();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if ((requestCode == REQUEST_TAKE_PHOTO)&&(resultCode == RESULT_OK)) {
                File file = new File(currentPhotoPath);
                // If the camera wrote nothing to the path, the result is ignored and photo stays
                // null.
                if ((!file.exists() || (!file.isFile()))) return;

                Bitmap mBitmap;
                Bitmap origi = BitmapFactory.decodeFile(file.getAbsolutePath());
                mBitmap=app.scaleDown(origi,Constants.MAX_RESOLUTION);

                boolean bitmapSaved = false;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, Constants.JPG_QUALITY, fos);
                    // Set only when compress returns without throwing; a failed write leaves photo
                    // null, so no attachment is sent.
                    bitmapSaved = true;
                } catch (Exception e) {
                    Utils.l("Error writing JPG!");
                    e.printStackTrace();
                } finally {

                    // The stream is closed whether or not the write succeeded; a failure while
                    // closing is only logged.
                    try {
                        if (fos != null) fos.close();
                    } catch (Exception e) {
                        Utils.l("Error writing JPG!");
                        e.printStackTrace();
                    }
                }
                if (bitmapSaved) {
                    photo = mBitmap;
                    // tvImage is null only if no task dialog has been opened yet; the message is
                    // then shown through app.showInfo.
                    if (tvImage != null) {
                        tvImage.setText("Фото загружено");
                    } else {
                        app.showInfo("Фото загружено");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in this flow is reported in a modal error instead of propagating.
            app.showModalError(this,"Ошибка при получении фото: " + e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration lasts from onStart to onStop, so EventGeoPoint events are handled only in
        // that window.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventGeoPoint event) {

        Utils.l("ObjectActivity EventGeoPoint received");

        // Closes every open marker info window before handling the event.
        if (b.map != null) {
            for (Overlay overlay : b.map.getOverlays()) {
                if (overlay instanceof Marker) {
                    Marker currentMarker = (Marker) overlay;
                    if (currentMarker.getInfoWindow() != null) {
                        currentMarker.closeInfoWindow();
                    }
                }
            }
        }

        // Events without a point are ignored once the info windows are closed.
        if ((event == null) || (event.getGeoPoint() == null)) return;
        GeoPoint oLocation = event.getGeoPoint();

        // Same flow as the send-location button, but with coordinates picked by hand on the map
        // and a confirmation text that says so.
        String idGBR=sysPrefs.getIdGBR();
        if (TextUtils.isEmpty(idGBR)) {
            app.showError("Номер ГБР не определен!");
            return;
        }
        // Longitude first, then latitude, matching the GPS variant.
        String geoCoords=oLocation.getLongitude() + "," + oLocation.getLatitude();
        String timeString = "Уточнение координат ГБР от " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
        app.getQB(this, "Объект",
                "Отправить уточненные координаты объекта (указаны вручную)?",
                (dialog, whichButton) ->
                        rfSendBindInfo(Integer.parseInt(bind), Integer.parseInt(idGBR), geoCoords, timeString),null)
                .show();
    }

}
