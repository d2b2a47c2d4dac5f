package net.milelia;

/** One card of the scan result list: a Constant.ResultType and the data it shows. */
public class ScanResultItem {

    private String type;
    private Object content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
