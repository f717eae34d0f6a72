/*
 * Stand-in for the host platform: a transaction scope. The in-memory store has no transactions,
 * so closing it does nothing.
 */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    @Override
    public void close() {
    }
}
