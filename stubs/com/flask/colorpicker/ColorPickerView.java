// Stand-in for com.flask.colorpicker (the "colorpicker" library by QuadFlask, not served by any
// reachable registry): only the wheel type constant the text screen passes. The stand-in dialog
// shows swatches whatever the wheel type.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE { FLOWER }
}
