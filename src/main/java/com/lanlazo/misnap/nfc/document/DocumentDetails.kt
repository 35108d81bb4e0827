package com.lanlazo.misnap.nfc.document

/**
 * The holder's basic details from a chip: the MRZ group of a passport or ID card
 * ([IcaoCardHolderDetails]) or the licence group of an EU driving licence ([EuDlData]).
 * hexString holds the raw data group.
 */
sealed class DocumentDetails(var hexString: String? = null)
