/*
 * Holds six public constant int arrays, each keyed by a field name and read by index elsewhere;
 * nothing here computes or changes them.
 */
package androidx.core;

/**
 * Abstract and member-free apart from static fields, so it serves only as a namespace.
 */
public abstract class R$styleable {
    public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968581, 2130968634};
    public static final int[] FontFamily = new int[]{2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622};
    public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968614, 2130968623, 2130968624, 2130968625, 2130968708};
    /**
     * Its three values all recur in FontFamily and FontFamilyFont.
     */
    public static final int[] FontFamilyProviderFallback = new int[]{2130968621, 2130968622, 2130968624};
    public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    /**
     * Starts with the same value as ColorStateListItem.
     */
    public static final int[] GradientColorItem = new int[]{16843173, 16844052};
}
