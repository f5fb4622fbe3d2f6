/*
 * Plays back a freshly recorded clip alongside its separate voice file, composes them into an
 * output video in the background, and lets the user share or keep the result as video or GIF.
 * onCreate reads the launch extras, builds the filtered view and starts the composers. onResume
 * and onPause start and stop two polling threads: one steps frames and the seek bar, the other
 * streams raw PCM from the voice file into an AudioTrack. Composer callbacks reveal the share
 * button, and share() dispatches on the chosen type and target, uploading first when needed and
 * re-entering itself from the upload callback.
 */
package com.meltavex.tcamera.android.publisher;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltavex.filter.gpuimage.FilterConfig;
import com.meltavex.filter.gpuimage.FilterFactory;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageFilter;
import com.meltavex.filter.gpuimage.GPUImageView;
import com.meltavex.filter.gpuimage.StickerType;
import com.meltavex.filter.gpuimage.util.DyStickersManager;
import com.meltavex.filter.gpuimage.util.DyStickersParam;
import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.base.activity.BaseActivity;
import com.meltavex.tcamera.android.video.ProgressListener;
import com.meltavex.tcamera.android.video.UploadQueue;
import com.meltavex.tcamera.android.video.VideoUploadManager;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.api.UploadCallback;
import com.meltavex.tcamera.android.track.EventTracker;
import com.meltavex.tcamera.android.publisher.dysticker.DystickerChirdInfo;
import com.meltavex.tcamera.android.thirdPart.share.ThirdShareActivity;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.android.utils.DeviceInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own click, upload-progress and compose listener, so UI, upload and composer events
 * all land in this class and share its fields.
 */
public class PhotoVideoResultActivity extends BaseActivity
		implements
			View.OnClickListener,
			ProgressListener,
			GifComposeListener, VideoComposeListener {

	private static final String TAG = "PhotoVideoResultActivity";

	/**
	 * Read by both polling loops on their own threads. While true, the frame loop neither renders
	 * nor advances, and the audio loop stops feeding the track. Toggled by the play button and set
	 * by the share button.
	 */
	boolean isPaused = false;
	boolean isReady = false;

	private ImageView backButton;
	private ImageView soundButton;
	private ImageView playButton;
	private ImageView shareButton;

	private SeekBar progressBar;

	RelativeLayout shareDialog;

	private TextView videoShareTab;
	private TextView gifShareTab;

	RelativeLayout moreDialog;

	private RelativeLayout videoShareLayer;
	private ImageView videoWeiboButton;
	private ImageView videoQqButton;
	private ImageView videoWxButton;
	private ImageView videoPyButton;
	private ImageView videoQzButton;
	private ImageView videoMpButton;
	private ImageView videoSaveButton;

	private RelativeLayout gifShareLayer;
	private ImageView gifWeiboButton;
	private ImageView gifQqButton;
	private ImageView gifWxButton;
	private ImageView gifPyButton;
	private ImageView gifQzButton;
	private ImageView gifSaveButton;

	/**
	 * Hold the looping threads made by startThread. stopThreads interrupts them and nulls the
	 * fields so that onResume can start new ones.
	 */
	Thread playThread;
	Thread audioThread;

	/** The voice file as the audio loop reads it; stopThreads() closes it. */
	private FileInputStream voiceStream;

	GPUImageView gpuImageView;

	GPUImageFilter filter;

	File tempFile;
	boolean hasTempFile;

	/**
	 * Created by createAudioTrack each time the audio loop starts and released by stopThreads. The
	 * audio loop copies it into a local at the start of each tick.
	 */
	AudioTrack audioTrack = null;
	/**
	 * Reused across audio ticks. The audio loop reallocates it only when its length differs from
	 * bufferSize.
	 */
	byte[] audioBuffer = null; // 从文件读到的数据
	byte[] tempBuffer = null; // 从文件读到的数据

	/**
	 * Bytes read from the voice file per audio tick, twice the platform minimum for 44.1 kHz
	 * stereo 16-bit output. It stays non-positive if getMinBufferSize returns an error code, and
	 * that keeps the audio loop idle.
	 */
	int bufferSize = 0;

	private boolean hasVideoInfo = false;

	int videoWidth = 0;
	int videoHeight = 0;
	/**
	 * Frame count from the video info query. It stays 0 when the query result is rejected, and
	 * then the frame loop never renders.
	 */
	int frameCount = 0;

	/**
	 * durationMs comes from the launch extras and is passed only to the video composer.
	 * audioDurationMs is computed from the voice file size and sets the seek bar range and
	 * progress.
	 */
	private long durationMs = 0;
	private long audioDurationMs = 0;
	/**
	 * Derived in readExtras as audioDurationMs / (frameCount + 5) and handed to each renderFrame
	 * call during normal stepping.
	 */
	long frameDurationMs = 0;

	/**
	 * When false, the audio loop still reads each chunk but skips writing it, so the file position
	 * keeps moving and unmuting resumes at the current point.
	 */
	boolean soundOn = true;

	private String videoPath = "";
	String voicePath = "";
	private String videoOutPath = "";
	private String pngPath = "";
	private String gifPath = "";

	private int stickerSize = 0;

	/**
	 * Set only by the save buttons. onDestroy deletes the matching output file unless its flag is
	 * true.
	 */
	private boolean isVideoSaved = false;
	private boolean isGifSaved = false;

	private DystickerChirdInfo dystickerInfo;

	/**
	 * Becomes true once onUploadSuccess reports the video upload. Until then, a logged-in video
	 * share uploads instead of sharing.
	 */
	public boolean shareReady = false;

	/**
	 * Decides whether a GIF share opens the share screen directly or uploads the GIF first. The
	 * GIF upload callback sets it to true, and it stays true for later GIF shares.
	 */
	public boolean useThirdShare = false;

	/**
	 * Resource id returned by the video upload and passed along with every video share.
	 */
	private String shareResourceId = "";

	private FilterType filterType;

	private FilterFactory filterFactory;

	/**
	 * Photo id taken from the GIF upload response and sent as extra data in GIF shares.
	 */
	String shareExtra = "";

	/**
	 * 5 selects video sharing and 8 selects GIF sharing. Set by the two tabs of the share dialog
	 * and read by share().
	 */
	private int shareType = 0;

	/**
	 * Which share button was pressed, 1 to 6. onClick sets it just before calling share().
	 */
	private int shareTarget = 0;

	/**
	 * Set by onVideoComposeSuccess from whether the output file exists. The share button opens the
	 * share dialog only when this is true, and the other dialog otherwise.
	 */
	private boolean videoExists = false;

	String dystickerName = "";

	DyStickersManager stickersHelper = null;

	private boolean flip;

	private String shareText = "";
	private String title = "";

	private StickerType stickerType = StickerType.NO_STICKER;

	public ArrayList faceInfoList = new ArrayList();

	/**
	 * Copies the launch extras into fields and static filter settings, measures the voice file and
	 * the source video, then sizes the audio buffer. It must run before initViews, which uses
	 * audioDurationMs for the seek bar and filterType and flip for the filter. With no extras
	 * bundle, all of these keep their defaults and the video query runs on the empty path.
	 */
	private void readExtras() {

		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			durationMs = bundle.getLong("duration");
			videoPath = bundle.getString("mPhotoVideoPath");
			voicePath = bundle.getString("mVoicePath");
			{
				File file = new File(voicePath);
				if (file.exists()) {
					FileInputStream is;
					try {
						is = new FileInputStream(file);
						// The voice file is treated as raw PCM at 44100 samples per second, 2
						// channels and 2 bytes per sample, matching the AudioTrack setup, so bytes
						// * 1000 / 44100 / 2 / 2 gives milliseconds. For example, 352800 bytes
						// gives 2000 ms. Any failure leaves audioDurationMs at 0.
						audioDurationMs = (is.available() * 1000L)
								/ 44100L / 2L / 2L;
						is.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			dystickerInfo = bundle.getParcelable("mCurrentUseDysticker");
			if (dystickerInfo != null) {
				title = dystickerInfo.title;
				if (dystickerInfo != null) {
					dystickerName = dystickerInfo.name;
				}
			}
			
			// title keeps the sticker's title when one was passed. shareText is never read from
			// the bundle, so it always takes the default string here.
			if(TextUtils.isEmpty(title)){
				title = activity.getString(R.string.share_title_default);
			}
			
			if(TextUtils.isEmpty(shareText)){
				shareText = activity.getString(R.string.share_text_default);
			}

			filterType = FilterType.fromString(bundle.getString("mType"));
			stickerType = StickerType.fromString(bundle.getString("sticker"));
			flip = bundle.getBoolean("flip");
			
			// Publishes the effect, sticker type and flip through static FilterConfig calls, then
			// marks the configuration ready.
			FilterConfig.setFilterType(filterType);
			FilterConfig.setStickerType(stickerType);//设置并保存特效
			FilterConfig.setFlip(flip);
			FilterConfig.setReady(true);
			
			DyStickersParam param = bundle.getParcelable("getStickers");
			stickersHelper = new DyStickersManager(
					getApplicationContext(), false);
			stickersHelper.setParam(param);
			// stickerSize is the larger of the sticker manager's width and height. It is passed
			// to the GIF composer.
			if(stickersHelper.width >= stickersHelper.height){
				stickerSize = stickersHelper.width;
			}else{
				stickerSize = stickersHelper.height;
			}
			
			FilterConfig.setStickersManager(stickersHelper);//设置并保存
			// With no sticker parameter, stickers are reported as not loaded. Otherwise the
			// parameter's own loaded flag is passed through.
			if(param == null){//没有造型包 
				FilterConfig.setStickersLoaded(false);
			}else{
				FilterConfig.setStickersLoaded(param.loaded);//只有当造型资源加载完成才会设置为true
			}
			
			faceInfoList = bundle.getParcelableArrayList("faceInfo");
		}

		if (videoPath != null) {
			// 返回值: [状态, 宽, 高, 帧数, 时长(ms)]
			int[] videoArr = com.meltavex.videoaudio.sdk.VideoAudioSdk.getInstance()
					.getVideoInfo(videoPath);
			// The result is accepted only when the array is non-empty, the status is 0, and width,
			// height, frame count and duration are all positive. Anything else leaves videoWidth,
			// videoHeight and frameCount at 0. The reported duration is not stored.
			if (videoArr.length != 0 && videoArr[0] == 0 && videoArr[1] > 0
					&& videoArr[2] > 0 && videoArr[3] > 0 && videoArr[4] > 0) {

				Log.e(TAG,
						"Video width = " + videoArr[1] + "  height = "
								+ videoArr[2] + "  frames = " + videoArr[3]
								+ "  duration(ms) = " + videoArr[4]);
				videoWidth = videoArr[1];
				videoHeight = videoArr[2];
				frameCount = videoArr[3];
				// Example: 3000 ms of audio and 95 frames give 3000 / 100 = 30 ms in integer
				// division. frameCount is at least 1 here, so the divisor is at least 6.
				frameDurationMs = audioDurationMs / (frameCount + 5);
				hasVideoInfo = true;
			} else {
				Log.e(TAG, "init video failed");
			}
		}

		bufferSize = AudioTrack.getMinBufferSize(44100,
				AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT) * 2;
	}

	/**
	 * Looks up every view from the layout and builds the filter. filterFactory must already exist,
	 * which onCreate ensures by creating it first. The seek bar's range is the audio length in ms,
	 * and the bar is disabled so that only the frame loop moves it.
	 */
	private void initViews() {
		backButton = (ImageView) this.findViewById(R.id.video_play_back_back);
		soundButton = (ImageView) this.findViewById(R.id.video_play_back_sound);
		playButton = (ImageView) this.findViewById(R.id.video_play_back_play);
		shareButton = (ImageView) this.findViewById(R.id.video_play_back_share);
		progressBar = (SeekBar) this.findViewById(R.id.video_play_back_progress);
		progressBar.setMax((int) audioDurationMs);
		Log.e(TAG, "setMax = " + (int) audioDurationMs);
		progressBar.setEnabled(false);

		shareDialog = (RelativeLayout) this
				.findViewById(R.id.video_play_back_share_dialog);
		videoShareTab = (TextView) this
				.findViewById(R.id.video_play_back_share_dialog_video);
		gifShareTab = (TextView) this
				.findViewById(R.id.video_play_back_share_dialog_gif);

		moreDialog = (RelativeLayout) this
				.findViewById(R.id.video_play_back_more_dialog);

		videoShareLayer = (RelativeLayout) this
				.findViewById(R.id.video_play_back_share_layer_video);
		videoWeiboButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_video_weibo);
		videoQqButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_video_qq);
		videoWxButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_video_wx);
		videoPyButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_video_py);
		videoQzButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_video_qz);
		videoMpButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_video_mp);
		videoSaveButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_video_save);

		gifShareLayer = (RelativeLayout) this
				.findViewById(R.id.video_play_back_share_layer_gif);
		gifWeiboButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_gif_weibo);
		gifQqButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_gif_qq);
		gifWxButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_gif_wx);
		gifPyButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_gif_py);
		gifQzButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_gif_qz);
		gifSaveButton = (ImageView) this
				.findViewById(R.id.video_play_back_share_layer_gif_save);

		// The filter is built from the filterType and flip read in readExtras. It is attached to
		// the GL view that the frame loop renders into.
		filter = filterFactory.createFilter(filterType, null, 0, false,
				flip, false, false);
		gpuImageView = (GPUImageView) findViewById(R.id.video_play_back_glsurfaceview);
		gpuImageView.setFilter(filter);
	}

	/**
	 * Routes every button and overlay to onClick, including the dialog and layer backgrounds,
	 * whose clicks hide them.
	 */
	private void bindClicks() {
		backButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		shareDialog.setOnClickListener(this);
		videoShareTab.setOnClickListener(this);
		gifShareTab.setOnClickListener(this);

		videoShareLayer.setOnClickListener(this);
		videoWeiboButton.setOnClickListener(this);
		videoQqButton.setOnClickListener(this);
		videoWxButton.setOnClickListener(this);
		videoPyButton.setOnClickListener(this);
		videoQzButton.setOnClickListener(this);
		videoMpButton.setOnClickListener(this);
		videoSaveButton.setOnClickListener(this);

		gifShareLayer.setOnClickListener(this);
		gifWeiboButton.setOnClickListener(this);
		gifQqButton.setOnClickListener(this);
		gifWxButton.setOnClickListener(this);
		gifPyButton.setOnClickListener(this);
		gifQzButton.setOnClickListener(this);
		gifSaveButton.setOnClickListener(this);
	}

	/**
	 * Called from onResume. Both loops tick every 100 ms, and the audio loop creates a fresh
	 * AudioTrack before it starts.
	 */
	private void startThreads() {
		startPlayThread(100);
		startAudioThread(100);
	}

	/**
	 * An interrupt ends each loop at its next sleep. The fields are nulled so the next
	 * startThreads() creates fresh threads. The audio track is released last, once the audio
	 * loop has ended, and the voice stream is closed.
	 */
	private void stopThreads() {
		try {
			// The frame loop is only interrupted, not waited for.
			if (playThread != null) {
				playThread.interrupt();
				playThread = null;
			}
		} catch (Exception e) {
		}

		try {
			if (audioThread != null) {
				audioThread.interrupt();
				// Waiting for the audio loop to finish its current tick means the stream is closed
				// and the track released only after the loop has stopped reading and writing them.
				audioThread.join();
				audioThread = null;
			}
			if (voiceStream != null) {
				voiceStream.close();
				voiceStream = null;
			}
		} catch (Exception e) {
		}

		releaseAudioTrack();
	}

	/**
	 * Releases any existing track first, then makes a streaming 44.1 kHz stereo 16-bit track sized
	 * by bufferSize. Playback starts in the audio loop when it opens the voice file.
	 */
	private void createAudioTrack() {
		releaseAudioTrack();

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				44100, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize,
				AudioTrack.MODE_STREAM);

	}

	/**
	 * Flushes queued data, then stops and frees the track. The null check lets it be called again
	 * after the track is gone, as createAudioTrack and stopThreads both do.
	 */
	private void releaseAudioTrack() {
		if (audioTrack != null) {
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}

	/**
	 * Dispatches on shareType, then on shareTarget. For GIFs, each target checks login and, when
	 * useThirdShare is false, uploads the GIF; the upload callback then calls share() again, which
	 * now opens the share screen. For video, a logged-in user without shareReady triggers an
	 * upload, and onUploadSuccess re-enters share() with the resource id. Logged-out users are
	 * sent to the matching login, except for video target 6, which shares without one. Any other
	 * type or target does nothing.
	 */
	final void share() {
		if (shareType == 8/* GIF */) {
			switch (shareTarget) {
				case 1 : // QQ
					if (com.meltavex.tcamera.android.utils.Logger.isQQAvailable(
							TCameraApplication.getContext(), false)) {
						if (com.meltavex.tcamera.android.utils.Logger.isLoggedIn(
								activity)) {
							if (useThirdShare) {
								ThirdShareActivity.start(
										activity,
										1,
										4,
										false, gifPath,
										shareText,
										title,
										"", 2,
										shareExtra);
							} else {
								uploadGif();
							}
						} else {
							loginWithQQ();
						}
					} else {
						com.meltavex.tcamera.android.utils.Logger
								.showToast(TCameraApplication
										.getContext().getString(
												R.string.PublisherActivity_java_1), false);
					}
					break;
				case 2 : // QQ空间

					if (com.meltavex.tcamera.android.utils.Logger.isQQAvailable(
							TCameraApplication.getContext(), false)) {
						if (com.meltavex.tcamera.android.utils.Logger.isLoggedIn(
								activity)) {
							if (useThirdShare) {
								ThirdShareActivity.start(
										activity, 2, 4,
										false, gifPath,
										shareText,
										title,
										shareExtra, 2,
										shareExtra);
							} else {
								uploadGif();
							}
						} else {
							loginWithQQ();
						}
					} else {
						com.meltavex.tcamera.android.utils.Logger
								.showToast(TCameraApplication
										.getContext().getString(
												R.string.PublisherActivity_java_1), false);
					}
					break;
				case 3 : // 微信
					if (com.meltavex.tcamera.android.utils.Logger
							.isLoggedIn(activity)) {
						if (useThirdShare) {
							ThirdShareActivity.start(activity,
									3, 4,
									false, gifPath,
									shareText,
									title, "", 8,
									"");
						} else {
							uploadGif();
						}
					} else {
						loginWithWechat();
					}
					break;
				case 4 : // 微信朋友圈
					if (com.meltavex.tcamera.android.utils.Logger
							.isLoggedIn(activity)) {
						if (useThirdShare) {
							// Target 4 passes the PNG path rather than the media file and uses the
							// title as the share text. The video branch does the same.
							ThirdShareActivity.start(activity,
									4, 4,
									false, pngPath,
									title, title, "", 5,
									shareExtra);
						} else {
							uploadGif();
						}
					} else {
						loginWithWechat();
					}
					break;
				case 5 : // 微博
					if (com.meltavex.tcamera.android.utils.Logger
							.isLoggedIn(activity)) {
						if (useThirdShare) {
							// Target 5 hands the PNG path, and the title joined with the photo id,
							// to the separate share manager instead of the share screen.
							com.meltavex.tcamera.android.thirdPart.share.weibo.WeiboShareManager
									.getInstance(activity)
									.share(
											activity,
											pngPath,
											title
													+ shareExtra,
											shareText);
						} else {
							uploadGif();
						}
					} else {
						loginWithWeibo();
					}
					break;
				default :
					break;
			}
		} else if (shareType == 5/* 视频 */) {
			if (com.meltavex.tcamera.android.utils.Logger
					.isLoggedIn(activity)) {
				// An upload starts only when none is in progress, so pressing again during an
				// upload just shows a toast.
				if (shareType == 5 && !shareReady) {
					if (isVideoUploading()) {
						com.meltavex.tcamera.android.utils.Logger.showToast(
								"视频正在上传，成功后才能分享",
								false);
					} else {
						uploadVideo();
					}
				} else {
					switch (shareTarget) {
						case 1 : // QQ
							if (com.meltavex.tcamera.android.utils.Logger.isQQAvailable(
									TCameraApplication.getContext(), false)) {
								ThirdShareActivity.start(
										activity,
										1,
										4,
										false,
										videoOutPath,
										shareText,
										title,
                                        shareResourceId,
                                        5,
                                        shareResourceId);
							} else {
								com.meltavex.tcamera.android.utils.Logger
										.showToast(TCameraApplication
												.getContext()
												.getString(
														R.string.PublisherActivity_java_1),
												false);
							}
							break;
						case 2 : // QQ空间

							if (com.meltavex.tcamera.android.utils.Logger.isQQAvailable(
									TCameraApplication.getContext(), false)) {
								// Target 2 for video sends the PNG path, not the video file,
								// together with the resource id.
								ThirdShareActivity.start(
										activity, 2, 4,
										false, pngPath,
										shareText,
										title,
                                        shareResourceId, 5,
                                        shareResourceId);
							} else {
								com.meltavex.tcamera.android.utils.Logger
										.showToast(TCameraApplication
												.getContext()
												.getString(
														R.string.PublisherActivity_java_1),
												false);
								// When the availability check fails for target 2, the toast is
								// followed by finish(), which closes this screen.
								finish();
							}
							break;
						case 3 : // 微信
							ThirdShareActivity.start(activity, 3,
									4, false, videoOutPath,
									shareText, title, "", 5,
                                    shareResourceId);
							break;
						case 4 : // 微信朋友圈
							ThirdShareActivity.start(activity, 4,
									4, false, pngPath,
									title, title, "", 5,
                                    shareResourceId);
							break;
						case 5 : // 微博
							com.meltavex.tcamera.android.thirdPart.share.weibo.WeiboShareManager
									.getInstance(activity)
									.share(
											activity,
											pngPath,
											title
													+ shareResourceId,
											shareText);
							break;
						case 6 : // 小视频
							ThirdShareActivity.start(activity, 6,
									4, false, videoOutPath,
									shareText, title, "", 5,
                                    shareResourceId);
							break;
						default :
							break;
					}
				}
			} else {
				switch (shareTarget) {
					case 1 : // QQ
						if (com.meltavex.tcamera.android.utils.Logger.isQQAvailable(
								TCameraApplication.getContext(), false)) {
							loginWithQQ();
						} else {
							com.meltavex.tcamera.android.utils.Logger
									.showToast(TCameraApplication
											.getContext()
											.getString(
													R.string.PublisherActivity_java_1),
											false);
						}
						break;
					case 2 : // QQ空间

						if (com.meltavex.tcamera.android.utils.Logger.isQQAvailable(
								TCameraApplication.getContext(), false)) {
							loginWithQQ();
						} else {
							com.meltavex.tcamera.android.utils.Logger
									.showToast(TCameraApplication
											.getContext()
											.getString(
													R.string.PublisherActivity_java_1),
											false);
							finish();
						}
						break;
					case 3 : // 微信
						loginWithWechat();
						break;
					case 4 : // 微信朋友圈
						loginWithWechat();
						break;
					case 5 : // 微博
						loginWithWeibo();
						break;
					case 6 : // 小视频
						ThirdShareActivity.start(activity, 6, 4,
								false, videoOutPath,
								shareText, title, "", 5,
								shareResourceId);
						break;
					default :
						break;
				}
			}
		}

	}

	/**
	 * Counts as uploading only when the queue's static flag is set and the queue still holds at
	 * least one task. Either condition alone returns false.
	 */
	private boolean isVideoUploading() {
		// 上传和队列不为空
		if (UploadQueue.isUploading
				&& UploadQueue.getInstance().getTaskCount() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Registers this activity as the progress listener so that onUploadSuccess can call share(),
	 * then queues the composed file at videoOutPath with the current time as the first argument.
	 * Does nothing when logged out.
	 */
	private void uploadVideo() {
		if (com.meltavex.tcamera.android.utils.Logger.isLoggedIn(this)) {
			VideoUploadManager.setProgressListener(this);

			Logger.showToast("上传视频中...", false);
			com.meltavex.tcamera.android.video.UploadQueue
					.getInstance()
					.addTask(
							System.currentTimeMillis(),
							"",
							null,
							"",
							"",
							"y",
							0,
							videoOutPath,
							null,
							"",
							true,"",
                            "");
		}
	}

	/**
	 * Runs only for a positive user id. An error is told as a failed share, and a response without
	 * "photo_id" is ignored; in those cases no share follows.
	 */
	private void uploadGif() {
		if (DeviceInfo.uid > 0) {
			Logger.showToast("上传图片中...", false);
			ServerApi.uploadPhoto(gifPath, System
					.currentTimeMillis(), 1, gifPath, 1,
					new UploadCallback() {
						@Override
						public void onError(Exception e) {
							e.printStackTrace();
							Logger.showToast(R.string.share_failed, false);
						}

						@Override
						public void onSuccess(JSONObject jsonObj) {
							if (jsonObj == null || !jsonObj.has("photo_id")) {
								return;
							}
							// 上传成功后再分享到第三方
							shareExtra = jsonObj.optString("photo_id");
							// Set before share() so the second pass takes the share-screen branch
							// instead of uploading again.
							useThirdShare = true;
							share();
						}
					});
		}
	}

	/**
	 * With delayMillis -1, the runnable runs once on the calling thread and null is returned.
	 * Otherwise a new thread first sends message 1 to the handler, if one is given, then runs the
	 * runnable and sleeps delayMillis in a loop until interrupted. An interrupt that arrives while
	 * the runnable runs takes effect at the next sleep. Both callers here pass a null handler and
	 * a 100 ms delay.
	 */
	public Thread startThread(final Runnable runnable,
			final long delayMillis, final Handler handler) {

		Thread thread = null;
		// -1 表示在当前线程立即执行一次
		if (delayMillis == -1) {
			runnable.run();
		} else {
			thread = new Thread(new Runnable() {
				public void run() {
					try {
						if (handler != null) {
							android.os.Message msg = handler.obtainMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}

						while (true) {
							runnable.run();
							Thread.sleep(delayMillis);
						}
					} catch (InterruptedException e) {
						// 线程被中断时结束循环
					}
				}
			});
			thread.start();
		}

		return thread;
	}

	/**
	 * Must run on the main thread, and updateProgress posts it there. The value is milliseconds of
	 * audio, within the seek bar's range of 0 to audioDurationMs.
	 */
	public void setProgress(final long currentDuration) {
		progressBar.setProgress((int) currentDuration);

	}

	@Override
	public void onGifComposeFailed() {
		Log.e(TAG, "合成GIF文件失败");
		Logger.showToast("合成GIF文件失败", false);
	}

	@Override
	public void onVideoComposeFailed() {
		Log.e(TAG, "合成视频文件失败");
	}

	@Override
	public void onGifComposeStopped() {
		Log.e(TAG, "停止合成GIF视频文件");
		Logger.showToast("停止合成GIF视频文件", false);
	}

	/**
	 * Records whether the output file exists, which decides the dialog the share button opens, and
	 * asks the media scanner to index the file. The view changes are posted with runOnUiThread so
	 * they run on the main thread whichever thread delivers the callback. The share button appears
	 * only if a non-empty GIF file is already at gifPath.
	 */
	@Override
	public void onVideoComposeSuccess() {
		Log.e(TAG, "合成视频文件成功");

		File videoOut = new File(videoOutPath);
		if (videoOut.exists()) {
			videoExists = true;
			TCameraApplication.getContext()
					.sendBroadcast(
							new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									Uri.parse("file://" + videoOutPath)));
		} else {
			videoExists = false;
		}

		PhotoVideoResultActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				soundButton.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(gifPath)) {
					File gifFile = new File(gifPath);
					if (gifFile.exists()
							&& gifFile.length() > 0) {
						shareButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	public void onVideoComposeStopped() {
		Log.e(TAG, "停止合成视频文件");
	}

	/**
	 * Reached for the video upload because uploadVideo registered this activity. Storing the
	 * resource id and setting shareReady before calling share() makes the second pass share
	 * instead of upload.
	 */
	@Override
	public void onUploadSuccess(final String compressPath, final String shareOther) {
		
		this.shareResourceId = shareOther; // 视频分享的资源id
		shareReady = true;
		share();
	}

	@Override
	public void onUploadFailed(String message) {
	}

	/**
	 * Asks the media scanner to index the new GIF at gifPath.
	 */
	@Override
	public void onGifComposeSuccess() {
		Log.e(TAG, "合成GIF文件成功");
		Logger.showToast("合成GIF文件成功", false);

		TCameraApplication.getContext()
				.sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + gifPath)));

	}

	/**
	 * Shows the share button, shows a hint that names the sticker when one was passed, and enables
	 * GIF saving, but only when gifPath holds a non-empty file. isUserStop is not consulted.
	 */
	@Override
	public void onGifComposeFinished(final boolean isUserStop) {
		PhotoVideoResultActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(gifPath)) {
					File gifFile = new File(gifPath);
					if (gifFile.exists()
							&& gifFile.length() > 0) {
						shareButton.setVisibility(View.VISIBLE);
						String gifHint = "";
						if (dystickerInfo == null) {
							gifHint = "gif分享会带出应用下载链接";
						} else {
							gifHint = "gif分享会带出“" + dystickerInfo.title + "”的下载链接";
						}
						com.meltavex.tcamera.android.ui.animator.HintAnimator.show(activity, 1, gifHint);
						gifSaveButton.setClickable(true);
					}
				}
			}
		});
		// Runs on the calling thread, whatever the outcome of the file check.
		com.meltavex.tcamera.android.ui.animator.HintAnimator.show(activity, 0, "");
	}

	/**
	 * Each tick sets the seek bar from the frame index before incrementing it, then renders the
	 * next frame. When the index reaches frameCount, it wraps to 0 and the first frame is
	 * rendered, which loops the clip. currentFrame lives in the runnable, so each new thread
	 * starts at frame 0.
	 */
	public void startPlayThread(long delayMillis) {
		playThread = startThread(new Runnable() {

			private int currentFrame = 0;

			@Override
			public void run() {
				if (!isPaused && frameCount > 0) {
					// Example: frame 50 of 100 with 4000 ms of audio gives 50 * 4000 / 100 = 2000
					// ms. Multiplying first, in long arithmetic, keeps the precision.
					updateProgress((currentFrame++ * audioDurationMs) / frameCount);
					if (currentFrame < frameCount) {
						com.meltavex.videoaudio.sdk.VideoAudioSdk.getInstance()
								.renderFrame(gpuImageView,
										frameDurationMs,
										true);
					} else {
						// 播放到结尾后从第一帧重新开始
						currentFrame = 0;
						com.meltavex.videoaudio.sdk.VideoAudioSdk.getInstance()
								.renderFrame(gpuImageView, 0, true);
					}
				}
			}
		}, delayMillis, null);
	}

	/**
	 * Handles every view bound in bindClicks. Sound and play only flip flags that the loops read.
	 * Share pauses playback and opens a dialog. The dialog tabs pick shareType, the layer buttons
	 * pick shareTarget and call share(), and the save buttons only mark files to keep in
	 * onDestroy.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_play_back_back :
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.video_play_back_sound :
				if (soundOn) {
					soundOn = false;
					soundButton
							.setImageResource(R.drawable.videoplayback_sound_off);
				} else {
					soundOn = true;
					soundButton
							.setImageResource(R.drawable.videoplayback_sound_on);
				}
				break;
			case R.id.video_play_back_play :
				if (isPaused) {
					isPaused = false;
					playButton
							.setImageResource(R.drawable.videoplayback_play_select);
				} else {
					isPaused = true;
					playButton
							.setImageResource(R.drawable.videoplayback_play_unselect);
				}
				break;
			case R.id.video_play_back_share :
				EventTracker.of("Th").setCategory("Ba").send();
				// Pausing here stops both loops until the play button is pressed again.
				isPaused = true;
				playButton
						.setImageResource(R.drawable.videoplayback_play_unselect);
				if (videoExists) {
					shareDialog.setVisibility(View.VISIBLE);
				} else {
					moreDialog.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.video_play_back_more_dialog :
				moreDialog.setVisibility(View.GONE);
				break;
			case R.id.video_play_back_share_dialog :
				shareDialog.setVisibility(View.GONE);
				break;
			case R.id.video_play_back_share_dialog_video :
				EventTracker.of("Th").setCategory("Aa").send();
				shareType = 5/* 视频 */;
				shareDialog.setVisibility(View.GONE);
				videoShareLayer.setVisibility(View.VISIBLE);
				gifShareLayer.setVisibility(View.GONE);
				break;
			case R.id.video_play_back_share_dialog_gif :
				EventTracker.of("Th").setCategory("Ab").send();
				// Choosing GIF also starts converting the composed video at videoOutPath into
				// gifPath at stickerSize. Results arrive through the GIF listener that
				// startComposing set.
				shareType = 8/* GIF */;
				shareDialog.setVisibility(View.GONE);
				gifShareLayer.setVisibility(View.VISIBLE);
				videoShareLayer.setVisibility(View.GONE);

				// 由合成好的视频生成GIF
				GifComposer.getInstance().compose(videoOutPath,
						gifPath, this.stickerSize);
				break;
			case R.id.video_play_back_share_layer_video :
				videoShareLayer.setVisibility(View.GONE);
				break;
			case R.id.video_play_back_share_layer_video_weibo :
				EventTracker.of("Th").setCategory("video")
						.setAction("wb").send();
				EventTracker.of("Th").setCategory("Ca")
						.setAction("video")
						.setExtra("stampname:" + dystickerName)
						.send();
				shareTarget = 5;
				share();
				break;
			case R.id.video_play_back_share_layer_video_qq :
				EventTracker.of("Th").setCategory("video")
						.setAction("qq").send();
				EventTracker.of("Th").setCategory("Ca")
						.setAction("video")
						.setExtra("stampname:" + dystickerName)
						.send();
				shareTarget = 1;
				share();
				break;
			case R.id.video_play_back_share_layer_video_wx :
				EventTracker.of("Th").setCategory("video")
						.setAction("wx").send();
				EventTracker.of("Th").setCategory("Ca")
						.setAction("video")
						.setExtra("stampname:" + dystickerName)
						.send();
				shareTarget = 3;
				share();
				break;
			case R.id.video_play_back_share_layer_video_py :
				EventTracker.of("Th").setCategory("video")
						.setAction("py").send();
				EventTracker.of("Th").setCategory("Ca")
						.setAction("video")
						.setExtra("stampname:" + dystickerName)
						.send();
				shareTarget = 4;
				share();
				break;
			case R.id.video_play_back_share_layer_video_qz :
				EventTracker.of("Th").setCategory("video")
						.setAction("qz").send();
				EventTracker.of("Th").setCategory("Ca")
						.setAction("video")
						.setExtra("stampname:" + dystickerName)
						.send();
				shareTarget = 2;
				share();
				break;
			case R.id.video_play_back_share_layer_video_mp :
				EventTracker.of("Th").setCategory("video")
						.setAction("mp").send();
				EventTracker.of("Th").setCategory("Ca")
						.setAction("video")
						.setExtra("stampname:" + dystickerName)
						.send();
				shareTarget = 6;
				share();
				break;
			case R.id.video_play_back_share_layer_video_save :
				EventTracker.of("Th").setCategory("video")
						.setAction("save").send();
				// Saving only keeps the composed file at videoOutPath past onDestroy. No copy is
				// made here.
				isVideoSaved = true;
				Logger.showToast("已保存视频", false);
				break;
			case R.id.video_play_back_share_layer_gif :
				gifShareLayer.setVisibility(View.GONE);
				break;
			case R.id.video_play_back_share_layer_gif_weibo :
				EventTracker.of("Th").setCategory("gif")
						.setAction("wb").send();
				EventTracker.of("Th").setCategory("Ca")
						.setAction("gif")
						.setExtra("stampname:" + dystickerName)
						.send();
				shareTarget = 5;
				share();
				break;
			case R.id.video_play_back_share_layer_gif_qq :
				EventTracker.of("Th").setCategory("gif")
						.setAction("qq").send();
				EventTracker.of("Th").setCategory("Ca")
						.setAction("gif")
						.setExtra("stampname:" + dystickerName)
						.send();
				shareTarget = 1;
				share();
				break;
			case R.id.video_play_back_share_layer_gif_wx :
				EventTracker.of("Th").setCategory("gif")
						.setAction("wx").send();
				EventTracker.of("Th").setCategory("Ca")
						.setAction("gif")
						.setExtra("stampname:" + dystickerName)
						.send();
				shareTarget = 3;
				share();
				break;
			case R.id.video_play_back_share_layer_gif_py :
				EventTracker.of("Th").setCategory("gif")
						.setAction("py").send();
				EventTracker.of("Th").setCategory("Ca")
						.setAction("gif")
						.setExtra("stampname:" + dystickerName)
						.send();
				shareTarget = 4;
				share();
				break;
			case R.id.video_play_back_share_layer_gif_qz :
				EventTracker.of("Th").setCategory("gif")
						.setAction("qz").send();
				EventTracker.of("Th").setCategory("Ca")
						.setAction("gif")
						.setExtra("stampname:" + dystickerName)
						.send();
				shareTarget = 2;
				share();
				break;
			case R.id.video_play_back_share_layer_gif_save :
				EventTracker.of("Th").setCategory("gif")
						.setAction("save").send();
				isGifSaved = true;
				Logger.showToast("已保存Gif图片", false);
				break;
			default :
				break;
		}
	}

	/**
	 * Posts setProgress to the main thread, because the frame loop calls this from its own thread.
	 */
	public void updateProgress(final long currentDuration) {

		PhotoVideoResultActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				PhotoVideoResultActivity.this.setProgress(currentDuration);
			}
		});
	}

	/**
	 * Creates a new track before starting the loop. On each tick, if no stream is open, the loop
	 * opens the voice file and starts the track; it then reads up to bufferSize bytes and writes
	 * them only when sound is on. At end of file, the stream is closed and nulled so the next tick
	 * reopens it and plays from the start. A tick does nothing while paused, when there is no
	 * track, or when bufferSize is not positive.
	 */
	public void startAudioThread(long delayMillis) {
		createAudioTrack();

		audioThread = startThread(new Runnable() {

			@Override
			public void run() {
				AudioTrack track = audioTrack;
				if (track == null || isPaused || bufferSize <= 0) {
					return;
				}
				try {
					if (voiceStream == null) {
						voiceStream = new FileInputStream(voicePath);
						track.play();
					}
					if (audioBuffer == null || audioBuffer.length != bufferSize) {
						audioBuffer = new byte[bufferSize];
					}
					int size = voiceStream.read(audioBuffer);
					if (size == -1) {
						// 读到文件末尾，下次从头开始
						voiceStream.close();
						voiceStream = null;
					} else if (soundOn) {
						track.write(audioBuffer, 0, size);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, delayMillis, null);
	}

	/**
	 * Any cancelled result from a launched screen, whatever the request code, also closes this
	 * screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	/**
	 * Left empty; views are set up in onCreate through initViews.
	 */
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}
	
	/**
	 * Registers this activity as the listener and passes the face info before compose, so the
	 * callbacks reach this class. The composer reads the recorded video and voice and writes
	 * videoOutPath and pngPath. The last two arguments are durationMs as an int and frameCount
	 * times 1000. The GIF composer's listener is also set here, ahead of any compose started from
	 * the GIF tab.
	 */
	public void startComposing(){
		VideoComposer.getInstance(getApplicationContext()).setListener(this);
		VideoComposer.getInstance(getApplicationContext()).setFaceInfo(faceInfoList);
		VideoComposer.getInstance(getApplicationContext()).compose(videoPath, voicePath, videoOutPath,
				pngPath, (int)durationMs, frameCount*1000);
		GifComposer.getInstance().setListener(this);
	}
	
	/**
	 * Stops video composition and releases the GIF composer. Called from onDestroy.
	 */
	public void stopComposing(){
		VideoComposer.getInstance(getApplicationContext()).stop();
		GifComposer.getInstance().release();
	}
	
	/**
	 * The order of steps matters: filterFactory before initViews, readExtras before initViews, and
	 * the output paths before startComposing. The three output paths share one timestamp, giving
	 * for example shortVideo_<t>.mp4, .gif and .png in the work directory. The upload listener is
	 * cleared here and is set to this activity only by uploadVideo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		filterFactory = new FilterFactory(this);
		setContentView(R.layout.video_shot_back);
		long timeInfo = System.currentTimeMillis();
		videoOutPath = Logger.getWorkDir() + "/shortVideo_" + timeInfo + ".mp4";
		gifPath = Logger.getWorkDir() + "/shortVideo_" + timeInfo + ".gif";
		pngPath = Logger.getWorkDir() + "/shortVideo_" + timeInfo + ".png";
		
		readExtras();
		initViews();
		bindClicks();
		VideoUploadManager.setProgressListener(null);
		startComposing();
		UploadQueue.getInstance().setEnabled(true);
	}
	
	/**
	 * Stops composing and releases the sticker manager and the SDK. It then deletes the recorded
	 * video and voice files, the PNG, and each output whose save flag is unset. Finally it asks
	 * the media scanner to rescan both output paths so the gallery matches whether they were kept
	 * or removed.
	 */
	@Override
	public void onDestroy() {
		stopComposing();
		if(stickersHelper != null)
			stickersHelper.release();
		UploadQueue.getInstance().setEnabled(true);

		com.meltavex.videoaudio.sdk.VideoAudioSdk.getInstance().release();

		if (!TextUtils.isEmpty(videoPath)) {
			com.meltavex.networkdetection.util.FileUtils.deleteFile(videoPath, "");
		}

		if (!TextUtils.isEmpty(voicePath)) {
			com.meltavex.networkdetection.util.FileUtils.deleteFile(voicePath, "");
		}

		if (!isVideoSaved) {
			if (!TextUtils.isEmpty(videoOutPath))
				com.meltavex.networkdetection.util.FileUtils.deleteFile(videoOutPath, "");
		}

		if (!isGifSaved) {
			if (!TextUtils.isEmpty(gifPath))
				com.meltavex.networkdetection.util.FileUtils.deleteFile(gifPath, "");
		}

		if (!TextUtils.isEmpty(pngPath))
			com.meltavex.networkdetection.util.FileUtils.deleteFile(pngPath, "");

		TCameraApplication.getContext()
				.sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + gifPath)));
		
		TCameraApplication.getContext()
			.sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.parse("file://" + videoOutPath)));

		super.onDestroy();
	}

	/**
	 * Back sets a cancelled result and finishes, then still passes the key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stopping the loops and releasing the track here pairs with onResume restarting them, so no
	 * rendering or audio runs while the screen is not in front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopThreads();

	}

	/**
	 * Starts fresh loops each time the screen returns. The frame loop restarts at frame 0, and the
	 * audio loop reopens the voice file from the start because stopThreads cleared the stream.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startThreads();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
