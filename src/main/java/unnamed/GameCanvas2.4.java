package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends Canvas implements Runnable {

    boolean dialogOpen = false;
    boolean dirty2 = false;
    String[] hintLines;
    byte mode = 0;
    GameCanvas gameData;
    ItemData itemTable;

    public boolean paused2 = false;
    private boolean initialized = false;

    // <editor-fold defaultstate="collapsed" desc="Data">
    // 0. cha.gcr
    // 1. cha.gnr
    // 3. anief.gaf
    // 5. item.git
    // 10, 11, 20, 21. item.giu
    // 12. cskill.giu
    // 13, 14. quest(NUM).giu
    // 15. point.giu
    // 16. quest0.gqt
    // 17. quest1.gqt
    // 19. scenario.gsn
    // 22. help.giu
    // 23. info.giu
    // 24. hskill.giu
    // 25. net.giu
    // 26. minfo.giu
    // 27. UI.giu
    // 50. tip.str
    public void loadData(int type, int index, int slot, int option) {
        InputStream resourceAsStream = null;
        byte[] offIS = null;
        byte[] data = null;
        try {
            byte[] header = new byte[4];
            byte[] nameBytes = null;
            switch (type) {
                case 0 /*0*/:                // cha.gcr
                    resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/cha.gcr");
                    resourceAsStream.skip(index * 4);
                    resourceAsStream.read(header, 0, 4);
                    resourceAsStream.skip(ByteReader.readInt(header, 0));
                    resourceAsStream.read(header, 0, 1);
                    byte[] charNameBytes = new byte[header[0]];
                    resourceAsStream.read(charNameBytes, 0, header[0]);
                    this.itemTable.charNames[slot] = this.readUtf(charNameBytes, header[0]);
                    byte[] stats = this.itemTable.charStats[slot];
                    resourceAsStream.read(stats, 0, 10);
                    resourceAsStream.read(data = new byte[12], 0, data.length);
                    this.itemTable.charHp[slot] = ByteReader.readInt(data, 0);
                    this.itemTable.charMp[slot] = ByteReader.readInt(data, 4);
                    this.itemTable.charExp[slot] = ByteReader.readInt(data, 8);
                    break;
                case 1 /*1*/:                // cha.gnr
                    int recordOffset = index * 10;
                    resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/cha.gnr");
                    resourceAsStream.skip(recordOffset);
                    resourceAsStream.read(this.itemTable.growthStats[slot], 0, 6);
                    resourceAsStream.read(header, 0, 4);
                    this.itemTable.growthValue[slot] = ByteReader.readInt(header, 0);
                    break;
                case 3:             // anief.gaf 
                    resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/anief.gaf");
                    resourceAsStream.read(header, 0, 2);
                    this.gameData.dataImages = new Image[header[1]][];
                    this.gameData.flagCount = header[0];
                    this.gameData.imageBank = new byte[header[0]];
                    byte[] bank = this.gameData.imageBank;
                    resourceAsStream.read(bank, 0, header[0]);
                    break;
                case 5 /*5*/:                // item.git
                    resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/item.git");
                    resourceAsStream.read(header, 0, 4);
                    int l_iValue = ByteReader.readInt(header, 0);
                    this.itemTable.itemTotal = l_iValue;
                    this.itemTable.itemIds = new int[l_iValue];
                    this.itemTable.itemCodes = new int[l_iValue];
                    this.itemTable.pending = new byte[l_iValue];
                    this.itemTable.saved = new byte[l_iValue];
                    this.itemTable.temp = new byte[l_iValue];
                    this.itemTable.itemValues = new short[l_iValue];
                    byte[] readBytes = new byte[l_iValue * 4];
                    resourceAsStream.read(readBytes, 0, l_iValue * 4);
                    int l_iCursor = 0;
                    for (int i = 0; i < l_iValue; ++i) {
                        this.itemTable.itemIds[i] = ByteReader.readInt(readBytes, l_iCursor);
                        l_iCursor += 4;
                    }
                    resourceAsStream.read(readBytes, 0, l_iValue * 4);
                    l_iCursor = 0;
                    for (int i = 0; i < l_iValue; ++i) {
                        this.itemTable.itemCodes[i] = ByteReader.readInt(readBytes, l_iCursor);
                        l_iCursor += 4;
                        if (this.itemTable.itemCodes[i] < 0) {
                            this.itemTable.itemCodes[i] = 1;
                        }
                    }
                    resourceAsStream.read(this.itemTable.pending, 0, l_iValue);
                    resourceAsStream.read(this.itemTable.saved, 0, l_iValue);
                    resourceAsStream.read(this.itemTable.temp, 0, l_iValue);
                    readBytes = new byte[l_iValue * 2];
                    resourceAsStream.read(readBytes, 0, l_iValue * 2);
                    for (int i = 0; i < l_iValue; ++i) {
                        this.itemTable.itemValues[i] = ByteReader.readShort(readBytes, i * 2);
                    }
                    break;
                case 10 /*10*/:
                case 11 /*11*/:
                case 12 /*12*/:
                case 13 /*13*/:
                case 14 /*14*/:
                case 15 /*15*/:
                case 20 /*20*/:
                case 21 /*21*/:
                case 22 /*22*/:
                case 23 /*23*/:
                case 24 /*24*/:
                case 25 /*25*/:
                case 26 /*26*/:
                case 27 /*27*/:
                    if (type == 10 || type == 11 || type == 20 || type == 21) {
                        resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/item.giu");
                    } else if (type == 12) {
                        resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/cskill.giu");
                    } else if (type == 15) {
                        resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/point.giu");
                    } else if (type == 24) {
                        resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/hskill.giu");
                    } else if (type == 25) {
                        resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/net.giu");
                    } else if (type == 23) {
                        resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/info.giu");
                    } else if (type == 22) {
                        resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/help.giu");
                    } else if (type == 26) {
                        resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/minfo.giu");
                    } else if (type == 27) {
                        resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/UI.giu");
                    } else {
                        resourceAsStream = GameCanvas.openResource(this.getClass(), new StringBuffer().append("/dat/quest").append(slot).append(".giu").toString());
                    }
                    resourceAsStream.skip(index * 4);
                    resourceAsStream.read(header, 0, 4);
                    resourceAsStream.skip(ByteReader.readInt(header, 0));
                    resourceAsStream.read(header, 0, 1);
                    nameBytes = new byte[header[0]];
                    resourceAsStream.read(nameBytes, 0, header[0]);
                    byte t_len = header[0];

                    if (type == 14) {
                        this.gameData.world.entries[option] = null;
                        this.gameData.world.entries[option] = readUtf(nameBytes, t_len);
                        break;
                    } else {
                        this.itemTable.labels = null;
                        resourceAsStream.read(header, 0, 1);
                        int lineCount = header[0];
                        int nCurrIndex = 0;

                        if (type != 11 && type != 20 && type != 21 && type != 10) {
                            this.itemTable.lastIndex = lineCount;
                            nCurrIndex = 0;
                            if (type == 13) {
                                ++this.itemTable.lastIndex;
                                nCurrIndex = 1;
                            }
                            this.itemTable.labels = new String[this.itemTable.lastIndex];
                        } else {
                            this.itemTable.decodeItem(index);
                            int addIndex = 0;
                            if (type >= 20) {
                                addIndex = 1;
                            }
                            if (this.itemTable.digits[0] == 1) {
                                if (this.itemTable.digits[2] == 6)
                                {
                                    this.itemTable.lastIndex = lineCount + 3 + addIndex;
                                    this.itemTable.labels = new String[this.itemTable.lastIndex];
                                    this.itemTable.labels[0 + addIndex] = "";
                                    this.itemTable.labels[1 + addIndex] = "Основная ";
                                    this.itemTable.labels[2 + addIndex] = "Свойства: ";
                                    nCurrIndex = 3 + addIndex;
                                    // option holds the stat kind in its hundreds and the bonus in the rest
                                    if (option > 0) {
                                        switch (option / 100) {
                                            case 0:
                                                this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("Сила + ").append(this.itemTable.scaleDamage(this.itemTable.temp[index], option % 100)).toString();
                                                break;
                                            case 1:
                                                this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("Ловкость + ").append(this.itemTable.scaleDamage(this.itemTable.temp[index], option % 100)).toString();
                                                break;
                                            case 2:
                                                this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("Стойкость + ").append(this.itemTable.scaleDamage(this.itemTable.temp[index], option % 100)).toString();
                                                break;
                                            case 3:
                                                this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("Дух + ").append(this.itemTable.scaleDamage(this.itemTable.temp[index], option % 100)).toString();
                                                break;
                                            case 4:
                                                this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("Интеллект + ").append(this.itemTable.scaleDamage(this.itemTable.temp[index], option % 100)).toString();
                                                break;
                                            case 5:
                                                this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("Удача + ").append(this.itemTable.scaleDamage(this.itemTable.temp[index], option % 100)).toString();
                                                break;
                                        }

                                    } else {
                                        this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("0 ").toString();
                                    }
                                } else {
                                    this.itemTable.lastIndex = lineCount + 4 + addIndex;
                                    this.itemTable.labels = new String[this.itemTable.lastIndex];
                                    if (this.itemTable.digits[2] == 8) {
                                        this.itemTable.labels[0 + addIndex] = this.itemTable.slotNames[this.itemTable.digits[2]];
                                        this.itemTable.labels[1 + addIndex] = "Удача: ";
                                        this.itemTable.labels[1 + addIndex] = new StringBuffer().append(this.itemTable.labels[1 + addIndex]).append("").append(ByteReader.toUnsigned(this.itemTable.pending[index])).toString();
                                        this.itemTable.labels[1 + addIndex] = new StringBuffer().append(this.itemTable.labels[1 + addIndex]).append(" + ").append(this.itemTable.synthBonus(this.itemTable.temp[index], slot)).toString();
                                        this.itemTable.labels[0 + addIndex] = new StringBuffer().append(this.itemTable.labels[0 + addIndex]).append("  Ур. ").append(this.itemTable.itemValues[index]).toString();
                                    } else {
                                        this.itemTable.labels[0 + addIndex] = this.itemTable.slotNames[this.itemTable.digits[2]];
                                        this.itemTable.labels[1 + addIndex] = "Защита: ";
                                        this.itemTable.labels[1 + addIndex] = new StringBuffer().append(this.itemTable.labels[1 + addIndex]).append("").append(ByteReader.toUnsigned(this.itemTable.pending[index])).toString();
                                        this.itemTable.labels[1 + addIndex] = new StringBuffer().append(this.itemTable.labels[1 + addIndex]).append(" + ").append(this.itemTable.synthBonus(this.itemTable.temp[index], slot)).toString();
                                        this.itemTable.labels[0 + addIndex] = new StringBuffer().append(this.itemTable.labels[0 + addIndex]).append("  Ур. ").append(this.itemTable.itemValues[index]).toString();
                                    }
                                    this.itemTable.labels[2 + addIndex] = new StringBuffer().append("Синтез: ").append(slot).toString();
                                    this.itemTable.labels[3 + addIndex] = "";
                                    nCurrIndex = 4 + addIndex;
                                    switch (this.itemTable.temp[index]) {
                                        case 0:
                                            this.itemTable.labels[3 + addIndex] = new StringBuffer().append(this.itemTable.labels[3 + addIndex]).append("Основная ").toString();
                                            break;
                                        case 1:
                                            this.itemTable.labels[3 + addIndex] = new StringBuffer().append(this.itemTable.labels[3 + addIndex]).append("Простой ").toString();
                                            break;
                                        case 2:
                                            this.itemTable.labels[3 + addIndex] = new StringBuffer().append(this.itemTable.labels[3 + addIndex]).append("Наличными ").toString();
                                            break;
                                        case 3:
                                            this.itemTable.labels[3 + addIndex] = new StringBuffer().append(this.itemTable.labels[3 + addIndex]).append("Супер ").toString();
                                            break;
                                        case 4:
                                            this.itemTable.labels[3 + addIndex] = new StringBuffer().append(this.itemTable.labels[3 + addIndex]).append("Сеть ").toString();
                                            break;
                                    }
                                }
                            } else if (this.itemTable.digits[0] == 2) {
                                this.itemTable.lastIndex = lineCount + 1 + addIndex;
                                nCurrIndex = 0 + 1 + addIndex;
                                this.itemTable.labels = new String[this.itemTable.lastIndex];
                                this.itemTable.labels[0 + addIndex] = new StringBuffer().append("").append(this.itemTable.digits[1] + 1).append(" Уровень ").toString();
                            } else {
                                this.itemTable.lastIndex = lineCount + addIndex;
                                nCurrIndex = 0 + addIndex;
                                this.itemTable.labels = new String[this.itemTable.lastIndex];
                            }
                            if (type == 20) {
                                this.itemTable.labels[0] = new StringBuffer().append("Цена: ").append(this.itemTable.itemCodes[index] * 4).toString();
                            } else if (type == 21) {
                                this.itemTable.labels[0] = new StringBuffer().append("Цена: ").append(this.itemTable.itemCodes[index]).toString();
                            }
                        }
                        this.itemTable.labelScroll = 0;
                        this.itemTable.title = null;
                        this.itemTable.title = readUtf(nameBytes, t_len);
                        for (int i = nCurrIndex; i < this.itemTable.lastIndex; ++i) {
                            resourceAsStream.read(header, 0, 1);
                            byte[] lineBytes = new byte[header[0]];
                            resourceAsStream.read(lineBytes, 0, header[0]);
                            this.itemTable.labels[i] = readUtf(lineBytes, header[0]);
                        }

                        if (!this.dialogOpen && type == 22 && index == 6) {

                        } else {
                            if (type == 13) {
                                this.itemTable.labels[0] = "";
                            }
                        }
                        if (type == 26) {
                            this.gameData.messages = new String[this.itemTable.lastIndex];
                            this.gameData.comboCount = this.itemTable.lastIndex - nCurrIndex;
                            this.gameData.messages = this.itemTable.labels;
                            for (int k = 0; this.gameData.comboCount > k; ++k) {
                                if (this.gameData.comboCount - 1 == k) {
                                    k = this.gameData.comboCount;
                                }
                            }

                        }
                        break;
                    }
                case 16 /*16*/:                 // quest0.gqt
                    resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/quest0.gqt");
                    resourceAsStream.skip(index * 48);
                    resourceAsStream.read(this.gameData.buttonState, 0, 4);
                    resourceAsStream.read(offIS = new byte[44], 0, 44);
                    int nOffset = 0;
                    for (int i = 0; i < 11; ++i) {
                        this.gameData.actionData[i] = ByteReader.readInt(offIS, nOffset);
                        nOffset += 4;
                    }
                    break;
                case 17 /*17*/:                 // quest1.gqt
                    resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/quest1.gqt");
                    resourceAsStream.read(header, 0, 1);
                    this.gameData.count = header[0];
                    this.gameData.flags2 = new byte[header[0]];
                    this.gameData.actionMeta = new byte[header[0]][4];
                    this.gameData.actionStats = new int[header[0]][11];
                    for (int i = 0; i < this.gameData.count; ++i) {
                        this.gameData.flags2[i] = 0;
                        resourceAsStream.read(this.gameData.actionMeta[i], 0, 4);
                    }
                    for (int i = 0; i < this.gameData.count; ++i) {
                        resourceAsStream.read(offIS = new byte[44], 0, 44);
                        nOffset = 0;
                        for (int j = 0; j < 11; ++j) {
                            this.gameData.actionStats[i][j] = ByteReader.readInt(offIS, nOffset);
                            nOffset += 4;
                        }
                    }
                    break;

                case 19 /*19*/:
                    // scenario.gsn
                    resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/scenario.gsn");
                    resourceAsStream.skip(index * 4);
                    resourceAsStream.read(header, 0, 4);
                    resourceAsStream.skip(ByteReader.readInt(header, 0));
                    resourceAsStream.read(header, 0, 3);
                    if (header[1] < 0 && index != 0) {
                        this.gameData.menu.count = 0;
                        break;
                    }
                    if (header[0] == 0)
                    {
                        if (header[1] > -1)
                        {
                            if (this.gameData.stage2 != header[1]) {
                                this.gameData.menu.count = 0;
                                break;
                            }
                        }
                        for (int i = 0; i < 5; ++i) {
                            if (this.gameData.attackCounts[i] == 0) {
                                if (option != 1) {
                                    this.gameData.attackCounts[i] = (byte) (-27 - index);
                                    break;
                                }
                            }
                        }
                    } else
                    {
                        boolean found = false;
                        for (int i = 0; i < this.gameData.curStep; ++i) {
                            if (this.gameData.cursorY[i] == header[0]) {
                                if (header[1] > -1) {
                                    if (this.gameData.cursorX2[i] == header[1]) {
                                        found = true;
                                        this.gameData.dropBuffer[i] = (byte) (-27 - index);
                                        break;
                                    }
                                }
                            }
                        }
                        if (!found) {
                            this.gameData.menu.count = 0;
                            break;
                        }
                    }

                    // begin parse payload
                    this.gameData.menu.count = header[2];
                    this.gameData.menu.kinds = new byte[header[2]];
                    this.gameData.menu.values = new int[header[2]];
                    this.gameData.menu.dataA = new byte[header[2]];
                    this.gameData.menu.dataB = new byte[header[2]];
                    this.gameData.menu.dataC = new byte[header[2]];

                    for (int i = 0; i < this.gameData.menu.count; ++i) {
                        byte[] entry = new byte[8];
                        resourceAsStream.read(entry, 0, entry.length);
                        int base = 0;
                        this.gameData.menu.kinds[i] = entry[base];
                        this.gameData.menu.values[i] = ByteReader.readInt(entry, base + 1);
                        this.gameData.menu.dataA[i] = entry[base + 5];
                        this.gameData.menu.dataB[i] = entry[base + 6];
                        this.gameData.menu.dataC[i] = entry[base + 7];
                    }
                    break;
                case 50 /*50*/:                 // load tip
                    resourceAsStream = GameCanvas.openResource(this.getClass(), "/dat/tip.str");
                    resourceAsStream.read(header, 0, 4);
                    int l_iLen = ByteReader.readInt(header, 0);
                    this.hintLines = new String[l_iLen];
                    for (int i = 0; i < l_iLen; ++i) {
                        resourceAsStream.read(header, 0, 1);
                        byte[] tipText = new byte[header[0]];
                        resourceAsStream.read(tipText, 0, header[0]);
                        this.hintLines[i] = readUtf(tipText, header[0]);

                    }
                    break;
            }
            resourceAsStream.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            try {
                if (resourceAsStream != null) {
                    resourceAsStream.close();
                }
            } catch (Exception e) {
            }
        }
        System.gc();
    }
    // </editor-fold>

}
