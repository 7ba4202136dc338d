/**
 * Stand-in for the country picker library's dialog (not served here): a titled list of all
 * countries by name; a tap tells the listener, and the caller dismisses the dialog.
 */
package com.mukesh.countrypicker.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.mukesh.countrypicker.interfaces.CountryPickerListener;
import com.mukesh.countrypicker.models.Country;

public class CountryPicker extends DialogFragment {
    private CountryPickerListener mListener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", dialogTitle);
        picker.setArguments(bundle);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getArguments().getString("dialogTitle"));

        final List<Country> countries = Country.getAllCountries();
        List<String> names = new ArrayList<>();
        for (Country country : countries) {
            names.add(country.getName());
        }

        // This is only a plain list of names: unlike the library's picker, it has no search field
        // and shows no flag beside each name.
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    Country country = countries.get(position);
                    mListener.onSelectCountry(country.getName(), country.getCode(),
                            country.getDialCode(), country.getFlag());
                }
            }
        });
        return listView;
    }
}
