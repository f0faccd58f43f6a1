/*
 * Holds one named picker entry, whose name is the picker text, with nested Shi entries that each
 * carry a name and a list of area strings.
 */
package ralretec.dailiban.my.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class ShengBean implements IPickerViewData {
    public String name;
    public List<Shi> city;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class Shi{
        public String name;
        public List<String> area;
    }
}
