/*
 * Declares an abstract record read through seven String getters and one Integer getter. It has an
 * abstract builder whose setters return the builder so calls can chain, and whose no-argument
 * zza() produces the record. The static zza() is the entry point and returns a fresh zzd.zza
 * builder.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;

public abstract class zza {
  @NonNull
  public static zza_2 zza() {
    return new zzd.zza();
  }

  public abstract String zzb();

  public abstract String zzc();

  public abstract String zzd();

  public abstract String zze();

  public abstract String zzf();

  public abstract String zzg();

  public abstract String zzh();

  public abstract Integer zzi();

  public abstract static class zza_2 {
    @NonNull
    public abstract zza_2 zza(Integer value);

    @NonNull
    public abstract zza_2 zza(String value);

    @NonNull
    public abstract zza zza();

    @NonNull
    public abstract zza_2 zzb(String value);

    @NonNull
    public abstract zza_2 zzc(String value);

    @NonNull
    public abstract zza_2 zzd(String value);

    @NonNull
    public abstract zza_2 zze(String value);

    @NonNull
    public abstract zza_2 zzf(String value);

    @NonNull
    public abstract zza_2 zzg(String value);
  }
}
