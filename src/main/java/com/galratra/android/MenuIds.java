package com.galratra.android;

/**
 * Menu resource ids under the names the code reads.
 */
public abstract class MenuIds {

    public static int mainMenu = R.menu.main_menu;

    public static int pdf_menu = R.menu.pdf;
}
