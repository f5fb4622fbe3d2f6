/*
 * Shows a swipeable pager over a PhotoSet of images, GIFs and videos handed over by start2, with a
 * page indicator, two share panels, save and delete. onCreate runs loadArguments and then
 * bindViews. From then on currentIndex, which the page listener updates, is the index that every
 * share, save, play and delete action reads from photoSet's parallel lists. A delete goes to
 * ServerApi with PhotoDeleteCallback or VideoDeleteCallback, which trim those lists and call
 * refreshPager to rebuild the adapter. Saving encodes the shown bitmap as JPEG, copies a GIF's
 * bytes on a worker thread, or downloads a video after fetching its URL.
 */
package com.meltavex.tcamera.android.ui.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.http.FileDownloadHandler;
import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.base.activity.BaseActivity;
import com.meltavex.tcamera.android.img.MediaFileUtils;
import com.meltavex.tcamera.android.thirdPart.share.ThirdShareActivity;
import com.meltavex.tcamera.android.thirdPart.share.weibo.WeiboShareManager;
import com.meltavex.tcamera.android.track.EventTracker;
import com.meltavex.tcamera.android.ui.CommonDialog;
import com.meltavex.tcamera.android.ui.DialogBuilder;
import com.meltavex.tcamera.android.ui.video.IROCDownloadCallBack;
import com.meltavex.tcamera.android.ui.video.IROCDownloadListener;
import com.meltavex.tcamera.android.ui.video.SingleVideoView;
import com.meltavex.tcamera.android.ui.video.VideoDownloader;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.net.ConfigSettings;
import com.meltavex.tcamera.net.ResultCode;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.base.json.MessageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One onClick serves every button and panel of the screen and dispatches on the view id; only the
 * overlay has a listener of its own.
 */
public class FeedGalleryActivity extends BaseActivity implements View.OnClickListener  {
    /**
     * start2 passes this to startActivityForResult, so the launching activity receives any result
     * of this screen under this code.
     */
    static int requestCode = 111;
    RenrenPhotoViewPager pager;
    TextView pageIndicator;
    PhotoPagerAdapter adapter;
    /**
     * Its parallel lists ids, urls, types, thumbUrls and shareUrls share one index per item. The
     * delete callbacks remove the same index from all five so that they stay aligned.
     */
    PhotoSet photoSet;
    /**
     * Zero-based page to open first, read from the "position" extra; displayPosition is this plus
     * one, for the indicator.
     */
    private int position;
    private int displayPosition;
    /**
     * Denominator of the page indicator: the size of photoSet.urls at start, then the remaining
     * count after each successful delete.
     */
    int totalCount;
    /**
     * Stays 0 until a delete callback sets it to the number of items left; it reaches the pager
     * through setPagerCount.
     */
    int pagerCount;
    /**
     * Index of the page on screen, set by onPageSelected. The delete callbacks read it again when
     * the server reply arrives, not when the delete is sent.
     */
    int currentIndex;
    private RelativeLayout overlay;
    public  View playButton;
    private ImageView shareWeibo, shareQq, shareWechat, shareMoments, shareQzone, saveImage;
    private RelativeLayout sharePanel;
    private RelativeLayout videoPanel;
    private ImageView videoShareWeibo, videoShareQq, videoShareWechat, videoShareMoments, videoShareQzone, videoShareMp, videoSave;
    private TextView shareToggle, deleteButton;
    /**
     * Built once when the class loads. createGifFile puts GIF copies here, while JPEG saves go to
     * picDir.
     */
    public static final String saveDir = Logger.getStoragePath(null) + "/";
    /**
     * Folder under the public Pictures directory used by saveJpeg; ensureSaveDir creates it when
     * needed.
     */
    private String picDir = Environment.getExternalStorageDirectory() +
        File.separator + "Pictures" + File.separator +
        "小贴" + File.separator;
    List tempList = new ArrayList();
    boolean pendingDelete = false;
    /**
     * Page to show after a delete. The delete callbacks set it, and refreshPager uses it only when
     * it is a valid index into the trimmed lists.
     */
    int pendingIndex = 0;
    /**
     * Selects the branch in shareSelected. onClick sets 1 to 6 just before calling it; 0 or any
     * other value shares nothing.
     */
    private int shareAction = 0;
    private String shareTitle = "";
    private String shareTitleFriend = "";
    private String shareDesc = "";
    private String shareDescFriend = "";
    private String shareSuffix = "";
    /**
     * The share toggle sets this to 8 when the current item's URL ends in ".gif" and to 2
     * otherwise. In shareSelected, 2 picks the friend title and description; in onClick, 8 makes
     * save copy the GIF and changes the tracked category. It starts at 0, and opening the video
     * panel leaves it at its last value.
     */
    private int shareMode = 0;
    private boolean isLoaded = false;
    Set selectedSet = new HashSet();
    /**
     * GifDownloadTask checks this after each chunk it reads; the start code of DownloadHandler
     * resets it to false.
     */
    boolean downloadCancelled = false;
    private CommonDialog dialog;
    /**
     * Turns codes 0, 1 and 2 into the saving, GIF-saved and save-failed toasts. saveGif calls
     * handleMessage directly with these codes instead of posting them.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                Logger.showToast("正在保存,请稍后", false);
                break;
            case 1:
                Logger.showToast("GIF保存成功", true);
                break;
            case 2:
                Logger.showToast("保存失败", false);
                break;
            }
        }
    };
    /**
     * Playable URL of the current video. fetchVideoForSave fills it and every page change clears
     * it, so a save on a new page fetches the URL again, while a second save on the same page
     * reuses it.
     */
    String videoUrl;
    /**
     * Stores photoSet under "photographer" and the start index under "position" in a bundle kept
     * as the "data" extra; loadArguments reads back those same keys. Any exception is printed and
     * swallowed, which leaves the caller on screen.
     */
    public static void start2(FragmentActivity mActivity, PhotoSet photoSet, int position) {
        try {
            Intent intent = new Intent(mActivity, FeedGalleryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photographer", photoSet);
            bundle.putInt("position", position);
            intent.putExtra("data", bundle);
            mActivity.startActivityForResult(intent, requestCode);
            // Slide-in transition; finish plays the matching slide-out pair.
            mActivity.overridePendingTransition(
                    R.anim.layout_palist_right_in, R.anim.layout_palist_right_out
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the extras written by start2. With no intent, bundle or set, photoSet stays null and
     * position stays 0, giving displayPosition 1 and totalCount 0. A position of 2 with five URLs
     * gives an indicator of "3/5".
     */
    private void loadArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null) {
                photoSet = (PhotoSet) bundle.getSerializable("photographer");

                position = bundle.getInt("position");
            }
        }
        displayPosition = position + 1;
        if (photoSet != null) {
            totalCount = photoSet.urls.size();

        }
        // The share texts are read from resources once, here; shareSelected chooses among them by
        // shareMode.
        shareTitle = getString(R.string.share_title_qzone);
        shareTitleFriend = getString(R.string.share_friend_title);
        shareDesc = getString(R.string.share_desc_qzone);
        shareDescFriend = getString(R.string.share_desc_friend);
        shareSuffix = getString(R.string.share_wb_suffix);
        // An empty description resource falls back to share_desc_qq.
        if(TextUtils.isEmpty(shareDesc)){
            shareDesc = getString(R.string.share_desc_qq);
        }
        if(TextUtils.isEmpty(shareTitle)){
            shareTitle = getString(R.string.share_title_qzone);
        }
    }
    /**
     * Looks up every view and wires its listener. It needs loadArguments to have run first,
     * because the adapter, the indicator text and the start page all come from photoSet and
     * position.
     */
    private void bindViews() {
        overlay = (RelativeLayout) this.findViewById(R.id.feed_gallery_overlay);
        // A tap anywhere on the overlay hides it.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlay.setVisibility(View.GONE);
            }
        });
        playButton = this.findViewById(R.id.feed_gallery_play_btn);
        // The play button and the indicator both start hidden; onPageSelected later sets the play
        // button from the adapter's playback state.
        playButton.setVisibility(View.GONE);
        playButton.setOnClickListener(this);
        pageIndicator = (TextView) this.findViewById(R.id.feed_gallery_index);
        pageIndicator.setText(displayPosition + "/" + totalCount);
        pageIndicator.setVisibility(View.GONE);
        shareToggle = (TextView) this.findViewById(R.id.feed_gallery_share_toggle);
        shareToggle.setOnClickListener(this);
        deleteButton = (TextView) this.findViewById(R.id.feed_gallery_delete);
        deleteButton.setOnClickListener(this);
        pager = (RenrenPhotoViewPager) this.findViewById(R.id.photo_viewpager);
        adapter = new PhotoPagerAdapter(this, photoSet, this,position);
        pager.setAdapter(adapter);
        pager.requestFocus();
        // Runs on every page change. It records currentIndex, drops the cached videoUrl and sets
        // the labels by type: type 2 blanks both labels, and other items get the GIF or image
        // share label by their ".gif" suffix. It then updates the indicator, so selecting index 0
        // of 5 shows "1/5", and starts playback. refreshPager installs an identical listener on
        // the rebuilt adapter, so any change here must be repeated there.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int selected) {
                currentIndex = selected;
                videoUrl = null;
                int type = ((Integer) photoSet.types.get(selected)).intValue();
                if (type == 2) {
                    playButton.setVisibility(View.VISIBLE);
                    shareToggle.setText("");
                    deleteButton.setText("");
                } else {
                    if(((String)photoSet.urls.get(selected)).endsWith(".gif")){
                        shareToggle.setText("分享GIF");
                    }else {
                        shareToggle.setText("分享网红");
                    }
                    playButton.setVisibility(View.GONE);
                    deleteButton.setText("删除");
                }
                pageIndicator.setText(selected + 1 + "/" + totalCount);
                // Playback starts and the item is marked active before the check below, so that
                // the check sees the new page's state.
                adapter.playControl(true, selected); // 自动播放
                adapter.setActiveItem(selected);

                // This last check overrides the visibility set by type above. The button is hidden
                // while playing or after playback has finished and shown otherwise, whatever the
                // item's type.
                if (adapter.isPlaying(selected) || adapter.isFinished()) {
                    playButton.setVisibility(View.GONE); // 播放和播放结束时，播放按钮隐藏
                } else {
                    playButton.setVisibility(View.VISIBLE); // 暂停时播放按钮显示
                }
            }
        });
        // The pager is moved to the start page and also given it as its own index; the page count
        // passed next is pagerCount, which is still 0 at this point.
        pager.setCurrentItem(position);
        pager.setPagerCount(pagerCount);
        pager.setCurrentIndex(position);

        // The video and image share buttons sit in separate panels. Each button, and each panel's
        // background, routes to onClick, where a tap on a background hides that panel.
        videoPanel = (RelativeLayout) this.findViewById(R.id.video_share_panel);
        videoShareWeibo = (ImageView) this.findViewById(R.id.video_share_t);
        videoShareQq= (ImageView) this.findViewById(R.id.video_share_qq);
        videoShareWechat = (ImageView) this.findViewById(R.id.video_share_wx);
        videoShareMoments = (ImageView) this.findViewById(R.id.video_share_pyq);
        videoShareQzone = (ImageView) this.findViewById(R.id.video_share_qz);
        videoShareMp = (ImageView) this.findViewById(R.id.video_share_mp);
        videoSave = (ImageView) this.findViewById(R.id.video_save);

        sharePanel = (RelativeLayout) this.findViewById(R.id.share_panel);
        shareWeibo = (ImageView) this.findViewById(R.id.share_t);
        shareQq = (ImageView) this.findViewById(R.id.share_qq);
        shareWechat = (ImageView) this.findViewById(R.id.share_wx);
        shareMoments = (ImageView) this.findViewById(R.id.share_pyq);
        shareQzone = (ImageView) this.findViewById(R.id.share_qz);
        saveImage = (ImageView) this.findViewById(R.id.save_photo);

        videoPanel.setOnClickListener(this);
        videoShareWeibo.setOnClickListener(this);
        videoShareQq.setOnClickListener(this);
        videoShareWechat.setOnClickListener(this);
        videoShareMoments.setOnClickListener(this);
        videoShareQzone.setOnClickListener(this);
        videoShareMp.setOnClickListener(this);
        videoSave.setOnClickListener(this);

        sharePanel.setOnClickListener(this);
        shareWeibo.setOnClickListener(this);
        shareQq.setOnClickListener(this);
        shareWechat.setOnClickListener(this);
        shareMoments.setOnClickListener(this);
        shareQzone.setOnClickListener(this);
        saveImage.setOnClickListener(this);
    }
    /**
     * Shares the item at currentIndex to the target chosen by shareAction. Action 1 passes the
     * thumbnail URL and all others the full URL. shareMode 2 selects the friend title and
     * description for actions 1, 2, 4 and 5. Only actions 1 and 2 check the network first; when
     * that check fails, action 2 also closes the screen.
     */
    private void shareSelected() {
        switch (shareAction) {
        case 1: // QQ
            if (!Logger.checkNetwork(TCameraApplication.getContext(), false)) {
                Logger.showToast(TCameraApplication.getContext().getString(R.string.share_failed), false);
                break;
            }
            ThirdShareActivity.start(this, 1, 5, false, (String) photoSet.thumbUrls.get(currentIndex),
                shareMode==2? shareTitleFriend:shareTitle,
                    shareMode==2? shareDescFriend:shareDesc,(String) photoSet.shareUrls.get(currentIndex), 5, (String) photoSet.shareUrls.get(currentIndex));
            break;
        case 2: // QZONE
            if (!Logger.checkNetwork(TCameraApplication.getContext(), false)) {
                Logger.showToast(TCameraApplication.getContext().getString(R.string.share_failed), false);
                finish();
                break;
            }
            // Sends one combined text. With shareMode 2 it is the friend title, a space and the
            // friend description; otherwise it is the title, a space and the suffix. The
            // description argument stays empty.
            ThirdShareActivity.start(this, 2, 5, false, (String) photoSet.urls.get(currentIndex),
                shareMode==2? shareTitleFriend+" "+shareDescFriend:shareTitle + " " +shareSuffix, "",
                    (String) photoSet.shareUrls.get(currentIndex), 5, (String) photoSet.shareUrls.get(currentIndex));
            break;
        case 3: // 微信
            // With shareMode 2 the share URL arguments are empty and 2 takes the place of the 5
            // passed elsewhere; other modes pass the item's share URL.
            if (shareMode == 2) {
                ThirdShareActivity.start(this, 3, 5, false, (String) photoSet.urls.get(currentIndex),
                        shareTitle,
                        shareDesc,"", 2,"");
            } else {
                ThirdShareActivity.start(this, 3, 5, false, (String) photoSet.urls.get(currentIndex),
                        shareTitle,
                        shareDesc,(String) photoSet.shareUrls.get(currentIndex), 5,(String) photoSet.shareUrls.get(currentIndex));
            }
            break;

        case 4: // 微信朋友圈
            ThirdShareActivity.start(this, 4, 5, false, (String) photoSet.urls.get(currentIndex),
                shareMode==2? shareTitleFriend+" "+shareDescFriend:shareTitle + " " +shareSuffix, "",
                    (String) photoSet.shareUrls.get(currentIndex), 5, (String) photoSet.shareUrls.get(currentIndex));
            break;
        // WeiboShareManager receives the image URL and a text built like action 2's, with the
        // share URL appended directly and no separator before it.
        case 5: {//微博
            WeiboShareManager weibo = WeiboShareManager.getInstance(this);
            weibo.share(this, (String) photoSet.urls.get(currentIndex),
                shareMode==2? shareTitleFriend+" "+shareDescFriend+ (String) photoSet.shareUrls.get(currentIndex) :
                    shareTitle + " " + shareSuffix + (String) photoSet.shareUrls.get(currentIndex), "");
            break;
        }
        case 6: // MeiPai
            ThirdShareActivity.start(this, 6, 5, false, (String) photoSet.urls.get(currentIndex), "", "",(String) photoSet.shareUrls.get(currentIndex), 5, (String) photoSet.shareUrls.get(currentIndex));
            break;
        default:
            break;
        }
    }
    /**
     * The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream in
     * saveJpeg throws and the error toast appears.
     */
    private void ensureSaveDir() {
        File dir = new File(picDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
    // 保存jpg图片
    private void saveJpeg(){
        // File names carry the time only to the second, so two saves within one second open the
        // same file, and the later save replaces the first.
        String formatedDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String photoName = formatedDate + ".jpg";
        FileOutputStream bos = null;
        try {
            // Both guards return before any file is created, so the finally block sees a null
            // stream and does nothing.
            if (adapter == null) {
                Logger.showToast(getResources().getString(R.string.save_image_fail), false);
                return;
            }
            if (!adapter.hasBitmap()) {
                // 没有图片无法保存,直接return
                Logger.showToast(getResources().getString(R.string.save_image_fail), false);
                return;
            }
            ensureSaveDir();
            File file = new File(picDir + photoName);
            bos = new FileOutputStream(file);
            // The adapter's current bitmap is re-encoded as JPEG at quality 100 rather than copied
            // from its source URL.
            Bitmap currentBitmap = adapter.getCurrentBitmap();
            currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            Logger.showToast(getResources().getString(R.string.save_image_success), true);

            // The scan broadcast with a file URI asks the media scanner to index the new picture
            // so that gallery apps list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse("file://" + picDir + photoName);
            intent.setData(uri);
            sendBroadcast(intent);
        } catch (Exception e) {
            Logger.showToast(getResources().getString(R.string.save_image_error), false);
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            Logger.showToast(getResources().getString(R.string.save_image_oom_error), false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } finally {
            // This runs on success and on failure alike; a flush or close error is only printed.
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Asks for confirmation before calling deleteMedia and keeps the dialog in the dialog field.
     * The confirm listener calls deleteMedia and the cancel listener does nothing itself; with no
     * adapter, only a failure toast appears.
     */
    private void showDeleteDialog() {
        if (adapter==null){
            Logger.showToast(getResources().getString(R.string.save_image_fail),false);
        }else{
            DialogBuilder builder = new DialogBuilder(
                this);
            builder.setMessage(getResources().getString(R.string.delete_tip));
            builder.setPositiveButton(R.string.edit_feed_image_del_image_dialog_del_label,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        deleteMedia();
                    }
                });

            builder.setNegativeButton(R.string.edit_feed_image_del_image_dialog_cancle_label,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
                );
            dialog = builder.create();
            dialog.show();
        }

    }
    /**
     * Sends a delete for the item at currentIndex, logging one tracking event chosen by type and
     * ".gif" suffix. Type 2 goes to ServerApi.deleteVideo with the device uid and
     * VideoDeleteCallback; all other types go to deletePhoto with PhotoDeleteCallback. An id of 0
     * or below sends nothing and shows nothing. Nothing changes locally here; the lists change
     * only when a callback sees success.
     */
    final void deleteMedia() {
        ConfigSettings photoCallback = new PhotoDeleteCallback(this);
        ConfigSettings videoCallback = new VideoDeleteCallback(this);
        long pid = ((Long) photoSet.ids.get(currentIndex)).longValue();
        if (pid > 0) {
            int type = ((Integer) photoSet.types.get(currentIndex)).intValue();
            if (type == 2) {
                //delete video
                EventTracker.of("Tg").setCategory("Fa").setAction("video").send();
                ServerApi.deleteVideo(pid, DeviceInfo.uid, videoCallback, false);
            } else {
                if(((String)photoSet.urls.get(currentIndex)).endsWith(".gif")){
                    EventTracker.of("Tg").setCategory("Fa").setAction("gif").send();
                }else {
                    EventTracker.of("Tg").setCategory("Fa").setAction("xcbc").send();
                }
                ServerApi.deletePhoto(pid, photoCallback, false);
            }
        }
    }
    /**
     * Rebuilds the adapter after a delete callback has trimmed photoSet, installs the same page
     * listener as bindViews, and moves to pendingIndex. Deleting index 1 of five leaves
     * pendingIndex at 1, so the former third item shows as "2/4"; deleting the last of five gives
     * pendingIndex 3 and "4/4". With nothing left, it shows a toast and closes.
     */
    final void refreshPager() {

        if (photoSet.ids.size() > 0 && photoSet != null) {
            adapter = new PhotoPagerAdapter(this, photoSet, this,
                    position);
            pager.setAdapter(adapter);
            pager.requestFocus();
            pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int selected) {
                    currentIndex = selected;
                    videoUrl = null;
                    int type = ((Integer) photoSet.types.get(selected)).intValue();
                    if (type == 2) {
                        playButton.setVisibility(View.VISIBLE);
                        shareToggle.setText("");
                        deleteButton.setText("");
                    } else {
                        if(((String)photoSet.urls.get(selected)).endsWith(".gif")){
                            shareToggle.setText("分享GIF");
                        }else {
                            shareToggle.setText("分享网红");
                        }
                        playButton.setVisibility(View.GONE);
                        deleteButton.setText("删除");
                    }
                    pageIndicator.setText(selected + 1 + "/"
                        + totalCount);
                    adapter.playControl(true, selected); // 自动播放
                    adapter.setActiveItem(selected);

                    if (adapter.isPlaying(selected) || adapter.isFinished()) {
                        playButton.setVisibility(View.GONE); // 播放和播放结束时，播放按钮隐藏
                    } else {
                        playButton.setVisibility(View.VISIBLE); // 暂停时播放按钮显示
                    }
                }
            });

            // An index outside the trimmed list falls back to position, the start page, and leaves
            // the indicator as it was.
            if (pendingIndex >= 0 && pendingIndex < photoSet.ids.size()) {
                pager.setCurrentItem(pendingIndex);
                pager.setCurrentIndex(pendingIndex);
                pageIndicator.setText(pendingIndex + 1 + "/"
                    + totalCount);
            } else {
                pager.setCurrentItem(position);
            }

            pager.setPagerCount(pagerCount);

        } else {
            Logger.showToast(getResources().getString(R.string.all_feed_pic_delete), false);
            this.finish();
        }
    }
    /**
     * Every close path, including those after errors and after the last item is deleted, plays the
     * slide-out transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.layout_palist_left_in, R.anim.layout_palist_left_out);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.video_share_wx:
            EventTracker.of("Th").setCategory("video").setAction("wx").setExtra("{from:homepage}").send();
            shareAction = 3;
            shareSelected();
            break;
        case R.id.video_share_pyq:
            EventTracker.of("Th").setCategory("video").setAction("py").setExtra("{from:homepage}").send();
            shareAction = 4;
            shareSelected();
            break;
        case R.id.video_share_t:
            EventTracker.of("Th").setCategory("video").setAction("wb").setExtra("{from:homepage}").send();
            shareAction = 5;
            shareSelected();
            break;
        case R.id.video_share_qq:
            EventTracker.of("Th").setCategory("video").setAction("qq").setExtra("{from:homepage}").send();
            shareAction = 1;
            shareSelected();
            break;
        case R.id.video_share_qz:
            EventTracker.of("Th").setCategory("video").setAction("qz").setExtra("{from:homepage}").send();
            shareAction = 2;
            shareSelected();
            break;
        case R.id.video_share_mp:
            EventTracker.of("Th").setCategory("video").setAction("mp").setExtra("{from:homepage}").send();
            shareAction = 6;
            shareSelected();
            break;
        case R.id.video_save:
            EventTracker.of("Th").setCategory("video").setAction("save").setExtra("{from:homepage}").send();
            // A URL cached from an earlier fetch on this page is downloaded at once; otherwise
            // fetchVideoForSave first asks the server and then calls cacheVideoFile itself.
            if(videoUrl != null && videoUrl != ""){
                cacheVideoFile();
            }else{
                fetchVideoForSave();
            }
            break;
        case R.id.share_wx:  // 分享微信
            shareAction = 3;
            if (shareMode == 8) {
                EventTracker.of("Th").setCategory("gif").setAction("wx").setExtra("{from:homepage}").send();
            }else{
                EventTracker.of("Th").setCategory("xcbc").setAction("wx").setExtra("{from:homepage}").send();
            }
            shareSelected();
            break;
        case R.id.share_pyq:  // 微信朋友圈
            if (shareMode == 8) {
                EventTracker.of("Th").setCategory("gif").setAction("py").setExtra("{from:homepage}").send();
            }else{
                EventTracker.of("Th").setCategory("xcbc").setAction("py").setExtra("{from:homepage}").send();
                shareMode = 2;
            }
            shareAction = 4;
            shareSelected();
            break;
        case R.id.share_t: // 微博
            shareAction = 5;
            if (shareMode == 8) {
                EventTracker.of("Th").setCategory("gif").setAction("wb").setExtra("{from:homepage}").send();
            }else{
                EventTracker.of("Th").setCategory("xcbc").setAction("wb").setExtra("{from:homepage}").send();
            }
            shareSelected();
            break;
        case R.id.share_qq:  // 分享QQ
            shareAction = 1;
            if (shareMode == 8) {
                EventTracker.of("Th").setCategory("gif").setAction("qq").setExtra("{from:homepage}").send();
            }else{
                EventTracker.of("Th").setCategory("xcbc").setAction("qq").setExtra("{from:homepage}").send();
            }
            shareSelected();
            break;
        case R.id.share_qz:
            shareAction = 2;
            if (shareMode == 8) {
                EventTracker.of("Th").setCategory("gif").setAction("qz").setExtra("{from:homepage}").send();
            }else{
                EventTracker.of("Th").setCategory("xcbc").setAction("qz").setExtra("{from:homepage}").send();
                shareMode = 2;
            }
            shareSelected();
            break;
        case R.id.save_photo: // 保存本地
            // A GIF is saved by copying its bytes from the URL, so the file keeps every frame;
            // other images are re-encoded from the displayed bitmap.
            if (shareMode == 8) {
                EventTracker.of("Th").setCategory("gif").setAction("save").setExtra("{from:homepage}").send();
                saveGif();
            } else {
                EventTracker.of("Th").setCategory("xcbc").setAction("save").setExtra("{from:homepage}").send();
                saveJpeg();
            }
            break;
        // A tap on a panel's background closes that panel.
        case R.id.video_share_panel:
            videoPanel.setVisibility(View.GONE);
            break;
        case R.id.share_panel:
            sharePanel.setVisibility(View.GONE);
            break;
        case R.id.feed_gallery_play_btn:
            //跳转到视频预览页
            SingleVideoView.start(this, ((Long)photoSet.ids.get(currentIndex)).longValue(),DeviceInfo.uid, ((String)photoSet.urls.get(currentIndex)));
            break;
        // For type 2 it shows the video panel. Otherwise it sets shareMode from the ".gif" suffix
        // and shows the image panel. Each branch hides the other panel, so at most one is visible
        // after a toggle.
        case R.id.feed_gallery_share_toggle:
            int type = ((Integer) photoSet.types.get(currentIndex)).intValue();
            if (type == 2) {
                videoPanel.setVisibility(View.VISIBLE);
                sharePanel.setVisibility(View.GONE);
            } else {
                if(((String)photoSet.urls.get(currentIndex)).endsWith(".gif")){
                    shareMode = 8;
                }else {
                    shareMode = 2;
                }
                videoPanel.setVisibility(View.GONE);
                sharePanel.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.feed_gallery_delete:
            showDeleteDialog();
            break;
        default:
            break;
        }

    }
    /**
     * Downloads videoUrl to the path VideoDownloader derives from it and adds the file to the
     * gallery on success; videoUrl must be set before the call. An empty save path closes the
     * screen after a busy toast, and so does a wait for a network change. A download error only
     * shows a toast.
     */
    final void cacheVideoFile(){
        String tmpSavedPath = VideoDownloader.getSavePath(videoUrl);
        Logger.log("FeedGalleryActivity", "downLoadVideoFile... tmpSavedPath: " + tmpSavedPath);

        if (TextUtils.isEmpty(tmpSavedPath)) {
            Logger.showToast(getString(R.string.download_systembusy), false);
            finish();
            return;
        }
        VideoDownloader.download(videoUrl, tmpSavedPath, new IROCDownloadListener() {

            // Results arrive through the callback object below; this listener ignores them.
            @Override
            public void OnResult(Boolean succeed, int errorCode) {
            }
        }, new IROCDownloadCallBack() {

            @Override
            public void onDownloadSuccess(String path) {
                // Inside these callbacks this refers to the anonymous callback, so that object,
                // not the activity, is what Logger.log receives.
                Logger.log(this, "downLoadVideoFile... onDownloadSuccess path: " + path);
                if (TextUtils.isEmpty(path)) {
                    Logger.showToast(getString(R.string.download_systembusy , null), false);
                } else {
                    // A non-empty path goes to MediaFileUtils.saveToGallery and is then named in
                    // the finished toast.
                    MediaFileUtils.saveToGallery(FeedGalleryActivity.this, path);
                    Logger.log(this, "downLoadVideoFile... finish " );
                    Logger.showToast(getString(R.string.download_finished, path), false);
                }
            }

            @Override
            public void onDownloadProgressChange(long currentSize, long totalSize) {
                Logger.log(this, "downLoadVideoFile... onDownloadProgress currentSize: " + currentSize + " totalSize: " + totalSize);
            }

            @Override
            public void onDownloadError(int errorCode) {
                Logger.log(this, "downLoadVideoFile... onDownloadError errorCode: " + errorCode);
                Logger.showToast(getString(R.string.download_failure , null), false);
            }

            @Override
            public void onDownloadCancel() {
            }

            @Override
            public void onWaitingForUrl() {
                Logger.log(this, "downLoadVideoFile... onWaitingForUrl ");
            }

            @Override
            public void onWaitingForNetChg() {
                Logger.log(this, "downLoadVideoFile... onWaitingForNetChg ");
                Logger.showToast(getString(R.string.download_networkfail , null), false);
                finish();
            }

        });

    }
    /**
     * Asks the server for the current video's info, passing its id, the device uid and 0. On
     * POST_SUCCESS the "v_url" field is cached in videoUrl and, if non-empty, downloaded at once.
     * An empty URL gives a failure toast; any other result code gives a toast followed by finish.
     */
    private void fetchVideoForSave() {
        ConfigSettings callback = new ConfigSettings() {
            @Override
            public void onResult(
                ResultCode errorCode,
                com.meltavex.tcamera.base.json.Message response) {
                if (errorCode == ResultCode.POST_SUCCESS) {
                    MessageObject reply = (MessageObject) response;
                    videoUrl = reply.getString("v_url");
                    Logger.log("FeedGalleryActivity",  "fetchVideoForSave: videoUrl: " + videoUrl);
                    if(videoUrl != null && !videoUrl.isEmpty()){
                        cacheVideoFile();
                    }else{ //URL获取失败->提示"保存失败"
                        Logger.showToast(getString(R.string.share_save_video_fail_msg), false);
                    }
                } else {
                    Logger.showToast(getString(R.string.share_get_video_url_msg), false);

                    finish(); //不保存视频,回到上一页
                }
            }
        };
        ServerApi.getVideoInfo(((Long) photoSet.ids.get(currentIndex)).longValue(), DeviceInfo.uid, 0, callback, false);
    }

    /**
     * Copies the current GIF's bytes into a new file under saveDir. The start toast shows on the
     * calling thread. The copy, the media scan and result code 1 or 2 all happen on a new thread,
     * which reads currentIndex only when it starts running.
     */
    private void saveGif() {
        Message message = new Message();
        message.what = 0;
        handler.handleMessage(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL imgUrl = new URL((String) photoSet.urls.get(currentIndex));
                    InputStream is = imgUrl.openStream();
                    File file = null;
                    FileOutputStream outputStream = null;
                    // The inner catch keeps the copy error so that both streams close before the
                    // file is removed and the error is rethrown to the outer catch.
                    Exception failure = null;
                    try {
                        file = createGifFile();
                        outputStream = new FileOutputStream(file);
                        int len = 0;
                        byte[] img = new byte[1024];
                        while ((len = is.read(img)) != -1) {
                            outputStream.write(img, 0, len);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        failure = e;
                    }
                    is.close();
                    outputStream.close();
                    if (failure != null) {
                        // A copy that broke off leaves no partial GIF and is told as a failure.
                        file.delete();
                        throw failure;
                    }
                    // On KITKAT and later only the new file is scanned; older systems get
                    // ACTION_MEDIA_MOUNTED for the whole folder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // 通知系统刷新数据库
                        MediaScannerConnection.scanFile(FeedGalleryActivity.this, new String[]{
                            file.getAbsolutePath()
                        }, null, null);
                    } else {
                        // 适配4.4以下系统
                        String relationDir = file.getParent();
                        File file1 = new File(relationDir);
                        FeedGalleryActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.handleMessage(message);
                } catch (Exception e) {
                    // Any exception here ends as code 2, including a bad URL, a failed stream open
                    // or the rethrown copy error.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 2;
                    handler.handleMessage(message);
                }

            }

        }).start();

    }

    /**
     * Creates saveDir if needed and returns a File named by the current second with a ".gif"
     * suffix. The file itself appears only when a caller opens a stream on it, and two calls
     * within one second return the same name.
     */
    public static File createGifFile() {
        File imageStorageDir = new File(saveDir);
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        String formatedDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String photoName = formatedDate + ".gif";
        File imgFile = new File(imageStorageDir, photoName);

        return imgFile;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, and loadArguments has to
        // run before bindViews.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.widget_feed_gallery);
        this.loadArguments();
        this.bindViews();

        // Registered here and unregistered in onDestroy, so broadcasts with this action reach the
        // screen for its whole lifetime.
        registerReceiver(receiver, new IntentFilter("VIDEO_PLAY_MP4_URL"));
    }
    /**
     * When a broadcast carries a "VIDEO_PLAY_MP4_URL" extra, it opens SingleVideoView for the item
     * at currentIndex with that URL instead of the stored one.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String mp4Url = intent.getStringExtra("VIDEO_PLAY_MP4_URL");
                if(mp4Url != null && mp4Url != ""){
                    long pid = ((Long) photoSet.ids.get(currentIndex)).longValue();
                   //跳转到视频预览页
                    SingleVideoView.start(FeedGalleryActivity.this, pid,DeviceInfo.uid, mp4Url);
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs it.
     * It holds the activity strongly and writes its pendingDelete and downloadCancelled flags.
     */
    static class DownloadHandler extends Handler {
        final FeedGalleryActivity activity;

        DownloadHandler(FeedGalleryActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message message) {
            // The download task sends these codes: 1 for progress, which is ignored here, 3 for
            // failure and 4 for cancellation.
            switch (message.what) {
            case 0:
                // A new download starts uncancelled, so the loop does not drop its first chunk.
                activity.pendingDelete = true;
                activity.downloadCancelled = false;
                break;
            case 1:
            default:
                break;
            // Codes 2, 3 and 4 each clear pendingDelete and show the success, failure or cancel
            // toast respectively.
            case 2:
                Logger.showToast(activity.getResources().getString(R.string.gallery_save_success), false);
                activity.pendingDelete = false;
                break;
            case 3:
                activity.pendingDelete = false;
                Logger.showToast(activity.getResources().getString(R.string.gallery_save_failure), false);
                break;
            case 4:
                activity.pendingDelete = false;
                Logger.showToast(activity.getResources().getString(R.string.gallery_save_cancel), true);
                break;
            }
        }
    }

    /**
     * Adapts the Object callbacks of FileDownloadHandler to File overloads by casting; the File
     * overloads carry the actual handling.
     */
    static class VideoFileDownloadHandler extends FileDownloadHandler {

        final FeedGalleryActivity activity;
        final String filePath;

        VideoFileDownloadHandler(FeedGalleryActivity activity, String filePath) {
            super();
            this.activity = activity;
            this.filePath = filePath;
        }

        @Override
        public void onProgress(int i, int j) {
            super.onProgress(i, j);
        }

        /**
         * Saves the path given at construction, not the File passed in, then shows a toast.
         */
        public void onSuccess(File obj) {
            Logger.log("FeedGalleryActivity", "VideoDownload onSuccess ! ");
            File file = new File(filePath);
            if (file != null) {
                MediaFileUtils.saveToGallery(activity, filePath);
                Logger.showToast(activity.getResources().getString(R.string.gallery_save_success), false);
            } else {
                Logger.log("FeedGalleryActivity", "saveDownloadFile not success... ");
                Logger.showToast(activity.getResources().getString(R.string.gallery_save_failure), false);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // A result that is not a File would throw ClassCastException at this cast.
            onSuccess((File) obj);
        }

        /**
         * After the base handling, a toast is shown and the activity is closed.
         */
        public void onFailure(Throwable throwable, File file) {
            super.onFailure(throwable, file);
            Logger.showToast("\u52A0\u8F7D\u89C6\u9891\u6587\u4EF6\u51FA\u9519...", false);
            activity.finish();
        }

        @Override
        public void onFailure(Throwable throwable, Object obj) {
            onFailure(throwable, (File) obj);
        }

    }

    /**
     * Downloads the current GIF over HttpURLConnection into a new file from createGifFile. It
     * reports through activity.handler: code 1 with a percentage after each chunk, 4 on cancel and
     * 3 on any exception.
     */
    static class GifDownloadTask implements Runnable {
        final FeedGalleryActivity activity;

        GifDownloadTask(FeedGalleryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Declared outside the try and started as null, so that the finally block closes only
            // what was actually opened.
            HttpURLConnection connection;
            InputStream input;
            FileOutputStream output;
            input = null;
            output = null;
            connection = null;
            try {
                URL url;
                File file;
                // The URL is read from the current gallery index when the task runs, not when it is
                // created.
                String gifUrl = (String) activity.photoSet.urls.get(activity.currentIndex);
                url = new URL(gifUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                input = connection.getInputStream();
                file = FeedGalleryActivity.createGifFile();
                output = new FileOutputStream(file);
                // This reported length is compared with the byte total after the loop to decide
                // whether to save.
                int contentLength = connection.getContentLength();
                int received = 0;
                byte[] buffer = new byte[1024];
                for (;;) {
                    int count = input.read(buffer);
                    if (-1 == count) {
                        break;
                    }
                    // The flag is checked only after a read returns data. On cancel, the chunk
                    // just read is discarded, the partial file is deleted, code 4 is sent and the
                    // loop ends.
                    if (activity.downloadCancelled) {
                        // Download was cancelled: drop the partial file
                        MediaFileUtils.deleteFile(file.getPath());
                        Message message = new Message();
                        message.what = 4;
                        activity.handler.sendMessage(message);
                        break;
                    }
                    output.write(buffer, 0, count);
                    received += count;
                    Message progressMessage = new Message();
                    progressMessage.what = 1;
                    // Percent done from bytes so far: 512 of 2048 bytes gives 25; 0 while the length
                    // is unknown (-1). One message 1 is sent per chunk written.
                    progressMessage.arg1 = contentLength > 0 ? (int) ((float) received / contentLength * 100.0F) : 0;
                    activity.handler.sendMessage(progressMessage);
                }
                // The streams are closed before the gallery save so the file is fully written. The
                // finally block closes them again.
                output.close();
                input.close();
                // Only a download whose byte total equals the reported length, or with no reported
                // length one that was not cancelled, is saved. A cancelled loop exits short of it.
                if (received == contentLength || contentLength == -1 && !activity.downloadCancelled) {
                    MediaFileUtils.saveToGallery(activity, file.getPath());
                    Logger.showToast(activity.getResources().getString(R.string.gallery_save_success), false);
                    // A completed save clears pendingDelete directly instead of going through the
                    // handler.
                    activity.pendingDelete = false;
                }
            } catch (Exception exception) {
                // Any failure, including a malformed URL or an I/O error, reaches the handler as
                // message 3.
                Message failureMessage = new Message();
                failureMessage.what = 3;
                activity.handler.sendMessage(failureMessage);
                exception.printStackTrace();
            } finally {
                if (connection != null) {
                    // The connection is released in every outcome; errors from the closes that
                    // follow are only printed.
                    connection.disconnect();
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
    }
}
