package com.valbelix.sty.entity;

/** One junk group: its total size, the checked part of it, whether it is ticked and whether its scan has ended. */
public class JunkHeadInfo {
    private long total;
    private long mChoosedSize;
    private boolean isOver;
    private boolean checked;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getmChoosedSize() {
        return mChoosedSize;
    }

    public void setmChoosedSize(long mChoosedSize) {
        this.mChoosedSize = mChoosedSize;
    }

    public boolean getIsOver() {
        return isOver;
    }

    public void setIsOver(boolean isOver) {
        this.isOver = isOver;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
