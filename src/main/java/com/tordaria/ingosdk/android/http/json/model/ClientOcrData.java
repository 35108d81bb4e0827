/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.tordaria.ingosdk.android.http.json.model;

public class ClientOcrData {
}
