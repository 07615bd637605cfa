/*
 * Builds a UMWeb from the link, title, description and a thumbnail, then sends it through a single
 * ShareAction whose platform is chosen from type. The caller's UMShareListener gets the share's
 * outcome.
 */
package com.drabedex.module.share;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web link to WeChat through the Umeng share SDK: type 1 to the Moments, any other type
 * to a chat. The thumbnail is the image URL when one is given, else the drawable.
 */
public class ShareUtils {

    public static void share(Activity activity, int type, String title, String description, String url,
                             int thumbResId, String thumbUrl, UMShareListener listener) {
        // A null or empty thumbUrl falls back to thumbResId, so callers pass one or the other; a
        // non-empty URL always wins over the drawable.
        UMImage thumb = thumbUrl != null && thumbUrl.length() > 0
                ? new UMImage(activity, thumbUrl) : new UMImage(activity, thumbResId);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(thumb);
        new ShareAction(activity).withMedia(web)
                .setPlatform(type == 1 ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN)
                .setCallback(listener)
                .share();
    }
}
