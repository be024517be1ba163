// Stand-in for Android-PickerView's com.contrarywind.interfaces.IPickerViewData (not served by a registry):
// an item that names the text an options picker shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
