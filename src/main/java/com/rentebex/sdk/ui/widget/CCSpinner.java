/*
 * Spinner subclass that calls the item-selected listener even when the requested position is
 * already selected. A plain Spinner skips that callback, so selecting the current item again would
 * go unnoticed.
 */
package com.rentebex.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CCSpinner extends Spinner {


    public void setSelection(int position,boolean animate) {
        // Compared before super.setSelection, because after the call the current position always
        // equals the request. When the position differs, super already notifies the listener, so
        // calling it here as well would fire it twice.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
                    position, getSelectedItemId());
        }
    }


    /**
     * Same re-notify rule as the two-argument overload, for calls without the animate flag.
     */
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
                    position, getSelectedItemId());
        }
    }
    public CCSpinner(Context context) {
        super(context);
    }

    public CCSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CCSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CCSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

}
