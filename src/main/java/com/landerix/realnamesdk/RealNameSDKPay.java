/*
 * Checks with the real-name service whether a user may pay a given amount, and separately reports
 * a completed payment. realnamepay builds a request from RealNameSDK.gameId and channelId, shows a
 * progress dialog, sends it to the can-pay endpoint and maps the reply to a listener code. When
 * RealNameSDK.types is true, refusals (server codes 101 to 103 and 208) are first shown in a
 * RealNameView208 dialog on the main thread, and the listener fires only after the user taps its
 * button. realnamereport_pay sends a pay report whose outcome is only logged. The static request
 * bodies and handler are replaced on every call.
 */
package com.landerix.realnamesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landerix.realnamesdk.utils.RealNameHttpUtils;
import com.landerix.realnamesdk.utils.RealNameLog;
import com.landerix.realnamesdk.utils.RealNameProgressDialogUtil;
import com.landerix.realnamesdk.view.RealNameView208;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameSDKPay {

    public interface IRealNamePayListener {
        void onComplete(int code, String message);
    }

    /**
     * Reassigned to a new main-looper Handler each time a refusal dialog is needed.
     */
    public static Handler handler;

    /**
     * Body of the latest can-pay request; each realnamepay call replaces it before sending.
     */
    static JSONObject parameters;
    /**
     * Body of the latest pay report; each realnamereport_pay call replaces it before sending.
     */
    static JSONObject pay_report;

    /**
     * character is sent as uid and price as a string. Listener codes: 0 allowed, 101 for server
     * codes 101, 102 and 103, 203 and 208 passed through, -2 for transport failures and -1 for a
     * null or unreadable reply.
     */
    public static void realnamepay(final Context context, String character, String price, final IRealNamePayListener iRealNameSDKInitListener) {
        try {
            parameters = new JSONObject();
            parameters.put("app_id", RealNameSDK.gameId);
            parameters.put("channel_id", RealNameSDK.channelId);
            parameters.put("price", price);
            parameters.put("uid", character);
            parameters.put("v", RealNameConfig.SDKVersion);
            parameters.put("platform", "1");
        } catch (JSONException e) {
            e.printStackTrace();
            RealNameLog.i("开始验证是否可充值JSONException：" + e.toString());
        }
        // Started before the request; each of the four callbacks below stops it first, so it
        // closes on failure as well as on success.
        RealNameProgressDialogUtil.getInstance().startProgressDialog(context);
        RealNameLog.i("开始验证是否可充值");
        RealNameHttpUtils.asyncRequestWithoutTicket(context, RealNameConfig.realnamecan_pay, parameters,
                new RealNameHttpUtils.IRequestWithoutTicketListener() {
                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        RealNameLog.i("开始验证是否可充值onMalformedURLException：" + e.getMessage());
                        RealNameProgressDialogUtil.getInstance().stopProgressDialog();
                        // -2 keeps transport failures apart from the -1 used for bad reply data.
                        iRealNameSDKInitListener.onComplete(-2,e.getMessage());

                    }

                    @Override
                    public void onIOException(IOException e) {

                        RealNameLog.i("开始验证是否可充值onIOException：" + e.getMessage());
                        RealNameProgressDialogUtil.getInstance().stopProgressDialog();
                        iRealNameSDKInitListener.onComplete(-2,e.getMessage());

                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        RealNameLog.i("开始验证是否可充值onFileNotFoundException：" + e.getMessage());
                        RealNameProgressDialogUtil.getInstance().stopProgressDialog();
                        iRealNameSDKInitListener.onComplete(-2,e.getMessage());
                    }

                    @Override
                    public void onComplete(String response) {
                        // Stopped before parsing so the progress dialog closes even when the JSON
                        // handling below throws.
                        RealNameProgressDialogUtil.getInstance().stopProgressDialog();
                        if (response != null) {

                            try {

                                JSONObject jsonObj = new JSONObject(response);

                                if (jsonObj.getInt("code") == 0) {
                                   iRealNameSDKInitListener.onComplete(0,"可充值");
                                } else if (jsonObj.getInt("code") == 101) {

                                    // With types set, the refusal is shown to the user and the
                                    // listener call is deferred until the dialog's button is
                                    // tapped.
                                    if (RealNameSDK.types == true) {
                                        // Copied into a final local so the posted Runnable and
                                        // click handler can read it.
                                        final String msg = jsonObj.getString("message");
                                        // Android dialogs are built on the main thread, so the
                                        // dialog work is posted to the main looper rather than run
                                        // on the callback's thread.
                                        handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                final RealNameView208 myDialog = new RealNameView208(context, "btn_yes");
                                                myDialog.setMessage(msg);
                                                myDialog.setYesOnclickListener(new RealNameView208.onYesOnclickListener() {
                                                    @Override
                                                    public void onYesClick() {
                                                        myDialog.dismiss();
                                                        // Runs on the main thread after dismissal, passing
                                                        // the server's own message.
                                                        iRealNameSDKInitListener.onComplete(101,msg);
                                                    }
                                                });
                                                myDialog.show();
                                            }
                                        });
                                    } else {
                                        // Without types, the server message goes straight to the
                                        // listener with no dialog.
                                        iRealNameSDKInitListener.onComplete(101,jsonObj.getString("message"));
                                    }


                                } else if (jsonObj.getInt("code") == 102) {

                                    if (RealNameSDK.types == true) {
                                        final String msg = jsonObj.getString("message");
                                        handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                final RealNameView208 myDialog = new RealNameView208(context, "btn_yes");
                                                myDialog.setMessage(msg);
                                                myDialog.setYesOnclickListener(new RealNameView208.onYesOnclickListener() {
                                                    @Override
                                                    public void onYesClick() {
                                                        myDialog.dismiss();
                                                        // Server code 102 is reported to the listener as
                                                        // 101, with the server's message.
                                                        iRealNameSDKInitListener.onComplete(101,msg);
                                                    }
                                                });
                                                myDialog.show();
                                            }
                                        });
                                    } else {
                                        // Server code 102 becomes 101 here too, with no dialog.
                                        iRealNameSDKInitListener.onComplete(101,jsonObj.getString("message"));
                                    }


                                } else if (jsonObj.getInt("code") == 103) {

                                    if (RealNameSDK.types == true) {
                                        final String msg = jsonObj.getString("message");
                                        handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                final RealNameView208 myDialog = new RealNameView208(context, "btn_yes");
                                                myDialog.setMessage(msg);
                                                myDialog.setYesOnclickListener(new RealNameView208.onYesOnclickListener() {
                                                    @Override
                                                    public void onYesClick() {
                                                        myDialog.dismiss();
                                                        // Server code 103 is reported to the listener as
                                                        // 101, with the server's message.
                                                        iRealNameSDKInitListener.onComplete(101,msg);
                                                    }
                                                });
                                                myDialog.show();
                                            }
                                        });
                                    } else {
                                        // Server code 103 becomes 101 here too, with no dialog.
                                        iRealNameSDKInitListener.onComplete(101,jsonObj.getString("message"));
                                    }


                                }  else if (jsonObj.getInt("code") == 203) {
                                    // 203 is passed through with the server message and never
                                    // shows a dialog, whatever types is.
                                    iRealNameSDKInitListener.onComplete(203,jsonObj.getString("message"));

                                } else if (jsonObj.getInt("code") == 208) {


                                    if (RealNameSDK.types == true) {
                                        jsonObj.getString("message");
                                        handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                final RealNameView208 myDialog = new RealNameView208(context, "btn_yes");
                                                // The dialog shows a fixed text asking the user to
                                                // redo real-name verification, not the server's
                                                // message.
                                                myDialog.setMessage("当前检测到您未实名成功，请您重新实名");
                                                myDialog.setYesOnclickListener(new RealNameView208.onYesOnclickListener() {
                                                    @Override
                                                    public void onYesClick() {
                                                        myDialog.dismiss();
                                                        // Both paths for 208 report a fixed text rather than
                                                        // the server's message.
                                                        iRealNameSDKInitListener.onComplete(208,"未实名认证");
                                                    }
                                                });
                                                myDialog.show();
                                            }
                                        });
                                    } else {
                                        iRealNameSDKInitListener.onComplete(208,"未实名认证");
                                    }



                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON, or a missing code or message field, ends here
                                // with -1.
                                iRealNameSDKInitListener.onComplete(-1,"数据错误");
                            }

                        } else {
                            // A null response also maps to -1 with the same data-error text as a
                            // parse failure.
                            iRealNameSDKInitListener.onComplete(-1,"数据错误");
                        }

                    }

                });
    }


    /**
     * Fire-and-forget report of a payment for uid character and amount price; it takes no
     * listener, and every outcome, success or failure, is only logged.
     */
    public static void realnamereport_pay(Context context, String character, String price) {
        try {
            pay_report = new JSONObject();
            pay_report.put("app_id", RealNameSDK.gameId);
            pay_report.put("channel_id", RealNameSDK.channelId);
            pay_report.put("price", price);
            pay_report.put("uid", character);
            pay_report.put("v", RealNameConfig.SDKVersion);
            pay_report.put("platform", "1");
        } catch (JSONException e) {
            e.printStackTrace();
            RealNameLog.i("开始充值上报JSONException：" + e.toString());
        }
        // The full request body is logged before it is sent.
        RealNameLog.i("开始充值上报：" + pay_report.toString());
        RealNameHttpUtils.asyncRequestWithoutTicket(context, RealNameConfig.realnamereport_pay, pay_report,
                new RealNameHttpUtils.IRequestWithoutTicketListener() {
                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        RealNameLog.i("开始充值上报onMalformedURLException：" + e.getMessage());

                    }

                    @Override
                    public void onIOException(IOException e) {
                        RealNameLog.i("开始充值上报onIOException：" + e.getMessage());

                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        RealNameLog.i("开始充值上报onFileNotFoundException：" + e.getMessage());
                    }

                    @Override
                    public void onComplete(String response) {
                        // The reply is logged as is and not parsed, so a server-side error code
                        // has no further effect.
                        RealNameLog.i("开始充值上报：" + response);

                    }

                });
    }
}
