/*
 * Holds application-wide state and helpers in a singleton that onCreate sets up: preferences, the
 * session cookie jar, a lazily built Retrofit client, cached reference data, quiz state and the
 * last known location. getJSONApi and getJSONApi2 build the client on first use from the URL and
 * cookie jar, and the loaders for system params, regions, localities and event types enqueue calls
 * on it. Those loaders store their results in public fields and report through listener callbacks
 * or error dialogs. The same object also supplies toast and dialog helpers, the route setting and
 * the road manager chosen by it. onCreate must run before getInstance returns a non-null value.
 */
package com.calrotor.gbr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrotor.gbr.rf.API;
import com.calrotor.gbr.rf.AddAuthInterceptor;
import com.calrotor.gbr.rf.Locality;
import com.calrotor.gbr.rf.RFEventItem;
import com.calrotor.gbr.rf.RFEventTypes;
import com.calrotor.gbr.rf.RFLocality;
import com.calrotor.gbr.rf.RFPCNItemH;
import com.calrotor.gbr.rf.RFQuizQuestion;
import com.calrotor.gbr.rf.RFRegion;
import com.calrotor.gbr.rf.RFSysParams;
import com.calrotor.gbr.rf.Region;
import com.calrotor.gbr.rf.SessionCookieJar;
import com.calrotor.gbr.rf.rfInterface;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.osmdroid.bonuspack.routing.GraphHopperRoadManager;
import org.osmdroid.bonuspack.routing.MapQuestRoadManager;
import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.RoadManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

//application class holding global data and helpers
public class rcApplication extends Application {
	//shared prefs for whole application
	private SharedPreferences prefs;
	/**
	 * Created on first getRepository call; rfLogin sends its login through it.
	 */
	private UraganRepository repository;
	/**
	 * Assigned in onCreate, so getInstance returns null until the application has been created.
	 */
	private static rcApplication instance;
	private SysPrefs sysPrefs;

	//list of events
	public List<RFEventItem> eventItems;

	/**
	 * In-memory flag only, changed through setLoggedIn; it starts false again whenever a new
	 * instance is created.
	 */
	private boolean loggedIn=false;
	//road managers, indexed by route setting
	final public String[] roadManagers = {
			"OSRM (бесплатный)",
			"MapQuest (коммерческий)",
			"GraphHopper (коммерческий)"
	};

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	//last coordinates data for map/gps
	private Location lastLocation=null;
	/**
	 * Wall-clock milliseconds of the last non-null setLastLocation; stays 0 until the first fix
	 * arrives.
	 */
	private long lastLocationUpdate=0;

	//system params and other data lists
	public RFSysParams sysParams=null;
	/**
	 * Both lists stay null until getLocations or getRegions loads a non-empty list; after that,
	 * the loaders treat a non-empty list as cached and skip the network.
	 */
	public List<Locality> allLocalities=null;
	public List<Region> allRegions=null;

	//quiz data
	public int quizCurUser=-1;	//current user position in exam/test list
	public int quizCurRank=-1;	//current user rank
	public int quizMaxWrong = -1; //max errors for exam
	public ArrayList<RFQuizQuestion> quizQuestions; //list of loaded quiz questions

	/**
	 * Built in onCreate and attached to the OkHttp client in initRetrofit, so session cookies from
	 * responses are sent with later requests.
	 */
	public SessionCookieJar cookieJar = null;

	//retrofit api service
	private Retrofit mRetrofit = null;

	//filtered list of found pcn markers on map
	public ArrayList<RFPCNItemH> filteredPCN=new ArrayList<>();

	/**
	 * Returns the instance stored by onCreate, or null if called before it.
	 */
	public static rcApplication getInstance() {
		return instance;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	//retrieve preferred road manager! see above
	public RoadManager getRoadManager(Activity act) {
		// getRoute has already clamped the stored value to 0..2, so every saved setting maps to
		// one of these cases.
		switch (getRoute()) {
			case 2:
				return new GraphHopperRoadManager("YOUR_GRAPHHOPPER_API_KEY", false);
			case 1:
				return new MapQuestRoadManager("YOUR_MAPQUEST_API_KEY");
			case 0:
			default:
				// OSRM is the fallback and the only manager built from the calling activity.
				return new OSRMRoadManager(act);
		}
	}

	/**
	 * Callers may pass null freely; a null fix leaves both the previous location and its timestamp
	 * unchanged.
	 */
	public void setLastLocation(Location loc) {
		//allow null location, but don't set it!
		if (loc!=null) {
			lastLocationUpdate=System.currentTimeMillis();
			lastLocation = loc;
			Utils.l("Location updated to "+loc);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so code run later in this method can already reach the singleton.
		instance=this;
		quizQuestions=new ArrayList<>();
		//retrieve preferences
		prefs=getSharedPreferences(Constants.MY_PREF, MODE_PRIVATE);
		// Created here so it exists before the first initRetrofit uses it.
		cookieJar = new SessionCookieJar(this);
	}

	public void clearCookieJar() {
		cookieJar.clearAll();
	}

	//retrieve repository
	public UraganRepository getRepository() {
		// Built on the first call and reused afterwards.
		if (repository==null)
			repository=new UraganRepository();
		return repository;
	}

	//retrieve local prefs
	public SharedPreferences getPrefs() {
		// Fallback for a call made before onCreate has filled prefs.
		if (prefs==null)
			prefs=getSharedPreferences(Constants.MY_PREF, MODE_PRIVATE);
		return prefs;
	}

	//retrieve wrapped shared prefs
	public SysPrefs getSysPrefs() {
		// Wraps the same preferences file once and reuses the wrapper for token, URL, route and
		// probe settings.
		if (sysPrefs==null)
			sysPrefs=new SysPrefs(getPrefs());
		return sysPrefs;
	}

	public String getVersion()
	{
		// Hard-coded, not read from the package info.
		return "3.2.4 build 47";
	}

	//create plain yes/no dialog
	public AlertDialog.Builder getQB(Activity act, String title, String message, DialogInterface.OnClickListener yesEvent, DialogInterface.OnClickListener noEvent ) {
		// Returned without being shown, so the caller can adjust it and call show() itself.
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);

		builder.setMessage(message);
		builder.setPositiveButton("Да", yesEvent);

		builder.setNegativeButton("Нет", noEvent);
		// Cancelling by Back or an outside tap runs neither listener.
		builder.setCancelable(true);
		return builder;
	}

	//tell which server the app is connected to
	public void showConnected(Activity act) {
		showInfo(act, "Подключено к серверу " + getURL());
	}

	public void showModalError(Activity act, String message) {
		showModalError(act,null,message, null);
	}

	public void showModalError(Activity act, String title, String message) {
		showModalError(act,title,message, null);
	}

	//show modal error dialog
	public void showModalError(Activity act, String title,String message, DialogInterface.OnClickListener act_to_exec) {
		// Unlike getQB, this builds and shows the dialog at once.
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		// The two shorter overloads pass a null title; the default title is used when Utils.ns of
		// the title is empty, otherwise the given one.
		if (Utils.ns(title).isEmpty())
			builder.setTitle("Ошибка");
		else
			builder.setTitle(title);

		builder.setMessage(message);
		// The listener may be null, as the shorter overloads pass; the button then only dismisses
		// the dialog.
		builder.setPositiveButton("ОК",act_to_exec);
		builder.setCancelable(true);
		builder.show();
	}

	//show error message on toast
	public void showError(Context ctx, String message) {
		Toasty.error(ctx, message, Toast.LENGTH_LONG).show();
	}

	//show info message on toast
	public void showInfo(Context ctx , String message) {
		Toasty.info(ctx, message, Toast.LENGTH_LONG).show();
	}

	//show error message on toast
	public void showError(String message) {
		// Uses the application context, so it can be called without an activity at hand.
		Toasty.error(this, message, Toast.LENGTH_LONG).show();
	}

	//show info message on toast
	public void showInfo(String message) {
		Toasty.info(this, message, Toast.LENGTH_LONG).show();
	}

	//standard network error
	public void noNetwork() {
		showError("Проверьте соединение!");
	}

	//standard no location error
	public void noLocation() {
		showError("Не удалось определить местоположение!");
	}
	
	//init retrofit service
	public void initRetrofit(){
		// Read timeout is 60 s and connect timeout 30 s; the shared cookie jar keeps the server
		// session across calls.
		final OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
				.readTimeout(60, TimeUnit.SECONDS)
				.connectTimeout(30, TimeUnit.SECONDS)
				.cookieJar(cookieJar);


		//add token to every request
		httpClient.addInterceptor(new AddAuthInterceptor(this));
		// Converters are tried in the order added below, so scalar and String bodies go to the
		// scalars converter and everything else to Gson. The RxJava2 adapter lets API methods
		// return RxJava types.
		final OkHttpClient client = httpClient.build();

		//init retrofit
		mRetrofit = new Retrofit.Builder()
				.baseUrl(this.getURL())
				.addConverterFactory(ScalarsConverterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.client(client)
				.build();
	}

	//main REST API
	public API getJSONApi(){
		// The client is built only once, so the base URL is fixed at that moment; a later setURL
		// has no effect until initRetrofit runs again.
		if (mRetrofit == null) {
			initRetrofit();
		}
		// Creates a new service proxy on each call, all sharing the same client and cookies.
		return this.mRetrofit.create(API.class);
	}

	//second REST API on the same service
	public com.calrotor.gbr.rf.API2 getJSONApi2(){
		if (mRetrofit == null) {
			initRetrofit();
		}
		// Same lazy client as getJSONApi, so both interfaces share one base URL, cookie jar and
		// auth interceptor.
		return this.mRetrofit.create(com.calrotor.gbr.rf.API2.class);
	}

	//get current authorized user token
	public String getToken(){
		// Read through SysPrefs on every call, so the value set by setToken is seen at once.
		return getSysPrefs().getToken();
	}

	//set current authorized user token
	public void setToken(String tok){
		getSysPrefs().setToken(tok);
	}

	//get preferred road manager
	public int getRoute(){
		// Repairs an out-of-range stored value and writes the repair back. Example: a stored 5
		// with three managers becomes 2 and is saved; a stored -1 becomes 0 and is saved.
		int rcode=getSysPrefs().getRoute();
		if (rcode>=this.roadManagers.length) {
			rcode=this.roadManagers.length-1;
			getSysPrefs().setRoute(rcode);
		}
		if (rcode<0){
			getSysPrefs().setRoute(0);
			rcode=0;
		}
		return rcode;
	}

	//set preferred road manager
	public void setRoute(int rcode) {
		// Stored unchecked; getRoute clamps the value on its next read.
		getSysPrefs().setRoute(rcode);
	}

	//utility function for resizing images
	public Bitmap scaleDown(Bitmap realImage, float maxImageSize) {
		// Takes the smaller of the two ratios so both sides fit within maxImageSize while the
		// aspect ratio is kept. Example: 4000x3000 with max 1000 gives min(0.25, 0.333) = 0.25, so
		// the result is 1000x750. An image smaller than the limit gets a ratio above 1 and is
		// enlarged.
		float ratio = Math.min(
				maxImageSize / realImage.getWidth(),
				maxImageSize / realImage.getHeight());
		int width = Math.round(ratio * realImage.getWidth());
		int height = Math.round(ratio * realImage.getHeight());

		// The true argument turns on bilinear filtering for smoother scaling.
		return Bitmap.createScaledBitmap(realImage, width,
				height, true);
	}

	//whether we have Internet access
	public Single<Boolean> hasInternetConnection() {
		// Nothing runs until subscription; the socket check then runs on the IO scheduler and the
		// result is delivered on the main thread.
		return Single.fromCallable(() -> {
			try {
				// Connect to Google DNS (or the probe address the settings name) to check for connection
				int timeoutMs = 1500;
				try (Socket socket = new Socket()) {
					// The probe setting is expected as "host:port"; the first part is the host and
					// the second the port number.
					String[] probe = getSysPrefs().getProbe().split(":");
					SocketAddress socketAddress = new InetSocketAddress(probe[0], Integer.parseInt(probe[1]));

					// Any connect failure or timeout throws IOException, which turns into false
					// below.
					socket.connect(socketAddress, timeoutMs);
				}

				// The socket is closed by try-with-resources before true is returned.
				return true;
			} catch (IOException e) {
				return false;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	//get url of retrofit service
	public String getURL() {
		return getSysPrefs().getUrl();
	}

	//set url of retrofit service
	public void setURL(String URL) {
		getSysPrefs().setUrl(URL);
	}

	//retrieve sys params for use elsewhere
	public void getSysParams() {
		// The request is enqueued and the method returns at once. sysParams changes only on a 2xx
		// response with a body, and callers get no completion signal.
		final Call<RFSysParams> findSysParams=getJSONApi().getSysParams();
		findSysParams.enqueue(new Callback<RFSysParams>() {
			@Override
			public void onResponse(Call<RFSysParams> call, Response<RFSysParams> response) {

				Utils.l("RF/GetSysParams/" + "HTTP answer="+response.code());

				if (response.isSuccessful()) {
					RFSysParams val=response.body();
					if (val!=null) {
						sysParams = val;
					}
				}
			}

			@Override
			public void onFailure(Call<RFSysParams> call, Throwable t) {
				Utils.l("RF/GetSysParams/" + "Error occurred while getting request!");
				Utils.l(t.getMessage());
				t.printStackTrace();
			}
		});
	}

	//retrieve regions for use elsewhere
	public void getRegions(final rfInterface.OnLoadedListener onLoadedListener) {
		// A cached non-empty list reports success at once without a request; a null or empty list
		// triggers a fresh load.
		if (this.allRegions!=null && this.allRegions.size()>0) {
			//regions already filled, don't reload them
			if (onLoadedListener!=null)
				onLoadedListener.onLoaded(true);
			return;
		}
		final Call<RFRegion> findRegions=getJSONApi().getAllRegions();
		findRegions.enqueue(new Callback<RFRegion>() {
			@Override
			public void onResponse(Call<RFRegion> call, Response<RFRegion> response) {
				Utils.l("RF/Region/Got answer HTTP " + response.code());
				RFRegion val=response.body();
				// Success needs a 2xx code, a body, an empty error string and a non-empty list;
				// every other outcome reports false and keeps the previous allRegions.
				if (response.isSuccessful() && val!=null) {
					String err=val.getError();
					if (TextUtils.isEmpty(err)) {
						if (val.getRegion() == null || val.getRegion().size() == 0) {
							Utils.l("RF/Region Got empty list");
							if (onLoadedListener != null)
								onLoadedListener.onLoaded(false);
						} else {
							allRegions = val.getRegion();
							// Sorts the received list in place by the natural ordering of Region.
							Collections.sort(allRegions);
							if (onLoadedListener != null)
								onLoadedListener.onLoaded(true);
						}
					} else {
						Utils.l("RF/Region Error message=" + err);
						if (onLoadedListener != null)
							onLoadedListener.onLoaded(false);
					}
				} else if (onLoadedListener != null)
					onLoadedListener.onLoaded(false);
			}

			@Override
			public void onFailure(Call<RFRegion> call, Throwable t) {
				// Network or parse failure; the listener gets false and the cache stays as it was.
				Utils.l("RF/Region/Error: " + t.getMessage());
				if (onLoadedListener!=null)
					onLoadedListener.onLoaded(false);
			}
		});
	}

	//retrieve locations for use elsewhere
	public void getLocations(final rfInterface.OnLoadedListener onLoadedListener) {
		// Same caching and success rules as getRegions, applied to localities.
		if (allLocalities!=null && allLocalities.size()>0) {
			//localities already filled, don't reload them
			if (onLoadedListener!=null)
				onLoadedListener.onLoaded(true);
			return;
		}
		final Call<RFLocality> findLocalities=getJSONApi().getAllLocations();
		findLocalities.enqueue(new Callback<RFLocality>() {
			@Override
			public void onResponse(Call<RFLocality> call, Response<RFLocality> response) {
				Utils.l("RF/Locality/Got answer HTTP " + response.code());
				RFLocality val=response.body();
				if (response.isSuccessful() && val!=null) {
					String err=val.getError();
					if (TextUtils.isEmpty(err)) {
						if (val.getLocality() == null || val.getLocality().size() == 0) {
							Utils.l("RF/Locality Got empty list");
							if (onLoadedListener != null)
								onLoadedListener.onLoaded(false);
						} else {
							// Replaces the cache only with a non-empty list, which is then sorted
							// in place by Locality's natural ordering.
							allLocalities = val.getLocality();
							Collections.sort(allLocalities);
							if (onLoadedListener != null)
								onLoadedListener.onLoaded(true);
						}
					} else {
						Utils.l("RF/Locality Error message=" + err);
						if (onLoadedListener != null)
							onLoadedListener.onLoaded(false);
					}
				} else if (onLoadedListener != null)
					onLoadedListener.onLoaded(false);
			}

			@Override
			public void onFailure(Call<RFLocality> call, Throwable t) {
				Utils.l("RF/Locality/Error: " + t.getMessage());
				if (onLoadedListener!=null)
					onLoadedListener.onLoaded(false);
			}
		});
	}

	//perform login
	public void rfLogin(String login, String password, final rfInterface.OnLoginListener act_to_exec) {
		// Passes the repository result through unchanged; a null listener simply drops it.
		getRepository().login(login, password, result -> {
			if (act_to_exec!=null)
				act_to_exec.onLogin(result);
		});
	}

	//callback for listing event types
	public void rfGetEventTypes(final Activity act) {

		// No cache check here: each call fetches again and replaces eventItems only on a non-empty
		// answer.
		final Call<RFEventTypes> apiCall=getJSONApi().getEventTypes();
		apiCall.enqueue(new Callback<RFEventTypes>() {
			@Override
			public void onResponse(Call<RFEventTypes> call, Response<RFEventTypes> response) {
				Utils.l("RF/" + "getEventTypes" + "/Got answer HTTP " + response.code());
				RFEventTypes val = response.body();
				if (response.isSuccessful() && val != null && val.items!=null && val.items.size() > 0) {
					eventItems = val.items;
				} else {

					Utils.l("RF/" + "getEventTypes" + "/Got empty answer or error!");
					// A non-2xx code and a 2xx answer with an empty or missing list get different
					// messages, both with the HTTP code.
					if (!response.isSuccessful()) {
						showModalError(act,
								"Не удалось получить список типов происшествий.\nОшибка, код ответа: "+ response.code());
					} else {
						showModalError(act,
								"Не удалось получить список типов происшествий.\nОшибка, получен пустой ответ сервера, код ответа: "+ response.code());
					}
				}
			}

			@Override
			public void onFailure(Call<RFEventTypes> call, Throwable t) {
				// The two-argument showModalError is used here, so the dialog gets the default
				// title.
				showModalError(act,"Не удалось получить список типов происшествий.\nОшибка: "+t.getMessage());
				Utils.l("RF/" + "getEventTypes" + "/Error: "+t.getMessage());
				t.printStackTrace();
			}
		});
	}
}
