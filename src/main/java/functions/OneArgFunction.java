/*
 * A block taking one argument.
 */
package functions;

import runtime.Block;

public interface OneArgFunction extends Block {
    Object invoke(Object arg);
}
