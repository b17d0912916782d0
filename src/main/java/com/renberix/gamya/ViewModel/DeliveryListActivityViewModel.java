/*
 * Keeps the delivery list's chosen filter and sort codes in two LiveData fields that outlive
 * configuration changes; they are read through read-only getters and changed through setters.
 */
package com.renberix.gamya.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the filter and sort chosen in the delivery list's bottom sheet. Filter: 0 all, 1 COD,
 * 2 to-pay. Sort: 0 consignment number, 1 customer, 2 runsheet number. The setters use setValue,
 * so an observer added right after a chip click reads the new value at once.
 */
public class DeliveryListActivityViewModel extends ViewModel {

    /**
     * Both fields start without a value, so getValue() is null and observers receive nothing until
     * a setter runs.
     */
    private final MutableLiveData<Integer> filterByData = new MutableLiveData<>();
    private final MutableLiveData<Integer> sortByData = new MutableLiveData<>();

    public LiveData<Integer> getFilterByData() {
        return filterByData;
    }

    /**
     * setValue must be called on the main thread; it delivers the code to active observers at
     * once.
     */
    public void setFilterByData(int filterBy) {
        filterByData.setValue(filterBy);
    }

    public LiveData<Integer> getSortByData() {
        return sortByData;
    }

    public void setSortByData(int sortBy) {
        sortByData.setValue(sortBy);
    }
}
