/*
 * Shows a NumberPicker whose wheel entries are the strings passed in. On confirm it returns the
 * entry at the wheel's index; cancel finishes with no result data.
 */
package com.pridaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pridaren.R;

import java.util.ArrayList;

/**
 * CustomTextPicker as a dialog-themed screen: title in "string_extra", the texts in "bean_extra";
 * the chosen text comes back in "string_extra" with RESULT_OK.
 */
public class CustomTextPickerDialogActivity extends Activity implements View.OnClickListener {

    private ArrayList<String> dataList;
    private NumberPicker pv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_text_picker);
        dataList = (ArrayList<String>) getIntent().getSerializableExtra("bean_extra");
        // An empty list would make the max value -1, so the screen closes at once with the default
        // canceled result.
        if (dataList == null || dataList.isEmpty()) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("string_extra"));
        pv_content = (NumberPicker) findViewById(R.id.pv_content);
        // Blocking descendants keeps the picker's inner text field from taking focus and opening
        // the keyboard.
        pv_content.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        pv_content.setMinValue(0);
        pv_content.setMaxValue(dataList.size() - 1);
        // Displayed values map one to one onto 0..size-1, so getValue is an index into dataList.
        pv_content.setDisplayedValues(dataList.toArray(new String[dataList.size()]));
        // The wheel stops at its first and last entries instead of looping.
        pv_content.setWrapSelectorWheel(false);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        findViewById(R.id.tv_select).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                Intent intent = new Intent();
                intent.putExtra("string_extra", dataList.get(pv_content.getValue()));
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_cancle:
                finish();
                break;
        }
    }
}
