package net.milelia;

import java.util.List;

/** A titled group of apps in the lock settings list. */
public class AppGroup {
    private String title;
    private List<AppInfo> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AppInfo> getItems() {
        return items;
    }

    public void setItems(List<AppInfo> items) {
        this.items = items;
    }
}
