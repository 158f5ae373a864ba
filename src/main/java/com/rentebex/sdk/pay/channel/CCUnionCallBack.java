/*
 * Handles UnionPay results in two forms. onActivityResult maps the Intent's pay_result extra onto
 * CCPayResult or CCPayManager.goPayFail. getUnionPayResult parses an XML reply, stores its
 * merchantOrderId on the shared pay info and reports success from respCode.
 */
package com.rentebex.sdk.pay.channel;

import android.content.Intent;

import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.util.CCPayResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CCUnionCallBack {

	final private static String TAG = "CCUnionCallBack";

	/**
	 * 银联 支付结果回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			// 如果没有获取到结果默认认为是失败
			CCPayManager.getInstance().goPayFail("支付失败");
			return;
		}

		String str = data.getExtras().getString("pay_result");
		// A pay_result other than success, fail or cancel reports nothing.
		if (str.equalsIgnoreCase("success")) {
			CCPayResult.payCallbackSucc(CCPayConstant.PAY_RESULT_CODE_SUCC);

		} else if (str.equalsIgnoreCase("fail")) {
			CCPayManager.getInstance().goPayFail("支付失败");
		} else if (str.equalsIgnoreCase("cancel")) {
			CCPayManager.getInstance().goPayFail("用户取消");
		}
	}

	public static boolean getUnionPayResult(byte[] bt) {
		// parse xml
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bt);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 不解析外部实体
		dbf.setExpandEntityReferences(false);
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e1) {
		}

		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			return false;
		}
		Document document;
		try {
			document = db.parse(byteArrayInputStream);
			String respCode = getValByTagName(document, "respCode");
			// The order ID is stored before respCode is checked. So it is set even when false is
			// returned, and it is null if the tag is absent.
			CCPayManager.getInstance().getPayInfo().setOrderId(getValByTagName(document, "merchantOrderId"));

			// True only when respCode's text equals "0000"; parse errors and any other code give
			// false.
			if ("0000".equals(respCode)) {
				// success
				return true;
			}
		} catch (SAXException e1) {
		} catch (IOException e1) {
		}
		return false;
	}

	private static String getValByTagName(Document document, String tag) {
		NodeList nodeList = document.getElementsByTagName(tag);
		// Returns the text of the first child of the first matching element, or null for a missing
		// tag or an element with no children.
		if (nodeList.getLength() > 0) {
			Node node = nodeList.item(0);
			Node firstChild = node.getFirstChild();
			if (firstChild != null)
				return firstChild.getNodeValue();
		}
		return null;
	}
}
