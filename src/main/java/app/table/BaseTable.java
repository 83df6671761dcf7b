package app.table;

/**
 * The base of the app's constant tables. No member of it is used.
 */
public abstract class BaseTable {
}
