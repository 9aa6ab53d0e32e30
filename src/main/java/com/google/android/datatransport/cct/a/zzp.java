/*
 * Declares an abstract record of a zza value and a zzb enum constant, assembled with the chaining
 * builder that the static zza() returns as a new zzg.zza.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;

public abstract class zzp {
  @NonNull
  public static zza zza() {
    return new zzg.zza();
  }

  public abstract com.google.android.datatransport.cct.a.zza zzb();

  public abstract zzb zzc();

  public abstract static class zza {
    @NonNull
    public abstract zza zza(com.google.android.datatransport.cct.a.zza value);

    @NonNull
    public abstract zza zza(zzb value);

    @NonNull
    public abstract zzp zza();
  }

  public enum zzb {
    UNKNOWN(0),
    ANDROID_FIREBASE(23);

    static {
      zzb[] values = {UNKNOWN, ANDROID_FIREBASE};
    }

    /**
     * The int argument is never stored, so each constant carries only its name and ordinal.
     */
    zzb(int value) {
    }
  }
}
