/*
 * Serializable pair linking an AS placement id to a numeric IM placement id. The boxed Long allows
 * the IM id to be absent, and AdUnitBuilder holds the same two values, both starting as null.
 */
package com.inmobi.b.a.config;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * One mapping of an AS placement to an IM placement; either id may be null.
 */
public class AdUnit implements Serializable {
  public String asPlacement;
  public Long imPlacement;

  public static final class AdUnitBuilder {
    public String evriRiaPlacementId;
    public Long inMobiPlacementId;
  }

  public AdUnit(String asPlacement, Long imPlacement) {
    this.asPlacement = asPlacement;
    this.imPlacement = imPlacement;
  }

  @NonNull
  public static AdUnitBuilder builder() {
    return new AdUnitBuilder();
  }
}
