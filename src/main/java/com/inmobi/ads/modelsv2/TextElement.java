package com.inmobi.ads.modelsv2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class TextElement extends AdElement {

    public TextElement(String str, String str2, b elementStyle, String str3) {
        super(str, str2, "TEXT", elementStyle);
        this.content = str3;
    }

    public TextElement(String str, String str2, String str3, b elementStyle, String str4) {
        super(str, str2, str3, elementStyle);
        this.content = str4;
    }

    public static class TextStyle extends b {
        public int alignment;
        protected int fontSize;
        protected String color;
        protected int weight;
        protected String[] textEffects;

        public TextStyle(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, String str, String str2, @NonNull String str3, @NonNull String str4, @Nullable TimeSpan timeSpan) {
            // Defaults: font size 12, alignment 0, weight Integer.MAX_VALUE, color "#ff000000",
            // and effects {"none"}.
            this(i, i2, i3, i4, i5, i6, i7, i8, str, str2, str3, str4, 12, 0, Integer.MAX_VALUE, "#ff000000", new String[]{"none"}, timeSpan);
        }

        public TextStyle(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, String str, String str2, @NonNull String str3, @NonNull String str4, int i9, int i10, int i11, @NonNull String str5, String[] strArr, @Nullable TimeSpan timeSpan) {
            super(i, i2, i3, i4, i5, i6, i7, i8, str, str2, str3, str4, timeSpan);
            this.fontSize = i9;
            // An empty color falls back to opaque black. A null color throws.
            this.color = str5.length() == 0 ? "#ff000000" : str5;
            this.weight = i11;
            // At most four effects are kept. For example, six inputs keep the first four. A null
            // array throws.
            int min = Math.min(strArr.length, 4);
            this.textEffects = new String[min];
            this.alignment = i10;
            System.arraycopy(strArr, 0, this.textEffects, 0, min);
        }

        public final int getFontSize() {
            return this.fontSize;
        }

        public final String getColor() {
            // Locale.US keeps the lowercase result the same on every device locale.
            return this.color.toLowerCase(Locale.US);
        }

        @Override
        public final String e() {
            return j.toLowerCase(Locale.US);
        }

        /**
         * Returns the stored array itself, so caller edits change this style.
         */
        public final String[] getTextEffects() {
            return this.textEffects;
        }

    }
}
