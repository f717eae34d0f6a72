/*
 * Declares the field keys of a letter-of-credit history record that letter-of-credit code refers to.
 */
package kd.tmc.lc.common.property;

public class LetterCreditHistoryProp {
    //来源分录ID
    public static final String SOURCEENTRYID = "sourceentryid";
}
