package util;

/** A list of results kept in an array: its first size items count. */
public class ResultUpdater {
    public Object[] items = new Object[0];
    public int size;
}
