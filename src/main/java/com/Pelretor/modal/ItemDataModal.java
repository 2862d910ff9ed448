/*
 * Plain data holder for one item: a name, a description, an integer value, two long time values
 * and played and selected flags, each with a getter and setter. Numbers start at 0 and flags at
 * false, while the name and description stay null until set; no setter checks or converts its
 * input.
 */
package com.Pelretor.modal;

public class ItemDataModal
{
    private String itemName;
    private int itemValue = 0;
    /**
     * Both time fields are plain longs; nothing here fixes their unit or ties one to the other.
     */
    private long itemTime = 0;
    private long itemPlayedTime = 0;
    private String itemDescription;
    private boolean is_itemPlayed = false;
    private boolean is_selected = false;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemValue() {
        return itemValue;
    }

    public void setItemValue(int itemValue) {
        this.itemValue = itemValue;
    }

    public long getItemTime() {
        return itemTime;
    }

    public void setItemTime(long itemTime) {
        this.itemTime = itemTime;
    }

    public long getItemPlayedTime() {
        return itemPlayedTime;
    }

    public void setItemPlayedTime(long itemPlayedTime) {
        this.itemPlayedTime = itemPlayedTime;
    }

    public boolean is_itemPlayed() {
        return is_itemPlayed;
    }

    public void setIs_itemPlayed(boolean is_itemPlayed) {
        this.is_itemPlayed = is_itemPlayed;
    }

    public boolean is_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }
}
