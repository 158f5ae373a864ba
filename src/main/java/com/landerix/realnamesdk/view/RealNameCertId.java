/*
 * Runs real-name verification against the server in one of two ways: from a popup form where the
 * user types an ID number and a name, or directly from values the caller passes. Both paths build
 * the same JSON body, show the shared loading dialog, send the body with RealNameHttpUtils and
 * report through IRealNameCertIdCenterListener. In the popup path the static puptype decides
 * whether a close also reports status 99. A successful verification sets puptype to 1 through a
 * main-looper handler before dismissing, so only a close without success reports 99. Each popup
 * call replaces the popup, the root view and the handler, which are held in static fields.
 */
package com.landerix.realnamesdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.landerix.realnamesdk.RealNameConfig;
import com.landerix.realnamesdk.RealNameSDK;
import com.landerix.realnamesdk.utils.RealNameHttpUtils;
import com.landerix.realnamesdk.utils.RealNameLog;
import com.landerix.realnamesdk.utils.RealNameMyToast;
import com.landerix.realnamesdk.utils.RealNameProgressDialogUtil;
import com.landerix.realnamesdk.utils.RhelperUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameCertId {

    /**
     * Static, so only the most recent popup can be reached here.
     */
    public static PopupWindow popup;
    private static Context contents;
    public static View rootView;
    static Handler myhandler;
    //关闭类型
    public static int puptype;
    /**
     * A message with this what code makes the handler record success and dismiss the popup carried
     * in msg.obj.
     */
    public static final int dialogDismiss = 2;

    /**
     * 实名认证
     *
     * @param uid                           用户uid
     * @param realnameCertIdCenterListener
     */
    public static void RealNameCertIdViewCenter(final Context context, final String uid, final IRealNameCertIdCenterListener realnameCertIdCenterListener) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        rootView = inflater.inflate(RhelperUtil.getLayoutResIDByName(context, "realname_layout"), null);
        // A new popup reports its close with 99 again, whatever the last verification set.
        puptype = 0;
        // The last argument makes the popup focusable, so its text fields can take keyboard input.
        popup = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);

        //软键盘弹出时调整窗口大小
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        popup.setFocusable(true);
        // Taps outside the popup don't close it.
        popup.setOutsideTouchable(false);
        popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);// 设值popupWind的位置相对于父控件的位置

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // puptype is 1 only after the success handler has run, so a successful
                // verification does not also report 99.
                if (puptype == 0) {
                    realnameCertIdCenterListener.onComplete(99, "关闭实名认证弹窗");
                }
            }
        });


        final EditText realname_et_iCard = (EditText) rootView
                .findViewById(RhelperUtil.getIdResIDByName(context, "realname_et_iCard"));
        final EditText realname_et_Name = (EditText) rootView
                .findViewById(RhelperUtil.getIdResIDByName(context, "realname_et_Name"));

        Button realname_ed_reg = (Button) rootView.findViewById(RhelperUtil.getIdResIDByName(context, "realname_ed_reg"));
        realname_ed_reg.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Upper-casing turns a trailing lowercase x into X, so validateIDCard accepts it.
                final String iCard = realname_et_iCard.getText().toString().toUpperCase();
                final String name = realname_et_Name.getText().toString();

                // Checks run in order: the ID format first, then a non-empty name. A request is
                // sent only when both pass. A name made only of spaces counts as non-empty.
                if (!validateIDCard(iCard)) {
                    RealNameMyToast.showMessage(context, "身份证号码验证错误");
                } else if (name == null || name.length() <= 0) {
                    RealNameMyToast.showMessage(context, "姓名不得为空");
                } else if (name != null && name.length() > 0) {
                    JSONObject paramObj = new JSONObject();
                    // A failure here is only logged, and the request still goes out with the
                    // fields added so far.
                    try {
                        paramObj.put("uid", uid);
                        paramObj.put("app_id", RealNameSDK.gameId);
                        paramObj.put("channel_id", RealNameSDK.channelId);
                        paramObj.put("name", name);
                        paramObj.put("num", iCard);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RealNameLog.d("开始实名认证");
                    // The loading dialog is stopped in each of the four callbacks below, so every
                    // outcome hides it.
                    RealNameProgressDialogUtil.getInstance().startProgressDialog(context);
                    // A failed code keeps the popup open, so one popup can send several requests
                    // and report a result for each one.
                    RealNameHttpUtils.asyncRequestWithoutTicket(context, RealNameConfig.realnamecardid, paramObj, new RealNameHttpUtils.IRequestWithoutTicketListener() {

                        @Override
                        public void onIOException(IOException e) {
                            RealNameLog.d("实名认证onIOException：" + e.getMessage());
                            RealNameProgressDialogUtil.getInstance().stopProgressDialog();
                            realnameCertIdCenterListener.onComplete(-1, e.getMessage());
                        }

                        @Override
                        public void onFileNotFoundException(FileNotFoundException e) {
                            RealNameLog.d("实名认证onFileNotFoundException：" + e.getMessage());
                            RealNameProgressDialogUtil.getInstance().stopProgressDialog();
                            realnameCertIdCenterListener.onComplete(-1, e.getMessage());
                        }

                        @Override
                        public void onMalformedURLException(MalformedURLException e) {
                            RealNameLog.d("实名认证onMalformedURLException：" + e.getMessage());
                            RealNameProgressDialogUtil.getInstance().stopProgressDialog();
                            realnameCertIdCenterListener.onComplete(-1, e.getMessage());
                        }

                        @Override
                        public void onComplete(String response) {
                            RealNameProgressDialogUtil.getInstance().stopProgressDialog();
                            if (response != null) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // getInt and getString throw JSONException when code or
                                    // message is missing or has the wrong type. The catch reports
                                    // that case as -1.
                                    RealNameLog.i("实名认证数据返回：" + json.getInt("code") + "\n" + json.getString("message"));
                                    if (json.getInt("code") == 0) {
                                        // The listener hears of success before the popup closes.
                                        // The close goes through myhandler on the main looper.
                                        realnameCertIdCenterListener.onComplete(0, json.getString("message"));
                                        Message msgs = new Message();
                                        msgs.what = dialogDismiss;
                                        msgs.obj = popup;
                                        myhandler.sendMessage(msgs);
                                    } else if (json.getInt("code") != 0){
                                        realnameCertIdCenterListener.onComplete(json.getInt("code"), json.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    realnameCertIdCenterListener.onComplete(-1, "数据返回错误");
                                }
                            } else {
                                realnameCertIdCenterListener.onComplete(-1, "数据返回错误");
                            }
                        }
                    });
                }
            }
        });
        // This is assigned at the end of the method. A success message can only follow a click on
        // the shown popup, and by then this field is set.
        myhandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case dialogDismiss:
                        // Set before dismiss because dismiss calls the dismiss listener, which
                        // reads puptype at once.
                        puptype = 1;
                        ((PopupWindow) msg.obj).dismiss();
                        break;
                }
            }
        };

    }

    /***
     * 无UI
     */
    public static void RealNameCertIdNoViewCenter(Context context, final String uid, String name, String iCard, final IRealNameCertIdCenterListener realnameCertIdCenterListener) {
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("uid", uid);
            paramObj.put("app_id", RealNameSDK.gameId);
            paramObj.put("channel_id", RealNameSDK.channelId);
            paramObj.put("name", name);
            paramObj.put("num", iCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RealNameLog.d("开始实名认证");
        RealNameProgressDialogUtil.getInstance().startProgressDialog(context);
        RealNameHttpUtils.asyncRequestWithoutTicket(context, RealNameConfig.realnamecardid, paramObj, new RealNameHttpUtils.IRequestWithoutTicketListener() {

            @Override
            public void onIOException(IOException e) {
                RealNameLog.d("实名认证onIOException：" + e.getMessage());
                RealNameProgressDialogUtil.getInstance().stopProgressDialog();
                realnameCertIdCenterListener.onComplete(-1, e.getMessage());
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                RealNameLog.d("实名认证onFileNotFoundException：" + e.getMessage());
                RealNameProgressDialogUtil.getInstance().stopProgressDialog();
                realnameCertIdCenterListener.onComplete(-1, e.getMessage());
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
                RealNameLog.d("实名认证onMalformedURLException：" + e.getMessage());
                RealNameProgressDialogUtil.getInstance().stopProgressDialog();
                realnameCertIdCenterListener.onComplete(-1, e.getMessage());
            }

            @Override
            public void onComplete(String response) {
                RealNameLog.d("实名认证数据返回：" + response);
                RealNameProgressDialogUtil.getInstance().stopProgressDialog();
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getInt("code") == 0) {
                            realnameCertIdCenterListener.onComplete(0, json.getString("message"));
                        } else {
                            // A non-zero code passes the server's code and message straight to the
                            // listener.
                            realnameCertIdCenterListener.onComplete(json.getInt("code"), json.getString("message"));
                        }
                    } catch (JSONException e) {
                        realnameCertIdCenterListener.onComplete(-1, "数据返回错误");
                    }
                } else {
                    realnameCertIdCenterListener.onComplete(-1, "数据返回错误");
                }
            }
        });
    }


    /**
     * 验证身份证号码
     *
     * @param s
     * @return
     */
    private static Boolean validateIDCard(String s) {
        // Accepts exactly 18 characters: 17 digits followed by a digit or an uppercase X. Only the
        // format is checked. Character.isDigit also accepts non-ASCII Unicode digits. For example,
        // 17 digits followed by a lowercase x fail here.
        boolean success = false;
        if (s != null && s.length() == 18) {
            for (int i = 0; i < 17; i++) {
                char c = s.charAt(i);
                if (!Character.isDigit(c)) {
                    return success;
                }
            }

            if (Character.isDigit(s.charAt(17)) || s.endsWith("X")) {
            } else {
                return success;
            }
        } else {
            // A null string or any length other than 18 fails.
            return success;
        }
        success = true;
        return success;
    }

    /**
     * One implementation can receive several calls from one popup: a result for each submit, then
     * 99 if the popup is closed without a success.
     */
    public interface IRealNameCertIdCenterListener {

        /**
         * status is 0 on success, -1 for network errors or a null or unreadable response, 99 when
         * the user closes the popup, and otherwise the server's code.
         */
        public abstract void onComplete(int status, String message);

    }

}
