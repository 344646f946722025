/*
 * Loads a binary sprite description and draws its sprites from cached, optionally palette-swapped
 * images. load must run first: it fills per-image frame rectangles, per-sprite part lists and
 * per-entry value pairs, with 16-bit fields read big-endian and unsigned through readShort.
 * drawSprite then walks a sprite's parts, finds each part's frame rectangle, mirrors its offset
 * and transform for flips, and hands it to drawFrame. drawFrame clips to the frame and draws the
 * whole image shifted and transformed through DirectGraphics. Images load lazily into a static
 * cache keyed by image name plus palette name, and the static clip and offset fields are scratch
 * values rewritten on every frame drawn.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {

    // Image loading data
    public String[] imageNames;
    /**
     * load sets every entry to the empty string, which cacheImage treats as a request for the
     * unpaletted image file.
     */
    public String[] paletteNames;
    /**
     * load sets every entry to true, and the array's length is the image count that size reports.
     */
    public boolean[] enabled;
    
    // Rectangular image part positioning data
    public short[][] frames;
    
    /**
     * Flat value pairs per entry, so pair p of an entry sits at [2p] and [2p+1]; getEntryValue
     * only reads the first value of a pair.
     */
    public short[][] entryPairs;
    /**
     * Pair count per entry, stored as a byte; getEntryValue uses it as the upper bound for the
     * pair index.
     */
    public byte[] entryCounts;
    /**
     * Seven flag bytes per entry laid end to end, so entry i owns slots i*7 through i*7+6.
     */
    public byte[] entryFlags;
    
    // Image part combination data
    public short[][] sprites;

    /**
     * These three arrays hold four slots per sprite, so sprite i uses indexes i*4 through i*4+3.
     */
    public byte[] spriteBytesA;
    public short[] spriteValues;
    public byte[] spriteBytesB;
    
    /**
     * Shared static scratch for readShort, which uses only its first two bytes.
     */
    private static byte[] readBuffer = new byte[4];
    /**
     * These four fields are overwritten by each drawFrameTransformed call and hold only the last
     * frame's values.
     */
    public static int clipWidth;
    public static int clipHeight;
    public static int offsetX;
    public static int offsetY;
    /**
     * Maps image name concatenated with palette name to the loaded Image.
     */
    private static Hashtable imageCache = new Hashtable();

    /**
     * Reads, in order: a 6-byte header, an image count byte, then per image a UTF name, a frame
     * count and four shorts per frame; then a sprite count and per sprite its parts and extra
     * bytes; then an entry count and per entry its pairs and seven flags.
     */
    public final void load(InputStream input) throws Exception {
        int index = 0;
        int frameCount = 0;
        int frame = 0;
        input.skip(6L);
        int count = readByte(input);
        this.imageNames = new String[count];
        this.paletteNames = new String[count];
        this.enabled = new boolean[count];
        frames = new short[count][];

        // Load images frames
        for(index = 0; index < count; ++index) {
            // readUTF reads a two-byte length followed by that many bytes of modified UTF-8 from
            // the same stream.
            this.imageNames[index] = readString(input);
            this.paletteNames[index] = "";
            this.enabled[index] = true;
            frameCount = readShort(input);
            // Four shorts per frame, which drawSprite reads as source x, source y, width and
            // height.
            frames[index] = new short[frameCount * 4];
            
            // Load frames within image
            for(frame = 0; frame < frameCount; ++frame) {
                frames[index][frame * 4 + 0] = (short) readShort(input);
                frames[index][frame * 4 + 1] = (short) readShort(input);
                frames[index][frame * 4 + 2] = (short) readShort(input);
                frames[index][frame * 4 + 3] = (short) readShort(input);
            }
        }

        // Load sprites
        count = readShort(input);
        spriteBytesA = new byte[count * 4];
        spriteValues = new short[count * 4];
        spriteBytesB = new byte[count * 4];
        sprites = new short[count][];
        for(index = 0; index < count; ++index) {
            
            // Load image parts
            int partCount = readByte(input);
            // Five shorts per part, which drawSprite reads as image index, frame index, transform,
            // x offset and y offset.
            sprites[index] = new short[partCount * 5];
            
            // Load values in part
            for(int value = 0; value < partCount * 5; ++value) {
                // The short cast turns a stored 0xFFFF into -1, which drawSprite treats as a part
                // to skip.
                sprites[index][value] = (short) readShort(input);
            }
            
            // After the parts come four bytes, four shorts and four more bytes, all stored in this
            // sprite's four-slot block.
            readBytes(input, spriteBytesA, index << 2, 4);
            for(int value = 0; value < 4; ++value) {
                spriteValues[(index << 2) + value] = (short) readShort(input);
            }
            readBytes(input, spriteBytesB, index << 2, 4);
        }

        count = readShort(input);
        entryCounts = new byte[count];
        entryPairs = new short[count][];
        entryFlags = new byte[count * 7];

        // Load entries
        for(index = 0; index < count; ++index) {
            // The stored byte counts pairs, so it is doubled to get the number of shorts to read.
            int pairLength = readByte(input) * 2;
            int pairCount = pairLength / 2;
            entryCounts[index] = (byte) pairCount;
            entryPairs[index] = new short[pairLength];
            int flagOffset = index * 7;
            
            // Load pair values
            for(int value = 0; value < pairLength; ++value) {
                entryPairs[index][value] = (short) readShort(input);

            }
            
            // Load flags
            for(int flag = 0; flag < 7; ++flag) {
                // Raw reads: at end of stream read returns -1, which is stored as the byte -1.
                entryFlags[flagOffset + flag] = (byte) input.read();
            }
        }

    }

    /**
     * Returns the first value of pair index of the entry as 0..65535, or -1 if either index is out
     * of range; for pairs [a0,b0,a1,b1], index 1 reads slot 2, a1.
     */
    public final int getEntryValue(int entry, int index) {
        if(entry < 0 || entry >= this.entryCounts.length) {
            return -1;
        } else {
            return index >= 0 && index < this.entryCounts[entry] ? this.entryPairs[entry][index << 1] & 0xffff : -1;
        }
    }

    /**
     * visible and palettes are indexed by image index, so both must be at least as long as the
     * image list; each drawn part replaces the Graphics clip.
     */
    public final void drawSprite(Graphics g, int x, int y, boolean flipX, boolean flipY, int sprite, boolean[] visible, String[] palettes) {
        
        short[] parts = sprites[sprite];
        
        for(int part = 0; part < parts.length; part += 5) {
            int imageIndex;
            // An image index of -1 (0xFFFF in the data) marks a part that is not drawn.
            if((imageIndex = parts[part]) != -1 && visible[imageIndex]) {
                // Each frame takes four shorts, so frame 3 starts at offset 12 in its image's
                // frame array.
                int frameOffset = (parts[part + 1] & 0xffff) << 2;
                int srcX = frames[imageIndex][frameOffset + 0] & 0xffff;
                int srcY = frames[imageIndex][frameOffset + 1] & 0xffff;
                int width = frames[imageIndex][frameOffset + 2] & 0xffff;
                int height = frames[imageIndex][frameOffset + 3] & 0xffff;
                // Flipping mirrors the part around x: with x=100, offset 10 and width 20, the
                // unflipped part spans 110..130 and the flipped part spans 70..90.
                int drawX = flipX ? x - (parts[part + 3] + width) : x + parts[part + 3];
                int transform = parts[part + 2] & 0xff;
                int drawY = flipY ? y - (parts[part + 4] + height) : y + parts[part + 4];
                // Bit 0 of the transform code is the horizontal flip and bit 1 the vertical flip,
                // so XOR toggles the part's own flip.
                if(flipX) {
                    transform ^= 1;
                }

                if(flipY) {
                    transform ^= 2;
                }

                // The palette name picks which cached variant of the image is drawn.
                drawFrame(drawX, drawY, width, height, srcX, srcY, getCachedImage(this.imageNames[imageIndex], palettes[imageIndex]), g, transform);
            }
        }
        
    }

    /**
     * Returns the next two bytes as a big-endian unsigned value; at end of stream each read gives
     * -1, so the result is 0xFFFF, and -1 is returned only on an exception.
     */
    private static int readShort(InputStream input) {
        try {
            for(int i = 0; i < 2; ++i) {
                readBuffer[i] = (byte) input.read();
            }

            return decodeShort(readBuffer, 0);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns 0..255, or -1 at end of stream or on an exception.
     */
    private static int readByte(InputStream input) {
        try {
            return input.read();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Each byte from the stream is stored as-is, so end of stream writes -1 bytes, and length is
     * still returned.
     */
    private static int readBytes(InputStream input, byte[] target, int offset, int length) {
        try {
            for(int i = 0; i < length; ++i) {
                target[offset + i] = (byte) input.read();
            }

            return length;
        } catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * Treats both bytes as unsigned: bytes 0x01 and 0xFF give 1<<8 = 256, plus -1, plus 256, which
     * is 511.
     */
    private static int decodeShort(byte[] bytes, int offset) {
        int value;
        if((value = bytes[offset++]) < 0) {
            value += 256;
        }

        value <<= 8;
        value += bytes[offset];
        if(bytes[offset] < 0) {
            value += 256;
        }
        
        return value;
    }

    private static String readString(InputStream is) throws Exception {
        return (new DataInputStream(is)).readUTF();
    }

    /**
     * Negative sizes draw nothing; zero sizes still go through and set an empty clip.
     */
    public static void drawFrame(int x, int y, int width, int height, int drawOffX, int drawOffY, Image image, Graphics graphics, int transform) {

        if(width < 0 || height < 0) {
            return;
        }

        drawFrameTransformed(x, y, width, height, drawOffX, drawOffY, image, graphics, transform);
    }

    /**
     * Maps codes 0 to 7 to DirectGraphics transforms of the whole image and recomputes where the
     * frame lands in the transformed image, so that shifting by offsetX and offsetY puts the frame
     * at x, y.
     */
    private static void drawFrameTransformed(int x, int y, int width, int height, int drawOffX, int drawOffY, Image image, Graphics graphics, int transform) {
        
        DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

        // Untransformed defaults: the clip is the frame size and the shift is the frame's source
        // position.
        clipWidth = width;
        clipHeight = height;
        offsetX = drawOffX;
        offsetY = drawOffY;

        switch(transform) {
        // A horizontal flip mirrors the source x: in a 64-pixel-wide image, a 16-wide frame at x=8
        // ends up at 64-8-16 = 40.
        case 1:
            transform = 8192;
            offsetX = image.getWidth() - drawOffX - width;
            break;
        case 2:
            transform = 16384;
            offsetY = image.getHeight() - drawOffY - height;
            break;
        case 3:
            transform = 180;
            offsetX = image.getWidth() - drawOffX - width;
            offsetY = image.getHeight() - drawOffY - height;
            break;
        // Quarter-turn codes 4 to 7 swap clip width and height, because a rotated frame's
        // footprint is height by width.
        case 4:
            clipWidth = height;
            clipHeight = width;
            transform = 270;
            offsetX = image.getHeight() - drawOffY - height;
            offsetY = drawOffX;
            break;
        case 5:
            clipWidth = height;
            clipHeight = width;
            offsetX = drawOffY;
            offsetY = drawOffX;
            // This value is the vertical flip flag plus the 90-degree rotation, and 16654 below is
            // the flip flag plus 270.
            transform = 16474;
            break;
        case 6:
            offsetX = image.getHeight() - drawOffY - height;
            offsetY = image.getWidth() - drawOffX - width;
            clipWidth = height;
            clipHeight = width;
            transform = 16654;
            break;
        case 7:
            clipWidth = height;
            clipHeight = width;
            transform = 90;
            offsetX = drawOffY;
            offsetY = image.getWidth() - drawOffX - width;
        case 0:
        }

        // The clip exposes one frame; the whole image is drawn shifted so that frame sits at x, y,
        // by its top left corner.
        graphics.setClip(x, y, clipWidth, clipHeight);
        // Code 0 uses plain Graphics; every other code goes through DirectGraphics with the mapped
        // transform.
        if(transform == 0) {
            graphics.drawImage(image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
        } else {
            dg.drawImage(image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT, transform);
        }
    }

    /**
     * Same clip-and-shift drawing as drawFrameTransformed, with no transform; it replaces the
     * caller's clip.
     */
    public static void drawImageClipped(int x, int y, int clipWidth, int clipHeight, int drawOffX, int drawOffY, Image image, Graphics graphics) {
        graphics.setClip(x, y, clipWidth, clipHeight);
        graphics.drawImage(image, x - drawOffX, y - drawOffY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Number of images read by load, or 0 before load runs.
     */
    public final int size() {
        return this.enabled == null ? 0 : this.enabled.length;
    }

    /**
     * After the clear, the next getCachedImage for any key reloads its image.
     */
    public static void clearCache() {
        imageCache.clear();

        Enumeration enumeration = imageCache.keys();
        while(enumeration.hasMoreElements()) {
            String name = (String) enumeration.nextElement();
            imageCache.get(name);
            imageCache.put(name, null);
        }
    }

    /**
     * With an empty palette the image is loaded from the root as "/" + name; otherwise Resources
     * builds it from name and palette + ".plt" under resourcePath. On IOException nothing is
     * stored.
     */
    private static void cacheImage(String name, String palette) {
        try {
            String key = name + palette;
            
            if(palette.equals("")) {
                imageCache.put(key, Image.createImage("/" + name));
            } else {
                imageCache.put(
                    key,
                    Resources.loadPalettedImage(
                        Resources.resourcePath + name,
                        Resources.resourcePath + palette + ".plt"
                    )
                );
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads on a miss, then looks up again, so it returns null if loading failed.
     */
    private static Image getCachedImage(String name, String palette) {
        Image image = (Image) imageCache.get(name + palette);
        if(image == null) {
            cacheImage(name, palette);
        }

        return (Image) imageCache.get(name + palette);
    }
}
