/*
 * Lets the user pick one of several accounts tied to a phone number before setting a new password.
 * setParam turns the user JSON array into two index-aligned lists: display names for the rows and
 * the full account objects. init binds the names to a ListView. onItemClick maps the tapped row
 * back to its account and opens the new-password page with it.
 */
package com.rentebex.sdk.ui.page;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCPageUserSelect extends CCPage implements AdapterView.OnItemClickListener {

    public final static String USER_DATA_KEY = "USER_DATA_KEY";

    /**
     * Display names; entry i here and in userObjects come from the same array element.
     */
    private List<String> userdata;
    private List<JSONObject> userObjects;

    private ListView listView;

    private static CCPageUserSelect mInstance;

    private String mid;

    private String mph;

    private int mtype;

    public static CCPageUserSelect getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageUserSelect();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();

        CCAnalyse.onEvent("RPSADIS",null,false);

        final int layoutID = mContext.getResources().getIdentifier("cc_item_user_select", "layout", mContext.getPackageName());
        listView = (ListView) mContentView.findViewById(mContext.getResources().getIdentifier("list_user", "id", mContext.getPackageName()));

        // An invisible zero-height header shifts every row position up by one, which onItemClick
        // undoes.
        TextView textView = new TextView(mContext);
        textView.setHeight(0);
        textView.setVisibility(View.GONE);
        listView.addHeaderView(textView);


        // Backed by the userdata list as it stands now, so setParam must have filled it first.
        listView.setAdapter(new ArrayAdapter<String>(mContext, layoutID, userdata) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String userName = getItem(position);
                if (convertView == null) {
                    convertView = View.inflate(mContext, layoutID, null);
                }
                TextView tvUserName = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("tv_username", "id", mContext.getPackageName()));
                if (userName != null) {
                    tvUserName.setText(userName);
                }
                return convertView;
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带一个隐藏的头部视图，位置需减一
        int pos = position - 1;

        // Tapping the first account arrives as position 1, which gives pos 0 and
        // userObjects.get(0). The header at position 0 gives -1 and is ignored, as is any index
        // past the list.
        if (pos >= 0 && userObjects != null && pos < userObjects.size()) {
            JSONObject userObject = userObjects.get(pos);
            Bundle bundle = new Bundle();
            // uid and un come from the chosen account and default to empty strings. ph, mid and
            // type come from setParam, where type defaults to 1.
            bundle.putString("uid", userObject.optString("uid", ""));
            bundle.putString("un", userObject.optString("un", ""));
            bundle.putString("ph", mph);
            bundle.putString("mid", mid);
            bundle.putInt("type", mtype);
            CCActivity.to("cc_page_set_new_password", bundle);
        }
    }


    @Override
    protected void setParam(Bundle param) {
        super.setParam(param);
        if (param != null) {
            mid = param.getString("mid");
            mph = param.getString("ph");
            mtype = param.getInt("type", 1);
            String userString = param.getString("user");
            try {
                JSONArray array = new JSONArray(userString);
                userObjects = new ArrayList<>();
                userdata = new ArrayList<>();
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object != null) {
                        // An account with a missing or empty un is listed under the phone number.
                        // It is dropped only when that is also null, which keeps both lists the
                        // same length.
                        String un = object.optString("un", null);
                        if (un == null || "".equalsIgnoreCase(un)) {
                            un = mph;
                        }
                        if (un != null) {
                            userObjects.add(object);
                            userdata.add(un);
                        }
                    }
                }
            } catch (JSONException e) {
                // A failure partway through keeps the accounts read so far. A failure on the array
                // itself keeps any lists from an earlier call.
                e.printStackTrace();
            }
        }
        // Guarantees non-null lists for init and onItemClick even when param is null.
        if (userObjects == null) {
            userObjects = new ArrayList<>();
        }
        if (userdata == null) {
            userdata = new ArrayList<>();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
