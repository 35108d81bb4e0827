package com.talradex.internal;

import android.text.TextUtils;
import android.util.Pair;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps a bounded history of log entries.
 */
public final class NotReadyException implements APIGuard$Callback {

    private AGRequest level = AGRequest.DEFAULT;
    private volatile boolean closed = false;
    private BoundedHistory<Pair<String, Number>> history = new BoundedHistory<>(20);
    private String lastSuffix = LogDefaults.Units.Initial.value();
    private int count = 0;
    private long lastValue = 0L;

    // Branch counters; some of their states make the calls below throw.
    private static int branchState = 0;
    private static int branchSeed = 1;

    private static char[] keyChars = {};

    public NotReadyException() {
    }

    @Override
    public final void onLog(final LogEntry log) {
        int i = branchSeed + 59;
        branchState = i % 128;
        if (i % 2 == 0) {
            if (this.closed) {
                int i1 = branchState + 19;
                branchSeed = i1 % 128;
                int i2 = i1 % 2;
                return;
            }
        } else {
            boolean closed = this.closed;
            int i1 = 44 / 0;
            if (closed) {
                int i2 = branchState + 19;
                branchSeed = i2 % 128;
                int i3 = i2 % 2;
                return;
            }
        }
        if (log.level.compareTo(this.level) <= 0) {
            add(log.value, log.unit, log.time);
            return;
        }
        int i1 = branchState + 19;
        branchSeed = i1 % 128;
        int i2 = i1 % 2;
    }

    public final void toggleClosed() {
        int i = branchSeed + 113;
        branchState = i % 128;
        if (i % 2 == 0) {
            this.closed = false;
        } else {
            this.closed = true;
        }
        int i1 = branchSeed + 91;
        branchState = i1 % 128;
        int i2 = i1 % 2;
    }

    public final int getCount() {
        int i = branchSeed + 15;
        branchState = i % 128;
        if (i % 2 == 0) {
            return this.count;
        }
        throw null;
    }

    public final String toJson() {
        try {
            JSONArray array = new JSONArray();
            for (Pair<String, Number> pair : getHistory(false)) {
                JSONObject object = new JSONObject();
                object.put(decode("\u0001\u0001", false, new int[]{}).intern(), pair.first);
                object.put(decode("\u0001\u0001", true, new int[]{}).intern(), pair.second);
                array.put(object);
                int i1 = branchState + 23;
                branchSeed = i1 % 128;
                int i2 = i1 % 2;
            }
            String json = array.toString();
            int i1 = branchState + 57;
            branchSeed = i1 % 128;
            if (i1 % 2 != 0) {
                return json;
            }
            throw null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final void setLevel(final AGRequest level) {
        int seed = NotReadyException.branchSeed;
        int i = seed + 39;
        branchState = i % 128;
        int i1 = i % 2 != 0 ? 68 : 29;
        this.level = level;
        if (i1 == 68) {
            int i2 = 28 / 0;
        }
        seed += 119;
        branchState = seed % 128;
        int i2 = seed % 2;
    }

    /**
     * Add.
     *
     * @param value the value
     * @param unit  the unit
     * @param time  the time
     */
    private synchronized void add(String value, String unit, long time) {
        String buildValue = buildKey(value, unit);
        if (!TextUtils.isEmpty(buildValue)) {
            this.history.add(new Pair<>(buildValue, time));
            if (TextUtils.equals(unit, this.lastSuffix)) {
                this.count++;
                int i = branchSeed + 75;
                branchState = i % 128;
                int i1 = i % 2;
            } else {
                this.count = 1;
                this.lastSuffix = unit;
                int i = branchSeed + 45;
                branchState = i % 128;
            }
            this.lastValue = time;
        }
    }

    /**
     * Gets the history, newest first.
     *
     * @param clearAfter whether the history is cleared afterwards
     * @return the history
     */
    public final synchronized List<Pair<String, Number>> getHistory(final boolean clearAfter) {
        int i = branchSeed + 83;
        branchState = i % 128;
        if (i % 2 == 0) {
            List<Pair<String, Number>> entries = this.history.toList();
            Collections.reverse(entries);
            if (clearAfter) {
                this.history.clear();
                int i1 = branchSeed + 75;
                branchState = i1 % 128;
            }
            int i1 = branchSeed + 93;
            branchState = i1 % 128;
            int i2 = i1 % 2;
            return entries;
        }
        Collections.reverse(this.history.toList());
        throw null;
    }

    /**
     * Gets the last unit.
     *
     * @return the suffix
     */
    public final String getLastSuffix() {
        int i = branchState;
        int i1 = i + 15;
        branchSeed = i1 % 128;
        int i2 = i1 % 2;
        String str = this.lastSuffix;
        int i3 = i + 91;
        branchSeed = i3 % 128;
        int i4 = i3 % 2;
        return str;
    }

    /**
     * Joins the unit and the value, trimmed to its last maxLength() chars, into one key.
     *
     * @param value the value
     * @param unit the unit
     * @return key string
     */
    private String buildKey(String value, String unit) {
        StringBuilder builder = new StringBuilder();
        String separator = "";
        if (unit == null) {
            unit = "";
        }
        if (!TextUtils.isEmpty(value)) {
            int i1 = branchState + 35;
            branchSeed = i1 % 128;
            int i2 = i1 % 2;
            int maxLength = maxLength();
            if (value.length() > maxLength) {
                value = value.substring(value.length() - maxLength);
            }
        } else {
            value = "";
        }
        if (!TextUtils.isEmpty(value)) {
            int i1 = branchSeed + 107;
            branchState = i1 % 128;
            if (i1 % 2 != 0) {
                TextUtils.isEmpty(unit);
                throw null;
            }
            if (!TextUtils.isEmpty(unit)) {
                separator = decode("", true, new int[]{}).intern();
            }
        }
        return builder.append(unit).append(separator).append(value).toString();
    }

    private int maxLength() {
        int i = branchSeed + 105;
        branchState = i % 128;
        int i1 = i % 2;
        if (this.level.compareTo(AGRequest.EXTENDED) < 0) {
            int i2 = branchState + 33;
            branchSeed = i2 % 128;
            if (i2 % 2 != 0) {
                return 100;
            }
            throw null;
        }
        int i2 = branchSeed + 77;
        branchState = i2 % 128;
        int i3 = i2 % 2;
        return 300;
    }

    public final long getLastValue() {
        int i = branchState;
        int i1 = i + 89;
        branchSeed = i1 % 128;
        int i2 = i1 % 2;
        long j = this.lastValue;
        int i3 = i + 1;
        branchSeed = i3 % 128;
        if (i3 % 2 != 0) {
            return j;
        }
        throw null;
    }

    public final void close() {
        int i = branchSeed + 53;
        branchState = i % 128;
        this.closed = true;
    }

    private static String decode(String text, boolean flag, int[] k) {
        try {
            byte[] inputBytes = text != null ? text.getBytes("ISO-8859-1") : null;
            String res;
            synchronized (BitDecoderState.lock) {
                int offset = k[0];
                int length = k[1];
                int shift = k[2];
                int rotation = k[3];
                char[] chars = new char[length];

                System.arraycopy(keyChars, offset, chars, 0, length);

                if (inputBytes != null) {
                    char[] mixed = new char[length];
                    char last = 0;
                    BitDecoderState.position = 0;
                    while (BitDecoderState.position < length) {
                        if (inputBytes[BitDecoderState.position] == 1) {
                            mixed[BitDecoderState.position] = (char) ((chars[BitDecoderState.position] << 1) + 1 - last);
                        } else {
                            mixed[BitDecoderState.position] = (char) ((chars[BitDecoderState.position] << 1) - last);
                        }
                        last = mixed[BitDecoderState.position];
                        BitDecoderState.position++;
                    }
                    chars = mixed;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];

                    System.arraycopy(chars, 0, copy, 0, length);

                    int len = length - rotation;
                    System.arraycopy(copy, 0, chars, len, rotation);
                    System.arraycopy(copy, rotation, chars, 0, len);
                }
                if (flag) {
                    char[] reversed = new char[length];

                    BitDecoderState.position = 0;
                    while (BitDecoderState.position < length) {
                        reversed[BitDecoderState.position] = chars[length - BitDecoderState.position - 1];
                        BitDecoderState.position++;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    BitDecoderState.position = 0;
                    while (BitDecoderState.position < length) {
                        chars[BitDecoderState.position] = (char) (chars[BitDecoderState.position] - k[2]);
                        BitDecoderState.position++;
                    }
                }
                res = new String(chars);
            }
            return res;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
