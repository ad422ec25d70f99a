// Stand-in for the number picker library's NumberPicker, which no registry here serves:
// its value between a "-" and a "+" button.
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;

/**
 * Builds its own minus button, text and plus button, and reads no attributes from attrs. Each
 * button click moves the value by one, never below zero and with no upper limit, then tells the
 * listener if one is set. setValue does not tell the listener.
 */
public class NumberPicker extends LinearLayout {
    private final TextView text;
    private int value;
    private ValueChangedListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        addButton("-", -1, ActionEnum.DECREMENT);
        addView(text);
        addButton("+", 1, ActionEnum.INCREMENT);
        setValue(0);
    }

    private void addButton(String label, final int step, final ActionEnum action) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(v -> {
            setValue(Math.max(0, value + step));
            if (listener != null) listener.valueChanged(value, action);
        });
        addView(button);
    }

    public void setValue(int value) {
        this.value = value;
        text.setText(String.valueOf(value));
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        this.listener = listener;
    }
}
