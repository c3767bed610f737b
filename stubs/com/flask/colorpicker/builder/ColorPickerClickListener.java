// Stand-in for com.flask.colorpicker (the "colorpicker" library by QuadFlask, not served by any
// reachable registry): the positive button's listener; lastSelectedColor is the picked colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
