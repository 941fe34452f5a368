/*
 * Holds one int array of attribute identifiers grouped under the name RecyclerView.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968636, 2130968663, 2130968686, 2130968697};
}
