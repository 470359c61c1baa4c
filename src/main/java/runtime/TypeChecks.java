/*
 * Checks that a block takes the number of arguments a caller is about to pass.
 */
package runtime;

import functions.OneArgFunction;
import functions.TwoArgFunction;

public final class TypeChecks {
    public static void checkArity(int arity, Object block) {
        if (!(arity == 1 ? block instanceof OneArgFunction : arity == 2 && block instanceof TwoArgFunction)) {
            throw new ClassCastException(block + " cannot be cast to a function of arity " + arity);
        }
    }
}
