/*
 * A CheckBoxPreference whose title may wrap over several lines. After the standard binding, it
 * finds the title TextView in the holder and turns off single-line mode. The constructors pass
 * their arguments straight to the superclass.
 */
package com.mivorio.dev680484.app694772;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomCheckboxPreference extends CheckBoxPreference
{
    public CustomCheckboxPreference(Context context) {
        super(context);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);
        TextView titleTextView = (TextView)holder.findViewById(android.R.id.title);
        // A layout without android.R.id.title keeps the binding the superclass gave it.
        if (titleTextView != null)
        {
            titleTextView.setSingleLine(false);
        }
    }
}
