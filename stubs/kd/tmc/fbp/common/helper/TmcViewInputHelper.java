/*
 * Stand-in for the treasury base module: sets the visibility of form fields.
 */
package kd.tmc.fbp.common.helper;

import kd.bos.form.IFormView;

public class TmcViewInputHelper {

    public static void registerVisibleStatus(IFormView view, String[] keys, Boolean visible) {
        view.setVisible(visible, keys);
    }
}
