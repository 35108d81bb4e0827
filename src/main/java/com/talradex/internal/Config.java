/*
 * Turns configuration given as chars or as a string into a FraudScore. Both public entry points
 * convert their input to bytes through SConfig and hand the bytes to fromBytes. fromBytes picks a
 * DefaultScoreSource for non-empty bytes and ScoreSources.fallback() for null or empty bytes. It
 * then builds the FraudScore from those same bytes and the chosen source.
 */
package com.talradex.internal;

/**
 * Configuration.
 */
public final class Config {

    // Branch counters; some of their states make the calls below throw.
    private static int branchState = 0;
    private static int branchSeed = 1;

    /**
     * Builds a FraudScore from a char array.
     *
     * @param config the configuration chars.
     * @return new FraudScore object.
     */
    public static FraudScore fromChars(final char[] config) {
        int i = branchSeed + 117;
        branchState = i % 128;
        int i1 = i % 2;
        FraudScore fromBytes = fromBytes(SConfig.charsToBytes(config));
        int i2 = branchSeed + 21;
        branchState = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return fromBytes;
    }

    public static FraudScore fromString(String s) {
        int i = branchState + 45;
        branchSeed = i % 128;
        if (i % 2 != 0) {
            FraudScore score = fromBytes(SConfig.stringToBytes(s));
            int i1 = branchState + 59;
            branchSeed = i1 % 128;
            int i2 = i1 % 2;
            return score;
        }
        fromBytes(SConfig.stringToBytes(s));
        throw null;
    }

    private static FraudScore fromBytes(byte... bArr) {
        ScoreSource scoreSource;
        // Null and zero-length input both count as having no configuration.
        boolean hasConfig = false;
        if (bArr != null) {
            int i = branchState + 65;
            branchSeed = i % 128;
            int i1 = i % 2;
            hasConfig = bArr.length != 0;
        }
        if (hasConfig) {
            scoreSource = new DefaultScoreSource();
        } else {
            scoreSource = ScoreSources.fallback();
            int i = branchSeed + 95;
            branchState = i % 128;
            int i1 = i % 2;
        }
        // The byte array is passed on even when it is null or empty.
        FraudScore score = new FraudScore(bArr, scoreSource);
        int i = branchSeed + 15;
        branchState = i % 128;
        int i1 = i % 2;
        return score;
    }
}
