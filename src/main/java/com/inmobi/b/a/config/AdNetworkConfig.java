/*
 * Serializable settings made by a builder with public fields. build copies those fields and widens
 * the int expiration into the long sleep time.
 */
package com.inmobi.b.a.config;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * The adapters' ad refresh settings. The ad cache expiration of the config document is the
 * refresher's sleep time.
 */
public class AdNetworkConfig implements Serializable {
  public boolean refreshEnabled;
  public long refreshSleepTime;

  /**
   * Refresh is off by default.
   */
  public static final class AdNetworkConfigBuilder {
    public int adCacheExpiration = 0;
    public boolean refreshEnabled = false;

    @NonNull
    public final AdNetworkConfig build() {
      // With the defaults, refresh is off and the sleep time is 0.
      return new AdNetworkConfig(this.refreshEnabled, this.adCacheExpiration);
    }
  }

  /**
   * Package-private, so code in other packages creates instances through builder().
   */
  AdNetworkConfig(boolean refreshEnabled, long refreshSleepTime) {
    this.refreshEnabled = refreshEnabled;
    this.refreshSleepTime = refreshSleepTime;
  }

  @NonNull
  public static AdNetworkConfigBuilder builder() {
    return new AdNetworkConfigBuilder();
  }
}
