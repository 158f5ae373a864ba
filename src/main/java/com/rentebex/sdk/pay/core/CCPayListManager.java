/*
 * Keeps one process-wide record of the payment methods the backend offers. makeAllList parses a
 * JSON array of type_ename and type_cname entries and maps each name to a COCO_TYPE with
 * type2coco. It sorts the entries into single slots (Alipay, UnionPay, coin, WeChat WAP) or into
 * the SMS-card and game-card lists. getCocoType then builds the ordered set of categories to
 * offer. The getters return the internal objects themselves, so callers see every later rebuild.
 */
package com.rentebex.sdk.pay.core;

import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayType;
import com.rentebex.sdk.analyse.CCLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCPayListManager {
	private String _allList = null;
	private ArrayList<CCPayType> _gameCardList = new ArrayList<>();
	private ArrayList<CCPayType> _smsCardList = new ArrayList<>();
	private CCPayType _alipay = null;
	private CCPayType _union = null;
	private CCPayType _coco = null;
	private CCPayType _weichatpay = null;
	private boolean cocoCoin = false;
	private String[] _alltype;
	private static CCPayListManager instance = null;
	public static final String TAG = "CCPayListManager   ";
	public int _listLength = 0;
	private ArrayList<CCPayConstant.COCO_TYPE> _listType = new ArrayList<>();

	/**
	 * The instance is created lazily; synchronized keeps two threads from each creating one on
	 * first use.
	 */
	public static synchronized CCPayListManager getInstance() {
		if (instance == null) {
			instance = new CCPayListManager();
		}
		return instance;
	}

	private CCPayListManager() {
	}

	/**
	 * Only the static reference is dropped, so the next getInstance starts empty while existing
	 * references still point to the old object.
	 */
	public void clean() {
		if (instance != null)  instance = null;
	}

	public void makeAllList(String allList) {
		this._allList = allList;
		// A fresh array is made on each call, and its slots follow positions in the JSON array;
		// slots past the list's length stay null.
		_alltype = new String[25];
		JSONArray jArray = null;
		try {
			jArray = new JSONArray(_allList);
			CCLog.d(TAG + jArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (_gameCardList.size() > 0) {
			_gameCardList.clear();
		}
		
		if (_smsCardList.size() > 0) {
			_smsCardList.clear();
		}
		
		for (int i = 0; jArray != null && i < jArray.length(); i++) {
			JSONObject obj = null;
			try {
				obj = jArray.getJSONObject(i);
				String type_ename = obj.getString("type_ename");
				String type_cname = obj.getString("type_cname");
				CCPayConstant.COCO_TYPE type = type2coco(type_ename);
				// Every SMS-card name collapses to "smscard" in the type array; "tele_card" is
				// stored there as "smscard" while its CCPayType keeps "tele_card".
				if (type == CCPayConstant.COCO_TYPE.COCO_SMS_CARD) {
					_alltype[i] = "smscard";
				} else {
					_alltype[i] = type_ename;
				}
				CCPayType payType = new CCPayType(type_ename, type_cname, type);
				// A later entry of a single-slot type overwrites an earlier one, while card types
				// accumulate in their lists.
				if(type == CCPayConstant.COCO_TYPE.COCO_ALI) {
					_alipay = payType;
				}else if(type == CCPayConstant.COCO_TYPE.COCO_UNION) {
					_union = payType;
				}else if(type == CCPayConstant.COCO_TYPE.COCO_COIN) {
					_coco = payType;
				}else if(type == CCPayConstant.COCO_TYPE.COCO_SMS_CARD){
					_smsCardList.add(payType);
				}else if(type == CCPayConstant.COCO_TYPE.COCO_GAME_CARD){
					_gameCardList.add(payType);
				}else if(type == CCPayConstant.COCO_TYPE.COCO_WX_WAP){
					_weichatpay = payType;
				}
				
				CCLog.d(TAG + type_ename);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 支付类型转换
	public CCPayConstant.COCO_TYPE type2coco(String type) {
		// Matching is exact and case-sensitive; both "wx_wap" and "wx_wap_new" give COCO_WX_WAP,
		// and any unknown name gives COCO_OTHER, which makeAllList records in the type array but
		// stores nowhere else.
		if (type.equals("alipay_mobile")) {
			return CCPayConstant.COCO_TYPE.COCO_ALI;
		} else if (type.equals("union_pay_mobile")) {
			return CCPayConstant.COCO_TYPE.COCO_UNION;
		} else if (type.equals("coco_coin")) {
			return CCPayConstant.COCO_TYPE.COCO_COIN;
		} else if (type.equals("easyown_card") || type.equals("tele_card")
				|| type.equals("unicom_card") || type.equals("smscard")) {
			return CCPayConstant.COCO_TYPE.COCO_SMS_CARD;
		} else if (type.equals("jiuyou_card") || type.equals("junnet_card") 
				|| type.equals("netease_card") || type.equals("perfect_card")
				|| type.equals("qq_card") || type.equals("snda_card")
				|| type.equals("sohu_card") || type.equals("tianhong_card")
				|| type.equals("tianxia_card") || type.equals("zhengtu_card")
				|| type.equals("zongyou_card")) {
			return CCPayConstant.COCO_TYPE.COCO_GAME_CARD;
		}else if(type.equals("wx_wap")) {
			return CCPayConstant.COCO_TYPE.COCO_WX_WAP;
		}else if(type.equals("wx_wap_new")){
			return CCPayConstant.COCO_TYPE.COCO_WX_WAP;
		}
		return CCPayConstant.COCO_TYPE.COCO_OTHER;
	}

	public String[] getAllType() {
		return _alltype;
	}

	public String getAllList() {
		return _allList;
	}

	public ArrayList<CCPayType> getGameCardList() {
		return _gameCardList;
	}

	public ArrayList<CCPayType> getSmsCardList() {
		return _smsCardList;
	}

	public CCPayType getUnion() {
		return _union;
	}

	public CCPayType getAlipay() {
		return _alipay;
	}

	public CCPayType getCoco() {
		return _coco;
	}

	public CCPayType getWeiChatPay() {
		return _weichatpay;
	}

	public void setCoco_coin(boolean payable) {
		this.cocoCoin = payable;
	}

	public boolean getCoco_coin() {
		return cocoCoin;
	}

	/**
	 * The same list object is cleared and refilled on each call, in the fixed order coin, Alipay,
	 * WeChat, UnionPay, SMS card, game card.
	 */
	public ArrayList<CCPayConstant.COCO_TYPE> getCocoType() {
		_listType.clear();
		// Coin is offered only when the backend listed it and CCPayManager also reports coin
		// payment as enabled.
		if (_coco != null && CCPayManager.getInstance().getCocoPay()){
			_listType.add(CCPayConstant.COCO_TYPE.COCO_COIN);
		}
		if (_alipay != null) {
			_listType.add(CCPayConstant.COCO_TYPE.COCO_ALI );
		}
        if (_weichatpay != null) {
			_listType.add(CCPayConstant.COCO_TYPE.COCO_WX_WAP );
        }
		if (_union != null) {
			_listType.add(CCPayConstant.COCO_TYPE.COCO_UNION );
		}
		if (!_smsCardList.isEmpty()){
			_listType.add(CCPayConstant.COCO_TYPE.COCO_SMS_CARD);
		}
		if(!_gameCardList.isEmpty()){
			_listType.add(CCPayConstant.COCO_TYPE.COCO_GAME_CARD);
		}

		return _listType;
	}
}
