/*
 * Plain holder of public arrays for resource data: numeric and string tables, block sizes, bit
 * depths, transparency, blocks and palettes.
 */
package games.skates;

public class TileData {
    public short[][] shortTables;
    public byte[] bitDepths;
    public short[] blockWidths;
    public String[] strings;
    public boolean[] transparent;
    public byte[][] byteTables;
    public short[] blockHeights;
    public byte[][] blocks;
    public byte[][] palettes;
    public int[][] intTables;
}
