/*
 * Callback that receives the parsed result of a launched contract.
 */
package activityresult;

public interface b_2 {
    void f(Object result);
}
