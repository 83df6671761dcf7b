/*
 * Exposes ten fixed integers through a public static array on a BaseTable subclass.
 */
package app.table;

public final class IntTable extends BaseTable {
    public static final int[] values = new int[] {56, 52, 50, 49, 44, 38, 35, 42, 41, 37};
}
