/*
 * Serializable pair of limits built by NetworkConfigBuilder. Both default to one request at a
 * time, and build copies the builder's values into a new instance.
 */
package com.inmobi.b.a.config;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Concurrent request limits on cellular and on Wi-Fi networks.
 */
public class NetworkConfig implements Serializable {
  public int cellular;
  public int wifi;

  public static final class NetworkConfigBuilder {
    public int cellular = 1;
    public int wifi = 1;

    @NonNull
    public final NetworkConfig build() {
      return new NetworkConfig(this.cellular, this.wifi);
    }
  }

  /**
   * Package-private; other packages go through builder().
   */
  NetworkConfig(int cellular, int wifi) {
    this.cellular = cellular;
    this.wifi = wifi;
  }

  @NonNull
  public static NetworkConfigBuilder builder() {
    return new NetworkConfigBuilder();
  }
}
