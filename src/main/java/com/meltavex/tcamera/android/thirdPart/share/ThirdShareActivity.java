/*
 * Reads share parameters from its launch intent and hands them to the QQ SDK, the WeChat SDK or
 * another app's send intent, depending on the target code, then finishes right away. start is the
 * entry point and packs every argument into a named extra for onCreate to read. QQ results come
 * back on resultListener, which toasts only on error. For WeChat and the send intent, only a
 * failed hand-off is toasted.
 */
package com.meltavex.tcamera.android.thirdPart.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.thirdPart.share.wechat.WeChatHelper;
import com.meltavex.tcamera.android.utils.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.net.URLConnection;

/**
 * Shares one item to another app and closes. Targets: 1 QQ, 2 Qzone (QQ SDK), 3 WeChat chat,
 * 4 WeChat moments (WeChat SDK), 6 MeiPai (its app, by a send intent).
 */
public class ThirdShareActivity extends Activity {
    /**
     * App id given to Tencent.createInstance for both QQ and Qzone shares.
     */
    public static final String QQ_APP_ID = "tcamera_qq";
    /**
     * The send intent for target 6 is limited to this package, so only that app can receive it.
     */
    static final String MEIPAI_PACKAGE = "com.meitu.meipaimv";

    /**
     * Opens the share. from tells the screen it comes from (4 the result screen, 5 the gallery);
     * kind what is shared (2 photo, 5 video or page, 8 GIF); extra the shared resource's id or page.
     */
    public static void start(Activity activity, int target, int from, boolean local, String image,
                             String title, String description, String url, int kind, String extra) {
        // Each argument becomes a named extra; these keys must match the ones onCreate reads.
        Intent intent = new Intent(activity, ThirdShareActivity.class);
        intent.putExtra("target", target);
        intent.putExtra("from", from);
        intent.putExtra("local", local);
        intent.putExtra("image", image);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("url", url);
        intent.putExtra("kind", kind);
        intent.putExtra("extra", extra);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        // The default 0 matches no branch, so a missing target just finishes.
        int target = in.getIntExtra("target", 0);
        String title = in.getStringExtra("title");
        String description = in.getStringExtra("description");
        String url = in.getStringExtra("url");
        String image = in.getStringExtra("image");
        // The QQ SDK reads these keys from the bundle; image is passed as given, whether it is a
        // path or an address.
        if (target == 1 || target == 2) {
            Bundle params = new Bundle();
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", url);
            params.putString("imageUrl", image);
            // A new Tencent instance is created for each share.
            Tencent qq = Tencent.createInstance(QQ_APP_ID, this);
            if (target == 1) {
                qq.shareToQQ(this, params, resultListener);
            } else {
                qq.shareToQzone(this, params, resultListener);
            }
        } else if (target == 3 || target == 4) {
            // Content order: a non-empty url is sent as a webpage, else an existing local file
            // through fileObject, else the title as text; with an empty url and an existing image
            // file named a.gif, this gives an emoji object.
            WXMediaMessage message = new WXMediaMessage(!TextUtils.isEmpty(url) ? new WXWebpageObject(url)
                    : image != null && new File(image).isFile() ? fileObject(image) : new WXTextObject(title));
            message.title = title;
            message.description = description;
            message.messageExt = in.getStringExtra("extra");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            // Target 3 goes to a chat, target 4 to the timeline.
            req.scene = target == 3 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // sendReq returns false when the request cannot be handed to WeChat, and that is the
            // only failure toasted here.
            if (!WeChatHelper.getInstance().sendReq(req)) {
                Logger.showToast(R.string.share_failed, false);
            }
        } else if (target == 6) {
            // The MIME type is guessed from image's file name; url goes as text and image as a
            // stream URI built by uriOf.
            Intent send = new Intent(Intent.ACTION_SEND).setPackage(MEIPAI_PACKAGE)
                    .setType(URLConnection.guessContentTypeFromName(image)).putExtra(Intent.EXTRA_TEXT, url)
                    .putExtra(Intent.EXTRA_STREAM, uriOf(image));
            // An ActivityNotFoundException, as when no installed app matches the package, becomes
            // a toast instead of a crash.
            try {
                startActivity(send);
            } catch (ActivityNotFoundException e) {
                Logger.showToast(R.string.share_failed, false);
            }
        }
        // Reached in every branch, unknown targets included, right after the share starts; no
        // layout is ever set.
        finish();
    }

    /** The file's WeChat object by its type: a GIF as an emoji, an image, or else a file. */
    private static WXMediaMessage.IMediaObject fileObject(String path) {
        // The type comes only from the file name's extension: a.gif gives image/gif, a.jpg gives
        // image/jpeg, and an unknown extension gives null.
        String type = URLConnection.guessContentTypeFromName(path);
        if ("image/gif".equals(type)) {
            return new WXEmojiObject(path);
        } else if (type != null && type.startsWith("image/")) {
            WXImageObject picture = new WXImageObject();
            picture.imagePath = path;
            return picture;
        }
        return new WXFileObject(path);
    }

    /** A local file's file: URI, or the address as it is. */
    public static Uri uriOf(String image) {
        // isFile is false for missing paths and for directories, so those are parsed as URIs, the
        // same way a web address is.
        return new File(image).isFile() ? Uri.fromFile(new File(image)) : Uri.parse(image);
    }

    /**
     * Only an error toasts; completion and cancel do nothing.
     */
    private final IUiListener resultListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
            Logger.showToast(R.string.share_failed, false);
        }

        @Override
        public void onCancel() {
        }
    };
}
