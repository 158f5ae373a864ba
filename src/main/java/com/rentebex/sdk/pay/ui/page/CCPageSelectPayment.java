/*
 * Shows the product name and price, turns on the Alipay, WeChat and coin buttons that the pay list
 * reports, and checks the one saved under "cc_paytype" from the last payment. The pay button saves
 * the choice again, sets the channel type on the shared pay info and starts that channel; each
 * channel reports success or opens the fail page. The page is one static instance, and the static
 * wx_type set during init decides, at pay time, whether WeChat runs as web or app payment. Closing
 * finishes the current activity and reports a cancel.
 */
package com.rentebex.sdk.pay.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.pay.channel.CCAli;
import com.rentebex.sdk.pay.channel.CCAliCallback;
import com.rentebex.sdk.pay.channel.CCWeChat;
import com.rentebex.sdk.pay.channel.CCWeChatAPP;
import com.rentebex.sdk.pay.core.CCPayListManager;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayConstant.COCO_TYPE;
import com.rentebex.sdk.pay.model.CCPayModel;
import com.rentebex.sdk.pay.util.CCPayResult;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.util.CCCheckedUtils;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPageSelectPayment extends CCPage {

	private static final String TAG = "CCPageSelectPayment  ";
	/**
	 * Created on the first getInstance call and reused afterwards, so every field keeps its value
	 * from one init to the next.
	 */
	private static CCPageSelectPayment mInstance = null;
	
	private TextView cc_pay_name;
	private TextView cc_pay_money;
	
	
	private RadioGroup radiogroup;//在布局中,支付方式
	
	private RadioButton cc_alipay_btn;
	private RadioButton cc_wx_btn;
	private RadioButton cc_coco_btn;
	
	private Button btn_close;//在布局中,关闭按钮
	
	
	private Button ed_paybutn;//在布局中,支付按钮
	
	private ArrayList<COCO_TYPE> paytype = null;
	private double money;
	/**
	 * Label of the last WeChat category seen in init. If the list holds both web and app, the
	 * later entry wins; if it holds neither, the value stays "" and a pay click with WeChat
	 * checked starts nothing.
	 */
	private static String wx_type="";
	
	public static CCPageSelectPayment getInstance(){
		if(mInstance == null){
			mInstance = new CCPageSelectPayment();
		}
		return mInstance;
	}
	@Override
	public void init() {
		super.init();
		CCAnalyse.onEvent("PL", null, false);
		// Parsed from the pay info string and shown through string concatenation, so "6" is
		// displayed as "6.0"; a value that is not a number throws NumberFormatException here.
		money = Double.parseDouble(CCPayManager.getInstance().getPayInfo()._money);
		
		// Views are looked up by resource name, so the layout ids must match these strings
		// exactly; getIdentifier returns 0 for an unknown name, and findViewById then finds no
		// view.
		cc_pay_name = (TextView)mContentView.findViewById(mContext.getResources().getIdentifier("cc_pay_name", "id", mContext.getPackageName()));
		cc_pay_money = (TextView)mContentView.findViewById(mContext.getResources().getIdentifier("cc_pay_money", "id", mContext.getPackageName()));
		
		radiogroup = (RadioGroup)mContentView.findViewById(mContext.getResources().getIdentifier("radiogroup", "id", mContext.getPackageName()));
	
		cc_alipay_btn = (RadioButton)mContentView.findViewById(mContext.getResources().getIdentifier("cc_alipay_btn", "id", mContext.getPackageName()));
		cc_wx_btn = (RadioButton)mContentView.findViewById(mContext.getResources().getIdentifier("cc_wx_btn", "id", mContext.getPackageName()));
		cc_coco_btn = (RadioButton)mContentView.findViewById(mContext.getResources().getIdentifier("cc_coco_btn", "id", mContext.getPackageName()));
		
		btn_close = (Button)mContentView.findViewById(mContext.getResources().getIdentifier("btn_close", "id", mContext.getPackageName()));
		ed_paybutn = (Button)mContentView.findViewById(mContext.getResources().getIdentifier("ed_paybutn", "id", mContext.getPackageName()));
		
		mWidgetsToRelease.add(cc_pay_name);
		mWidgetsToRelease.add(cc_pay_money);
		mWidgetsToRelease.add(radiogroup);
		
		mWidgetsToRelease.add(cc_alipay_btn);
		mWidgetsToRelease.add(cc_wx_btn);
		mWidgetsToRelease.add(cc_coco_btn);
		mWidgetsToRelease.add(btn_close);
		mWidgetsToRelease.add(ed_paybutn);
		
		cc_pay_name.setText("商品名称："+CCPayManager.getInstance().getPayInfo()._name);
		cc_pay_money.setText(""+money);
		
		// Does the same as onClose: it logs the event, finishes the current activity if there is
		// one, and reports a cancel.
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CCAnalyse.onEvent("PLCC", null, false);
				if (CCActivity.getCurrent() != null)
					CCActivity.getCurrent().finish();
				CCPayResult.payCallbackCancel();
			}
		});
		
		/********************************** 获取支付列表  *********************************/
			
		paytype = CCPayListManager.getInstance().getCocoType();  // 通过这个的类型，进行动态的显示支付方式
		
		// Matches the categories by the label getName returns. Only the Alipay and the two WeChat
		// labels turn on a button; union, game card and SMS card entries are ignored here, and
		// COCO_COIN too, since the coin button depends on its own flag below.
		for(int i=0;i<paytype.size();i++){
			COCO_TYPE payname = paytype.get(i);
			if(getName(payname).equals("支付宝")){
				cc_alipay_btn.setVisibility(RadioButton.VISIBLE);
				// A saved choice checks its button only when that payment method is in the list; a
				// missing "cc_paytype" key leaves every button unchecked.
				if(CCCheckedUtils.getString(mContext, "cc_paytype")!=null){
					String savedType = CCCheckedUtils.getString(mContext, "cc_paytype");
					if(savedType.equals("cc_alipay")){
						cc_alipay_btn.setChecked(true);
					}
				}
			}
			// Web and app WeChat share one button; wx_type records which variant it stands for.
			if(getName(payname).equals("微信web")){
				cc_wx_btn.setVisibility(RadioButton.VISIBLE);
				wx_type = "";
				wx_type =getName(payname);
				if(CCCheckedUtils.getString(mContext, "cc_paytype")!=null){
					String savedType = CCCheckedUtils.getString(mContext, "cc_paytype");
					if(savedType.equals("cc_wx")){
						cc_wx_btn.setChecked(true);
					}
				}
				
			}
			if(getName(payname).equals("微信app")){
				cc_wx_btn.setVisibility(RadioButton.VISIBLE);
				wx_type = "";
				wx_type = getName(payname);
				if(CCCheckedUtils.getString(mContext, "cc_paytype")!=null){
					String savedType = CCCheckedUtils.getString(mContext, "cc_paytype");
					if(savedType.equals("cc_wx")){
						cc_wx_btn.setChecked(true);
					}
				}
				
			}
		}
		// The coin button depends on the getCoco_coin flag, not on a COCO_COIN entry in paytype.
		if(CCPayListManager.getInstance().getCoco_coin()){
			cc_coco_btn.setVisibility(RadioButton.VISIBLE);
			if(CCCheckedUtils.getString(mContext, "cc_paytype")!=null){
				String savedType = CCCheckedUtils.getString(mContext, "cc_paytype");
				if(savedType.equals("cc_coco")){
					cc_coco_btn.setChecked(true);
				}
			}
		}
		
		// These listeners only log. The selection is read again when the pay button is pressed.
		cc_alipay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(cc_alipay_btn.isChecked()){
					CCLog.i("选中了支付宝支付");
				}
			}
		});
		cc_wx_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(cc_wx_btn.isChecked()){
					CCLog.i("选中了微信支付");
				}
			}
		});
		cc_coco_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(cc_coco_btn.isChecked()){
					CCLog.i("选中了平台币支付");
				}
			}
		});
		
		// Each button is checked on its own. For each checked one, the handler saves its key under
		// "cc_paytype", logs an event, sets the channel type on the shared pay info and then
		// starts that channel.
		ed_paybutn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CCLog.i("选中了1:"+cc_alipay_btn.isChecked());
				CCLog.i("选中了2:"+cc_wx_btn.isChecked());
				CCLog.i("选中了3:"+cc_coco_btn.isChecked());
				if(cc_alipay_btn.isChecked()){
					CCCheckedUtils.putString(mContext, "cc_paytype", "cc_alipay");
					CCAnalyse.onEvent("PLALI", null, false);
					CCPayManager.getInstance().getPayInfo().setType(CCPayConstant.CC_PAY_ALIPAY);
					new CCAli(CCPayManager.getInstance().getContext()).ccAli_Pay(new CCAliCallback() {
						@Override
						public void onAliCallback(String result) {
							// "9000" is Alipay's success code. Any other result, including a
							// cancel, opens the fail page with PAY_MSG_FAIL.
							if(result.equals("9000")){
								CCPayResult.payCallbackSucc(CCPayConstant.PAY_RESULT_CODE_SUCC);
							}else{
								CCPayManager.getInstance().goPayFail(CCPayConstant.PAY_MSG_FAIL);
							}
						}
					});
				}
				if(cc_wx_btn.isChecked()){
					CCCheckedUtils.putString(mContext, "cc_paytype", "cc_wx");
					CCAnalyse.onEvent("PLWXW", null, false);
					// The WeChat variant comes from wx_type as set during init, not from anything
					// read at click time.
					if(wx_type.equals("微信web")){
						CCPayManager.getInstance().getPayInfo().setType(CCPayConstant.CC_PAY_WX_WAP_NEW);
						new CCWeChat(CCActivity.getCurrent()).ccWeChat_Pay();
					}
					if(wx_type.equals("微信app")){
						CCPayManager.getInstance().getPayInfo().setType(CCPayConstant.CC_PAY_WX_APP_NEW);
						new CCWeChatAPP(CCActivity.getCurrent()).ccWeChatAPP_Pay();
					}
				}
				if(cc_coco_btn.isChecked()){
					CCCheckedUtils.putString(mContext, "cc_paytype", "cc_coco");
					CCAnalyse.onEvent("PLC", null, false);
					// The amount is sent as the pay info's original string; it shadows the parsed
					// double field.
					String money = CCPayManager.getInstance().getPayInfo()._money;
					String ext = CCPayManager.getInstance().getPayInfo()._ext;
					CCPayManager.getInstance().getPayInfo().setType(CCPayConstant.CC_PAY_COCO);
					CCPayModel.payCoco(money, ext, new CCISDKHttpCallBackHandler() {
						@Override
						public void onCallBack(String result) {
							try {
								CCLog.d(TAG+result);
								JSONObject obj = new JSONObject(result);
								// Only status 1 counts as success, and any other integer opens the
								// fail page. A reply that is not JSON, or has no integer status,
								// throws JSONException and reports PAY_ERR_DATA.
								if(obj.getInt("status") == 1) {
									CCPayResult.payCallbackSucc(CCPayConstant.PAY_RESULT_CODE_SUCC);
									CCLog.d(TAG+"coco_coin pay succ");
								}else {
									CCLog.d(TAG+"coco_coin pay fail");
									CCPayManager.getInstance().goPayFail(CCPayConstant.PAY_MSG_FAIL);
								}
							} catch (JSONException e) {
								CCLog.d(TAG+"coco_coin pay fail");
								CCPayManager.getInstance().goPayFail(CCPayConstant.PAY_ERR_DATA);
							}
						}
					});
				}
			}
		});
	}
	/**
	 * Maps a category to the label init compares against. COCO_OTHER, or null, falls through to
	 * "", which matches no button.
	 */
	private String getName(COCO_TYPE payname){
		if(payname==COCO_TYPE.COCO_ALI){
			return "支付宝";
		}
		if(payname==COCO_TYPE.COCO_UNION){
			return "银行卡";
		}
		if(payname==COCO_TYPE.COCO_COIN){
			return "coco币";
		}
		if(payname==COCO_TYPE.COCO_GAME_CARD){
			return "游戏点卡";
		}
		if(payname==COCO_TYPE.COCO_SMS_CARD){
			return "话费卡";
		}
		if(payname==COCO_TYPE.COCO_WX_WAP){
			return "微信web";
		}
		if(payname==COCO_TYPE.COCO_WX_APP){
			return "微信app";
		}
		return "";
	}
	/**
	 * Logs the back event after the base page has handled the back action.
	 */
	@Override
	protected void onBack() {
		super.onBack();
		CCAnalyse.onEvent("PLR", null, false);
	}
	/**
	 * Unlike the close button, this override does not call the base implementation.
	 */
	@Override
	protected void onClose() {
		CCAnalyse.onEvent("PLCC", null, false);
		if (CCActivity.getCurrent() != null)
			CCActivity.getCurrent().finish();
		CCPayResult.payCallbackCancel();
	}
	/**
	 * Only passes the bundle to the base page; this page reads no parameters of its own.
	 */
	@Override
	protected void setParam(Bundle param) {
		super.setParam(param);
	}
}
