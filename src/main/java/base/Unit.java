/*
 * The single value of a call that returns nothing.
 */
package base;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    public final String toString() {
        return "Unit";
    }
}
