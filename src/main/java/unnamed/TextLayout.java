/*
 * Turns a string with optional <c ...>...</c> color tags into plain text plus colored character
 * ranges, wraps it into lines for a pixel width, and draws the visible lines in their range
 * colors. setText must run before layout, and layout before drawing, because drawing reads the
 * line start and end pairs that layout stores and the ranges that setText records. Width
 * measurement, line height and alignment all use the static font, which every instance shares and
 * setFont replaces. '|' and '\n' force line breaks; otherwise a line is cut at the last character
 * that fits, not at a word boundary.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLayout {

    /**
     * Lengths 3, 1 and 4, used to step over the opening tag prefix, its closing '>' and the
     * closing tag.
     */
    public static int openTagLength = "<c ".length();
    public static int tagEndLength = ">".length();
    public static int closeTagLength = "</c>".length();
    
    /**
     * Width passed to the last layout call; drawLines uses it as the box width for center and
     * right alignment.
     */
    private int maxWidth;
    public String text;
    /**
     * Start and end offsets into text, two ints per line, filled by layout.
     */
    private int[] lineOffsets;
    public int lineCount;
    public static Font font;
    private boolean hasColorTags;
    /**
     * Start and end offsets into the tag-free text, two shorts per colored span, with room for 15
     * spans; unused slots stay 0..0 and match no index.
     */
    private short[] colorRanges = new short[30];
    private int[] colors = new int[15];
    public int defaultColor;
    private int colorIndex;
    /**
     * Characters shown so far by animated drawing; each drawLines call advances it by one until
     * revealLimit.
     */
    private int revealed;
    private int revealLimit;
    /**
     * Font height plus one pixel, set with the font and shared by all instances.
     */
    public static int lineHeight;

    public TextLayout() {
        // This replaces the static font for every instance, not just this one.
        setFont(Resources.defaultFont);
        this.reset();
    }
    
    private void reset() {
        this.text = "";
        this.colorIndex = 0;
    }
    
    public static void setFont(Font newFont) {
        font = newFont;
        lineHeight = font.getHeight() + 1;
    }
    
    /**
     * Strips the color tags: for "<c 0xff0000>Hi</c> there", text becomes "Hi there", colors[0] =
     * 0xff0000 and span 0 covers 0..2.
     */
    public final void setText(String textIn) {
        
        this.colors = new int[15];
        this.colorRanges = new short[30];
        this.hasColorTags = hasColorTag(textIn);
        
        if(!this.hasColorTags) {
            this.text = textIn;
        } else {
            int length = textIn.length();
            int pos = 0;

            Vector parts = new Vector();
            // Splits the input into plain pieces and whole tagged pieces; pos jumps past each
            // closing tag, and once no closing tag remains the rest is added as plain text.
            while(pos < length) {
                int openIndex = indexOf(textIn, "<c ", pos);
                int closeIndex = indexOf(textIn, "</c>", pos);
                if(openIndex > pos) {
                    parts.addElement(textIn.substring(pos, openIndex));
                }

                if(openIndex >= 0) {
                    parts.addElement(textIn.substring(openIndex, closeIndex + closeTagLength));
                }

                if(closeIndex >= 0) {
                    pos = closeIndex + closeTagLength;
                    continue;
                }

                if(length > pos) {
                    parts.addElement(textIn.substring(pos, length));
                }
                break;
            }

            this.text = "";
            this.colorIndex = 0;
            int partCount = parts.size();

            for(int part = 0; part < partCount; ++part) {
                textIn = (String) parts.elementAt(part);
                int tagStart;
                if((tagStart = indexOf(textIn, "<c ", 0)) != -1) {
                    int tagEnd = indexOf(textIn, ">", 0);
                    int closeStart = indexOf(textIn, "</c>", 0);
                    String colorValue = textIn.substring(tagStart + openTagLength, tagEnd);
                    // The first two characters after "<c " are skipped and the rest is parsed as
                    // hex, so "0xff0000" yields 0xff0000.
                    this.colors[this.colorIndex] = Integer.parseInt(colorValue.substring(2), 16);
                    textIn = textIn.substring(tagEnd + tagEndLength, closeStart);

                    int segmentLength = textIn.length();
                    int start = this.text.length();
                    // The span starts at the current length of the text built so far, so offsets
                    // refer to the text with the tags removed.
                    this.colorRanges[this.colorIndex * 2] = (short) start;
                    this.colorRanges[this.colorIndex * 2 + 1] = (short) (start + segmentLength);
                    ++this.colorIndex;
                }

                this.text += textIn;
            }

        }
    }
    
    private static int indexOf(String textIn, String toFind, int fromIndex) {
        return textIn.indexOf(toFind, fromIndex);
    }
    
    private static boolean hasColorTag(String text) {
        if(text == null) {
            return false;
        } else if(text.indexOf("<c ") != -1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns the widest line's pixel width; widths must stay strictly below width to fit.
     */
    public final int layout(int width) {
        this.maxWidth = width;
        this.lineCount = 0;
        int widest = 0;
        int pos = 0;

        int length = this.text.length();
        this.lineOffsets = new int[20];
        for(; pos < length; ++this.lineCount) {
            
            int limit = width;
            int fitCount = 0;
            int lineStart = pos;
            int lineEnd = length;
            
            while(pos < length) {
                int breakIndex = length;

                int k;
                for(k = pos; k < length; ++k) {
                    // Finds the next hard break; if there is none, the whole rest of the text is
                    // one segment.
                    if(this.text.charAt(k) == '|' || this.text.charAt(k) == '\n') {
                        breakIndex = k;
                        break;
                    }
                }
                
                // If the segment up to the break fits, the line ends at that break.
                if(textWidth(this.text.substring(lineStart, breakIndex)) < limit) {
                    pos = breakIndex;
                    lineEnd = breakIndex;
                    ++fitCount;
                    if(lineEnd < length && (this.text.charAt(lineEnd) == '|' || this.text.charAt(lineEnd) == '\n')) {
                        break;
                    }

                    for(; pos < length && this.text.charAt(pos) != '|' && this.text.charAt(pos) != '\n'; ++pos) {
                    }
                } else {
                    if(fitCount == 0) {
                        // No full segment fits: cut the line at the last character that fits
                        int end;
                        // With 7-pixel characters and width 30, four characters measure 28 and
                        // fit, five measure 35 and do not, so end stops four characters past
                        // lineStart.
                        for(end = lineStart; textWidth(this.text.substring(lineStart, end + 1)) < limit; ++end) {
                        }

                        lineEnd = end;
                        pos = end;
                    }
                    break;
                }
            }

            widest = Math.max(widest, textWidth(this.text.substring(lineStart, lineEnd)));
            this.lineOffsets = putLine(this.lineOffsets, this.lineCount, lineStart, lineEnd);
            // Skips the break character so the next line starts after it.
            if(pos < length && (this.text.charAt(pos) == '\n' || this.text.charAt(pos) == '|')) {
                ++pos;
            }

            try {
                // Pauses 5 ms after each line, so laying out n lines takes at least n × 5 ms.
                Thread.sleep(5L);
            } catch (InterruptedException e) {
            }
        }

        return widest;
    }
    
    /**
     * Grows by 10 ints, which is room for five more lines, when pair index would fall outside;
     * index 10 needs slot 20, so a 20-int array grows to 30.
     */
    private static int[] putLine(int[] values, int index, int start, int end) {
        int[] grown;
        if(values.length <= index << 1) {
            grown = new int[values.length + 10];
            System.arraycopy(values, 0, grown, 0, values.length);
            values = grown;
        }

        values[index << 1] = start;
        values[(index << 1) + 1] = end;
        return values;
    }
    
    /**
     * Replaces the Graphics clip, then draws lines from up to, but not including, to, left-aligned
     * and not animated.
     */
    public final void drawText(Graphics g, int x, int y, int from, int to, int clipX, int clipY, int clipWidth, int clipHeight) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        drawLines(g, x, y, from, to, 1, 1, false);
    }
    
    private void drawLines(Graphics g, int x, int y, int from, int to, int step, int align, boolean animate) {
        
        int hAlign = Graphics.TOP | Graphics.LEFT;
        int xOff = 0;
        
        // Align 0 centers lines in maxWidth, 1 aligns them left and 2 aligns them right; any other
        // value leaves left alignment.
        switch(align) {
            case 0:
                xOff = this.maxWidth >> 1;
                hAlign = Graphics.TOP | Graphics.HCENTER;
                break;
            case 1:
                xOff = 0;
                hAlign = Graphics.TOP | Graphics.LEFT;
                break;
            case 2:
                xOff = this.maxWidth;
                hAlign = Graphics.TOP | Graphics.RIGHT;
                break;
            default:
                break;
        }

        int lineY = 0;
        int clipY = g.getClipY();
        int clipBottom = clipY + g.getClipHeight();
        int last = Math.min(to, this.lineCount);

        for(int line = from; line < last; ++line) {
            // Lines outside the clip are skipped but still advance lineY; a line starting up to
            // one lineHeight above the clip is drawn because part of it can show.
            if(y + lineY >= clipY - lineHeight && y + lineY <= clipBottom) {
                // For centered text with maxWidth 100 and a 40-pixel line, the x offset is 50 - 20
                // = 30.
                int posX = x + xOff + alignOffsetX(this.text.substring(this.lineOffsets[line << 1], this.lineOffsets[(line << 1) + 1]), hAlign);
                int posY = y + lineY + alignOffsetY(hAlign);
                if(animate) {
                    // Only characters before revealed are drawn, so lines starting at or after it
                    // draw nothing yet.
                    if(this.revealed > this.lineOffsets[line << 1]) {
                        this.drawSegment(g, this.lineOffsets[line << 1], Math.min(this.lineOffsets[(line << 1) + 1], this.revealed), posX, posY);
                    }
                } else {
                    this.drawSegment(g, this.lineOffsets[line << 1], this.lineOffsets[(line << 1) + 1], posX, posY);
                }

                lineY += lineHeight;
            } else {
                lineY += lineHeight;
            }
        }
        
        if(this.revealed < this.revealLimit) {
            ++this.revealed;
        }

    }
    
    /**
     * With color tags, draws the leading run of characters that share one span, then recurses for
     * the rest from x plus that run's width, once per color change.
     */
    private void drawSegment(Graphics g, int start, int end, int x, int y) {
        String segment;
        if(!this.hasColorTags) {
            segment = this.text.substring(start, end);
            TextRenderer.drawAligned(segment, g, x, y, this.defaultColor, Graphics.TOP | Graphics.LEFT);
        } else {
            int colorIdx = this.colorIndexAt(start);

            int runEnd;
            for(runEnd = start + 1; runEnd < end && colorIdx == this.colorIndexAt(runEnd); ++runEnd) {
            }

            // Characters outside every span (-1) use defaultColor.
            int color = colorIdx == -1 ? this.defaultColor : this.colors[colorIdx];
            g.setColor(color);
            segment = this.text.substring(start, runEnd);
            TextRenderer.drawAligned(segment, g, x, y, color, Graphics.TOP | Graphics.LEFT);
            if(runEnd < end) {
                int nextX = x + textWidth(segment);
                this.drawSegment(g, runEnd, end, nextX, y);
            }
        }
    }
    
    /**
     * Returns the number of the first span holding index, or -1 if none does.
     */
    private int colorIndexAt(int index) {
        for(int i = 0; i < this.colorRanges.length; i += 2) {
            if(index >= this.colorRanges[i] && index < this.colorRanges[i + 1]) {
                return i >> 1;
            }
        }

        return -1;
    }
    
    /**
     * Only HCENTER and RIGHT anchors move the text left, by half or all of its width; other
     * anchors return 0.
     */
    private static int alignOffsetX(String s, int anchor) {
        int offset = 0;
        switch(anchor) {
            case Graphics.HCENTER | Graphics.VCENTER:
                offset = -textWidth(s) / 2;
                break;
            case Graphics.TOP | Graphics.HCENTER:
                offset = -textWidth(s) / 2;
                break;
            case Graphics.TOP | Graphics.RIGHT:
                offset = -textWidth(s);
                break;
            case Graphics.BOTTOM | Graphics.HCENTER:
                offset = -textWidth(s) / 2;
                break;
            case Graphics.BOTTOM | Graphics.RIGHT:
                offset = -textWidth(s);
        }

        return offset;
    }
    
    /**
     * BOTTOM anchors shift down by the font height and the centered anchor shifts up by half of
     * it; TOP anchors return 0.
     */
    private static int alignOffsetY(int anchor) {
        int offset = 0;
        switch(anchor) {
            case Graphics.HCENTER | Graphics.VCENTER:
                offset = -font.getHeight() / 2;
                break;
            case Graphics.BOTTOM | Graphics.HCENTER:
                offset = font.getHeight();
                break;
            case Graphics.BOTTOM | Graphics.LEFT:
                offset = font.getHeight();
                break;
            case Graphics.BOTTOM | Graphics.RIGHT:
                offset = font.getHeight();
        }

        return offset;
    }
    
    /**
     * Measures with the static font, so results follow the last setFont call.
     */
    private static int textWidth(String text) {
        return font.stringWidth(text);
    }
}
