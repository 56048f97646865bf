package app.text;

/** Something that can be emptied. */
public interface Clearable {
    void clear();
}
