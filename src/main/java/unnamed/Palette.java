/*
 * Holds three fixed arrays of 24-bit hex values (main, accent and alert) plus colorCount, the
 * length of Resources.colorTable, fixed when the interface is first initialized.
 */
package unnamed;

public interface Palette {
    
    public static int[] mainColors = {
        0xfeffff, 
        
        0x49d4f3, 
        0x318b45, 
        0x244db6, 
        
        0xffd16d, 
        0x384683, 
        0x97a2a0, 
        0xfdebe4,
    };
    
    public static int[] accentColors = {
        0xb9ff75, 
        0x91ff24, 
    };
    
    public static int[] alertColors = {
        0xff8bd8, 
        0xff46c1, 
    };
    
    public static int colorCount = Resources.colorTable.length;
    
}
