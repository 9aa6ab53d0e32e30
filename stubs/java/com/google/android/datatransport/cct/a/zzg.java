// Stand-in for library code that cannot be had (its artifact is not on Maven Central): written from the copy's callers.
package com.google.android.datatransport.cct.a;

/**
 * The built zzp (ClientInfo) and its builder, standing for the artifact's generated ones.
 */
final class zzg extends zzp {
  private final com.google.android.datatransport.cct.a.zza androidClientInfo;
  private final zzb clientType;

  private zzg(com.google.android.datatransport.cct.a.zza androidClientInfo, zzb clientType) {
    this.androidClientInfo = androidClientInfo;
    this.clientType = clientType;
  }

  @Override
  public com.google.android.datatransport.cct.a.zza zzb() {
    return androidClientInfo;
  }

  @Override
  public zzb zzc() {
    return clientType;
  }

  static final class zza extends zzp.zza {
    private com.google.android.datatransport.cct.a.zza androidClientInfo;
    private zzb clientType;

    @Override
    public zzp.zza zza(com.google.android.datatransport.cct.a.zza value) {
      androidClientInfo = value;
      return this;
    }

    @Override
    public zzp.zza zza(zzb value) {
      clientType = value;
      return this;
    }

    @Override
    public zzp zza() {
      return new zzg(androidClientInfo, clientType);
    }
  }
}
