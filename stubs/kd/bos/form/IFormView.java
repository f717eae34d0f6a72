/*
 * Stand-in for the host platform: the view of an open form.
 */
package kd.bos.form;

public interface IFormView {

    void showTipNotification(String message);

    void updateView(String key);

    void setVisible(Boolean visible, String... keys);
}
