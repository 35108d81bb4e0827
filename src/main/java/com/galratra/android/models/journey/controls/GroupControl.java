/*
 * Control subtype that carries a list of Item wrappers, each holding one GroupItem read from the
 * JSON key GroupItem. The with-methods set a value and return the same object, so calls can be
 * chained.
 */
package com.galratra.android.models.journey.controls;

import com.galratra.android.models.journey.GroupItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.a.e;

public class GroupControl extends Control {

    /**
     * Starts as an empty list, so getItems returns a list rather than null until setItems or
     * withItems stores another reference.
     */
    private List<Item> items = new ArrayList<Item>();

    public List<GroupControl.Item> getItems() {
        return items;
    }

    public void setItems(List<GroupControl.Item> items) {
        this.items = items;
    }

    public GroupControl withItems(List<GroupControl.Item> items) {
        this.items = items;
        return this;
    }

    public class Item {

        @Expose
        @SerializedName("GroupItem")
        private GroupItem GroupItem;

        public GroupItem getGroupItem() {
            return GroupItem;
        }

        public void setGroupItem(GroupItem GroupItem) {
            this.GroupItem = GroupItem;
        }

        public Item withGroupItem(GroupItem GroupItem) {
            this.GroupItem = GroupItem;
            return this;
        }

        @Override
        public String toString() {
            return e.c(this);
        }

    }

}
