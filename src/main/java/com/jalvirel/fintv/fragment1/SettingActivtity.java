/*
 * Shows the signed-in user's profile and settings menu: nickname, avatar, and rows that open
 * collections, downloads, history, comments, other settings and the version number. The
 * "my_setting" preferences are the shared state: access_token (empty means signed out), nickname,
 * head_img, language and isNight are read here and rewritten after server updates. Nickname edits
 * and avatar uploads go through loadDataPost as form POSTs, and their callbacks refresh the views
 * from preferences. onCreate must read isNight before setContentView, then inject views, then run
 * initViews. Leaving goes through goOrBackMain, which either returns a result or restarts
 * MainActivity when settings changed.
 */
package com.jalvirel.fintv.fragment1;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.jalvirel.fintv.LoginActivity;
import com.jalvirel.fintv.MainActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.load.LoadActivity;
import com.jalvirel.fintv.photo.Bimp;
import com.jalvirel.fintv.photo.TestPicActivity;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.FileUtils;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.utils.PermissionUtil;
import com.jalvirel.fintv.view.PopupWindows;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Extends TakePhotoActivity so that finished pick, capture and crop flows call back into
 * takeSuccess. Implements OnClickListener so one switch in onClick handles the header, the menu
 * rows, the avatar and the nickname.
 */
public class SettingActivtity extends TakePhotoActivity implements OnClickListener {
    @ViewInject(R.id.head_top_left)
    private LinearLayout rlBack;
    @ViewInject(R.id.ll_1)
    private LinearLayout ll1;
    @ViewInject(R.id.ll_2)
    private LinearLayout ll2;
    @ViewInject(R.id.ll_3)
    private LinearLayout ll3;
    @ViewInject(R.id.ll_4)
    private LinearLayout ll4;
    @ViewInject(R.id.ll_5)
    private LinearLayout ll5;
    @ViewInject(R.id.ll_6)
    private LinearLayout ll6;
    @ViewInject(R.id.mine_img)
    private ImageView ivMine;
    @ViewInject(R.id.iv_bg)
    private ImageView ivBg;
    private String language;
    /**
     * True when the stored language equals "CN". It is compared with the "jianfan" extra returned
     * by OtherActivity to decide whether the change flag is set.
     */
    private boolean jianfan;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * An empty string means signed out. Most handlers read it again from preferences before
     * acting, because signing in or out happens in other activities.
     */
    private String access_token;
    private EditText fix_content;
    private TextView dia_fix_cancel;
    private TextView dia_fix_sure;
    /**
     * An in-layout overlay, not a Dialog window. It is always shown and hidden together with the
     * shadow view behind it.
     */
    private RelativeLayout fix_dialog;
    @ViewInject(R.id.fix_main)
    private RelativeLayout fix_main;
    private Context mContext;
    @ViewInject(R.id.mine_name)
    private TextView name;
    /**
     * Progress dialog. fixMyInfo creates it once and reuses it, while uploadImage replaces it on
     * every call.
     */
    private MyDialog dialog;
    private File file2;
    private TextView shadow;
    private String file;
    private PopupWindows popupWindows;
    /**
     * Camera target path made by updateHeadPic. onActivityResult adds it to Bimp.paths when
     * request code 0 returns RESULT_OK.
     */
    private String path;
    private String urlPath;
    @ViewInject(R.id.ll_setting)
    private LinearLayout ll_setting;
    @ViewInject(R.id.mine_collect)
    private TextView mine_collect;
    @ViewInject(R.id.mine_down)
    private TextView mine_down;
    @ViewInject(R.id.mine_history)
    private TextView mine_history;
    @ViewInject(R.id.mine_comment)
    private TextView mine_comment;
    @ViewInject(R.id.mine_other)
    private TextView mine_other;
    @ViewInject(R.id.mine_update)
    private TextView mine_update;
    @ViewInject(R.id.set_line1)
    private View set1;
    @ViewInject(R.id.set_line2)
    private View set2;
    @ViewInject(R.id.set_line3)
    private View set3;
    @ViewInject(R.id.set_line4)
    private View set4;
    @ViewInject(R.id.set_line5)
    private View set5;
    @ViewInject(R.id.set_line6)
    private View set6;
    @ViewInject(R.id.set_top_night)
    private ImageView set_top_night;
    private DisplayImageOptions options;

    /**
     * Picks the day or night layout in onCreate. changeAllView reads it again from preferences
     * after OtherActivity returns.
     */
    private boolean isNight;
    /**
     * When true, goOrBackMain restarts MainActivity instead of just returning a result to the
     * caller.
     */
    private boolean change; //检测设置中其他选项有没有改

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be open before setContentView, because the stored night flag decides
        // which layout is inflated.
        sp = getSharedPreferences("my_setting", Context.MODE_PRIVATE);
        isNight = sp.getBoolean("isNight", false);
        if (isNight) {
            setContentView(R.layout.activtty_setting_night);
        } else
            setContentView(R.layout.activtty_setting);
        // Injection has to follow setContentView so the ids resolve against the chosen layout.
        // initViews depends on the injected fields.
        ViewUtils.inject(this);
        initViews();
    }

    private TakePhoto mTakePhoto;

    public TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            // Built lazily on first call and cached in mTakePhoto. The implementation is wrapped
            // by the library's permission invocation handler, so calls go through its proxy.
            mTakePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return mTakePhoto;
    }

    /**
     * 获取一些控件的引用、点击监听事件
     */
    private void initViews() {
        rlBack.setOnClickListener(this);
        ivMine.setOnClickListener(this);
        name.setOnClickListener(this);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        ll5.setOnClickListener(this);
        ll6.setOnClickListener(this);
        // This single editor is reused later by uploadImage to store user_img.
        editor = sp.edit();
        mContext = this;
        access_token = sp.getString("access_token", "");
        language = sp.getString("language", "");//查看当前设置语言是否与该activity一致
        jianfan = language.equals("CN");
        // Signed out shows the login prompt text. Signed in shows the stored nickname and loads
        // head_img, with the default drawable shown while loading, on failure or for an empty URI.
        if (access_token.equals("")) {
            name.setText(getResources().getString(R.string.login_soon));
        } else {
            name.setText(sp.getString("nickname", ""));
            String imageUrl = sp.getString("head_img", "");
            // options is assigned only on this branch. displayImage calls elsewhere in the class
            // reuse whatever value it holds.
            options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.mine_default)//设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.mine_default) //设置图片加载或解码过程中发生错误显示的图片
                    .showImageOnLoading(R.drawable.mine_default) //设置图片在下载期间显示的图片
                    .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                    .build();
            ImageLoader.getInstance().displayImage(imageUrl, ivMine, options);
        }
        // Reads the version name now so the version row can show it without a lookup.
        getVersionLocal();
        initFixDialog();
    }

    private void initFixDialog() {
        // These overlay views are looked up by hand here rather than through @ViewInject.
        fix_dialog = (RelativeLayout) findViewById(R.id.fix_dialog);
        fix_content = (EditText) findViewById(R.id.fix_content);
        dia_fix_cancel = (TextView) findViewById(R.id.dia_fix_cancel);
        dia_fix_sure = (TextView) findViewById(R.id.dia_fix_sure);
        shadow = (TextView) findViewById(R.id.fix_shadow);
        // Tapping the shadow closes the overlay the same way the cancel button does.
        shadow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fix_dialog.getVisibility() == View.VISIBLE) {
                    fix_dialog.setVisibility(View.GONE);
                }
                shadow.setVisibility(View.GONE);
            }
        });
        dia_fix_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fix_dialog.getVisibility() == View.VISIBLE) {
                    fix_dialog.setVisibility(View.GONE);
                }
                shadow.setVisibility(View.GONE);
            }
        });
        dia_fix_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//修改用户名
                String text = fix_content.getText().toString();
                // Non-empty text starts the request and hides the overlay at once, before the
                // server answers. Empty text keeps the overlay open and shows a toast.
                if (!TextUtils.isEmpty(text) && !text.equals("")) {
                    fixMyInfo(text);
                    fix_dialog.setVisibility(View.GONE);
                    shadow.setVisibility(View.GONE);
                } else {
                    CustomToast.showToast(mContext, "新的昵称不能为空", 3);
                }
            }
        });
    }

    protected void fixMyInfo(final String text) {//修改用户昵称
        // The progress dialog is created once and reused on later nickname edits.
        if (dialog == null) {
            dialog = new MyDialog(mContext);
        }
        // The spinner is shown only when a network type is reported. With type 0, loadDataPost
        // sends nothing, so no callback would run to dismiss it.
        int netType = CommonUtil.isNetworkAvailable(mContext);
        if (netType != 0) {
            dialog.showDialog();
        }
        String url = "https://api.newsapp.example/Home/User/updateUserInfo";
        RequestParams params = new RequestParams();
        // A generic key/value update: the key field names the attribute ("nickname") and the value
        // field carries the new text.
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("key", "nickname");
        params.addBodyParameter("value", text);
        LogUtils.i("url---", url + "/key//value/" + text);
        loadDataPost(url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The isShowing guard is needed because the dialog may never have been shown when
                // there was no network.
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                LogUtils.i("info", msg + error);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result) && !result.equals("")) {
                        LogUtils.i("info", result);
                        // Status "1" means success. The nickname is committed synchronously before
                        // the label is read back from preferences, so the label matches what was
                        // stored. Any other status shows the server's "message" field.
                        String sta = JSON.parseObject(result).getString("status");
                        if (sta.equals("1")) {
                            CustomToast.showToast(mContext, R.string.update_success, 3);
                            sp.edit().putString("nickname", text).commit();
                            name.setText(sp.getString("nickname", ""));
                            fix_content.setText("");
                        } else {
                            CustomToast.showToast(mContext, JSON.parseObject(result).getString("message"), 3);
                        }
                    } else {
                        CustomToast.showToast(mContext, R.string.data_none, 3);
                    }
                } else {
                    CustomToast.showToast(mContext, R.string.net_poor, 3);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id for the header back arrow, the six menu rows, the
        // avatar and the nickname label.
        switch (v.getId()) {
            case R.id.head_top_left://返回
                // The in-memory token is the default here, so it is kept when the preference is
                // missing.
                access_token = sp.getString("access_token", access_token);
                goOrBackMain();
                break;
            case R.id.ll_1://我的收藏
                // Collections need a login. Otherwise LoginActivity opens with request 300, and a
                // 300/333 result later refreshes the header through changeLoginView.
                access_token = sp.getString("access_token", "");
                if (access_token.equals("")) {
                    CustomToast.showToast(mContext, R.string.login_first, 3);
                    startActivityForResult(new Intent(this, LoginActivity.class), 300);
                } else {
                    startActivity(new Intent(this, CollectActivity.class));
                }
                break;
            case R.id.ll_2://我的下载
                // Downloads and history open without any login check.
                access_token = sp.getString("access_token", "");
                startActivity(new Intent(this, LoadActivity.class));
                break;
            case R.id.ll_3://历史记录
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.ll_4://我的评论
                access_token = sp.getString("access_token", "");
                if (access_token.equals("")) {
                    CustomToast.showToast(mContext, R.string.login_first, 3);
                    startActivityForResult(new Intent(this, LoginActivity.class), 300);
                } else {
                    startActivity(new Intent(this, CommentActivity.class));
                }
                break;
            case R.id.ll_5://其他设置
                // Request 500 pairs with result code 5 in onActivityResult, whose data carries the
                // "jianfan" and "night" extras.
                startActivityForResult(new Intent(this, OtherActivity.class), 500);
                break;
            case R.id.ll_6://版本号
                // Shows the version name that getVersionLocal read during initViews.
                CustomToast.showToast(mContext, "当前版本为" + mver, 1);
                break;
            case R.id.mine_img://个人头像
                access_token = sp.getString("access_token", "");
                // The avatar needs a login. A signed-in user gets the bottom sheet for choosing or
                // taking a photo.
                if (access_token.equals("")) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 300);
                } else {
                    showBottomDialog();
                }
                break;
            case R.id.mine_name://昵称
                // Uses the cached token without reading preferences again. The overlay opens with
                // a hint set on the name label.
                if (access_token.equals("")) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 300);
                } else {
                    name.setHint("请输入新的昵称");
                    fix_dialog.setVisibility(View.VISIBLE);
                    shadow.setVisibility(View.VISIBLE);
                }
            default:
                break;
        }
    }

    private void goOrBackMain() {
        // If settings changed, MainActivity is started with CLEAR_TOP|SINGLE_TOP, so an existing
        // instance is brought forward and gets the "login" and "change" extras as a new intent. If
        // not, result code 999 with the token goes back to the caller. Both routes finish this
        // activity.
        if (change) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("login", access_token);
            intent.putExtra("change", true);
            startActivity(intent);
            finish();
            LogUtils.i("此時change...", " 執行到go ------");
        } else {
            access_token = sp.getString("access_token", access_token);
            Intent intent = new Intent();
            intent.putExtra("login", access_token);
            setResult(999, intent);
            finish();
            LogUtils.i("此時change...", " 執行到back ------");
        }
        LogUtils.i("此時change...", change + "  ------");
    }

    /**
     * Runs every time the screen comes back, including returns from the activities launched above,
     * and clears the shared Bimp.paths list each time.
     */
    protected void onResume() {
        super.onResume();
        /**
         * 释放资源
         */
        Bimp.paths.clear();
    }

    protected void uploadImage(final String path) {//用户上传图片
        // A fresh progress dialog is made for every upload. The same network check as fixMyInfo
        // decides whether it is shown.
        dialog = new MyDialog(mContext);
        int netType = CommonUtil.isNetworkAvailable(mContext);
        if (netType != 0) {
            dialog.showDialog();
        }
        String url = "https://api.newsapp.example/Home/User/updateHeader";
        RequestParams params = new RequestParams();
        params.addBodyParameter("access_token", access_token);
        // The image is sent as the multipart file field "uploadfile", together with the token.
        params.addBodyParameter("uploadfile", new File(path));
        LogUtils.i("xxxx", "xxxx");
        loadDataPost(url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                LogUtils.i("info出錯了", error + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    // Only null is rejected here. An empty body would reach JSON.parseObject.
                    if (result != null) {
                        String sta = JSON.parseObject(result).getString("status");
                        LogUtils.i("info", result);
                        if (sta.equals("1")) {
                            // On status "1", the response's "path" is stored as user_img. Its
                            // "head_img" URL is committed and shown at once in the avatar view.
                            String user_img = JSON.parseObject(result).getString("path");
                            editor.putString("user_img", user_img).commit();
                            CustomToast.showToast(mContext, R.string.update_success, 3);
                            String head_img = JSON.parseObject(result).getString("head_img");
                            sp.edit().putString("head_img", head_img).commit();
                            ImageLoader.getInstance().displayImage(head_img, ivMine, options);
                        } else {
                            CustomToast.showToast(mContext, R.string.update_failed, 3);
                        }
                    } else {
                        CustomToast.showToast(mContext, getResources().getString(R.string.data_none), 3);
                    }
                } else {
                    CustomToast.showToast(mContext, R.string.net_poor, 3);
                }
            }
        });
    }

    /**
     * Resizes the image through Bimp, adds the bitmap to Bimp.bmp, and saves it under
     * FileUtils.SDPATH using the source's base name. Example: "/a/b/pic.jpg" gives "pic", so the
     * return value is SDPATH + "pic.JPEG".
     */
    public String compress(String mpath) {
        Bitmap bm = null;
        try {
            bm = Bimp.revitionImageSize(mpath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bimp.bmp.add(bm);
        // The last "." must come after the last "/". Otherwise substring gets an end index before
        // its start and throws.
        String newStr = mpath.substring(mpath.lastIndexOf("/") + 1, mpath.lastIndexOf("."));
        FileUtils.saveBitmap(bm, "" + newStr);
        return FileUtils.SDPATH + newStr + ".JPEG";
    }

    @Override
    public void takeSuccess(TResult result) {
        // The superclass handler runs first. Only the first returned image is used, and an empty
        // list uploads nothing.
        super.takeSuccess(result);
        // This local variable shadows the urlPath field, so the field is never set here.
        String urlPath;
        List<TImage> imageList = result.getImages();
        if (!imageList.isEmpty()) {
            // 压缩图
            if (TextUtils.isEmpty(imageList.get(0).getCompressPath())) {
                // 如果没开启压缩
                urlPath = imageList.get(0).getOriginalPath();
            } else {
                urlPath = imageList.get(0).getCompressPath();
            }
            uploadImage(urlPath);
        }
    }

    /**
     * 完善资料
     */
    private void updateHeadPic() {
        /**
         * 调出相机
         */
        popupWindows = new PopupWindows(this, fix_main,
                TestPicActivity.class);
        // Code 0 given to the popup matches case 0 in onActivityResult, which records this path
        // after a RESULT_OK capture.
        path = getpath();
        popupWindows.setCode(0);
        popupWindows.setPath(path);
    }

    public static String getpath() {
        // mkdir creates only the last directory level. The returned path names "<millis>.jpg" in
        // that directory, but no file is created.
        File dir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        return file.getPath();
    }

    String mver;

    /**
     * 把本地版本号得出来
     */
    private void getVersionLocal() {// 得到本地版本号
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            // Looks up the package by its literal name. If the lookup throws, mver stays null.
            packageInfo = packageManager.getPackageInfo("com.jalvirel.fintv", 0);
            mver = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        goOrBackMain();
    }

    /**
     * 版本更新
     */
    private void checkVersion() {
        RequestParams params = new RequestParams();
        // A POST with no parameters. The body carries status, message and info, where info is
        // itself a JSON string with version and version_url.
        loadDataPost("http://api.newsapp.example/Home/Index/version", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode == 200) {
                            if (responseInfo.result != null) {
                                String sta = JSON.parseObject(responseInfo.result).getString("status");
                                String message = JSON.parseObject(responseInfo.result).getString("message");
                                if (sta.equals("1")) {
                                    String info = JSON.parseObject(responseInfo.result).getString("info");
                                    Log.e("TAG", "===" + info);
                                    String url = JSON.parseObject(info).getString("version_url");
                                    String version_number = JSON.parseObject(info).getString("version");
                                    LogUtils.i("info", mver);
                                    // Versions are compared as plain strings. Any difference, such
                                    // as "1.2" against "1.3", or a remote version lower than the
                                    // local one, opens the update dialog. An equal string shows
                                    // the "latest version" toast.
                                    if (!mver.equals("")) {// 为空不需要提示升级
                                        if (!mver.equals(version_number)) {
                                            showVersionDialog(mContext, version_number, url);
                                        } else {
                                            CustomToast.showToast(getApplicationContext(),
                                                    R.string.version_last, 3);

                                        }
                                    }
                                } else if (sta.equals("0")) {
                                    CustomToast.showToast(getApplicationContext(),
                                            "失败", 0);
                                } else {
                                    CustomToast.showToast(getApplicationContext(),
                                            "返回数据失败" + ":" + message, 3);
                                }
                            } else {
                                CustomToast.showToast(getApplicationContext(),
                                        "返回数据为空", 3);
                            }
                        } else {
                            CustomToast.showToast(getApplicationContext(),
                                    "服务器返回错误", 3);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("TAG", "===arg1===" + msg);
                    }
                });

    }

    Dialog dlg;

    private void showVersionDialog(final Context context, String ver, final String url) {
        // Neither the back key nor an outside touch can close this dialog, so only the buttons
        // below can dismiss it.
        dlg = new Dialog(context, R.style.dialog);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        // 设置大小
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window is sized to the full default display, read after show().
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.height = getWindowManager().getDefaultDisplay().getHeight();
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.dia);
        TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
        tv_tishi.setText(getResources().getString(R.string.version_new) + ver);
        TextView tv_close = (TextView) window.findViewById(R.id.tv_close);
        // The single close label is hidden and the two-button row is shown in its place, so the
        // dialog offers only update or cancel.
        tv_close.setVisibility(View.GONE);
        LinearLayout li = (LinearLayout) window.findViewById(R.id.li);// 取消和确定按钮
        li.setVisibility(View.VISIBLE);
        tv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        tv_yes.setText(R.string.version_update);
        tv_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The update link is opened with ACTION_VIEW, leaving the download to whichever
                // app handles that URI.
                Uri uri = Uri.parse(url);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                dlg.dismiss();
            }
        });
        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        tv_no.setText(R.string.cancel);
        tv_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On this path data must be non-null, because its extras are read directly. Example: if
        // jianfan matches but the night flag differs, change is first set to false and then forced
        // to true. isNight is compared before changeAllView reloads it from preferences.
        if (requestCode == 500 && resultCode == 5) {//从其他设置中返回到该页面
            changeLoginView();
            changeTextView();
            boolean otherJianfan = data.getBooleanExtra("jianfan", false);
            boolean night = data.getBooleanExtra("night", false);
            if (jianfan == otherJianfan) {
                change = false;
            } else {
                change = true;
            }
            if (night != isNight) {
                changeAllView();
                change = true;
            }
            LogUtils.i("setting-----------------", "other---jian=" + otherJianfan + "   isNight" + night
                    + "    -----setting---jian=" + jianfan + "   isNight" + isNight);
        }
        // Request 300 with result 333 follows a sign-in. Request 600 with result 6 follows a
        // sign-out. Both rebuild the header from preferences.
        if (requestCode == 300 && resultCode == 333) {//登录后重新绑定登录界面
            changeLoginView();
        }
        if (requestCode == 600 && resultCode == 6) {//退出后重新绑定登录界面
            changeLoginView();
        }
        // Request 800 with result 8 reloads the avatar and nickname that another screen committed
        // to preferences.
        if (requestCode == 800 && resultCode == 8) {//用户昵称、头像变更后重新获取
            LogUtils.i("获取新的头像", "nckkkck");
            ImageLoader.getInstance().displayImage(sp.getString("head_img", ""), ivMine, options);
            name.setText(sp.getString("nickname", ""));
        }
        // Any request answered with RESULT_OK reaches this switch, but only code 0, the camera
        // path from updateHeadPic, is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0://保存拍照图片路径
                    Bimp.paths.add(path);
                    break;
            }
        }
    }

    private void changeAllView() {
        // The stored preference, not the returned extra, decides the palette. Colours are changed
        // in place rather than inflating the other layout again.
        isNight = sp.getBoolean("isNight", false);
        if (isNight) {
            name.setTextColor(Color.parseColor("#cccccc"));
            ll_setting.setBackgroundColor(Color.parseColor("#212121"));
            mine_collect.setTextColor(Color.parseColor("#9a9a9a"));
            mine_down.setTextColor(Color.parseColor("#9a9a9a"));
            mine_history.setTextColor(Color.parseColor("#9a9a9a"));
            mine_comment.setTextColor(Color.parseColor("#9a9a9a"));
            mine_other.setTextColor(Color.parseColor("#9a9a9a"));
            mine_update.setTextColor(Color.parseColor("#9a9a9a"));
            // The night-only top view is visible only in night mode and hidden in day mode.
            set_top_night.setVisibility(View.VISIBLE);
            set1.setBackgroundColor(getResources().getColor(R.color.line_night));
            set2.setBackgroundColor(getResources().getColor(R.color.line_night));
            set3.setBackgroundColor(getResources().getColor(R.color.line_night));
            set4.setBackgroundColor(getResources().getColor(R.color.line_night));
            set5.setBackgroundColor(getResources().getColor(R.color.line_night));
            set6.setBackgroundColor(getResources().getColor(R.color.line_night));
        } else {
            name.setTextColor(getResources().getColor(R.color.white));
            ll_setting.setBackgroundColor(getResources().getColor(R.color.white));
            mine_collect.setTextColor(Color.parseColor("#4d4d4d"));
            mine_down.setTextColor(Color.parseColor("#4d4d4d"));
            mine_history.setTextColor(Color.parseColor("#4d4d4d"));
            mine_comment.setTextColor(Color.parseColor("#4d4d4d"));
            mine_other.setTextColor(Color.parseColor("#4d4d4d"));
            mine_update.setTextColor(Color.parseColor("#4d4d4d"));
            set_top_night.setVisibility(View.GONE);
            set1.setBackgroundColor(getResources().getColor(R.color.line_normal));
            set2.setBackgroundColor(getResources().getColor(R.color.line_normal));
            set3.setBackgroundColor(getResources().getColor(R.color.line_normal));
            set4.setBackgroundColor(getResources().getColor(R.color.line_normal));
            set5.setBackgroundColor(getResources().getColor(R.color.line_normal));
            set6.setBackgroundColor(getResources().getColor(R.color.line_normal));
        }
    }

    private void changeTextView() {//语言变化后刷新文字
        // Reads each label from resources again so it follows the configuration now in effect
        // after a language change.
        mine_collect.setText(getResources().getString(R.string.my_collect));
        mine_down.setText(getResources().getString(R.string.my_download));
        mine_history.setText(getResources().getString(R.string.my_history));
        mine_comment.setText(getResources().getString(R.string.my_comment));
        mine_other.setText(getResources().getString(R.string.other_setting));
        mine_update.setText(getResources().getString(R.string.check_for_update));
    }

    /**
     * 的登陆与不登陆状态
     */
    private void changeLoginView() {//登陆状态变更时，重新绑定数据
        // Signed out resets the avatar to the default drawable and hides ivBg. INVISIBLE keeps its
        // layout space, unlike GONE. Signed in shows the stored head_img and nickname.
        access_token = sp.getString("access_token", "");
        if (access_token.equals("")) {
            ivMine.setImageResource(R.drawable.mine_default);
            ivBg.setVisibility(View.INVISIBLE);
            name.setText(getResources().getString(R.string.login_soon));
        } else {
            ImageLoader.getInstance().displayImage(sp.getString("head_img", ""), ivMine, options);
            name.setText(sp.getString("nickname", ""));
            ivBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 0 means pick from the gallery and 1 means take a photo. onRequestPermissionsResult reads it
     * to resume the right action once access is granted.
     */
    private int index = 0;

    private BottomSheetDialog bottomSheetDialog;

    private void showBottomDialog() {
        // A new sheet is inflated on every avatar tap. The dismiss listener clears the field when
        // the sheet closes.
        bottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_pic, null);
        TextView selectPicture = (TextView) view.findViewById(R.id.tv_2);
        TextView takePhoto = (TextView) view.findViewById(R.id.tv_1);
        TextView cancle = (TextView) view.findViewById(R.id.tv_3);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                bottomSheetDialog = null;
            }
        });

        selectPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery path needs no permission check. Compression is set up first, then
                // one image is picked with a crop.
                index = 0;
                bottomSheetDialog.dismiss();
                configCompress(mTakePhoto);
                mTakePhoto.onPickMultipleWithCrop(1, getCropOptions());
            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index = 1;
                bottomSheetDialog.dismiss();
                // Request code 1 matches onRequestPermissionsResult. If PermissionUtil returns
                // false, capture waits for that callback. Otherwise the capture starts into a new
                // "/temp/<millis>.jpg" file whose parent folder is created first.
                if (PermissionUtil.requestPermission(SettingActivtity.this, 1, Manifest.permission
                        .READ_EXTERNAL_STORAGE)) {
                    File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis()
                            + ".jpg");
                    if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                    Uri imageUri = Uri.fromFile(file);
                    configCompress(mTakePhoto);
                    mTakePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                }
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    //android 6.0 处理权限的方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.e("wang", "requestCode" + requestCode);
        // Acts only for request 1 when the first result is a grant. It then repeats the action
        // chosen by index.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (index == 0) {
                mTakePhoto.onPickMultipleWithCrop(1, getCropOptions());
            } else {
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis()
                        + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);
                configCompress(mTakePhoto);
                mTakePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
            }
        }
    }

    private void configCompress(TakePhoto takePhoto) {//压缩
        // 100 * 1024 = 102400 bytes is the size limit. The pixel limit is the larger of width and
        // height, 300 here. The raw file is kept, and a progress bar shows while compressing.
        int maxSize = 100 * 1024;
        int width = 300;
        int height = 300;
        boolean showProgressBar = true;
        boolean enableRawFile = true;
        CompressConfig config;

        config = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(width >= height ? width :
                height).enableReserveRaw(enableRawFile).create();
        takePhoto.onEnableCompress(config, showProgressBar);
    }


    /**
     * 图片裁剪方法
     */
    private CropOptions getCropOptions() {
        int height = 300;
        int width = 300;
        CropOptions.Builder builder = new CropOptions.Builder();

        // An aspect of 300:300 is square, and the output is 300 by 300 pixels, cropped by the
        // library's own crop screen.
        builder.setAspectX(width).setAspectY(height);
        builder.setOutputX(width).setOutputY(height);
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    protected void loadDataPost(String url, RequestParams params, RequestCallBack<String> callBack) {
        // A new client is made per request, with a cache expiry of 1000 ms.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        LogUtils.e("url---", url);
        com.lidroid.xutils.util.LogUtils.allowD = true;
        // Null params are replaced with an empty set, so send always gets a non-null object.
        if (params != null) {
            if (params.getQueryStringParams() != null) {
                com.lidroid.xutils.util.LogUtils.d(url + "?" + params.getQueryStringParams().toString());
            }
        } else {
            params = new RequestParams();
        }
        int isNetAvailble = CommonUtil.isNetworkAvailable(this);
        // With network type 0, only a toast is shown and the callback is never called. Callers
        // show their progress dialog only when this check passes.
        if (isNetAvailble == 0) {
            CustomToast.showToast(this, getResources()
                    .getString(R.string.load_failed_check_net), 0);
        } else {
            com.lidroid.xutils.util.LogUtils.d(url);
            // The POST runs asynchronously, and its callback methods fire later after this method
            // has returned.
            http.send(HttpRequest.HttpMethod.POST, url,
                    params, callBack);
        }
    }
}
