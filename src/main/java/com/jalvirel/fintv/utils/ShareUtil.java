/*
 * Shows a share dialog and wires each of its buttons to send one link, with a title, text and
 * thumbnail, to a social platform, email or a messaging app. share builds a single UMWeb from its
 * arguments before any button is pressed, and every Umeng handler reuses it, so the link's content
 * is fixed when the dialog opens. Handlers for platforms that need an installed client check for
 * it first, using isAppInstalled or isQQClientAvailable, and show a toast when it is missing.
 * Every handler dismisses the dialog when it finishes. All Umeng share calls report to one
 * listener whose callbacks do nothing.
 */
package com.jalvirel.fintv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.view.ShareDialog;
import com.umeng.facebook.share.model.ShareLinkContent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * 分享使用
 */

public class ShareUtil {

    public static void share(final Context context, final Activity activity,
                             final String text, final String url, final String title, int id, final String imgUrl) {
        LogUtils.i("分享的链接info", url);
        int logo;
        final ShareDialog mShareDialog = ShareDialog.getInstance(context);

        // An id of 0 selects R.drawable.fintv_logo; any other id is used as the drawable resource
        // for the thumbnail.
        if (id == 0) {
            logo = R.drawable.fintv_logo;
        } else {
            logo = id;
        }
        final UMWeb web;
        // With no image URL the thumbnail comes from the drawable chosen above; otherwise it is
        // loaded from imgUrl. Both branches turn text into the description by stripping its markup
        // through Html.fromHtml.
        if (TextUtils.isEmpty(imgUrl)) {
            UMImage thumb = new UMImage(activity, logo);
            web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(Html.fromHtml(text).toString());//描述
        } else {
            UMImage thumb = new UMImage(activity, imgUrl);
            web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(Html.fromHtml(text).toString());//描述
        }
        // The listeners are all set before show() at the end, so every button is wired when the
        // dialog appears.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setQQClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ button needs either QQ client package, which isQQClientAvailable finds by
                // scanning the installed packages.
                if (isQQClientAvailable(context)) {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(umShareListener)
                            //分享内容
                            .withMedia(web)
                            .withText(Html.fromHtml(text).toString())
                            .share();
                } else {
                    CustomToast.showToast(context, "请安装QQ客户端", Toast.LENGTH_SHORT);
                }
                // The dialog is dismissed whether or not the share was started.
                mShareDialog.dismiss();
            }
        });

        mShareDialog.setWeixinClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This button does no installation check; the share goes straight to ShareAction.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        //分享内容
                        .withMedia(web)
                        .withText(Html.fromHtml(text).toString())
                        .share();
                mShareDialog.dismiss();
            }
        });

        mShareDialog.setWeiboClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The client is looked up by its package name; a lookup failure counts as not
                // installed.
                if (isAppInstalled(context, "com.sina.weibo")) {
                    // Only the UMWeb is sent here, without separate text.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            //分享内容
                            .withMedia(web)
                            .share();
                } else {
                    CustomToast.showToast(context, "请安装新浪微博客户端", Toast.LENGTH_SHORT);
                }
                mShareDialog.dismiss();
            }
        });

        //添加Facebook分享按钮
        mShareDialog.setFbClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button does not use the UMWeb. It builds a ShareLinkContent from the page
                // URL, the title and an image URL instead.
                if (isAppInstalled(context, "com.facebook.katana")) {
                    Uri imageUrl;
                    // When imgUrl is empty, a fixed logo address is used, because setImageUrl
                    // takes a Uri rather than a drawable.
                    if (TextUtils.isEmpty(imgUrl)) {
                        imageUrl = Uri.parse("http://images.example:8317/Public/logo.png");
                    } else {
                        imageUrl = Uri.parse(imgUrl);
                    }
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .setContentTitle(title)
                            .setImageUrl(imageUrl)
                            .build();

                    com.umeng.facebook.share.widget.ShareDialog shareDialog = new com.umeng.facebook.share.widget.ShareDialog(activity);
                    shareDialog.show(content);
                }
                else {
                    CustomToast.showToast(context, "请安装Facebook", Toast.LENGTH_SHORT);
                }
                mShareDialog.dismiss();
            }
        });

        mShareDialog.setQZoneClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QZONE button uses the same QQ client check as the QQ button.
                if (isQQClientAvailable(context)) {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(umShareListener).withText(Html.fromHtml(text).toString())
                            .withMedia(web).share();
                } else {
                    CustomToast.showToast(context, "请安装QQ客户端", Toast.LENGTH_SHORT);
                }
                mShareDialog.dismiss();
            }
        });

        mShareDialog.setWeiXinCircleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).withText(Html.fromHtml(text).toString())
                        .withMedia(web).share();
                mShareDialog.dismiss();
            }
        });
        /**
         * 发邮件
         */
        mShareDialog.setEmailClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with type message/rfc822 offers apps that handle email. The body is
                // the plain text, then the URL on a new line.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text).toString() + "  \nURL: " + url);
                LogUtils.e("info--share", title + "  ccc  " + text);
                context.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
                mShareDialog.dismiss();
            }
        });

        mShareDialog.setWhatsAppClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only text is sent: the title and the url concatenated directly, with no media
                // attached.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WHATSAPP)
                        .setCallback(umShareListener)
                        //分享内容
                        .withText(title + url)
                        .share();
                mShareDialog.dismiss();
            }
        });
        mShareDialog.show();
    }


    /**
     * Every Umeng share call uses this listener. All four callbacks are empty, so success, failure
     * and cancellation give the user no feedback.
     */
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


    /**
     * 判断是否安装了指定包名的应用
     */
    public static boolean isAppInstalled(Context context, final String packname) {
        boolean installed = false;
        // A null or empty name returns false without any lookup. getApplicationInfo throws when
        // the package is unknown, and any exception leaves installed false.
        if ((packname != null) && ("".equals(packname) == false)) {
            try {
                context.getPackageManager().getApplicationInfo(packname,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            } catch (Exception e) {
            }
        }
        return installed;
    }


    /**
     * 判断qq是否可用
     *
     * @param context context
     * @return true
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for no extra package details, and a null list returns false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // Either QQ package name matches, ignoring case, and the method returns at the
                // first match.
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

}
