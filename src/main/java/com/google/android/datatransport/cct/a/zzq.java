/*
 * Declares an abstract record of an Integer, three longs, a NetworkConnectionInfo, a byte array
 * and a String, filled in by a chaining builder. Each static zza overload starts a new zzi.zza
 * builder and sets its payload first.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;

public abstract class zzq {
  @NonNull
  public static zza zza(@NonNull String s) {
    return new zzi.zza().zza(s);
  }

  @NonNull
  public static zza zza(@NonNull byte[] bytes) {
    return new zzi.zza().zza(bytes);
  }

  public abstract Integer zza();

  public abstract long zzb();

  public abstract long zzc();

  public abstract com.google.android.datatransport.cct.internal.NetworkConnectionInfo zzd();

  public abstract byte[] zze();

  public abstract String zzf();

  public abstract long zzg();

  public abstract static class zza {
    @NonNull
    public abstract zza zza(long value);

    @NonNull
    public abstract zza zza(com.google.android.datatransport.cct.internal.NetworkConnectionInfo value);

    @NonNull
    public abstract zza zza(Integer value);

    /**
     * The String and byte array setters are package-private, so code outside this package can set
     * them only through the static factories.
     */
    @NonNull
    abstract zza zza(String value);

    @NonNull
    abstract zza zza(byte[] value);

    @NonNull
    public abstract zzq zza();

    @NonNull
    public abstract zza zzb(long value);

    @NonNull
    public abstract zza zzc(long value);
  }
}
