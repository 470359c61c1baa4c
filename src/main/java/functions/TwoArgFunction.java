/*
 * A block taking two arguments; a suspending block takes its receiver and its continuation.
 */
package functions;

import runtime.Block;

public interface TwoArgFunction extends Block {
    Object invoke(Object first, Object second);
}
