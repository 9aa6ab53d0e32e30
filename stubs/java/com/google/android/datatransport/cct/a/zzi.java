// Stand-in for library code that cannot be had (its artifact is not on Maven Central): written from the copy's callers.
package com.google.android.datatransport.cct.a;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo;

/**
 * The built zzq (LogEvent) and its builder, standing for the artifact's generated ones.
 */
final class zzi extends zzq {
  private final Integer eventCode;
  private final long eventTimeMs;
  private final long eventUptimeMs;
  private final NetworkConnectionInfo networkConnectionInfo;
  private final byte[] sourceExtension;
  private final String sourceExtensionJsonProto3;
  private final long timezoneOffsetSeconds;

  private zzi(zza b) {
    eventCode = b.eventCode;
    eventTimeMs = b.eventTimeMs;
    eventUptimeMs = b.eventUptimeMs;
    networkConnectionInfo = b.networkConnectionInfo;
    sourceExtension = b.sourceExtension;
    sourceExtensionJsonProto3 = b.sourceExtensionJsonProto3;
    timezoneOffsetSeconds = b.timezoneOffsetSeconds;
  }

  @Override
  public Integer zza() {
    return eventCode;
  }

  @Override
  public long zzb() {
    return eventTimeMs;
  }

  @Override
  public long zzc() {
    return eventUptimeMs;
  }

  @Override
  public NetworkConnectionInfo zzd() {
    return networkConnectionInfo;
  }

  @Override
  public byte[] zze() {
    return sourceExtension;
  }

  @Override
  public String zzf() {
    return sourceExtensionJsonProto3;
  }

  @Override
  public long zzg() {
    return timezoneOffsetSeconds;
  }

  static final class zza extends zzq.zza {
    private Integer eventCode;
    private long eventTimeMs;
    private long eventUptimeMs;
    private NetworkConnectionInfo networkConnectionInfo;
    private byte[] sourceExtension;
    private String sourceExtensionJsonProto3;
    private long timezoneOffsetSeconds;

    @Override
    public zzq.zza zza(long value) {
      eventTimeMs = value;
      return this;
    }

    @Override
    public zzq.zza zza(NetworkConnectionInfo value) {
      networkConnectionInfo = value;
      return this;
    }

    @Override
    public zzq.zza zza(Integer value) {
      eventCode = value;
      return this;
    }

    @Override
    zzq.zza zza(String value) {
      sourceExtensionJsonProto3 = value;
      return this;
    }

    @Override
    zzq.zza zza(byte[] value) {
      sourceExtension = value;
      return this;
    }

    @Override
    public zzq zza() {
      return new zzi(this);
    }

    @Override
    public zzq.zza zzb(long value) {
      eventUptimeMs = value;
      return this;
    }

    @Override
    public zzq.zza zzc(long value) {
      timezoneOffsetSeconds = value;
      return this;
    }
  }
}
