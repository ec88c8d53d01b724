/*
 * Picks which companion ad from the model's companion container best fits the size of an ad
 * element's slot, or returns null if none qualifies. The slot size is converted from pixels to
 * density-independent units, and each candidate is scaled to fit inside it with its own aspect
 * ratio kept. The largest fitted area wins. Ties are settled by how close the candidate's scale
 * factor is to the display density.
 */
package com.inmobi.ads.loader;

import android.graphics.Point;

import androidx.annotation.Nullable;

import com.inmobi.ads.modelsv2.AdElement;
import com.inmobi.ads.modelsv2.NativeAdModel;
import com.inmobi.commons.utils.device.DisplayInfo;

import java.util.List;

public final class CompanionSelector {
    @Nullable
    public static CompanionAd selectBestCompanion(NativeAdModel nativeAdModel, AdElement adElement) {
        CompanionContainer companionContainer = nativeAdModel.getCompanionContainer();
        Point point = adElement.style.size;
        List<CompanionAd> companions = companionContainer.getHeaders();
        float density = DisplayInfo.getInstance().density;
        // Dividing by density turns pixels into dp, e.g. a 320x50 px slot at density 2 becomes
        // 160x25.
        double slotHeight = point.y / density;
        double slotWidth = point.x / density;
        double slotAspectRatio = slotWidth / slotHeight;
        double slotArea = slotWidth * slotHeight;
        // Starting below zero lets the first candidate that passes the filters win.
        double bestArea = -1.0d;
        double bestScale = 0.0d;
        CompanionAd companionAd = null;
        for (CompanionAd next : companions) {
            double companionHeight = next.height;
            double companionWidth = next.width;
            double previousScale = bestScale;
            double fittedWidth;
            double fittedHeight;
            // Fit the companion into the slot, keeping its aspect ratio
            if (slotAspectRatio > companionWidth / companionHeight) {
                fittedWidth = slotHeight / companionHeight * companionWidth;
                fittedHeight = slotHeight;
            } else {
                fittedHeight = slotWidth / companionWidth * companionHeight;
                fittedWidth = slotWidth;
            }
            // Drops a candidate that would have to be stretched to more than about three times its
            // own size in either dimension.
            if (!(companionHeight < fittedHeight * 0.33d) && !(companionWidth < 0.33d * fittedWidth)) {
                double fittedArea = fittedWidth * fittedHeight;
                // The fitted companion must cover more than half the slot, so in the 160x25
                // example the 30x25 fit (750 of 4000) is rejected and 160x25 is kept.
                if (!(fittedArea <= 0.5d * slotArea)) {
                    if (fittedArea > bestArea) {
                        bestScale = companionHeight / fittedHeight;
                        bestArea = fittedArea;
                        companionAd = next;
                        continue;
                    }
                    // On an equal area, a larger scale is preferred while the current best is
                    // below the density, such as a scale of 2 beating 1.5 at density 2.
                    if (fittedArea == bestArea) {
                        float currentDensity = DisplayInfo.getInstance().density;
                        bestScale = companionHeight / fittedHeight;
                        if (bestScale > previousScale && previousScale < currentDensity) {
                            companionAd = next;
                            continue;
                        }
                        double densityValue = currentDensity;
                        // Also preferred is a smaller scale that still stays above the density,
                        // moving an oversized best closer to the density.
                        if (previousScale > densityValue && bestScale < previousScale && bestScale > densityValue) {
                            companionAd = next;
                            continue;
                        }
                    }
                    // Restores the scale of the kept best, which was overwritten above, so later
                    // tie checks compare against it.
                    bestScale = previousScale;
                    continue;
                }
            }
            bestScale = previousScale;
        }
        return companionAd;
    }
}
