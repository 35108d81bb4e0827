/*
 * Gathers timing and count figures in static state and renders them as one report string, gated by
 * a global switch. Metrics keeps a start time, an end time, a pending value and a running sum and
 * count. Flags holds the switch: setPending, add and describe consult it, and describe returns
 * null while it is off. describe builds the text from patterns produced by decode and then zeroes
 * the figures it reported, so a later report covers what arrived after the earlier one.
 */
package com.talradex.internal;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.ViewConfiguration;

/**
 * Analyses entry.
 */
public final class AnalysesEntry {

    /**
     * All state is static and every public method is static synchronized, so every caller in the
     * process shares one set of figures guarded by the class lock.
     */
    public static final class Metrics {

        /**
         * Zero means unset; describe prints the interval only once both times are set, and then
         * zeroes both.
         */
        private static long startMs = 0;
        private static long endMs = 0;

        /**
         * Holds the last value passed to setPending while enabled. describe prints it in either
         * report format and then clears it to zero.
         */
        private static long pending = 0;
        /**
         * add raises count and sum together, so describe's average is sum / count with integer
         * division: offsets 3, 4 and 4 give 11 / 3 = 3. Both are zeroed after a report that used
         * them.
         */
        private static long count = 0;
        private static long sum = 0;

        /**
         * Stays true until the first start call, so only that first call records endMs; later
         * calls leave endMs as it is.
         */
        private static boolean started = true;

        public static synchronized void start() {
            int i = branchState + 57;
            int i1 = i % 128;
            branchSeed = i1;
            int i2 = i % 2;
            if (started) {
                i1 += 97;
                branchState = i1 % 128;
                if (i1 % 2 != 0) {
                    endMs = System.currentTimeMillis();
                    throw null;
                }
                endMs = System.currentTimeMillis();
                int i3 = branchSeed + 15;
                branchState = i3 % 128;
                int i4 = i3 % 2;
            }
            started = false;
        }

        public static synchronized void markStart() {
            int i = branchSeed + 41;
            branchState = i % 128;
            if (i % 2 != 0) {
                startMs = System.currentTimeMillis();
                int i1 = 81 / 0;
            } else {
                startMs = System.currentTimeMillis();
            }
        }

        public static synchronized void setPending(long record) {
            int i = branchState + 87;
            branchSeed = i % 128;
            int i1 = i % 2;
            // While disabled, the previous pending value is kept.
            if (Flags.isEnabled()) {
                pending = record;
            }
            int i2 = branchSeed + 75;
            branchState = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
        }

        public static synchronized void add(long offset) {
            int i = branchState + 25;
            branchSeed = i % 128;
            if (i % 2 != 0) {
                if (Flags.isEnabled()) {
                    sum += offset;
                    ++count;
                    int i1 = branchState + 119;
                    branchSeed = i1 % 128;
                    int i2 = i1 % 2;
                }
                return;
            }
            Flags.isEnabled();
            throw null;
        }

        /**
         * Builds the report text and resets the collected values.
         *
         * @return the report, or null while disabled
         */
        @SuppressLint("DefaultLocale")
        public static synchronized String describe() {
            if (!Flags.isEnabled()) {
                int i = branchSeed + 115;
                branchState = i % 128;
                int i1 = i % 2;
                return null;
            }
            StringBuilder buf = new StringBuilder();
            try {
                // With nothing added, the report carries only the pending value; otherwise it also
                // carries the mean and the count, and the accumulators restart from zero.
                if (count == 0) {
                    buf.append(String.format(decode("", (android.os.Process.myPid() >> 22) + 8).intern(), pending));
                } else {
                    buf.append(String.format(decode("", 16 - TextUtils.getOffsetBefore("", 0)).intern(), pending, sum / count, count));
                    sum = 0;
                    count = 0;
                }
                pending = 0;
                // The interval part needs a marked start: endMs - startMs is the elapsed
                // milliseconds, printed along with the end timestamp.
                if (startMs != 0) {
                    int i = branchSeed + 119;
                    branchState = i % 128;
                    int i1 = i % 2;
                    if (i1 != 0 ? endMs != 1 : endMs != 0) {
                        buf.append(String.format(decode("", 12 - (ViewConfiguration.getScrollBarSize() >> 8)).intern(), (endMs - startMs), endMs));
                        startMs = 0;
                        endMs = 0;
                    }
                }

            } catch (Throwable e) {
                // If formatting fails, the text appended so far is returned, and the resets after
                // the failing step are skipped.
                return buf.toString();
            }
            int i = branchSeed + 79;
            branchState = i % 128;
            int i1 = i % 2;
            return buf.toString();
        }

        // Branch counters; some of their states make the calls above throw.
        private static int branchSeed = 1;

        private static int branchState = 0;

        /**
         * Keys for decode; the static initializer fills them through initKeys before any decode
         * call can run.
         */
        private static char key0;
        private static char key1;
        private static char key2;
        private static char key3;

        static {
            initKeys();
            int i = branchSeed + 7;
            branchState = i % 128;
            int i1 = i % 2;
        }

        /**
         * Undoes a 16-round transform on text two chars at a time and keeps the first length
         * chars. text needs an even number of chars and at least length of them. roundSum starts
         * at 58224 and drops by 0x9e37 each round: 58224, then 17721, then -22782.
         */
        private static String decode(String text, int length) {
            char[] inp = text != null ? text.toCharArray() : null;
            char[] res;
            // position is a shared cursor, so the loop runs under the shared lock so that
            // concurrent decodes cannot move it.
            synchronized (PairDecoderState.lock) {
                res = new char[inp.length];
                PairDecoderState.position = 0;
                char[] pair = new char[2];
                while (PairDecoderState.position < inp.length) {
                    pair[0] = inp[PairDecoderState.position];
                    pair[1] = inp[PairDecoderState.position + 1];
                    int roundSum = 58224;

                    for (int round = 0; round < 16; round++) {
                        // pair[1] is updated from pair[0], then pair[0] from the new pair[1].
                        // Swapping the two steps changes the result. Compound subtraction narrows
                        // each result to char, modulo 65536.
                        pair[1] -= (((pair[0] << 4) + key2)
                                ^ (pair[0] + roundSum)
                                ^ ((pair[0] >>> 5) + key3));
                        pair[0] -= (((pair[1] << 4) + key0)
                                ^ (pair[1] + roundSum)
                                ^ ((pair[1] >>> 5) + key1));
                        roundSum -= 0x9e37;
                    }
                    res[PairDecoderState.position] = pair[0];
                    res[PairDecoderState.position + 1] = pair[1];
                    PairDecoderState.position += 2;
                }
            }
            return new String(res, 0, length);
        }

        static void initKeys() {
            key3 = (char) 0x4719;
            key0 = (char) 0xbde1;
            key2 = (char) 0x8aa8;
            key1 = (char) 0xc765;
        }
    }

    /**
     * Global switch for Metrics; enabled starts false, so Metrics records nothing until
     * setEnabled(true) is called.
     */
    public static final class Flags {

        private static boolean enabled;

        // Branch counters; some of their states make the calls below throw.
        private static int branchState;
        private static int branchSeed;

        static {
            branchSeed = 1;
            int i = branchState + 77;
            branchSeed = i % 128;
            if (i % 2 == 0) {
                int i1 = 73 / 0;
            }
        }

        /**
         * Sets whether collecting is enabled.
         *
         * @param value the new state
         */
        public static void setEnabled(final boolean value) {
            int i = branchState + 53;
            branchSeed = i % 128;
            int i1 = i % 2 == 0 ? 53 : 24;
            enabled = value;
            if (i1 == 53) {
                int i2 = 96 / 0;
            }
        }

        static boolean isEnabled() {
            int i = branchSeed + 29;
            branchState = i % 128;
            if (i % 2 == 0) {
                return enabled;
            }
            throw null;
        }

    }
}
