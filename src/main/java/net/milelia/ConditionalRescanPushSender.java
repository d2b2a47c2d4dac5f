/*
 * Push sender for conditional rescans that reuses the notify-check sending behaviour unchanged.
 */
package net.milelia;

public class ConditionalRescanPushSender extends NotifyCheckPushSender {
    public ConditionalRescanPushSender(ConditionalRescanPushItem item) {
        super(item);
    }
}
