package com.renvero.yapsdk.yap.model;

import java.util.Objects;

/**
 * Key of an order's per-option lookups: an option and a code ("all" for every code).
 */
public class TranOptionInfo {
    public final TranOption option;
    public final String code;

    public TranOptionInfo(TranOption option, String code) {
        this.option = option;
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof, so equals(null) is false.
        if (!(o instanceof TranOptionInfo)) return false;
        TranOptionInfo that = (TranOptionInfo) o;
        // Enum constants can be compared by identity. The code may be null on both sides.
        return option == that.option && Objects.equals(code, that.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(option, code);
    }
}
