package net.milelia;

/** An item of BatchInfo: a TextPair whose label is the text. */
public class NestedItem extends TextPair {

    public String getText() {
        return getLabel();
    }
}
