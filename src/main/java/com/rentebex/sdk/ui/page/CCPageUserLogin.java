/*
 * Drives an account-and-password login page. init binds views by resource name, picks a title
 * image from the static IMAGE_PATH, wires click handlers and fills a spinner from the cached users
 * that CCCacheManager returns. Choosing a spinner row copies that user's name and AES-decrypted
 * password into the inputs. The login button runs local checks, shows a loading dialog and calls
 * CCLoginModel.LoginPassword. On success the callback adds the encrypted password to the response
 * and saves it as the logged-in user, then either opens the frozen-account page or calls
 * LoginSave, which caches the user, may open phone binding, and otherwise reports success through
 * CCResult.
 */
package com.rentebex.sdk.ui.page;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.Interface.CKUnionSDK;
import com.rentebex.sdk.CCCacheUser;
import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.ui.widget.CCSpinner;
import com.rentebex.sdk.util.AESUtils;
import com.rentebex.sdk.util.CCCheckedUtils;
import com.rentebex.sdk.util.CCGetAuthUtils;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdk.util.ImageUtils;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCCacheManager;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 账号密码登录
 *
 */
public class CCPageUserLogin extends CCPage implements AdapterView.OnItemSelectedListener{

    // 缓存登录
    public final static int CACHE_LOGIN = 0;
    /**
     * Views looked up in init by resource name; all of these except mSpinner are also added to
     * mWidgetsToRelease.
     */
    private EditText mTvName;
    private EditText mTvPwd;
    private Button mBtnLogin;
    private CCSpinner mSpinner;
    private LinearLayout ll_layout;
    private TextView user_login_forgetpwd;
    private CheckBox mEula;
    private CheckBox user_pwd;

    /**
     * The "user_list_able" view, whose click opens the spinner; setSpstatus hides it whenever
     * cacheuser is empty.
     */
    private View mVShowCacheList;

    /**
     * Backing list for both ListAdapter and onItemSelected, so its positions match spinner
     * positions and the tags that getView sets on delete buttons.
     */
    private List<CCCacheUser> cacheuser = new ArrayList<CCCacheUser>();

    /**
     * Resource id of cc_item_cache_user_list, resolved in initSpinnerAdapter and inflated for each
     * spinner row that has no recycled view.
     */
    private int layoutID;

    private ListAdapter spinnerAdapter;

    /**
     * Static, so the value from the most recent setParam call is shared by every instance; init
     * reads it, and onClick passes it on to the forget-password and phone-login pages.
     */
    public static String IMAGE_PATH="";

    private boolean mIsSwitchClicked = false;
    

    /**
     * 返回结果
     */
    JSONObject datas;

    /**
     * When true, init reads the latest cached user once and then clears the flag, so later init
     * calls skip that read.
     */
    private boolean mIsCacheLogin = false;

    private static CCPageUserLogin mInstance = null;
    /**
     * The first call creates the page and later calls return that same object.
     */
    public static CCPageUserLogin getInstance(){
        if (mInstance == null)
            mInstance = new CCPageUserLogin();
        return mInstance;
    }

    @Override
    public void init() {
        // Set before super.init() runs, so anything the base init reads from mProcessType already
        // holds CACHE_LOGIN.
        mProcessType = CACHE_LOGIN;
        super.init();
        //数据打点
        Bundle bundle_1 = new Bundle();
        // Reports that this view was shown through CKUnionSDK's data breakpoint, with an event
        // type and a readable description.
        bundle_1.putString("EventType", "SDK_USER_LOGIN_VIEW");
        bundle_1.putString("Extension", "账号密码登录界面");
        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle_1);

        CCAnalyse.onEvent("ULDIS", null, false);


        // Each widget is found by its resource name through getIdentifier, so the ids are resolved
        // at runtime from the host package.
        mTvName = (EditText) mContentView.findViewById(
                mContext.getResources().getIdentifier("ed_name", "id", mContext.getPackageName()));
        mTvPwd = (EditText) mContentView.findViewById(
                mContext.getResources().getIdentifier("ed_pwd", "id", mContext.getPackageName()));
        mBtnLogin = (Button) mContentView.findViewById(
                mContext.getResources().getIdentifier("ed_loginbutn", "id", mContext.getPackageName()));
        ll_layout=(LinearLayout)mContentView.findViewById(
                mContext.getResources().getIdentifier("ll_layout", "id", mContext.getPackageName()));
        mSpinner = (CCSpinner) mContentView.findViewById(
                mContext.getResources().getIdentifier("cache_user_list", "id", mContext.getPackageName()));
        user_login_forgetpwd=(TextView)mContentView.findViewById(
        		mContext.getResources().getIdentifier("user_login_forgetpwd", "id", mContext.getPackageName()));
        mVShowCacheList = mContentView.findViewById(
                mContext.getResources().getIdentifier("user_list_able", "id", mContext.getPackageName()));
        mEula=(CheckBox)mContentView.findViewById(
        		mContext.getResources().getIdentifier("cb_eula", "id", mContext.getPackageName()));
        user_pwd=(CheckBox)mContentView.findViewById(
        		mContext.getResources().getIdentifier("user_pwd", "id", mContext.getPackageName()));

        ImageView titleImageView = (ImageView) mContentView.findViewById(
                mContext.getResources().getIdentifier("title_image_pj", "id", mContext.getPackageName()));
        GifImageView titleGifView = (GifImageView) mContentView.findViewById(
                mContext.getResources().getIdentifier("title_image", "id", mContext.getPackageName()));
        // Chooses the title by the lastName result for IMAGE_PATH. "true" shows a static bitmap
        // loaded from CCSystem.IMAGE_PATH, which is a different field from this page's IMAGE_PATH.
        // "gif" shows an animated GifDrawable built from IMAGE_PATH. Any other result shows the
        // ImageView with no background set here.
        if (ImageUtils.lastName(new File(IMAGE_PATH)).equals("true")){
            titleGifView.setVisibility(View.GONE);
            titleImageView.setVisibility(View.VISIBLE);
            Bitmap bitmap = ImageUtils.getLocalBitmap(CCSystem.IMAGE_PATH);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            titleImageView.setBackground(drawable);
        }else if(ImageUtils.lastName(new File(IMAGE_PATH)).equals("gif")){
            titleImageView.setVisibility(View.GONE);
            titleGifView.setVisibility(View.VISIBLE);
            // If building the GifDrawable throws, the exception is dropped and the gif view stays
            // visible with no background.
            try {
                CCLog.i("CCSystem.IMAGE_PATH:"+IMAGE_PATH);
                GifDrawable gifDrawable = new GifDrawable(IMAGE_PATH);
                titleGifView.setBackground(gifDrawable);
            }catch (Exception e){

            }
        }else {
            titleImageView.setVisibility(View.VISIBLE);
            titleGifView.setVisibility(View.GONE);
        }


        // These widgets go into the base class's release list; mSpinner and the two title views
        // are not added.
        mWidgetsToRelease.add(mEula);
        mWidgetsToRelease.add(user_pwd);
        mWidgetsToRelease.add(mTvName);
        mWidgetsToRelease.add(mTvPwd);
        mWidgetsToRelease.add(mBtnLogin);
        mWidgetsToRelease.add(ll_layout);
        mWidgetsToRelease.add(user_login_forgetpwd);

        // onClick compares each name given here with CCUtil.getWidgetName of the clicked view's
        // id. Names such as menu_view, fowget_pwd, contacts, cb_eula and user_pwd have no branch
        // in this class's onClick.
        this.setButtonListener("user_login_forgetpwd");
        this.setButtonListener("ll_layout"); // 手机号登录切换
        this.setButtonListener("ed_loginbutn");//登陆按钮事件
        this.setButtonListener("login_question");
        this.setButtonListener("login_tourist");//游客登陆
        this.setButtonListener("menu_view");
        this.setButtonListener("fowget_pwd");
        this.setButtonListener("contacts");
        this.setButtonListener("user_login_regist");
        this.setButtonListener("user_list_able");
        this.setButtonListener("cb_eula");//协议复选框
        this.setButtonListener("user_pwd");//密码显示
        this.setButtonListener("tv_eula");//游戏用户协议
        this.setButtonListener("bt_eula");//游戏用户协议
        this.setButtonListener("bt_eula_Privacy");//隐私政策

        // Must run before setAdapter, because it creates spinnerAdapter and loads cacheuser.
        initSpinnerAdapter();

        mSpinner.setAdapter(spinnerAdapter);
        mSpinner.setOnItemSelectedListener(this);
        // Preselects position 0 without animation; onItemSelected copies data only when that
        // position exists in cacheuser.
        mSpinner.setSelection(0, false);
        if (mIsCacheLogin)
        {
            // 读取最后一个缓存用户
            CCCacheManager.getInstance(CCSystem.getInstance().getGameActivity()).readLatestCacheUser();
            mIsCacheLogin = false;
        }
        // Passing true selects TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, so the password starts as
        // plain text. The listener below shows it while user_pwd is unchecked and hides it once
        // the box is checked.
        togglePassword(mTvPwd, true);


        user_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CCLog.i("user_pwd:"+isChecked);
                if (!isChecked){
                    togglePassword(mTvPwd, true);
                }else {
                    togglePassword(mTvPwd, false);
                }
            }
        });
    }

    /**
     * Saves the selection before setInputType and restores it afterwards, because changing the
     * input type can move the cursor. For example, a cursor after the sixth character of "abc123"
     * (start = end = 6) stays at 6.
     */
    private void togglePassword(EditText showPwdView, boolean visible) {
        int end = showPwdView.getSelectionEnd();
        int start = showPwdView.getSelectionStart();
        //设置 InputType
        int inputType = InputType.TYPE_CLASS_TEXT | (visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD);
        showPwdView.setInputType(inputType);
        //重新设置选中项
        showPwdView.setSelection(start, end);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Maps the clicked view's id back to its resource name. The login branch passes the raw
        // input text, and onLogin trims it.
        String clickName = CCUtil.getWidgetName(mContext, view.getId());
        if (clickName.equals("ed_loginbutn")){
            // 直接登录
            CCAnalyse.onEvent("ULBALA", null, false);
            onLogin(mTvName.getText().toString(), mTvPwd.getText().toString());
        }else if ("login_question".equals(clickName)){
            // 登录遇到问题
            CCAnalyse.onEvent("ULBALP", null, false);
        }else if ("user_list_able".equalsIgnoreCase(clickName)){
            mSpinner.performClick();
        }else if ("v_user_delete".equalsIgnoreCase(clickName)){
            // The tag is the row position that getView set, and the size check skips a tag that no
            // longer fits the list. With three cached users, tag 1 removes the middle entry and
            // the list shrinks to two. The entry is removed before notifyDataSetChanged so the
            // adapter sees the new size, then it is deleted from CCCacheManager, and setSpstatus
            // hides the list opener once the last user is gone.
            int i = Integer.parseInt(view.getTag().toString());
            if (i < cacheuser.size()){
                CCCacheUser user = cacheuser.get(i);
                cacheuser.remove(i);
                spinnerAdapter.notifyDataSetChanged();
                CCCacheManager.getInstance(mContext).delOneCacheUser(user);
                setSpstatus();
            }
        }else if ("user_login_regist".equals(clickName)){
            // 注册
            CCAnalyse.onEvent("ULBARA", null, false);
            CCActivity.to("cc_page_regist_user", null);
        }else if ("login_tourist".equals(clickName)){
            CCAnalyse.onEvent("GUESTL", null, false);
            //游客登录
            touristLogin();
        }else if ("bt_eula".equals(clickName)){
            //查看游戏协议
            CCActivity.to("cc_page_registration_agreement",null);
        }else if ("bt_eula_Privacy".equals(clickName)){
            //查看隐私政策
            CCActivity.to("cc_page_registration_agreement_privacy",null);
        }else if ("user_login_forgetpwd".equals(clickName)){
            //数据统计
            Bundle bundle = new Bundle();
            bundle.putString("EventType", "SDK_USER_LOGIN_VIEW_FORGETPWD_BUTTON");
            bundle.putString("Extension", "账号密码登录界面忘记密码按钮");
            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);

            CCAnalyse.onEvent("forgetpwd", null, false);
            //忘记密码
            Bundle bundle1=new Bundle();
            bundle1.putString("IMAGE_PATH",IMAGE_PATH);
            CCActivity.to("cc_page_forgetpwd_phone",bundle1);
        }else if ("tv_eula".equals(clickName)) {
            //协议复选框
            mEula.setChecked(!mEula.isChecked());
        }else if ("ll_layout".equals(clickName)){
            //数据统计
            Bundle bundle = new Bundle();
            bundle.putString("EventType", "SDK_USER_LOGIN_VIEW_SWITCH_BUTTON ");
            bundle.putString("Extension", "账号密码登录界面切换登录按钮");
            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
            //手机号登录
            if (!CCSystem.phone_params_type){
                Bundle bundle1=new Bundle();
                bundle1.putString("IMAGE_PATH",IMAGE_PATH);
                CCActivity.to("cc_page_regist_captcha",bundle1);
            }else {
                if (CCActivity.getCurrent() != null)
                    CCActivity.getCurrent().finish();
                CCGetAuthUtils.getInstance().CCGetAuth(IMAGE_PATH);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        // 缓存列表
        if (i < cacheuser.size()){
            CCCacheUser cacheUser = cacheuser.get(i);
            mTvName.setText(getUserShowName(cacheUser));
            String pwd = AESUtils.decrypt(CCActivity.aestag, getUserPassw(cacheUser));
            mTvPwd.setText(pwd);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    /**
     * The null check means this does nothing when the layout has no user_list_able view.
     */
    private void setSpstatus() {
        if (mVShowCacheList != null)
        {
            boolean ableShowCache = cacheuser.size() > 0;
            int v = ableShowCache ? View.VISIBLE : View.GONE;
            mVShowCacheList.setVisibility(v);
        }
    }

    /**
     * Reads cacheuser directly instead of keeping a copy, so edits to that list appear once
     * notifyDataSetChanged is called.
     */
    private class ListAdapter extends BaseAdapter implements SpinnerAdapter {

        @Override
        public int getCount()
        {
            return cacheuser.size();
        }

        @Override
        public CCCacheUser getItem(int i)
        {
            return cacheuser.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            CCCacheUser user = getItem(i);
            // A recycled row view is reused and only a missing one is inflated, so every field
            // below is set again on each bind.
            if (view == null)
            {
                view = View.inflate(mContext, layoutID, null);
            }
            TextView tv = (TextView) view.findViewById(
                    mContext.getResources().getIdentifier("tv_username", "id", mContext.getPackageName()));
            if (user!=null)
            tv.setText(getUserShowName(user));

            // 绑定删除操作
            View vUserDelete = view.findViewById(mContext.getResources().getIdentifier("v_user_delete", "id", mContext.getPackageName()));
            // The tag is rewritten on every bind, so a recycled row carries its current position
            // when its delete view is clicked. The click then reaches this page's onClick under
            // the name v_user_delete.
            if (vUserDelete != null)
            {
                vUserDelete.setOnClickListener(CCPageUserLogin.this);
                vUserDelete.setTag(i);
            }
            return view;
        }
    }

    /**
     * Shows the phone number when the username is empty. "".equalsIgnoreCase(null) is false, so a
     * null username is returned unchanged instead of falling back.
     */
    private String getUserShowName(CCCacheUser user){
        String un = user.getUn();
        if ("".equalsIgnoreCase(un)){
            return user.getPh();
        } else {
            return un;
        }
    }

    /**
     * Returns the cached user's paw value. onItemSelected passes it to AESUtils.decrypt, because
     * saveCacheUser stores it in encrypted form.
     */
    private String getUserPassw(CCCacheUser user){
        String paw = user.getPaw();
        if ("".equalsIgnoreCase(paw)){
            return user.getPaw();
        } else {
            return paw;
        }
    }

    /**
     * The checks run in this order: agreement box, empty fields, then password length. For
     * example, the password "  abc12 " trims to "abc12", which has length 5, so UN_PWD_ERROR_LOCAL
     * is shown and no request is sent.
     */
    private void onLogin(final String account, final String pwd) {
        //数据统计
        Bundle bundle = new Bundle();
        bundle.putString("EventType", "SDK_USER_LOGIN_VIEW_LOGIN_BUTTON");
        bundle.putString("Extension", "账号密码登录界面点击登录按钮");
        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);

        final String un = account.trim();

        final String password = pwd.trim();
        //协议复选框
        if (!mEula.isChecked()){
            showErrorInfo(CCResultUtil.NEED_ACCEPT_EULA);
            return;
        }
        if (TextUtils.isEmpty(un) || TextUtils.isEmpty(password)){
            showErrorInfo(CCResultUtil.UN_PWD_EMPTY);
            return;
        }
        if (password.length()<6){
            showErrorInfo(CCResultUtil.UN_PWD_ERROR_LOCAL);
            return;
        }

        // The loading dialog appears only after every local check passes, and the callback
        // dismisses it before doing anything else.
        CCDialogOneUtils.loading(CCUtil.getResString(mContext, "cc_loading_1"));

        // 手机号登录为 2，账号登录为 1
        int type = CCUtil.CheckPhone(un)== 0? 2:1;
        CCLoginModel.LoginPassword(un, password, type, CCSystem.getInstance().getAppId(), new CCISDKHttpCallBackHandler() {
            @Override
            public void onCallBack(String result) {
                CCDialogOneUtils.loadingDismiss();
                // cc_login_type is written as "ok" before the result is checked, so failed logins
                // also set it.
                CCCheckedUtils.putString(mContext,"cc_login_type","ok");
                // On a model error, the res code is logged as CMDUNL_F along with a CKUnionSDK
                // failure event, and the callback returns without saving anything.
                if (foundModelError(result)){
                    JSONObject jsonObject = CCUtil.parseModelReturn(result);
                    String res = jsonObject.optString("res");

                    Map<String, Object> params = new HashMap<>();
                    params.put("from", "CocoLogin");
                    params.put("res", res);
                    CCAnalyse.onEvent("CMDUNL_F", params, false);

                    //数据统计
                    Bundle bundle = new Bundle();
                    bundle.putString("EventType", "SDK_USER_LOGIN_VIEW_LOGIN_ERROR");
                    bundle.putString("Extension", "账号密码登录界面登录失败");
                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);

                    return;
                }
                else {
                    try {

                        //数据统计
                        Bundle bundle = new Bundle();
                        bundle.putString("EventType", "SDK_USER_LOGIN_VIEW_LOGIN_SUCCESS");
                        bundle.putString("Extension", "账号密码登录界面登录成功");
                        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);

                        CCLog.d("result:"+result);
                        // The trimmed password is encrypted with the same key used for decryption
                        // and stored as "paw" in data. The whole response is then saved as the
                        // logged-in user before branching, so LoginSave's getLoginedUser reads
                        // this login.
                        String p= AESUtils.encrypt(CCActivity.aestag,password);
                        datas=new JSONObject(result);
                        JSONObject data=datas.getJSONObject("data");
                        data.put("paw",p);
                        CCSystem.getInstance().saveLoginedUser(datas.toString());

                        // A present, non-empty canceling_time opens cc_page_frozen with dtl, uid,
                        // is_bind_phone and the raw result, and LoginSave is not called. A null or
                        // empty canceling_time goes straight to LoginSave.
                        if (!data.isNull("canceling_time")){
                            if (!TextUtils.isEmpty(data.getString("canceling_time"))){
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("dtl",data.getString("dtl"));
                                bundle1.putString("uid",data.getString("uid"));
                                // getInt throws if is_bind_phone is absent or not numeric, and the
                                // exception ends this callback with 系统异常, without LoginSave.
                                bundle1.putInt("is_bind_phone",data.getInt("is_bind_phone"));
                                bundle1.putString("result",result);
                                CCActivity.to("cc_page_frozen", bundle1);
                            }else {
                                LoginSave(datas,result);
                            }
                        }else {
                            LoginSave(datas,result);
                        }

                    } catch (Exception e){
                        // Reached by any exception in the success path, such as a response without
                        // a "data" object.
                        showErrorInfos("系统异常");
                    }
                }
            }
        });
    }


    private void LoginSave(JSONObject datas,String result){

        // Sets the analytics uid from the user just saved in onLogin and logs CMDUNL_S with the
        // ltp value from the response.
        CCUser user = CCSystem.getInstance().getLoginedUser();
        CCAnalyse.setUid(user.getUid());

        JSONObject jo = CCUtil.parseModelReturn(result);
        JSONObject jo_dt = jo.optJSONObject("data");
        String ltp = jo_dt.optString("ltp");
        Map<String, Object> params = new HashMap<>();
        params.put("from", "CocoLogin");
        params.put("ltp", ltp);
        CCAnalyse.onEvent("CMDUNL_S", params, false);

        //保存缓存账号
        CCCacheManager.getInstance(CCSystem.getInstance().getGameActivity()).saveCacheUser(jo_dt);
        saveCacheUser(datas.toString());

        // An is_bind_phone of "0" opens the bind page only when bind_type is set, and "1"
        // continues to success. Any other value, including a missing key (optString then gives
        // ""), opens the bind page. Each branch that opens the bind page returns before the
        // success callback.
        if (jo_dt.optString("is_bind_phone").equals("0")){
            if (CCSystem.bind_type){
                Bundle bundle = new Bundle();
                bundle.putString("uid", user.getUid());
                CCActivity.to("cc_page_phone_bind", bundle);
                return;
            }
        } else if (!jo_dt.optString("is_bind_phone").equals("1")){
            Bundle bundle = new Bundle();
            bundle.putString("uid", user.getUid());
            CCActivity.to("cc_page_phone_bind", bundle);
            return;
        }

        // Uses the phone number when the username is empty. TextUtils.isEmpty also treats null as
        // empty, unlike getUserShowName. The result is then reported with code "0", and a success
        // dialog shows the name.
        String name = TextUtils.isEmpty(user.getUn()) ? user.getPh() : user.getUn();
        CCResult.sdkCallBack("0", user);
        CCDialogUtil.success(name);
    }

    private void saveCacheUser(String result) {
        // A parse failure is swallowed, and a response without a "data" object skips both cache
        // writes.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data= jsonObject.optJSONObject("data");
            if (data!=null){
                CCCacheManager.getInstance(mContext).saveCacheUserOne(data);
                CCCacheManager.getInstance(mContext).saveCacheUser(data);
            }
        } catch (JSONException e) {

        }
    }




    /**
     * 参数
     */
    @Override
    protected void setParam(Bundle pageParam){
        super.setParam(pageParam);
        // Copies IMAGE_PATH from the page bundle into the static field that init and onClick read.
        IMAGE_PATH=pageParam.getString("IMAGE_PATH");
    }

    private void initSpinnerAdapter(){
        // The row layout id and the adapter are set up before the list is loaded. cacheuser is
        // replaced only when readAllCacheUser returns non-null; a null result keeps the entries
        // already in the list. setSpstatus then updates the opener's visibility.
        layoutID = mContext.getResources().getIdentifier("cc_item_cache_user_list", "layout", mContext.getPackageName());
        spinnerAdapter = new ListAdapter();
        List<CCCacheUser> tmplist=CCCacheManager.getInstance(mContext).readAllCacheUser();
        if (tmplist!=null){
            cacheuser.clear();
            cacheuser.addAll(tmplist);
        }
        setSpstatus();
    }


    /**
     * 游客登录
     */
    private void touristLogin(){

        // Shows a short toast with the fixed text "touristLogin"; this method sends no login
        // request.
        Toast.makeText(mContext,"touristLogin",Toast.LENGTH_SHORT).show();
    }

}
