/*
 * Home-screen activity that inflates the desktop layout, caches its views and wires click
 * handling, then starts background work. That work fetches content info and two ad lists,
 * downloads a stamp group once, and tracks location to fetch weather. onCreate runs these steps in
 * a fixed order: views are looked up before the grid and listeners use them. The city name reaches
 * the grid adapter on the UI thread, while ad actions are stored in fields from the response
 * callbacks. Weather results are saved to SettingPreferences and announced with a
 * "start_upload_receiver" broadcast, which the UploadReceiver registered in onCreate receives.
 */
package com.meltavex.tcamera.android.ui.desktop;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.net.BackgroundTasks;
import com.meltavex.tcamera.net.Request;
import com.meltavex.tcamera.net.ResponseHandler;
import com.meltavex.tcamera.android.base.ActivityAnimator;
import com.meltavex.tcamera.android.base.AnimationType;
import com.meltavex.tcamera.android.base.activity.BaseActivity;
import com.meltavex.tcamera.android.base.activity.TerminalActivity;
import com.meltavex.tcamera.android.discover.DiscoverFragment;
import com.meltavex.tcamera.android.location.LocationHelper;
import com.meltavex.tcamera.android.location.LocationListener;
import com.meltavex.tcamera.android.settings.SettingsFragment;
import com.meltavex.tcamera.android.settings.SettingPreferences;
import com.meltavex.tcamera.android.message.UploadReceiver;
import com.meltavex.tcamera.android.profile.ProfileMainFragment;
import com.meltavex.tcamera.android.publisher.camera.CameraActivity;
import com.meltavex.tcamera.android.publisher.download.StampDownloader;
import com.meltavex.tcamera.android.publisher.photo.stamp.Stamp;
import com.meltavex.tcamera.android.publisher.photo.stamp.StampGroupInfo;
import com.meltavex.tcamera.android.publisher.photo.stamp.StampGroupListener;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.track.EventTracker;
import com.meltavex.tcamera.android.thirdPart.share.common.ShareManager;
import com.meltavex.tcamera.android.utils.DisplayUtils;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.android.utils.UiConstants;
import com.meltavex.tcamera.android.view.GifView;
import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageArray;
import com.meltavex.tcamera.base.json.MessageObject;

public class DesktopActivity extends BaseActivity implements OnClickListener {

	/**
	 * Action string of the first ad from the type-0 ad list request, written by its response
	 * callback; stays empty if that list is empty or the request fails.
	 */
	String bottomAction = "";

	/**
	 * Action string of the first ad from the type-1 ad list request, filled the same way as
	 * bottomAction.
	 */
	String topAction = "";
	private DesktopGridAdapter adapter;

	private TextView cityLabel;

	/**
	 * Set to this activity in onCreate and handed to LocationHelper in loadWeather.
	 */
	Context context;

	private View rootView;

	/**
	 * Registered for "start_upload_receiver" in onCreate and unregistered in onDestroy.
	 */
	private UploadReceiver uploadReceiver;

	private LocationHelper locationHelper;
	private GridView gridView;

	/**
	 * Written from the worker thread in checkConnection.
	 */
	boolean connected = false;
	private ImageView logoImage;

	private GifView photoGifView;
	/**
	 * Requires findViews to have run, since every button field used here is assigned there; the
	 * connection check starts once the listeners are set.
	 */
	private void bindListeners() {
		discoverButton.setOnClickListener(this);
		profileButton.setOnClickListener(this);
		profileButtonSecondary.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		photoGifView.setOnClickListener(this);
		overlayLayout.setOnClickListener(this);
		checkConnection();
	}

	/**
	 * 检测当前是否处于连网状态
	 */
	private void checkConnection() {
		// Runs on a separate thread so the network check does not block onCreate.
		new Thread() {

			@Override
			public void run() {
				super.run();
				// A positive UiConstants.onlineFlag skips the check and marks the activity
				// connected; zero or below asks Logger.checkNetwork.
				if (UiConstants.onlineFlag <= 0) {
					connected = Logger.checkNetwork(TCameraApplication.getContext(), false);
				} else {
					connected = true;
				}
			}

		}.start();
	}

	/**
	 * These views are static so the static showOverlay can change their visibility without an
	 * instance; each onCreate reassigns them in findViews.
	 */
	private static ImageView pulseImage;
	private static LinearLayout bottomBar;
	private static RelativeLayout overlayLayout;
	private static TextView temperatureLabel;

	private void findViews() {
		logoImage = (ImageView) findViewById(R.id.ivDesktopLeftPlus);
		gridView = (GridView) findViewById(R.id.desktopGridView);
		discoverButton = (ImageView) findViewById(R.id.ivDesktopDiscover);
		photoGifView = (GifView) findViewById(R.id.ivDesktopPhotoGifView);
		profileButton = (ImageView) findViewById(R.id.ivDesktopDiscoverPlus);
		profileButtonSecondary = (ImageView) findViewById(R.id.ivDesktopProfileSecondary);
		settingsButton = (ImageView) findViewById(R.id.ivDesktopDiscoverSettings);
		cityLabel = (TextView) findViewById(R.id.tvDesktopCity);
		temperatureLabel = (TextView) findViewById(R.id.tvDesktopTemperature);
		pulseImage = (ImageView) findViewById(R.id.ivDesktopWeatherPulse);
		bottomBar = (LinearLayout)findViewById(R.id.llPlusDiscoverSettings);
		overlayLayout = (RelativeLayout) findViewById(R.id.rlPlusDiscoverSettings);
		// The top views and the pulse animation start only when the temperature preference is
		// validated; otherwise they keep their layout visibility.
		boolean temperatureValidated = SettingPreferences.getInstance().isTemperatureValidated();
		if (temperatureValidated) {
			showTopViews();
			startPulse();
		}
	}

	private void startPulse() {
		pulseImage.setImageDrawable(this.getResources().getDrawable(
				R.drawable.home_weather_pulse));
		// Scales from 1.0x to 1.8x on both axes around a pivot given in absolute pixels, 5 dp
		// converted by DisplayUtils.dpToPx.
		Animation pulseAnim = new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f,
				DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(5));
		pulseAnim.setDuration(1000);
		// A repeat count of 100 means 101 runs of 1000 ms each, about 101 seconds, after which the
		// pulse stops.
		pulseAnim.setRepeatCount(100);
		pulseImage.startAnimation(pulseAnim);
	}

	/**
	 * Called at the start of every click and touch. It hides the city label and shared overlay
	 * views, but not the temperature label.
	 */
	final void hideTopViews(){
		cityLabel.setVisibility(View.GONE);
		pulseImage.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		overlayLayout.setVisibility(View.GONE);
	}
	/**
	 * Like hideTopViews, but hides the temperature label instead of the city label; onClick and
	 * the touch listener call both methods.
	 */
	final void hideOverlay(){
		temperatureLabel.setVisibility(View.GONE);
		pulseImage.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		overlayLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Starts the activity from any Context with a plain intent and no extras.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, DesktopActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Builds three requests and submits them together through BackgroundTasks.batchRun. The
	 * handlers run on whatever thread delivers responses, so only the city update is posted to the
	 * UI thread. It is called from both onCreate and onResume, so a first launch sends the batch
	 * twice.
	 */
	public void loadConfig() {
		Request request = BackgroundTasks.requestContentInfo(true, 1,
				new ResponseHandler() {

					@Override
					public void onResponse(Request request, Message message) {
						MessageObject info = (MessageObject) message;
						if (Logger.checkResult(request, info, false)) {
							int cityCount = 0;
							MessageObject[] infos;
							MessageArray cityInfos = info
									.getArray("content_info_list");
							cityCount = cityInfos.size();
							infos = new MessageObject[cityCount];
							cityInfos.toArray(infos);
							// Only the first entry's "str" value is used as the city name; an
							// empty list leaves the current city unchanged.
							if (cityCount > 0) {
								final String newCityName = infos[0].getString("str");
								// updateCity touches the adapter, so it must run on the UI thread.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										updateCity(newCityName);
									}

								});

							}
						}
					}

				});

		// Ad list type 1; only the first item's action is kept, in topAction.
		Request adRequestLeft = BackgroundTasks.requestAdList(true, 1,
				new ResponseHandler() {

					@Override
					public void onResponse(Request request, Message message) {
						MessageObject topAdInfos;
						MessageObject[] contents;
						MessageObject contentObject = (MessageObject) message;
						if (Logger
								.checkResult(request, contentObject, false)) {
							MessageArray infos = contentObject
									.getArray("list");
							contents = new MessageObject[infos
									.size()];
							infos.toArray(contents);
							// An empty list returns early and keeps the previous action value.
							if (contents.length == 0) {
								return;
							}
							topAdInfos = contents[0];
							String action = topAdInfos.getString("action");
							topAdInfos.getString("img_url");
							topAction=action;
						}
					}

				});

		// Ad list type 0; its first item's action goes into bottomAction.
		Request adRequestRightBottom = BackgroundTasks.requestAdList(true, 0,
				new ResponseHandler() {

					@Override
					public void onResponse(Request request, Message message) {
						MessageObject bottomAdInfos;
						MessageObject[] contents;
						MessageObject contentObject = (MessageObject) message;
						if (Logger
								.checkResult(request, contentObject, false)) {
							MessageArray infos = contentObject
									.getArray("list");
							contents = new MessageObject[infos
									.size()];
							infos.toArray(contents);
							if (contents.length == 0) {
								return;
							}
							bottomAdInfos = contents[0];
							String action = bottomAdInfos.getString("action");
							bottomAdInfos.getString("img_url");
							bottomAction=action;
						}
					}

				});

		// Queues all three requests as one batch; the handlers above fire as each response
		// arrives.
		BackgroundTasks.batchRun(new Request[] { request, adRequestLeft,
				adRequestRightBottom });
	}

	/**
	 * Skipped once the preference flag is set, so the download repeats on each onCreate until one
	 * load succeeds.
	 */
	private void loadStampGroup() {
		if (!SettingPreferences.getInstance().isStampGroupLoaded()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					StampGroupInfo groupInfo = new StampGroupInfo();
					groupInfo.groupId = 10000;
					groupInfo.groupType = 3;
					// Only success sets the loaded flag; a failed load leaves it false, so the
					// download is retried on the next onCreate.
					StampGroupListener listener = new StampGroupListener() {

						@Override
						public void onLoadStart(StampGroupInfo groupInfo) {
						}

						@Override
						public void onLoadFailed(StampGroupInfo groupInfo) {
						}

						@Override
						public void onLoadSuccess(StampGroupInfo groupInfo) {
							SettingPreferences.getInstance().setStampGroupLoaded(true);
						}
					};

					StampDownloader.download(Stamp.defaultGroup, groupInfo,
							listener);
				}

			}).start();
		}
	}

	/**
	 * Creates, starts and configures a new LocationHelper. Each location change triggers a weather
	 * request, whose first result updates the stored city and weather code.
	 */
	public void loadWeather() {
		locationHelper = new LocationHelper(context);
		locationHelper.init();
		locationHelper.start();
		locationHelper.setOptions(true, false);
		locationHelper.setAutoStart(true);
		locationHelper
				.setListener(new LocationListener() {

					public void onLocationChanged(double longitude, double latitude) {
						// Coordinates are sent as longs in millionths of a degree, truncated
						// toward zero, e.g. latitude 31.2304 becomes 31230400.
						BackgroundTasks.requestWeather(
								new ResponseHandler() {
									@Override
									public void onResponse(Request request, Message response) {
										if (response instanceof MessageObject) {
											MessageObject reply = (MessageObject) response;
											MessageArray weatherList = reply
													.getArray("weather_list");
											// A missing or empty weather list leaves the stored
											// city and weather code untouched and sends no
											// broadcast.
											if (null != weatherList
													&& weatherList.size() > 0) {
												MessageObject weather = (MessageObject) weatherList
														.get(0);
												Logger.log(
														"watermarkjdoe",
														"city:"
																+ weather
																		.getString("city"));
												SettingPreferences.getInstance().setCity(
														weather
																.getString("city"));
												Logger.log(
														"watermarkjdoe",
														"weatherCode:"
																+ Integer.valueOf(weather
																		.getString("weather")));
												// The "weather" string is parsed with
												// Integer.valueOf, which throws
												// NumberFormatException if the value is not a
												// decimal integer.
												SettingPreferences.getInstance()
														.setWeatherCode(Integer
																.valueOf(weather
																		.getString("weather")).intValue());
												// This broadcast matches the IntentFilter used for
												// uploadReceiver in onCreate.
												Intent intent = new Intent(
														"start_upload_receiver");
												sendBroadcast(intent);
											}
										}
									}
								},
								(long) (latitude * 1000000),
								(long) (longitude * 1000000),
								false);
					}

					@Override
					public void onAddressChanged(String location) {
												
					}
				});
	}

	/**
	 * Every click first hides the top and overlay views, then dispatches on the view id. Unknown
	 * ids do nothing beyond the hiding.
	 */
	@Override
	public void onClick(View v) {
		hideTopViews();
		hideOverlay();
		switch (v.getId()) {
		case R.id.ivDesktopPhotoGifView:
			EventTracker.of("Tj")
			.setAction("Aa").send();
			Bundle bundle = new Bundle();
			bundle.putInt("gallery_filter_mode", 2);
			bundle.putBoolean("is_single_photo", true);
			bundle.putBoolean("need_photo_effect", true);
			bundle.putBoolean("need_photo_tag", true);
			bundle.putBoolean("show_thumb", false);
			Intent intent = new Intent(this,CameraActivity.class);
			intent.putExtras(bundle);
			// Opens CameraActivity for a result with request code 10013 and single-photo gallery
			// extras, then applies the publisher show animation.
			this.startActivityForResult(intent, 10013);
			ActivityAnimator.apply(this, true, AnimationType.PUBLISHER_SHOW);
			break;
		// A click on the overlay only hides views, which the calls above the switch have already
		// done.
		case R.id.rlPlusDiscoverSettings:
			hideTopViews();
			hideOverlay();
			break;
		case R.id.ivDesktopProfileSecondary:
		// Both profile buttons open the same ProfileMainFragment and send the same tracking event.
		case R.id.ivDesktopDiscoverPlus:
			TerminalActivity.startFragment(DesktopActivity.this,
					ProfileMainFragment.class, null);
			EventTracker.of("Tg")
			.setAction("Aa").send();
			break;
		case R.id.ivDesktopDiscover:
			TerminalActivity.startFragment(DesktopActivity.this,
					DiscoverFragment.class, null);
			EventTracker.of("Tf")
			.setAction("Aa").send();
			break;
		case R.id.ivDesktopDiscoverSettings:
			TerminalActivity.startFragment(DesktopActivity.this,
					SettingsFragment.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(this, R.layout.desktop_layout, null);
		// Touching anywhere on the root view hides the top and overlay views.
		rootView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideTopViews();
				hideOverlay();
				// Returning false leaves the touch unconsumed, so child views still get their
				// clicks.
				return false;
			}
		});
		this.setContentView(rootView);
		context = DesktopActivity.this;
		// findViews must come before setupGrid and bindListeners, which use gridView and the
		// button fields it assigns.
		findViews();
		setupGrid();
		bindListeners();
		loadConfig();
		loadStampGroup();
		ShareManager.init();
		loadWeather();
		// Marks the desktop as shown before the upload receiver is registered.
		SettingPreferences.getInstance().setDesktopShown(true);
		uploadReceiver = new UploadReceiver();
		registerReceiver(uploadReceiver, new IntentFilter("start_upload_receiver"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is released only while running; a helper that is not running is left as is.
		if (locationHelper != null){
			if (locationHelper.isRunning()){
				locationHelper.release();
			}
		}
		// Balances the registerReceiver call at the end of onCreate.
		if (uploadReceiver != null){
			unregisterReceiver(uploadReceiver);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("jdoe desktopactivty","onnewintent");
		super.onNewIntent(intent);
	}

	/**
	 * Reloads config and ads each time the activity returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadConfig();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SettingPreferences.getInstance().updateLaunchState();
	}

	private String cityID;
	private ImageView discoverButton;
	private ImageView profileButton;
	private ImageView profileButtonSecondary;
	private ImageView settingsButton;
	
	private final String url = "http://promo.example/common/camera/animal/index";
	
	/**
	 * The item click listener gets this activity so item handling can reach it.
	 */
	private void setupGrid() {
		adapter = new DesktopGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new DesktopItemClickListener(this));
	}

	/**
	 * Refreshes the adapter when the city differs from DesktopState or a change is already
	 * pending. For example, stored "A" and new "B" stores "B", sets the changed flag and
	 * refreshes. "A" again with the flag set still refreshes; with the flag clear it does nothing.
	 */
	private void updateCity(String cityName) {
		String currentCity = DesktopState.getCity();
		boolean clear = DesktopState.isCityChanged();
		// Uses currentCity.equals, so DesktopState.getCity must return non-null here.
		if (!currentCity.equals(cityName)) {
			DesktopState.setCity(cityName);
			clear = true;
			DesktopState.setCityChanged(true);
		}
		if (clear) {
			adapter.setCity(cityName);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resets the pending city change and clears the adapter's city; does nothing before setupGrid
	 * has created the adapter.
	 */
	final void clearSelection() {
		if (null != adapter) {
			DesktopState.setCityChanged(false);
			adapter.setCity(null);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Static so code without an instance can show the shared views. It works only after findViews
	 * has assigned them.
	 */
	public static void showOverlay(){
		temperatureLabel.setVisibility(View.VISIBLE);
		pulseImage.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		overlayLayout.setVisibility(View.VISIBLE);
	}
	private boolean ready = true;
	private void showTopViews(){
		cityLabel.setVisibility(View.VISIBLE);
		pulseImage.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		overlayLayout.setVisibility(View.VISIBLE);
	}
	
	private String tag = "DesktopActivity";
}
