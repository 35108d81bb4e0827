/*
 * Stand-in for scuba-sc-android's IsoDepCardService (not served): the smart card service over
 * Android's IsoDep, which scuba's CardService.getInstance(isoDep) loads by name. It hands each
 * command to the tag and wraps its answer; a lost tag counts as a lost connection.
 */
package net.sf.scuba.smartcards;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import java.io.IOException;

public class IsoDepCardService extends CardService {
    private final IsoDep isoDep;

    public IsoDepCardService(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public void open() throws CardServiceException {
        if (isOpen()) return;
        try {
            isoDep.connect();
        } catch (IOException e) {
            throw new CardServiceException("Could not connect to the chip", e);
        }
        if (!isoDep.isConnected()) throw new CardServiceException("Could not connect to the chip");
    }

    @Override
    public boolean isOpen() {
        return isoDep.isConnected();
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
        try {
            if (!isoDep.isConnected()) throw new CardServiceException("Not connected to the chip");
            byte[] response = isoDep.transceive(command.getBytes());
            if (response == null || response.length < 2) throw new CardServiceException("Short answer from the chip");
            return new ResponseAPDU(response);
        } catch (IOException e) {
            throw new CardServiceException("Could not talk to the chip", e);
        }
    }

    @Override
    public byte[] getATR() {
        return isoDep.getHistoricalBytes();
    }

    @Override
    public boolean isExtendedAPDULengthSupported() {
        return isoDep.isExtendedLengthApduSupported();
    }

    @Override
    public void close() {
        try {
            isoDep.close();
        } catch (IOException e) {
            // Already closed or gone.
        }
    }

    @Override
    public boolean isConnectionLost(Exception e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof TagLostException) return true;
        }
        return !isoDep.isConnected();
    }
}
