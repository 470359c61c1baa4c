/*
 * A block of code passed as a value; its invoke comes from OneArgFunction or TwoArgFunction.
 */
package runtime;

public interface Block {
}
