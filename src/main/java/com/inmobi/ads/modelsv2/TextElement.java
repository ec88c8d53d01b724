/*
 * Represents a text node whose content is the given string. The four-argument constructor fixes
 * mediaType to "TEXT", and the five-argument one lets the caller choose it. The nested TextStyle
 * adds font size, alignment, weight, color and at most four text effects to ElementStyle. Its
 * short constructor fills defaults: size 12, alignment 0, weight Integer.MAX_VALUE, color
 * "#ff000000" and effects {"none"}.
 */
package com.inmobi.ads.modelsv2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class TextElement extends AdElement {

    public TextElement(String name, String typeName, ElementStyle elementStyle, String text) {
        super(name, typeName, "TEXT", elementStyle);
        this.content = text;
    }

    public TextElement(String name, String typeName, String mediaType, ElementStyle elementStyle, String text) {
        super(name, typeName, mediaType, elementStyle);
        this.content = text;
    }

    public static class TextStyle extends ElementStyle {
        public int alignment;
        protected int fontSize;
        protected String color;
        protected int weight;
        protected String[] textEffects;

        public TextStyle(int x, int y, int width, int height, int finalX, int finalY, int finalWidth, int finalHeight, String contentMode, String borderStyle, @NonNull String borderColor, @NonNull String backgroundColor, @Nullable TimeSpan timeSpan) {
            this(x, y, width, height, finalX, finalY, finalWidth, finalHeight, contentMode, borderStyle, borderColor, backgroundColor, 12, 0, Integer.MAX_VALUE, "#ff000000", new String[]{"none"}, timeSpan);
        }

        public TextStyle(int x, int y, int width, int height, int finalX, int finalY, int finalWidth, int finalHeight, String contentMode, String borderStyle, @NonNull String borderColor, @NonNull String backgroundColor, int fontSize, int alignment, int weight, @NonNull String color, String[] textEffects, @Nullable TimeSpan timeSpan) {
            super(x, y, width, height, finalX, finalY, finalWidth, finalHeight, contentMode, borderStyle, borderColor, backgroundColor, timeSpan);
            this.fontSize = fontSize;
            // An empty color falls back to "#ff000000"; a null color throws NullPointerException
            // at length().
            this.color = color.length() == 0 ? "#ff000000" : color;
            this.weight = weight;
            // Only the first four effects are kept: a six-entry array keeps entries 0 to 3, and a
            // two-entry array keeps both; a null array throws.
            int min = Math.min(textEffects.length, 4);
            this.textEffects = new String[min];
            this.alignment = alignment;
            System.arraycopy(textEffects, 0, this.textEffects, 0, min);
        }

        public final int getFontSize() {
            return this.fontSize;
        }

        public final String getColor() {
            // Lower-cases with Locale.US, so "#FFAA00" becomes "#ffaa00" whatever the device
            // locale is; the stored field keeps its original case.
            return this.color.toLowerCase(Locale.US);
        }

        @Override
        public final String getBackgroundColor() {
            // Applies the same Locale.US lower-casing to the backgroundColor inherited from
            // ElementStyle.
            return backgroundColor.toLowerCase(Locale.US);
        }

        public final String[] getTextEffects() {
            // Returns the stored array itself, so edits made by a caller change this style.
            return this.textEffects;
        }

    }
}
