/*
 * Plain mutable holder filled through setters; start and count are stored but have no getter, so
 * only nextStart and totalCount can be read back by callers.
 */
package net.elnenix.fuboco.util;

/**
 * Paging values of one result page; another page exists while nextStart is below totalCount.
 */
public class AttributesHolder {

    private int start;
    private int count;
    private int nextStart;
    private int totalCount;

    public void setStart(int value) {
        this.start = value;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public int getNextStart() {
        return nextStart;
    }

    public void setNextStart(int value) {
        this.nextStart = value;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int value) {
        this.totalCount = value;
    }
}
