package unnamed;

import java.io.IOException;
import java.io.UTFDataFormatException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends Canvas implements Runnable {

    Graphics graphics;
    MoApp app;
    boolean dirty;
    boolean dirty2 = false;
    byte mode = 0;
    static int[] lastPosition = new int[2];
    int viewWidth, height;
    int offsetX, offsetY;
    private boolean initialized = false;

    // === Helper draw methods ===

    public void fillRectOn(int x, int y, int w, int h, int color, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public void fillRoundRectAt(int x, int y, int w, int h, int arcW, int arcH, int color) {
        graphics.setColor(color);
        graphics.fillRoundRect(x + offsetX, y + offsetY, w, h, arcW, arcH);
    }

    public void drawRectAt(int x, int y, int w, int h, int color) {
        graphics.setColor(color);
        graphics.drawRect(x + offsetX, y + offsetY, w - 1, h - 1);
    }

    public void drawRoundRectAt(int x, int y, int w, int h, int arcW, int arcH, int color) {
        graphics.setColor(color);
        graphics.drawRoundRect(x + offsetX, y + offsetY, w - 1, h - 1, arcW, arcH);
    }

    public void drawLineAt(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(color);
        graphics.drawLine(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY);
    }

    public void drawImageAt(Image img, int x, int y) {
        graphics.setClip(x + offsetX, y + offsetY, img.getWidth(), img.getHeight());
        graphics.drawImage(img, x + offsetX, y + offsetY, 20);
        graphics.setClip(0, 0, viewWidth, height);
    }

    public void drawImageOn(Image img, int x, int y, Graphics g) {
        Object o = null;
        if (GameCanvas.checkChecksum0()) {
            return;
        }
        g.setClip(x, y, img.getWidth(), img.getHeight());
        g.drawImage(img, x, y, 20);
        g.setClip(0, 0, viewWidth, height);
    }

    public void drawImageRegion(Image img, int dx, int dy, int sx, int sy, int w, int h) {
        int x = dx + offsetX;
        if (x < 0) {
            w += dx + offsetX;
            if (w <= 0) return;
            x = 0;
        }
        int y = dy + offsetY;
        if (y < 0) {
            h += dy + offsetY;
            if (h <= 0) return;
            y = 0;
        }
        graphics.setClip(x, y, w, h);
        graphics.drawImage(img, dx + offsetX - sx, dy + offsetY - sy, 20);
        graphics.setClip(0, 0, viewWidth, height);
    }

    public void drawImageRegionOn(Image img, int dx, int dy, int sx, int sy, int w, int h, Graphics g) {
        g.setClip(dx, dy, w, h);
        g.drawImage(img, dx - sx, dy - sy, 20);
        g.setClip(0, 0, viewWidth, height);
    }

    public void drawFramedBox(int x, int y, int w, int h, int borderColor, int innerColor, int fillColor) {
        graphics.setColor(fillColor);
        graphics.fillRect(x + 2 + offsetX, y + 2 + offsetY, w - 4, h - 4);
        graphics.setColor(borderColor);
        graphics.drawRoundRect(x + offsetX, y + offsetY, w - 1, h - 1, 5, 5);
        graphics.setColor(innerColor);
        graphics.drawRoundRect(x + 1 + offsetX, y + 1 + offsetY, w - 3, h - 3, 5, 5);
    }

    public void drawFramedRect(int x, int y, int w, int h, int borderColor, int innerColor) {
        graphics.setColor(borderColor);
        graphics.fillRect(x + offsetX, y + offsetY, w, h);
        graphics.setColor(innerColor);
        graphics.drawRect(x + 1 + offsetX, y + 1 + offsetY, w - 3, h - 3);
    }

    public void fillAndOutlineRect(int x, int y, int w, int h, int fillColor, int outlineColor) {
        graphics.setColor(fillColor);
        graphics.fillRect(x + offsetX, y + offsetY, w, h);
        graphics.setColor(outlineColor);
        graphics.drawRect(x + offsetX, y + offsetY, w - 1, h - 1);
    }

    // Draws a number using a strip of digit glyphs; direction 0 centres it, negative draws right to left
    public void drawNumber(Image img, int x, int y, int digitW, int digitH, int value, int direction, int gap) {
        char[] digits = Integer.toString(value).toCharArray();
        int len = digits.length;
        if (direction == 0) {
            x -= len * (digitW + gap) / 2;
            direction = 1;
        }
        for (int i = 0; i < len; i++) {
            graphics.setClip(x + offsetX, y + offsetY, digitW, digitH);
            int idx = direction < 0 ? len - i - 1 : i;
            int digit = digits[idx] - 48;
            graphics.drawImage(img, x + offsetX - digit * digitW, y + offsetY, 20);
            x += (digitW + gap) * direction;
        }
        graphics.setClip(0, 0, viewWidth, height);
    }

    // === Damage calculation ===

    public int computeDamage(int playerType, int power, int magicType, int strength, int magic,
                             int[] stats, int flatDmg) {
        int dmg = 0;
        if (playerType == 0) {
            switch (magicType) {
                case 0:
                    dmg = 50 + (stats[0] < 1 ? 0 : stats[0]) * 2 * strength / 10 + flatDmg;
                    break;
                case 1:
                    dmg = 100 + (stats[1] < 1 ? 0 : stats[1]) * 2 * magic / 10 + flatDmg;
                    break;
            }
            if (power == 1) {
                switch (magicType) {
                    case 2:
                        dmg = 100 + (stats[2] < 1 ? 0 : stats[2]) * 3 * strength / 10 + flatDmg;
                        break;
                    case 3:
                        dmg = 0;
                        break;
                    case 4:
                        dmg = 350 + (stats[4] < 1 ? 0 : stats[4]) * 4 * strength / 10 + flatDmg;
                        break;
                    case 5:
                        dmg = 0;
                        break;
                    case 6:
                        dmg = 50 + (stats[6] < 1 ? 0 : stats[6]) * 5 * strength / 10 + flatDmg;
                        break;
                }
            } else if (power == 2) {
                switch (magicType) {
                    case 2:
                        dmg = 0;
                        break;
                    case 3:
                        dmg = 200 + (stats[8] < 1 ? 0 : stats[8]) * 3 * magic / 10 + flatDmg;
                        break;
                    case 4:
                        dmg = 400 + (stats[9] < 1 ? 0 : stats[9]) * magic * 4 / 10 + flatDmg;
                        break;
                    case 5:
                        dmg = 300 + (stats[10] < 1 ? 0 : stats[10]) * magic * 5 / 10 + flatDmg;
                        break;
                    case 6:
                        dmg = 550 + (stats[11] < 1 ? 0 : stats[11]) * magic * 5 / 10 + flatDmg;
                        break;
                }
            }
        } else {
            switch (magicType) {
                case 0:
                    dmg = 50 + (stats[12] < 1 ? 0 : stats[12]) * 2 * (strength + stats[34]) / 10 + flatDmg;
                    break;
                case 1:
                    dmg = 80 + (stats[13] < 1 ? 0 : stats[13]) * 2 * (magic + stats[34]) / 10 + flatDmg;
                    break;
            }
            if (power == 1) {
                switch (magicType) {
                    case 7:
                        dmg = 100 + (stats[14] < 1 ? 0 : stats[14]) * (strength + stats[34]) / 10 * 3 + flatDmg;
                        break;
                    case 8:
                        dmg = 150 + (stats[15] < 1 ? 0 : stats[15]) * (strength + stats[34]) / 10 * 4 + flatDmg;
                        break;
                    case 9:
                        dmg = 200 + (stats[16] < 1 ? 0 : stats[16]) * (strength + stats[34]) / 10 * 5 + flatDmg;
                        break;
                    case 10:
                        dmg = 0;
                        break;
                    case 11:
                        dmg = 300 + (stats[18] < 1 ? 0 : stats[18]) * (strength + stats[34]) / 10 * 5 + flatDmg / 3;
                        break;
                }
            } else if (power == 2) {
                switch (magicType) {
                    case 7:
                        dmg = 120 + (stats[19] < 1 ? 0 : stats[19]) * (magic + stats[34]) / 10 * 3 + flatDmg;
                        break;
                    case 8:
                        dmg = 160 + (stats[20] < 1 ? 0 : stats[20]) * 2 * (magic + stats[34]) / 10 * 4 + flatDmg;
                        break;
                    case 9:
                        dmg = 240 + (stats[21] < 1 ? 0 : stats[21]) * 3 * (magic + stats[34]) / 10 * 5 + flatDmg;
                        break;
                    case 10:
                        dmg = 360 + (stats[22] < 1 ? 0 : stats[22]) * 4 * (magic + stats[34]) / 10 * 6 + flatDmg;
                        break;
                    case 11:
                        dmg = 470 + (stats[23] < 1 ? 0 : stats[23]) * 5 * (magic + stats[34]) / 10 * 6 + flatDmg;
                        break;
                }
            }
        }
        return dmg;
    }

    // === State management ===

    synchronized void storePosition(int x, int y) {
        if (x == 0) x = 0;
        if (y == 0) y = 0;
        if (x != lastPosition[0]) {
            lastPosition[0] = x;
            dirty = true;
        }
        if (y != lastPosition[1]) {
            lastPosition[1] = y;
            dirty = true;
        }
    }

    protected void showNotify() {
        if (app.hidden) {
            app.hidden = false;
            setPaused(false);
        }
    }

    protected void hideNotify() {
        app.hidden = true;
        setPaused(true);
    }

    // Decodes a modified UTF-8 string whose byte length is the low byte of byteCount
    public String readUtf(byte[] src, int byteCount) throws IOException {
        int len = byteCount & 0xFF;
        char[] res = new char[len];
        byte[] data = new byte[len];
        int i = 0, outLen = 0;
        System.arraycopy(src, 0, data, 0, len);
        while (i < len) {
            int b = data[i] & 0xFF;
            switch (b >> 4) {
                case 0: case 1: case 2: case 3:
                case 4: case 5: case 6: case 7:
                    i++;
                    res[outLen++] = (char) b;
                    break;
                case 12: case 13: {
                    i += 2;
                    if (i > len) throw new UTFDataFormatException();
                    byte next = data[i - 1];
                    if ((next & 0xC0) != 0x80) throw new UTFDataFormatException();
                    res[outLen++] = (char) (((b & 0x1F) << 6) | (next & 0x3F));
                    break;
                }
                case 14: {
                    i += 3;
                    if (i > len) throw new UTFDataFormatException();
                    byte b2 = data[i - 2];
                    byte b3 = data[i - 1];
                    if ((b2 & 0xC0) != 0x80 || (b3 & 0xC0) != 0x80)
                        throw new UTFDataFormatException();
                    res[outLen++] = (char) (((b & 0x0F) << 12) | ((b2 & 0x3F) << 6) | ((b3 & 0x3F) << 0));
                    break;
                }
                default:
                    throw new UTFDataFormatException();
            }
        }
        return new String(res, 0, outLen);
    }

}
