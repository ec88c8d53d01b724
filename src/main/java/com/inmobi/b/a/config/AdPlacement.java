/*
 * Serializable record of one AS placement: its id, whether it prefetches, and its asplc ids.
 * AdPlacementBuilder holds the same three values under other names and starts with an empty id
 * list. The constructor keeps the list it is given rather than copying it, so later changes to
 * that list show through.
 */
package com.inmobi.b.a.config;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One AS placement with its prefetch flag and the ids of its asplcs.
 */
public class AdPlacement implements Serializable {
  public String asPlacement;
  public boolean prefetch;
  public List<Long> asplcIds;

  public static final class AdPlacementBuilder {
    public String id;
    public boolean prefetchEnabled;
    public List<Long> asPlacementIds = new ArrayList<>();

    AdPlacementBuilder(String id, boolean prefetchEnabled) {
      this.id = id;
      this.prefetchEnabled = prefetchEnabled;
    }
  }

  public AdPlacement(String asPlacement, boolean prefetch, List<Long> asplcIds) {
    this.asPlacement = asPlacement;
    this.prefetch = prefetch;
    this.asplcIds = asplcIds;
  }

  @NonNull
  public static AdPlacementBuilder builder(String id, boolean prefetchEnabled) {
    return new AdPlacementBuilder(id, prefetchEnabled);
  }
}
