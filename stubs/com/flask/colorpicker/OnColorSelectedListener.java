// Stand-in for com.flask.colorpicker (the "colorpicker" library by QuadFlask, not served by any
// reachable registry): called when a swatch is tapped in the stand-in dialog.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
