/*
 * Stand-in for the host platform: opens transaction scopes over the in-memory store.
 */
package kd.bos.db.tx;

public class TX {

    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
