package net.milelia;

import java.util.Comparator;

/** Orders apps by label, ignoring case; A to Z when ascending. */
public class AppComparator implements Comparator<AppInfo> {

    private final boolean ascending;

    public AppComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        int c = String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
        return ascending ? c : -c;
    }
}
