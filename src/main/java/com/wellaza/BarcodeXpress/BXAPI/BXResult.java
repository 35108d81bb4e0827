/*
 * Carries one barcode result across Android Parcel boundaries: its timestamps, result parts, type,
 * text, raw bytes and duration. The platform rebuilds instances through CREATOR, which calls the
 * private Parcel constructor.
 */
package com.wellaza.BarcodeXpress.BXAPI;

import android.os.Parcel;
import android.os.Parcelable;

import barcode.ResultPart;

public class BXResult implements Parcelable {

    private long createdAt;
    private long startedAt;
    private long finishedAt;
    /**
     * Starts as four null slots; writeTypedArray marks null entries, and the Parcel constructor
     * replaces the array with one of whatever length was written.
     */
    private ResultPart[] parts = {null, null, null, null};
    private int resultType;
    private String text;
    private byte[] rawBytes;
    private Long durationMs;

    public static final Parcelable.Creator<BXResult> CREATOR = new Parcelable.Creator<BXResult>() {
        @Override
        public BXResult createFromParcel(Parcel in) {
            return new BXResult(in);
        }

        @Override
        public BXResult[] newArray(int size) {
            return new BXResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createdAt);
        dest.writeLong(startedAt);
        dest.writeLong(finishedAt);
        // Written with flags 0 and read back by createTypedArray with ResultPart.CREATOR, so the
        // two calls must stay paired.
        dest.writeTypedArray(parts,0);
        dest.writeInt(resultType);
        dest.writeString(text);
        dest.writeByteArray(rawBytes);
        dest.writeLong(durationMs);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any change on one side must
     * be mirrored on the other.
     */
    private BXResult(Parcel source) {
        createdAt = source.readLong();
        startedAt = source.readLong();
        finishedAt = source.readLong();
        parts = source.createTypedArray(ResultPart.CREATOR);
        resultType = source.readInt();
        text = source.readString();
        rawBytes = source.createByteArray();
        durationMs = source.readLong();
    }


    public long getCreatedAt() {
        return createdAt;
    }

    public long getStartedAt() {
        return startedAt;
    }


    public Long getDurationMs() {
        return durationMs;
    }

    public String getText() {
        return this.text;
    }

    public ResultPart[] getParts() {
        return parts;
    }
}
