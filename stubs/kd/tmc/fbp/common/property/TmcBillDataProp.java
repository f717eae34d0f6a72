/*
 * Stand-in for the treasury base module: the base of the bills' field-key constants.
 */
package kd.tmc.fbp.common.property;

public class TmcBillDataProp {
}
