/*
 * A three-wheel province, city and district picker that loads its data on demand. show() only
 * marks a pending show and asks for provinces. The province callback picks the located province
 * and asks for its cities and districts. Their callback caches them and calls requestCDList again,
 * which then finds the cache, really opens the picker and runs the passed runnable. Each
 * province's lists are fetched once and kept under its index, and the wheel listener, the confirm
 * wrapper and the getters all read the same nested lists and selected indices. Failures close the
 * loading dialog and report through a toast and the once-done listener.
 */
package com.alritro.mmhelper.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.http.AreaByNet;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.AreaListResp;
import com.alritro.mmhelper.http.response.eneity.Area;

import org.json.JSONObject;

import java.util.ArrayList;

public class PcdPickerView extends OptionsPickerView {
    public static final String TAG = PcdPickerView.class.getSimpleName();


    /**
     * Index i of provinces, cities and districts refers to the same province. An empty cities
     * entry means that province's lists are not loaded yet.
     */
    ArrayList<Area> provinces = new ArrayList<Area>();
    private ArrayList<ArrayList<Area>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Area>>> districts = new ArrayList<>();

    private Context context;
    private InputMethodManager inputMethodManager;

    /**
     * provinceResp.data holds the same areas as provinces, so requestCDList reads area codes from
     * it by the same index.
     */
    AreaListResp provinceResp;
    AreaListResp cityResp;

    /**
     * The current selection. All three start at 0 and are moved by location matching and by
     * confirmed picks.
     */
    int provinceIndex;
    int cityIndex;
    int districtIndex;

    /**
     * Set by show(). The real super.show() happens only once the needed lists are cached, and
     * dismiss() or a failure clears the flag so a late load does not open the picker.
     */
    boolean pendingShow = false;

    Dialog loadingDialog; // 加载提示

    public PcdPickerView(Context context) {
        super(context, 15);
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        loadingDialog = new LoadingDialog(context, "");
        loadingDialog.setCancelable(false);
        setOnScrollSelectedListener(new ScrollSelectedListener(this));
    }

    /**
     * 获取省列表
     */
    public void requestProvinceList() {
        // The first call fetches provinces. Later calls go straight to the current province's
        // lists, cached or not.
        if(provinces.isEmpty()) {
            loadingDialog.show();
            AreaByNet.getProvinceList(new ProvinceListCallback(this));
        }else{// 已存在省列表，弹出时默认请求城市和区县列表
            requestCDList(provinceIndex, cityIndex, districtIndex, null);
        }
    }

    /**
     * 方法简介: 比较地区名是否一致；
     * 名称完全相同，或名称不少于三个字且定位名称以其前两个字开头时视为一致
     * */
    final boolean matchArea(String areaName, String definedArea) {
        // Null or empty names never match. Example: areaName ABCD and located name ABXY match on
        // the prefix AB, while a two-letter name matches only itself.
        if(TextUtils.isEmpty(areaName) || TextUtils.isEmpty(definedArea))
            return false;
        // ①完全匹配的情况：
        if(areaName.equals(definedArea))
            return true;
        // ②部分匹配的情况：
        if(areaName.length() < 3) // 异常短地名，直接进行完全匹配，匹配不上就算了
            return false;
        // matches() must cover the whole located name, hence the trailing .* after the
        // two-character prefix.
        String regex = areaName.substring(0, 2) + ".*";
        return definedArea.matches(regex);
    }

    /**
     * 初始化城市、区县列表
     */
    final void initLists() {
        // Called once, after provinces fill. It gives each province an empty city list and an
        // empty district list so later loads can fill them by index.
        int len = provinces.size();
        for(int i=0; i<len; i++) {
            cities.add(new ArrayList<Area>());
            districts.add(new ArrayList<ArrayList<Area>>());
        }
    }
    /**
     * 获取城市和区县列表
     */
    public void requestCDList(int index1, int index2, int index3, Runnable callback) {
        // On a cache miss this returns at once, and the network callback later calls back here.
        // Because loadCityDistricts always adds at least one city, that second call always hits
        // the cache and the loop ends.
        if(cities.get(index1).isEmpty()) {
            loadingDialog.show();
            AreaByNet.getCityDistrictList(provinceResp.data.get(index1).areaCode, new CityDistrictCallback(this, index1, index2, index3, callback));
        }else{// 已加载过城市和区县列表，则不再请求
            if(pendingShow) { // 若弹窗标志在挂起
                super.show();
                pendingShow = false;
            }
            // When the lists were already cached, the runnable runs synchronously inside this
            // call.
            if(callback != null) {
                waiting = false;
                callback.run();
            }
        }
    }

    private boolean initialized = false;
    /**
     * True while a wheel scroll waits for a province's lists. It is cleared when the runnable runs
     * or a load fails.
     */
    boolean waiting = false; // 内部等待阻塞

    /**
     * 加载城市、区县列表
     */
    final void loadCityDistricts(AreaListResp result, int index1, int index2, int index3) {
        // Each city j gets district list j, holding either its nodes or one blank Area, so the
        // district wheel always has an entry and index 0 stays valid.
        if (result.data != null && result.data.size() > 0) {
            int len = result.data.size();
            for (int j = 0; j < len; j++) {
                Area city = result.data.get(j);
                cities.get(index1).add(city);
                districts.get(index1).add(new ArrayList<Area>());
                if(city.nodes != null)
                    districts.get(index1).get(j).addAll(city.nodes);
                else
                    districts.get(index1).get(j).add(new Area());
            }
        } else {// 没有下级地区时，添加一个空地区作为占位“城市”
            // A province without cities gets one blank city with one blank district. Its cities
            // entry is then no longer empty, so it is never fetched again.
            cities.get(index1).add(new Area());
            districts.get(index1).add(new ArrayList<Area>());
            districts.get(index1).get(0).add(new Area());
        }
        // The first load sets up the wheels: it chooses the located city and district, hands all
        // three lists to the picker and applies the selection.
        if(!initialized) {
            initialized = true;
            selectDefaultLocation();
            setPicker(provinces, cities, districts, true);
            setDefaultSelect(provinceIndex, cityIndex, districtIndex);
            setCyclic(false, false, false);
        }
    }

    /**
     * 选择城市和区县默认位置
     */
    private void selectDefaultLocation() {
        String city = BaseApplication.city;
        Log.i(TAG, "百度定位 市：" + city);
        // Reads the current province's lists, which the first load has just filled. With no match,
        // cityIndex keeps its value, which is 0 at first.
        int size = cities.get(provinceIndex).size();
        for (int i = 0; i < size; i++) {
            if (matchArea(cities.get(provinceIndex).get(i).areaName, city)) { // 获取与地级市匹配的项
                cityIndex = i;
                break;
            }
        }
        Log.i(TAG, "匹配结果：" + cities.get(provinceIndex).get(cityIndex).toString());

        String dist = BaseApplication.dist;
        Log.i(TAG, "百度定位 区：" + dist);
        // Districts are searched under the chosen city, and districtIndex likewise keeps its value
        // when nothing matches.
        size = districts.get(provinceIndex).get(cityIndex).size();
        for (int i = 0; i < size; i++) {
            if (matchArea(districts.get(provinceIndex).get(cityIndex).get(i).areaName, dist)) { // 获取与区县匹配的项
                districtIndex = i;
                break;
            }
        }
        Log.i(TAG, "匹配结果：" + districts.get(provinceIndex).get(cityIndex).get(districtIndex).toString());
    }

    /**
     * Does not open the picker directly: it marks the show as pending and starts loading, and
     * requestCDList opens it once the data is there.
     */
    @Override
    public void show() { // 显示前进行数据加载
        pendingShow = true;
        requestProvinceList(); // 先获取上级地区，然后才可能获下级地区

        // Hides the soft keyboard of the focused view so it does not cover the picker. The cast
        // means the context must be an Activity.
        View v = ((Activity) context).getCurrentFocus();
        if (v != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void dismiss() {
        // Cleared first, so a load that finishes after dismissal does not reopen the picker.
        pendingShow = false;
        super.dismiss();
    }

    /**
     * Every listener set here is wrapped, so that a confirm stores the picked indices before the
     * caller hears it.
     */
    @Override
    public void setOnoptionsSelectListener(final OnOptionsSelectListener optionsSelectListener) {
        super.setOnoptionsSelectListener(new OptionsSelectWrapper(this, optionsSelectListener));
    }

    /**
     * The getters index the cached lists with the current selection. Before the first load the
     * lists are empty, and these calls throw IndexOutOfBoundsException.
     */
    public Area getProvince() {
        return provinces.get(provinceIndex);
    }

    public Area getCity() {
        return cities.get(provinceIndex).get(cityIndex);
    }

    public Area getDistrict() {
        return districts.get(provinceIndex).get(cityIndex).get(districtIndex);
    }

    public String getArea() {
        return getProvince().areaName + " " + getCity().areaName + " " + getDistrict().areaName;
    }

    OnOnceDoneListener onceDoneListener;
    public void setOnOnceDoneListener(OnOnceDoneListener l) {
        onceDoneListener = l;
    }

    /**
     * 一次性操作完成响应监听器
     */
    public interface OnOnceDoneListener {
        void onResult(boolean result);
    }

    /** Tells the once-done listener (once) whether the first lists loaded. */
    static void onceDone(PcdPickerView picker, boolean result) {
        // The listener is cleared before it is called, so each listener set hears at most one
        // result.
        OnOnceDoneListener l = picker.onceDoneListener;
        picker.onceDoneListener = null;
        if (l != null) {
            l.onResult(result);
        }
    }

    /** A failed load: closes the loading dialog, shows the message and drops a pending show. */
    static void loadFailed(PcdPickerView picker, String message) {
        // Clearing waiting and pendingShow keeps the picker closed. A null or empty message falls
        // back to the network_error string.
        picker.loadingDialog.dismiss();
        picker.waiting = false;
        picker.pendingShow = false;
        Toast.makeText(picker.context, TextUtils.isEmpty(message) ? picker.context.getString(R.string.network_error) : message, Toast.LENGTH_SHORT).show();
        onceDone(picker, false);
    }

    /**
     * Provinces loaded: selects the located province, then loads its cities and districts; when
     * they are there (run), the once-done listener hears true.
     */
    static final class ProvinceListCallback implements RequestListener, Runnable {
        private final PcdPickerView picker;

        ProvinceListCallback(PcdPickerView picker) {
            this.picker = picker;
        }

        @Override
        public void onSuccess(JSONObject object) {
            picker.loadingDialog.dismiss();
            AreaListResp resp = new Gson().fromJson(object.toString(), AreaListResp.class);
            // A missing or empty province list counts as a failure, since there would be nothing
            // to pick.
            if (!resp.isSuccess() || resp.data == null || resp.data.isEmpty()) {
                loadFailed(picker, resp.message);
                return;
            }
            // Only the first good response fills the lists. A repeat keeps the existing lists and
            // just carries on.
            if (picker.provinces.isEmpty()) {
                picker.provinceResp = resp;
                picker.provinces.addAll(resp.data);
                picker.initLists();
                // Picks the first province that matches the located province. With no match,
                // provinceIndex keeps its value.
                for (int i = 0; i < picker.provinces.size(); i++) {
                    if (picker.matchArea(picker.provinces.get(i).areaName, BaseApplication.prov)) {
                        picker.provinceIndex = i;
                        break;
                    }
                }
            }
            // Passing this as the runnable makes run() fire once the province's cities are cached,
            // which reports success to the once-done listener.
            picker.requestCDList(picker.provinceIndex, picker.cityIndex, picker.districtIndex, this);
        }

        @Override
        public void onFail(String error) {
            loadFailed(picker, null);
        }

        @Override
        public void run() {
            onceDone(picker, true);
        }
    }

    /** A province's cities and districts loaded: kept under its index, then requestCDList finishes from the cache. */
    static final class CityDistrictCallback implements RequestListener {
        private final PcdPickerView picker;
        private final int index1;
        private final int index2;
        private final int index3;
        private final Runnable callback;

        CityDistrictCallback(PcdPickerView picker, int index1, int index2, int index3, Runnable callback) {
            this.picker = picker;
            this.index1 = index1;
            this.index2 = index2;
            this.index3 = index3;
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject object) {
            picker.loadingDialog.dismiss();
            AreaListResp resp = new Gson().fromJson(object.toString(), AreaListResp.class);
            // Unlike the province case, empty data here is not a failure, because
            // loadCityDistricts turns it into a placeholder city.
            if (!resp.isSuccess()) {
                loadFailed(picker, resp.message);
                return;
            }
            // Skips the load if another request has filled this province's lists in the meantime,
            // so only one copy is kept.
            if (picker.cities.get(index1).isEmpty()) {
                picker.cityResp = resp;
                picker.loadCityDistricts(resp, index1, index2, index3);
            }
            // Re-entering requestCDList now hits the cache, which opens a pending picker and runs
            // the callback.
            picker.requestCDList(index1, index2, index3, callback);
        }

        @Override
        public void onFail(String error) {
            loadFailed(picker, null);
        }
    }

    /** A province wheel turned to a province not loaded yet: loads it, then shows its cities. */
    static final class ScrollSelectedListener implements OptionsPickerView.OnScrollSelectedListener {
        private final PcdPickerView picker;
        /**
         * The province the wheel last landed on, so that a load finishing after the user has moved
         * on does not reset the wheels.
         */
        int shownProvince;

        ScrollSelectedListener(PcdPickerView picker) {
            this.picker = picker;
        }

        @Override
        public void onScrollSelected(final int options1, int options2, int options3) {
            shownProvince = options1;
            if (picker.cities.get(options1).isEmpty()) {
                picker.waiting = true;
                picker.requestCDList(options1, 0, 0, new Runnable() {
                    @Override
                    public void run() {
                        if (shownProvince == options1) {
                            // Moves the city and district wheels to the first entry of the newly
                            // loaded province.
                            picker.setDefaultSelect(options1, 0, 0);
                        }
                    }
                });
            }
        }
    }

    /** Confirmed: the picked indices become the selection, then (with their lists loaded) the caller hears it. */
    static final class OptionsSelectWrapper implements OptionsPickerView.OnOptionsSelectListener {
        private final PcdPickerView picker;
        private final OnOptionsSelectListener listener;

        OptionsSelectWrapper(PcdPickerView picker, OnOptionsSelectListener listener) {
            this.picker = picker;
            this.listener = listener;
        }

        @Override
        public void onOptionsSelect(final int options1, final int option2, final int options3) {
            // Stores the pick first, so the getters already return it when the listener runs.
            picker.provinceIndex = options1;
            picker.cityIndex = option2;
            picker.districtIndex = options3;
            // The confirmed province is normally cached, so the listener runs at once; otherwise
            // it runs after the province's lists load.
            picker.requestCDList(options1, option2, options3, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onOptionsSelect(options1, option2, options3);
                    }
                }
            });
        }
    }
}
