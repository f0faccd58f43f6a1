// Stand-in for Android-PickerView 4: IPickerViewData, an item that names itself on a wheel.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
