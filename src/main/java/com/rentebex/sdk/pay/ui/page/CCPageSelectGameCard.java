/*
 * Lists the available game cards so the user can pick one. init shows the order amount, then binds
 * one button per entry of the CCPayListManager game card list to the layout views cc_game_card_0,
 * cc_game_card_1 and so on. A click records the card type on the shared pay info and opens the
 * page registered as cc_pay_page_deno with the type's denomination row index in a bundle. Closing
 * finishes the current activity and reports a cancelled payment.
 */
package com.rentebex.sdk.pay.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.pay.core.CCPayListManager;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayType;
import com.rentebex.sdk.pay.util.CCPayResult;
import com.rentebex.sdk.pay.util.CCPayUtils;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.analyse.CCLog;

import java.util.ArrayList;

public class CCPageSelectGameCard extends CCPage {

    /**
     * Fixed at 11 slots, so the game card list must hold no more than 11 entries, or init throws
     * ArrayIndexOutOfBoundsException.
     */
    private Button[] gameCardBtns = new Button[11];


    /**
     * Created on the first getInstance call and reused afterwards, so the button arrays persist
     * between openings.
     */
    private static CCPageSelectGameCard mInstance;

    private ArrayList<CCPayType> gameCardList = null;

    private TextView text = null;

    private CCPayConstant.COCO_TYPE[] gameCardCocoType = new CCPayConstant.COCO_TYPE[11];

    public static CCPageSelectGameCard getInstance() {
        if (null == mInstance) {
            mInstance = new CCPageSelectGameCard();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();
        CCAnalyse.onEvent("PGC", null,false);
        text = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("pay_money", "id", mContext.getPackageName()));
        //金额显示
        String payMoney = CCPayManager.getInstance().getPayInfo()._money;
        CCPayUtils.setTextReplace(text, payMoney, null);

        gameCardList = CCPayListManager.getInstance().getGameCardList();

        // Button i gets the name of entry i and a listener holding its type; layout views past the
        // list size are left untouched.
        for (int i = 0; i < gameCardList.size(); i++) {
            gameCardBtns[i] = (Button) mContentView.findViewById(mContext.getResources().getIdentifier(
                    "cc_game_card_" + i, "id", mContext.getPackageName()));
            setText(gameCardBtns[i], gameCardList.get(i)._name);
            listener gameCardlistener = new listener(gameCardList.get(i)._type);
            gameCardBtns[i].setOnClickListener(gameCardlistener);
        }
    }

    private void setText(Button button, String text) {
        // The >> suffix is added to every card name, and the button is made visible.
        button.setText(text + ">>");
        button.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onClose() {
        if (CCActivity.getCurrent() != null) {
            CCActivity.getCurrent().finish();
        }
        CCPayResult.payCallbackCancel();
    }

    private class listener implements View.OnClickListener {
        String _type = null;

        public listener(String type) {
            _type = type;
        }

        @Override
        public void onClick(View v) {
            CCLog.d("flx" + _type);
            CCAnalyse.onEvent("PGC_"+_type,null,false);
            // The type is stored before navigating, since CCPageSelectDeno reads _type from this
            // same pay info in its init to pick its checkpoint and denomination row.
            CCPayManager.getInstance().getPayInfo().setType(_type);
            // Same index CCPageSelectDeno derives from _type itself; here it is also passed under
            // the key index.
            int index = CCPayUtils.selectDenoIndex(_type);
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            CCPayManager.getInstance().go("cc_pay_page_deno", bundle);
        }


    }

}
