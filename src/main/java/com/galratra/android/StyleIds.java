package com.galratra.android;

/**
 * Holds style ids with type byte 0x11: 0x7f110000 = 2131820544, plus 5 gives 2131820549.
 */
public abstract class StyleIds {

    // The time clock\'s navigation graph (selrator/ui/SelraTorActivity).
    public static int selraTorGraph = R.xml.selra_tor_graph;

    public static int style7f110005 = 2131820549;

    public static int style7f110007 = 2131820551;

    // The QR screens' graph that shows a value as a code (qr/ui/QrActivity).
    public static int qrWriteGraph = R.xml.qr_write_graph;
}
