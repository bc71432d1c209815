// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): a one-column options
// picker built on Android's NumberPicker.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<? extends T> items = new ArrayList<>();
    private int selected;
    private NumberPicker picker;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        selected = options.option1;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void setPicker(List<? extends T> optionsItems) {
        items = optionsItems;
    }

    @Override
    protected void fill(LinearLayout content) {
        picker = new NumberPicker(options.context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (!items.isEmpty()) {
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = text(items.get(i));
            }
            picker.setMinValue(0);
            picker.setMaxValue(texts.length - 1);
            picker.setDisplayedValues(texts);
            picker.setWrapSelectorWheel(false);
            picker.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
        }
        content.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onSubmit(View submit) {
        selected = picker.getValue();
        if (options.optionsSelectListener != null) {
            // The second and third indices are always 0 here because this stub shows a single
            // column, unlike the library, whose setPicker can also take second and third lists for
            // linked columns.
            options.optionsSelectListener.onOptionsSelect(selected, 0, 0, submit);
        }
    }

    /** An item's getPickerViewText() where it has one, else its toString(). */
    private static String text(Object item) {
        try {
            Method method = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(method.invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }
}
