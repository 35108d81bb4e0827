/*
 * Control subtype describing a list of ListItem entries plus flags for marking selected items,
 * preselecting the first item and searching. Equality and hashing compare only the inherited
 * identifier, indicateSelectedItems and items, so two controls that differ only in
 * selectFirstItemByDefault or searchable count as equal and hash alike.
 */
package com.galratra.android.models.journey.controls;

import com.galratra.android.models.journey.ListItem;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.a.e;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ListControl extends Control {

    @Expose
    private boolean indicateSelectedItems;

    /**
     * Boxed Boolean, so it stays null when nothing sets it; callers that unbox it must handle that
     * case.
     */
    @Expose
    private Boolean selectFirstItemByDefault;

    @Expose
    protected List<ListControl.Item> items = new ArrayList<ListControl.Item>();

    private Boolean searchable = false;

    public Boolean getSearchable() {
        return searchable;
    }

    public void setSearchable(Boolean searchable) {
        this.searchable = searchable;
    }

    public List<ListControl.Item> getItems() {
        return items;
    }

    public void setItems(List<ListControl.Item> items) {
        this.items = items;
    }

    public Boolean getSelectFirstItemByDefault() {
        return selectFirstItemByDefault;
    }

    public void setSelectFirstItemByDefault(Boolean selectFirstItemByDefault) {
        this.selectFirstItemByDefault = selectFirstItemByDefault;
    }

    public ListControl withSelectFirstItemByDefault(Boolean selectFirstItemByDefault) {
        this.selectFirstItemByDefault = selectFirstItemByDefault;
        return this;
    }

    public boolean isIndicateSelectedItems() {
        return indicateSelectedItems;
    }

    public void setIndicateSelectedItems(boolean indicateSelectedItems) {
        this.indicateSelectedItems = indicateSelectedItems;
    }

    public ListControl withIndicateSelectedItems(boolean indicateSelectedItems) {
        this.indicateSelectedItems = indicateSelectedItems;
        return this;
    }

    @Override
    public String toString() {
        return e.c(this);
    }

    /**
     * Builds the hash from the same three values that equals compares, so equal objects produce
     * equal hashes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(super.identifier)
                .append(indicateSelectedItems)
                .append(items).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // noinspection SimplifiableIfStatement
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ListControl)) {
            return false;
        }
        ListControl rhs = (ListControl) obj;
        // The items comparison relies on List.equals, which calls Item.equals element by element;
        // Item does not override equals, so items match only when both lists hold the very same
        // Item instances in the same order.
        return new EqualsBuilder().append(this.identifier, rhs.identifier)
                .append(this.indicateSelectedItems, rhs.indicateSelectedItems)
                .append(this.items, rhs.items).isEquals();
    }

    public class Item {

        @Expose
        private ListItem ListItem;

        public ListItem getListItem() {
            return ListItem;
        }

        public void setListItem(ListItem ListItem) {
            this.ListItem = ListItem;
        }

    }

}
