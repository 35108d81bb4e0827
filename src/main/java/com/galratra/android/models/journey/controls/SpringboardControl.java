/*
 * Control subtype holding springboard entries and a list of OnSelectionChangeItemPropertyValue
 * records. Each Item is a slot with three fields, a FlexibleSpaceItem, a LineSpaceItem and a
 * SpringboardItem, and any of them may be null. Equality and hashing are value-based at both
 * levels: the control compares identifier, the property-value list and items, and Item compares
 * its three fields, so list comparison goes element by element through Item.equals.
 */
package com.galratra.android.models.journey.controls;

import com.galratra.android.models.journey.FlexibleSpaceItem;
import com.galratra.android.models.journey.LineSpaceItem;
import com.galratra.android.models.journey.OnSelectionChangeItemPropertyValue;
import com.galratra.android.models.journey.SpringboardItem;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.a.e;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SpringboardControl extends Control {

    /**
     * Starts empty; setItems replaces the reference, so the caller's list is stored and later
     * changes to it show through getItems.
     */
    @Expose
    protected List<SpringboardControl.Item> items = new ArrayList<SpringboardControl.Item>();

    /**
     * Also starts empty; unlike items, it has a chained with-method as well as a setter.
     */
    @Expose
    private List<OnSelectionChangeItemPropertyValue> onSelectionChangeItemPropertyValues = new ArrayList<OnSelectionChangeItemPropertyValue>();

    public List<SpringboardControl.Item> getItems() {
        return items;
    }

    public void setItems(List<SpringboardControl.Item> items) {
        this.items = items;
    }

    public List<OnSelectionChangeItemPropertyValue> getOnSelectionChangeItemPropertyValues() {
        return onSelectionChangeItemPropertyValues;
    }

    public void setOnSelectionChangeItemPropertyValues(
            List<OnSelectionChangeItemPropertyValue> onSelectionChangeItemPropertyValues) {
        this.onSelectionChangeItemPropertyValues = onSelectionChangeItemPropertyValues;
    }

    public SpringboardControl withOnSelectionChangeItemPropertyValues(
            List<OnSelectionChangeItemPropertyValue> onSelectionChangeItemPropertyValues) {
        this.onSelectionChangeItemPropertyValues = onSelectionChangeItemPropertyValues;
        return this;
    }

    @Override
    public String toString() {
        return e.c(this);
    }

    /**
     * Hashes exactly the values that equals compares, so equal controls always produce equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(super.identifier)
                .append(onSelectionChangeItemPropertyValues)
                .append(items).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // noinspection SimplifiableIfStatement
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SpringboardControl)) {
            return false;
        }
        SpringboardControl rhs = (SpringboardControl) obj;
        // isEquals is true only if every appended pair matched; lists match when they have the
        // same size and pairwise-equal elements in order, so reordering items makes two controls
        // unequal.
        return new EqualsBuilder().append(this.identifier, rhs.identifier)
                .append(this.onSelectionChangeItemPropertyValues, rhs.onSelectionChangeItemPropertyValues)
                .append(this.items, rhs.items).isEquals();
    }

    /**
     * Inner non-static class, so creating one in code needs an enclosing SpringboardControl
     * instance, as in control.new Item().
     */
    public class Item {

        @Expose
        private FlexibleSpaceItem FlexibleSpaceItem;

        @Expose
        private LineSpaceItem LineSpaceItem;

        @Expose
        private SpringboardItem SpringboardItem;

        public SpringboardItem getSpringboardItem() {
            return SpringboardItem;
        }

        public void setSpringboardItem(SpringboardItem SpringboardItem) {
            this.SpringboardItem = SpringboardItem;
        }

        public SpringboardControl.Item withSpringboardItem(SpringboardItem SpringboardItem) {
            this.SpringboardItem = SpringboardItem;
            return this;
        }

        public FlexibleSpaceItem getFlexibleSpaceItem() {
            return FlexibleSpaceItem;
        }

        public void setFlexibleSpaceItem(FlexibleSpaceItem FlexibleSpaceItem) {
            this.FlexibleSpaceItem = FlexibleSpaceItem;
        }

        public SpringboardControl.Item withFlexibleSpaceItem(FlexibleSpaceItem FlexibleSpaceItem) {
            this.FlexibleSpaceItem = FlexibleSpaceItem;
            return this;
        }

        public LineSpaceItem getLineSpaceItem() {
            return LineSpaceItem;
        }

        public void setLineSpaceItem(LineSpaceItem LineSpaceItem) {
            this.LineSpaceItem = LineSpaceItem;
        }

        public SpringboardControl.Item withLineSpaceItem(LineSpaceItem LineSpaceItem) {
            this.LineSpaceItem = LineSpaceItem;
            return this;
        }

        @Override
        public String toString() {
            return e.c(this);
        }

        @Override
        public int hashCode() {
            // Null fields are allowed; HashCodeBuilder folds a null into the hash as a fixed
            // contribution, so an Item with only a LineSpaceItem still hashes consistently with
            // equals.
            return new HashCodeBuilder().append(SpringboardItem).append(FlexibleSpaceItem).append(LineSpaceItem).toHashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // noinspection SimplifiableIfStatement
            if (obj == this) {
                return true;
            }
            // instanceof also rejects null, so equals(null) returns false without a separate null
            // check.
            if (!(obj instanceof SpringboardControl.Item)) {
                return false;
            }
            SpringboardControl.Item rhs = (SpringboardControl.Item) obj;
            return new EqualsBuilder().append(this.SpringboardItem, rhs.SpringboardItem)
                    .append(this.FlexibleSpaceItem, rhs.FlexibleSpaceItem)
                    .append(this.LineSpaceItem, rhs.LineSpaceItem).isEquals();
        }

    }

}
