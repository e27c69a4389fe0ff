/*
 * Lets the user narrow a search through three linked spinners (region, then locality, then street)
 * plus free-text fields, and opens ObjectsActivity with the choices as intent extras. Each spinner
 * is backed by its own list, and after a reset that list's first entry is a placeholder with id -1
 * that stands for "all" and maps to a null selection. Picking a region resets streets and
 * localities, then rebuilds localities from the application's cached list filtered by that region.
 * Picking a locality resets streets and fetches them from the JSON API. Regions are loaded once,
 * when the view is created.
 */
package com.calrotor.gbr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.calrotor.gbr.databinding.FragmentSearchBinding;
import com.calrotor.gbr.rf.Locality;
import com.calrotor.gbr.rf.RFStreet;
import com.calrotor.gbr.rf.Region;
import com.calrotor.gbr.rf.Street;
import com.calrotor.gbr.rv.SpinnerObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends rcFragment {

    /**
     * Set in onCreateView and nulled in onDestroyView; the clear methods check it before touching
     * the spinners.
     */
    private FragmentSearchBinding binding;

    /**
     * Backing lists for the three adapters; each clear method leaves only the id -1 placeholder at
     * index 0, so loaded entries start at position 1.
     */
    private ArrayList<SpinnerObject> arr_region;
    private ArrayList<SpinnerObject> arr_locality;
    private ArrayList<SpinnerObject> arr_steet;

    private ArrayAdapter<SpinnerObject> ad_locality;
    private ArrayAdapter<SpinnerObject> ad_region;
    private ArrayAdapter<SpinnerObject> ad_street;

    /**
     * Selected ids as decimal strings, where null means any value; they are passed unchanged to
     * the search intent and to getStreets.
     */
    private String curRegion, curLocality, curStreet;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        binding = FragmentSearchBinding.inflate(inflater, container, false);
        LinearLayout view = binding.getRoot();

        arr_region = new ArrayList<>();
        // Seeds the placeholder before the adapter exists; the adapter null check in clearRegion
        // skips the notify here.
        clearRegion();
        ad_region =
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, arr_region);
        ad_region.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spRegion.setAdapter(ad_region);

        arr_locality = new ArrayList<>();
        clearLocality();
        ad_locality =
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, arr_locality);
        ad_locality.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spLocality.setAdapter(ad_locality);

        arr_steet = new ArrayList<>();
        clearStreet();
        ad_street =
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, arr_steet);
        ad_street.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spStreet.setAdapter(ad_street);

        binding.spRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected,
                                       int selectedItemPosition, long selectedId) {
                SpinnerObject selObj = (SpinnerObject) parent.getItemAtPosition(selectedItemPosition);
                if (selObj != null) {
                    int id = selObj.getId();
                    // The placeholder id -1 leaves curRegion null, and a region with id 42 gives
                    // "42".
                    curRegion = null;
                    if (id >= 0)
                        curRegion = Integer.toString(id);
                    Utils.l("Region selected: " + curRegion);

                    // Streets and localities are reset before reloading, so no child choice from
                    // the previous region survives.
                    curStreet = null;
                    clearStreet();

                    curLocality = null;
                    clearLocality();

                    // Also runs when curRegion is null; the filter then adds nothing, leaving only
                    // the placeholder.
                    loadLocations();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }
        });

        // Called after the region listener is attached.
        loadRegions();

        binding.spLocality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected,
                                       int selectedItemPosition, long selectedId) {
                SpinnerObject selObj = (SpinnerObject) parent.getItemAtPosition(selectedItemPosition);
                if (selObj != null) {
                    int id = selObj.getId();
                    curLocality = null;
                    if (id >= 0)
                        curLocality = Integer.toString(id);
                    Utils.l("Locality selected: " + curLocality);

                    curStreet = null;
                    clearStreet();
                    // loadStreets returns early with a cleared list unless both region and
                    // locality are set.
                    loadStreets();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }
        });

        binding.spStreet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected,
                                       int selectedItemPosition, long selectedId) {
                SpinnerObject selObj = (SpinnerObject) parent.getItemAtPosition(selectedItemPosition);
                if (selObj != null) {
                    int id = selObj.getId();
                    curStreet = null;
                    if (id >= 0)
                        curStreet = Integer.toString(id);
                    Utils.l("Street selected: " + curStreet);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }
        });

        // Null selections are put as null extras, and spaces are removed from the house, console
        // number and name fields.
        binding.btnSearch.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), ObjectsActivity.class);
            intent.putExtra("address_region", curRegion);
            intent.putExtra("address_locality", curLocality);
            intent.putExtra("address_street", curStreet);
            intent.putExtra("address_building", stripSpaces(binding.etHome.getText().toString()));
            intent.putExtra("console_number", stripSpaces(binding.etConsoleNumber.getText().toString()));
            intent.putExtra("object__name", stripSpaces(binding.etNameObject.getText().toString()));
            startActivity(intent);
        });

        return view;
    }

    /**
     * Resets the street choice and list to the placeholder; the adapter and binding checks allow
     * calls before the adapter is created or after the view is destroyed.
     */
    private void clearStreet() {
        curStreet = null;
        arr_steet.clear();
        arr_steet.add(new SpinnerObject(-1, "<Все улицы>"));
        if (ad_street != null)
            ad_street.notifyDataSetChanged();
        if (binding != null)
            binding.spStreet.setSelection(0);
    }

    private void clearLocality() {
        curLocality = null;
        arr_locality.clear();
        arr_locality.add(new SpinnerObject(-1, "<Все населенные пункты>"));
        if (ad_locality != null)
            ad_locality.notifyDataSetChanged();
        if (binding != null)
            binding.spLocality.setSelection(0);
    }

    private void clearRegion() {
        curRegion = null;
        arr_region.clear();
        arr_region.add(new SpinnerObject(-1, "<Все регионы>"));
        if (ad_region != null)
            ad_region.notifyDataSetChanged();
        if (binding != null)
            binding.spRegion.setSelection(0);
    }

    /**
     * Removes only the plain space character, so "1 2a" becomes "12a" while tabs stay.
     */
    private String stripSpaces(String s) {
        return s != null ? s.replace(" ", "") : null;
    }

    /**
     * Shows the wait dialog, then rebuilds the region list when the application reports back; on
     * failure or a null cache only the placeholder remains.
     */
    private void loadRegions() {
        setWaitText("Загрузка регионов...");
        waitDialog.show();
        app.getRegions((successful) -> {
            waitDialog.dismiss();
            clearRegion();
            if (successful && app.allRegions != null)
                for (Region reg : app.allRegions)
                    arr_region.add(new SpinnerObject(reg.getId(), reg.getName()));
            ad_region.notifyDataSetChanged();
        });
    }

    /**
     * Keeps localities whose region_id, turned into text, equals curRegion; for example region_id
     * 7 matches "7".
     */
    private void loadLocations() {
        setWaitText("Загрузка городов...");
        waitDialog.show();
        app.getLocations((successful) -> {
            waitDialog.dismiss();
            clearLocality();
            if (successful && app.allLocalities != null)
                for (Locality loc : app.allLocalities) {
                    if (curRegion != null) {
                        if (Integer.toString(loc.getRegion_id()).equals(curRegion))
                            arr_locality.add(new SpinnerObject(loc.getId(), loc.getName()));
                    }
                }
            ad_locality.notifyDataSetChanged();
        });
    }

    /**
     * Streets depend on both parent choices, so a missing region or locality just resets the
     * street spinner without a request.
     */
    private void loadStreets() {
        if ((curRegion == null) || (curLocality == null)) {
            clearStreet();
            return;
        }

        setWaitText("Загрузка улиц...");
        waitDialog.show();
        app.getJSONApi().getStreets(curRegion, curLocality).enqueue(new Callback<RFStreet>() {

            @Override
            public void onResponse(Call<RFStreet> call, Response<RFStreet> response) {
                Utils.l("RF/Street/" + "HTTP " + response.code());
                waitDialog.dismiss();
                clearStreet();
                RFStreet resp = response.body();
                // Accepts the body only for an HTTP success with a non-null body whose error text
                // is null or empty.
                if (response.isSuccessful() && (resp != null) && TextUtils.isEmpty(resp.getError())) {
                    List<Street> sl = resp.street;
                    if ((sl != null) && (sl.size() != 0)) {
                        // Sorts in place by Street's natural ordering before filling the spinner.
                        Collections.sort(sl);
                        for (Street s : sl)
                            arr_steet.add(new SpinnerObject(s.id, s.getName()));
                    } else {
                        Utils.l("RF/Street/" + "Got empty list");
                    }
                }
                // Runs even when the response is rejected, so the spinner then shows the
                // placeholder-only list.
                ad_street.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<RFStreet> call, Throwable e) {
                Utils.l("RF/Street/" + "Error: " + e.getMessage());
                // Runs only while the fragment is attached to an activity; on failure the street
                // list is left as it was.
                if (getActivity() != null) getActivity().runOnUiThread(() -> {
                    waitDialog.dismiss();
                    app.showError("Ошибка: " + e.getMessage());
                });
            }
        });
    }

}
