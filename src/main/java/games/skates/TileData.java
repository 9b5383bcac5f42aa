package games.skates;

/**
 * Public tables with no logic; whoever fills them keeps them consistent.
 */
public class TileData {
    public short[][] tileTable;
    public byte[] tileCodes;
    public short[] tileOffsets;
    public String[] tileNames;
    public boolean[] tileFlags;
    public byte[][] tileSets;
    public short[] tileWidths;
    public byte[][] tileBlocks;
    public byte[][] tileRows;
    public int[][] tileCounts;
}
