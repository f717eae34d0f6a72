/*
 * Stand-in for the host platform: a plain form view that the host hands to the helpers. It keeps
 * the notifications shown, the fields refreshed and each field's visibility.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormView implements IFormView {

    private final List<String> notifications = new ArrayList<>();
    private final List<String> updatedKeys = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();

    @Override
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void updateView(String key) {
        updatedKeys.add(key);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<String> getUpdatedKeys() {
        return updatedKeys;
    }

    public Boolean isVisible(String key) {
        return visible.get(key);
    }
}
