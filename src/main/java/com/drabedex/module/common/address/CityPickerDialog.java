/*
 * Bottom-sheet-style dialog with three NumberPickers for province, city and district. It is filled
 * from the province.json asset, which is parsed into Province and District objects. Changing the
 * province refills the city and district pickers, taking districts from the new province's first
 * city. Changing the city refills only the districts, and uses selectedProvinceIndex to know the
 * current province. The confirm button joins the picked names into one address string and hands it
 * to the listener set through setOnAddressSelectedListener. Without a listener, confirm does
 * nothing and the dialog stays open.
 */
package com.drabedex.module.common.address;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.drabedex.module.common.R;
import com.drabedex.module.common.dialog.BaseDialogFragment;
import com.drabedex.module.common.dialog.ViewHolder;
import com.drabedex.module.common.util.AssetJsonParser;
import com.drabedex.module.common.util.FileLogger;
import com.drabedex.module.common.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.util.BaseUtility;

public class CityPickerDialog extends BaseDialogFragment {

    public static CityPickerDialog newInstance() {
        return new CityPickerDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_slxc_dz_address;
    }

    private NumberPicker pickerProvince, pickerCity, pickerDistrict;
    private OnAddressSelectedListener listener;
    private List<Province> provinces;
    private List<String> provinceNames = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    private List<String> districtNames = new ArrayList<>();
    /**
     * Remembered because the city picker's listener only receives the city index, not the
     * province.
     */
    private int selectedProvinceIndex = 0;

    @Override
    public void bindView(ViewHolder holder, final BaseDialogFragment dialog) {
        ImageView close = (ImageView) holder.findView(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button button = (Button) holder.findView(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileLogger.logMessage("===" + pickerProvince.getValue() + "===" + pickerCity.getValue() + "===" + pickerDistrict.getValue());
                // Picker values index straight into the lists because setPickerData shows each
                // list in order starting at 0.
                String province = provinces.get(pickerProvince.getValue()).getName();
                String city = provinces.get(pickerProvince.getValue()).getCity().get(pickerCity.getValue()).getName();
                String district = provinces.get(pickerProvince.getValue()).getCity().get(pickerCity.getValue()).getArea()[pickerDistrict.getValue()];
                FileLogger.logMessage("===" + province + "===" + city + "===" + district);
                // Dismisses before calling back, and only when a listener exists.
                if (listener != null) {
                    dialog.dismiss();
                    // A province whose city has the same name is not repeated: province P, city P,
                    // district D gives "P D", while province P, city C, district D gives "P C D".
                    if (province.equals(city)) {
                        listener.onAddressSelected(province + " " + district);
                    } else {
                        listener.onAddressSelected(province + " " + city + " " + district);
                    }
                }
            }
        });
        pickerProvince = (NumberPicker) holder.findView(R.id.picker1);
        pickerCity = (NumberPicker) holder.findView(R.id.picker2);
        pickerDistrict = (NumberPicker) holder.findView(R.id.picker3);
        // Reset for each bind so the city listener starts from the first province.
        selectedProvinceIndex = 0;

        FileLogger.logMessage("====city==");
        // If this check fails, provinces stays null and the pickers are left unfilled.
        if (BaseUtility.isProvinceJsonExists()) {
            FileLogger.logMessage("====city=00=");
            String json = AssetJsonParser.readAssetText(getContext(), "province.json");
            // The asset holds a bare JSON array; wrapping it as {"data": [...]} lets Gson fill
            // ProvinceList.data.
            json = "{\"data\":" + json + "}";
            ProvinceList provinceList = GsonUtils.getGson().fromJson(json, ProvinceList.class);
            if (provinceList != null) {
                provinces = provinceList.getData();
                if (provinces != null && provinces.size() > 0) {
                    provinceNames.clear();
                    int idx = 0;
                    for (Province p : provinces) {
                        provinceNames.add(p.getName());
                        // Ids are list positions. City ids restart at 0 within each province, so a
                        // city id is only unique inside its province.
                        p.setId(idx);
                        idx++;
                        List<District> districts = p.getCity();
                        if (districts != null && districts.size() > 0) {
                            int cityIdx = 0;
                            for (District d : districts) {
                                d.setId(cityIdx);
                                cityIdx++;
                            }
                        }
                    }
                    FileLogger.logMessage("====city==" + provinces.size());
                    setPickerData(pickerProvince, provinceNames);
                    cityNames.clear();
                    // Initial state shows the first province, its cities and the districts of its
                    // first city.
                    for (District d : provinces.get(0).getCity()) {
                        cityNames.add(d.getName());
                    }
                    setPickerData(pickerCity, cityNames);
                    districtNames.clear();
                    for (String name : provinces.get(0).getCity().get(0).getArea()) {
                        districtNames.add(name);
                    }
                    setPickerData(pickerDistrict, districtNames);
                }
            }
        }

        // i1 is the newly selected province. Districts come from city 0 because setPickerData
        // resets the city picker to 0.
        pickerProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int i, int i1) {
                cityNames.clear();
                for (District d : provinces.get(i1).getCity()) {
                    cityNames.add(d.getName());
                }
                selectedProvinceIndex = i1;
                setPickerData(pickerCity, cityNames);
                districtNames.clear();
                for (String name : provinces.get(i1).getCity().get(0).getArea()) {
                    districtNames.add(name);
                }
                setPickerData(pickerDistrict, districtNames);
            }
        });

        pickerCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int i, int i1) {
                districtNames.clear();
                // Looks up the province through selectedProvinceIndex, which the province listener
                // keeps in step.
                for (String name : provinces.get(selectedProvinceIndex).getCity().get(i1).getArea()) {
                    districtNames.add(name);
                }
                setPickerData(pickerDistrict, districtNames);
            }
        });
    }

    /**
     * A null or empty list leaves the picker untouched.
     */
    private void setPickerData(NumberPicker cityPicker, List<String> citys) {
        if (citys != null && citys.size() > 0) {
            String[] finalCitys = new String[citys.size()];
            citys.toArray(finalCitys);
            // Moves the value to 0 first so it lies inside whatever new range follows.
            cityPicker.setValue(0);
            if (finalCitys.length == 0) {
                cityPicker.setMinValue(0);
                cityPicker.setMaxValue(0);
                cityPicker.setDisplayedValues(new String[]{" "});
                return;
            }
            // Min is set to 0 and max to length - 1 after the names, so the range always matches
            // the list just shown. For 3 names, the range is 0 to 2.
            cityPicker.setWrapSelectorWheel(false);
            cityPicker.setMinValue(0);
            try {
                cityPicker.setDisplayedValues(finalCitys);
            } catch (Exception e) {
                // A failure here is only logged; the max value is still updated below.
                FileLogger.logMessage("======cityPicker.setDisplayedValues(citys) occurs Error.");
            }
            cityPicker.setMaxValue(finalCitys.length - 1);
            // Keeps the picker's inner text field from taking focus, so values change only by
            // scrolling.
            cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * Receives the final address string, with parts separated by single spaces.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(String address);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

}
