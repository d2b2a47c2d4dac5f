package net.milelia;

public class Event {

    /** Posted after a screen opened from the drawer has started. */
    public static class Show {
    }

    /** An app was uninstalled from a list; position is its row, -1 if unknown. */
    public static class AppRemoved {
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
