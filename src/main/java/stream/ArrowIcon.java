package stream;

import java.util.List;

/** Something that lists its entries. */
public interface ArrowIcon {
    List getEntries(Integer index);
}
