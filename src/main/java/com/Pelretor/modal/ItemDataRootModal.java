/*
 * Wraps a list of ItemDataModal items; the list starts empty rather than null, and the setter
 * replaces it with the caller's list.
 */
package com.Pelretor.modal;

import java.util.ArrayList;

public class ItemDataRootModal {

    private ArrayList<ItemDataModal> itemDataModals=new ArrayList<>();


    public ArrayList<ItemDataModal> getItemDataModals() {
        return itemDataModals;
    }

    public void setItemDataModals(ArrayList<ItemDataModal> itemDataModals) {
        this.itemDataModals = itemDataModals;
    }
}
