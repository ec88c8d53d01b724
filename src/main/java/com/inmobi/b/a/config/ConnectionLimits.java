/*
 * Serializable set of nine time-outs filled in by ConnectionLimitsBuilder. build copies every
 * field into a new instance, so later changes to the builder do not reach an instance already
 * built.
 */
package com.inmobi.b.a.config;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Time-outs in milliseconds: bitmap, load and show of an ad, the steps of the unified auction,
 * and the server request.
 */
public class ConnectionLimits implements Serializable {
  public int bitmap;
  public int load;
  public int show;
  public int step1a;
  public int step1b;
  public int step2u;
  public int step3r;
  public int step4s;
  public int request;

  /**
   * Every time-out defaults to 6000 ms.
   */
  public static final class ConnectionLimitsBuilder {
    public int bitmap = 6000;
    public int load = 6000;
    public int show = 6000;
    public int step1a = 6000;
    public int step1b = 6000;
    public int step2u = 6000;
    public int step3r = 6000;
    public int step4s = 6000;
    public int request = 6000;

    @NonNull
    public final ConnectionLimits build() {
      // The implicit constructor leaves every field at 0; only build applies the 6000 ms defaults.
      ConnectionLimits limits = new ConnectionLimits();
      limits.bitmap = this.bitmap;
      limits.load = this.load;
      limits.show = this.show;
      limits.step1a = this.step1a;
      limits.step1b = this.step1b;
      limits.step2u = this.step2u;
      limits.step3r = this.step3r;
      limits.step4s = this.step4s;
      limits.request = this.request;
      return limits;
    }
  }

  @NonNull
  public static ConnectionLimitsBuilder builder() {
    return new ConnectionLimitsBuilder();
  }
}
