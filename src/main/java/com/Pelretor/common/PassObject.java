package com.Pelretor.common;

import com.Pelretor.modal.ItemDataModal;

/**
 * Local state of an item's drag: the item that a drop on a treatment tray target adds.
 */
public class PassObject {

    public final ItemDataModal itemDataModal1;

    public PassObject(ItemDataModal itemDataModal) {
        this.itemDataModal1 = itemDataModal;
    }
}
