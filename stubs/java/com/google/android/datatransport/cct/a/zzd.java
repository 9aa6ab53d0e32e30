// Stand-in for library code that cannot be had (its artifact is not on Maven Central): written from the copy's callers.
package com.google.android.datatransport.cct.a;

/**
 * The built zza (AndroidClientInfo) and its builder; they stand for the artifact's generated ones,
 * which no release on Maven Central keeps under this package.
 */
final class zzd extends com.google.android.datatransport.cct.a.zza {
  private final Integer sdkVersion;
  private final String[] values;

  private zzd(Integer sdkVersion, String[] values) {
    this.sdkVersion = sdkVersion;
    this.values = values;
  }

  @Override
  public String zzb() {
    return values[0];
  }

  @Override
  public String zzc() {
    return values[1];
  }

  @Override
  public String zzd() {
    return values[2];
  }

  @Override
  public String zze() {
    return values[3];
  }

  @Override
  public String zzf() {
    return values[4];
  }

  @Override
  public String zzg() {
    return values[5];
  }

  @Override
  public String zzh() {
    return values[6];
  }

  @Override
  public Integer zzi() {
    return sdkVersion;
  }

  static final class zza extends zza_2 {
    private Integer sdkVersion;
    private final String[] values = new String[7];

    private zza_2 set(int i, String value) {
      values[i] = value;
      return this;
    }

    @Override
    public zza_2 zza(Integer value) {
      sdkVersion = value;
      return this;
    }

    @Override
    public zza_2 zza(String value) {
      return set(0, value);
    }

    @Override
    public zza_2 zzb(String value) {
      return set(1, value);
    }

    @Override
    public zza_2 zzc(String value) {
      return set(2, value);
    }

    @Override
    public zza_2 zzd(String value) {
      return set(3, value);
    }

    @Override
    public zza_2 zze(String value) {
      return set(4, value);
    }

    @Override
    public zza_2 zzf(String value) {
      return set(5, value);
    }

    @Override
    public zza_2 zzg(String value) {
      return set(6, value);
    }

    @Override
    public com.google.android.datatransport.cct.a.zza zza() {
      return new zzd(sdkVersion, values.clone());
    }
  }
}
