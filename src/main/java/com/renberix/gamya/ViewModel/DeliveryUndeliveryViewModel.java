/*
 * Shares one list of runsheet consignments between the screens of DeliveryUndeliveryActivity
 * through a single LiveData holder.
 */
package com.renberix.gamya.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;

import java.util.List;

/**
 * The consignments opened in DeliveryUndeliveryActivity, shared by its delivery and undelivery
 * tabs. The fragments read the value in onCreateView, so it is set with setValue.
 */
public class DeliveryUndeliveryViewModel extends ViewModel {

    /**
     * Holds no list until setRunsheetData runs, so a tab that reads it earlier gets null.
     */
    private final MutableLiveData<List<Res_DispRunsheet_List>> runsheetLiveData = new MutableLiveData<>();

    public void setRunsheetData(List<Res_DispRunsheet_List> runsheetData) {
        // setValue must be called on the main thread, which is where the activity and its tabs
        // run.
        runsheetLiveData.setValue(runsheetData);
    }

    public LiveData<List<Res_DispRunsheet_List>> getRunsheetLiveData() {
        return runsheetLiveData;
    }
}
