/*
 * Lists the widget kinds: none, text, list box and combo box.
 */
package com.galratra.android;

public enum WidgetType
{
    NONE,
    TEXT,
    LISTBOX,
    COMBOBOX
}
