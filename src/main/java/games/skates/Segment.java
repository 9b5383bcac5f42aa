/*
 * Unit of loading work with getLength steps, which GameAssets.advance runs one at a time through
 * setOffset, passing an index from 0 to getLength - 1.
 */
package games.skates;

public interface Segment {
    int getLength();

    void setOffset(int index);
}
