package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {
   Image[] exchImages;
   int pendingAction;
   int cameraX2;
   int cameraY2;
   GameCanvas2 game;
   Image[][] tileImages;
   Image[] backImages;
   Image[] effectImages;
   Image[] animFrames;
   Image[] ballImages;
   Image[] images;
   Image[] bubbleImages;
   Image[] markerImages;
   Image[][] dataImages;
   Image mapBuffer;
   Image[] baseImages;
   byte[] colorBuffer;
   byte mapWidth;
   byte mapHeight;
   byte tileCount;
   byte[] backBuffer;
   byte[] cellCodes;
   byte[] mapData;
   int[] itemIds2;
   int[] actionIds;
   int[] itemIds;
   int offsetX;
   int offsetY;
   byte[] rowFlagsA;
   byte[] rowFlagsB;
   byte[] rowFlagsC;
   byte[] rowFlagsD;
   int cycleLength;
   String stageName;
   int cameraX;
   int cameraY;
   int lastKey3;
   Image[] backgrounds;
   Graphics[] graphicsLayers;
   static final byte KEY_BACK = -6;
   ItemData gameData;
   Monster[] units;
   int cursorIndex;
   int bubbleBaseX;
   int bubbleBaseY;
   Monster[] enemies;
   byte[][] animTable;
   byte[][] animDataBackup;
   int delay;
   boolean busy2;
   boolean firing;
   Actor2[] sprites;
   Actor2[] effects;
   int effectCount;
   Menu menu;
   static final byte MODE_MULTI = 1;
   Actor2[] enemies2;
   int[] lastScores;
   byte enemyCount;
   byte attackRange;
   static final byte STATE_IDLE = 0;
   static final byte ACT_JUMP = 9;
   int[] itemTotals;
   int turnCount;
   byte stage2;
   byte lastTile;
   int comboCount;
   boolean flagG;
   boolean flagCo;
   boolean paused;
   byte lastAction2;
   byte actionState;
   int hitCount;
   int missCount;
   boolean hardMode;
   int[] cooldownTicks;
   Image[] bubbleImagesList;
   int[] bubbleData;
   int bubbleCount;
   int animFrame2;
   Image[] icons;
   int bonusScore;
   boolean bubblesReady;
   boolean clearFlag;
   int[] hotspots;
   int hotspotCount;
   boolean hasBonus;
   String[][] labels;
   private int auxValue;

   public void clearImages() {
      this.tileImages = (Image[][])null;
      this.backImages = null;
      this.effectImages = null;
      this.animFrames = null;
      this.ballImages = null;
      this.images = null;
      this.bubbleImages = null;
      this.markerImages = null;
      this.bubbleImagesList = null;
      this.icons = null;
      this.dataImages = (Image[][])null;
      this.baseImages = null;
      this.exchImages = null;
   }

   public void resetState() {
      int m = 0;
      this.rowFlagsA = null;
      this.rowFlagsB = null;
      this.rowFlagsC = null;
      this.rowFlagsD = null;
      this.mapData = null;
      this.itemIds2 = null;
      this.actionIds = null;
      this.itemIds = null;
      this.stageName = null;
      this.units = null;
      this.enemies = null;
      this.backImages = null;

      for(m = 0; m < 12; ++m) {
         this.effectImages[m] = null;
      }

      for(m = 0; m < 10; ++m) {
         this.animFrames[m] = null;
      }

      this.clearTiles();
      this.bubbleImagesList = null;
      this.icons = null;
      this.bonusScore = 0;
      this.bubblesReady = false;
      this.clearFlag = false;
   }

   private void clearTiles() {
      int k = 2;

      int m;
      for(m = 20; k < m; ++k) {
         this.tileImages[k] = null;
         this.gameData.slotTextures[k] = null;
         this.gameData.slotIcons[k] = null;
         this.gameData.slotModels[k] = null;
         this.gameData.slotSounds[k] = null;
         this.gameData.slotStats[k] = null;
         this.gameData.slotFlags[k] = null;
         this.gameData.slotColors[k] = null;
         this.gameData.slotOffsets[k] = null;
         this.gameData.slotSizes[k] = null;
         this.gameData.slotLevels[k] = null;
         this.gameData.slotRanges[k] = null;
         this.gameData.slotCosts[k] = null;
      }

      for(k = this.gameData.buffer[2]; k < 40; ++k) {
         this.animTable[k] = null;
         this.animDataBackup[k] = null;
      }

      System.gc();
   }

   public void loadImages() {
      int m = 0;

      try {
         this.backgrounds = new Image[2];
         this.graphicsLayers = new Graphics[2];

         for(m = 0; m < 2; ++m) {
            this.backgrounds[m] = Image.createImage(16 * this.game.viewColumns, 16 * this.game.viewRows);
            this.graphicsLayers[m] = this.backgrounds[m].getGraphics();
         }

         this.baseImages = new Image[8];
         this.baseImages[0] = Image.createImage("/img/sky.png");
         this.baseImages[1] = Image.createImage("/img/mn.png");
         this.baseImages[2] = Image.createImage("/img/u/s0.png");
         this.baseImages[3] = Image.createImage("/img/u/m0.png");
         this.baseImages[4] = Image.createImage("/img/u/s1.png");
         this.baseImages[5] = Image.createImage("/img/u/m1.png");
         this.baseImages[6] = Image.createImage("/img/is.png");
         this.baseImages[7] = Image.createImage("/img/gate.png");
         this.effectImages = new Image[12];
         this.animFrames = new Image[10];
      } catch (Exception e) {
      }

   }

   public void initLevel(int level) {
      int m = 0;
      this.lastAction2 = -1;
      this.pendingAction = -1;
      this.cameraY2 = 0;
      this.cameraX2 = 0;
      this.paused = false;
      this.flagCo = false;
      this.flagG = false;
      this.busy2 = false;
      this.firing = false;
      this.actionState = 0;
      this.delay = 0;
      this.missCount = 0;
      this.hitCount = 0;

      for(m = 0; m < 3; ++m) {
         this.cooldownTicks[m] = 0;
      }

      for(m = 0; m < 4; ++m) {
         this.lastScores[m] = 0;
      }

      for(m = 0; m < this.enemyCount; ++m) {
         this.enemies2[m].visible = false;
      }

      for(m = 0; m < this.effectCount; ++m) {
         if (this.sprites[m].visible && this.sprites[m].kind != 68 && this.sprites[m].kind != 69 && this.sprites[m].kind != 70 && this.sprites[m].kind != 71) {
            this.sprites[m].visible = false;
         }
      }

      this.lastKey3 = -1;
      this.resetState();
      this.loadLevel(level);
      // center the map on screen when it is smaller than the screen
      this.offsetX = this.game.screenWidth - this.mapWidth * 16;
      if (this.offsetX > 0) {
         this.offsetX /= 2;
      } else {
         this.offsetX = 0;
      }

      this.offsetY = this.game.screenHeight - this.mapHeight * 16;
      if (this.offsetY > 0) {
         this.offsetY /= 2;
      } else {
         this.offsetY = 0;
      }

      if (this.colorBuffer[0] == 1) {
         this.attackRange = 14;
      } else {
         this.attackRange = 8;
      }

      int i = -1;
      if (this.colorBuffer[0] > 0 && this.colorBuffer[0] < 5) {
         i = 1 + this.colorBuffer[0];
         if (this.colorBuffer[0] == 1) {
            i += 10;
            this.hasBonus = true;
         } else {
            this.hasBonus = false;
         }
      } else if (this.colorBuffer[1] == 0) {
         i = 5;
      } else if (this.colorBuffer[1] == 1) {
         i = 6;
      } else if (this.colorBuffer[1] == 2) {
         i = 7;
      } else if (this.colorBuffer[1] == 3) {
         i = 8;
      } else if (this.colorBuffer[1] == 4) {
         i = 9;
      } else if (this.colorBuffer[1] == 5) {
         i = 10;
      } else if (this.colorBuffer[1] == 6) {
         i = 11;
      }

      this.loadCaseImages();
      this.hotspots = new int[12];
      this.hotspotCount = 0;
      if (this.game.checksum != 88 || this.game.checksum != 100 || this.game.checksum != 101 || this.game.checksum != 103 || this.game.checksum != 108 || this.game.checksum != 109 || this.game.checksum != 111) {
         if (this.colorBuffer[0] == 2 && this.colorBuffer[1] == 0) {
            this.bonusScore = 1;
         } else if (this.colorBuffer[0] == 0 && this.colorBuffer[1] == 1) {
            this.bonusScore = 1;
         } else if (this.colorBuffer[0] == 0 && this.colorBuffer[1] == 0) {
            this.bonusScore = 1;
         } else if (this.colorBuffer[0] == 3 && this.colorBuffer[1] == 0) {
            this.bonusScore = 2;
         } else if (this.colorBuffer[0] == 0 && this.colorBuffer[1] == 3) {
            this.bonusScore = 2;
         }
      }

      if (this.colorBuffer[0] == 0 && (this.colorBuffer[1] == 5 || this.colorBuffer[1] == 6) || this.colorBuffer[0] == 4 && this.colorBuffer[1] == 0 || this.colorBuffer[0] == 4 && this.colorBuffer[1] == 6 || this.colorBuffer[0] == 2 && this.colorBuffer[1] == 6 || this.colorBuffer[0] == 3 && this.colorBuffer[1] == 6 || this.colorBuffer[0] == 0 && this.colorBuffer[1] == 4) {
         this.bonusScore += 10;
      }

      if (i > -1) {
         this.game.delayer.play(0, i);
      }

   }

   public void loadCaseImages() {
      int m = 0;
      if (this.game.choices[6] > 0 && this.icons == null) {
         this.icons = new Image[9];
         if (this.colorBuffer[0] == 0 && (this.colorBuffer[1] == 5 || this.colorBuffer[1] == 6) || this.colorBuffer[0] == 4 && this.colorBuffer[1] == 0 || this.colorBuffer[0] == 4 && this.colorBuffer[1] == 6 || this.colorBuffer[0] == 2 && this.colorBuffer[1] == 6 || this.colorBuffer[0] == 3 && this.colorBuffer[1] == 6 || this.colorBuffer[0] == 0 && this.colorBuffer[1] == 4) {
            for(m = 0; m < 9; ++m) {
               this.game.loadImageFrame(20, "Ee.ida", m, m);
            }
         } else {
            this.icons = null;
         }

         if (this.colorBuffer[0] == 2 && this.colorBuffer[1] == 0 || this.colorBuffer[0] == 0 && this.colorBuffer[1] == 1 || this.colorBuffer[0] == 0 && this.colorBuffer[1] == 0 || this.colorBuffer[0] == 3 && this.colorBuffer[1] == 0 || this.colorBuffer[0] == 0 && this.colorBuffer[1] == 3) {
            this.bubbleImagesList = new Image[4];
            this.bubbleData = new int[4];

            try {
               if (this.colorBuffer[0] == 2 || this.colorBuffer[0] == 0 && this.colorBuffer[1] == 1) {
                  for(m = 0; m < 4; ++m) {
                     this.bubbleImagesList[m] = Image.createImage("/img/b1.png");
                  }
               } else if (this.colorBuffer[0] == 0 && this.colorBuffer[1] == 0) {
                  for(m = 0; m < 4; ++m) {
                     this.bubbleImagesList[m] = Image.createImage("/img/b0.png");
                  }
               }

               if (this.colorBuffer[0] == 3 || this.colorBuffer[0] == 0 && this.colorBuffer[1] == 3) {
                  for(m = 0; m < 4; ++m) {
                     this.bubbleImagesList[m] = Image.createImage("/img/c0.png");
                  }
               }
            } catch (Exception e) {
            }
         } else {
            this.bubbleImagesList = null;
            this.bubbleData = null;
         }
      }

   }

   public void spawnBubbles(int mode) {
      int m = 0;
      if (this.game.actionCount % 100 == 0) {
         m = this.game.randomInt(0, 3);
         if (m == 1) {
            this.bubbleCount = this.game.randomInt(3, 5);
            if (mode == 1) {
               m = this.game.randomInt(1, 7);
               this.bubbleBaseY = this.cameraY + (this.game.screenHeight + 5) / 10 + m * this.game.screenHeight / 10;
               this.bubbleBaseX = this.cameraX - 20;
            } else if (mode == 2) {
               m = this.game.randomInt(1, 10);
               this.bubbleBaseY = this.cameraY + m * this.game.screenHeight / 10;
               this.bubbleBaseX = this.cameraX - 20 - 43;
            }

            // each bubble stores its horizontal speed in the tens and vertical speed in the units
            for(m = 0; m < this.bubbleCount; ++m) {
               if (this.bubbleData[m] == 0) {
                  if (mode == 1) {
                     this.bubbleData[m] = this.game.randomInt(1, 5) * 10 + this.game.randomInt(1, 5);
                  } else if (mode == 2) {
                     this.bubbleData[m] = this.game.randomInt(1, 5) * 10 + this.game.randomInt(1, 2);
                  }
               }
            }

            this.bubblesReady = true;
         }
      }
   }

   public void drawBubbles(int mode) {
      ++this.animFrame2;
      int m = 0;
      if (this.bubbleImagesList != null) {
         for(m = 0; m < this.bubbleCount; ++m) {
            if (mode == 1) {
               if (this.animFrame2 % 4 < 2) {
                  this.game.drawImageRegion(this.bubbleImagesList[m], this.bubbleBaseX - this.cameraX + this.animFrame2 * this.bubbleData[m] / 10 * 4 + m * 22, this.bubbleBaseY - this.cameraY - this.animFrame2 * (this.bubbleData[m] % 10) * 4 - m * 22, 0, 0, 22, 23);
               } else {
                  this.game.drawImageRegion(this.bubbleImagesList[m], this.bubbleBaseX - this.cameraX + this.animFrame2 * this.bubbleData[m] / 10 * 4 + m * 22, this.bubbleBaseY - this.cameraY - this.animFrame2 * (this.bubbleData[m] % 10) * 4 - m * 22, 22, 0, 22, 23);
               }
            } else if (mode == 2) {
               this.game.drawImageRegion(this.bubbleImagesList[m], this.bubbleBaseX - this.cameraX + this.animFrame2 * (this.bubbleData[m] % 10) * 3 + this.bubbleData[m] / 10 * 22, this.bubbleBaseY - this.cameraY - 30 - m * 10 + this.bubbleData[m] % 10 * 22, 0, 0, 43, 17);
            }
         }

      }
   }

   private void setPilotAction(int action, boolean fromQueue) {
      this.menu.dataIndex = -1;
      switch(action) {
      case 10:
         this.menu.dataIndex = 7;
         break;
      case 11:
         this.menu.dataIndex = 17;
         break;
      case 12:
         this.menu.dataIndex = 34;
         break;
      case 13:
         this.menu.dataIndex = 36;
         break;
      case 14:
         this.menu.dataIndex = 24;
         break;
      case 15:
         this.menu.dataIndex = 26;
         break;
      case 16:
         if (this.hardMode) {
            this.menu.dataIndex = 38;
         } else {
            this.menu.dataIndex = 29;
         }
         break;
      case 17:
         if (this.hardMode) {
            if (!fromQueue) {
               this.menu.dataIndex = 40;
            }
         } else if (!fromQueue) {
            this.menu.dataIndex = 31;
         }
      }

      if (this.menu.dataIndex < 0) {
         return;
      } else {
         if (!fromQueue) {
            ++this.menu.dataIndex;
         }

         this.game.loadData(19, this.menu.dataIndex, 0, 1);
         if (this.menu.dataSize > 0) {
            if (fromQueue) {
               if (this.menu.dataIndex == 25) {
                  this.actionState = 2;
               } else {
                  this.actionState = 1;
               }
            } else {
               this.actionState = 2;
            }
         }

      }
   }

   public void loadLevel(int level) {
      InputStream stream = null;

      try {
         byte[] header = new byte[4];
         String path = "/dat/m/m" + level / 8 + ".tmb";
         Class cls = this.getClass();
         stream = getResourceStream(cls, path);
         stream.read(header, 0, 4);
         int firstLevel = SaveData.readInt(header, 0);
         stream.read(header, 0, 4);
         int entryCount = SaveData.readInt(header, 0);
         byte[] buffer = new byte[entryCount * 4];
         stream.read(buffer, 0, entryCount * 4);
         int i;
         // jump to this level's record using the offset table
         if ((i = level - firstLevel - 1) > -1) {
            stream.skip((long)SaveData.readInt(buffer, i * 4));
         }

         // the stored name is skipped; the shown name comes from labels
         byte[] name = null;
         stream.read(header, 0, 1);
         name = new byte[header[0]];
         stream.read(name, 0, header[0]);
         this.stageName = this.labels[level / 8][level % 8];
         name = null;
         stream.read(this.colorBuffer, 0, 3);
         stream.read(header, 0, 4);
         this.mapWidth = header[0];
         this.mapHeight = header[1];
         this.tileCount = header[2];
         this.rowFlagsA = new byte[this.tileCount];
         this.rowFlagsB = new byte[this.tileCount];
         this.rowFlagsC = new byte[this.tileCount];
         this.rowFlagsD = new byte[this.tileCount];
         stream.read(this.rowFlagsA, 0, this.rowFlagsA.length);
         stream.read(this.rowFlagsB, 0, this.rowFlagsB.length);
         stream.read(this.rowFlagsC, 0, this.rowFlagsC.length);
         stream.read(this.rowFlagsD, 0, this.rowFlagsD.length);
         stream.read(this.backBuffer, 0, this.mapWidth * this.mapHeight);
         stream.read(this.cellCodes, 0, this.mapWidth * this.mapHeight);
         this.cycleLength = header[3];
         this.mapData = new byte[this.cycleLength * 3];
         stream.read(this.mapData, 0, this.mapData.length);
         buffer = new byte[this.cycleLength * 4];
         stream.read(buffer, 0, buffer.length);
         this.itemIds = new int[this.cycleLength];

         for(i = 0; i < this.cycleLength; ++i) {
            this.itemIds[i] = SaveData.readInt(buffer, i * 4);
         }

         stream.read(buffer, 0, buffer.length);
         this.actionIds = new int[this.cycleLength];

         for(i = 0; i < this.cycleLength; ++i) {
            this.actionIds[i] = SaveData.readInt(buffer, i * 4);
         }

         stream.read(buffer, 0, buffer.length);
         this.itemIds2 = new int[this.cycleLength];

         for(i = 0; i < this.cycleLength; ++i) {
            this.itemIds2[i] = SaveData.readInt(buffer, i * 4);
         }

         stream.read(header, 0, 2);
         buffer = null;
         System.gc();
         byte[] frames = new byte[header[0]];
         stream.read(frames, 0, frames.length);

         for(i = 0; i < header[0]; ++i) {
            this.game.loadImageFrame(14, "olow.ida", frames[i], frames[i]);
         }

         frames = null;
         System.gc();
         frames = new byte[header[1]];
         stream.read(frames, 0, frames.length);

         for(i = 0; i < header[1]; ++i) {
            this.game.loadImageFrame(15, "ohigh.ida", frames[i], frames[i]);
         }

         stream.close();
         stream = null;
         frames = null;
         buffer = null;
         System.gc();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }
         } catch (Exception e) {
         }

      }

   }

   public int getTileImageIndex(byte b) {
      Creature monster = null;
      int k = -1;
      if (b != 120 && b >= 30) {
         monster = this.enemies[b - 30];
      }

      k = this.gameData.itemLevels[monster.kind][3];
      switch(k) {
      case 1:
      case 2:
         k += 19;
         break;
      case 10:
         k = 22;
         break;
      default:
         k = -1;
      }

      return k;
   }

   public void buildMapImage() {
      int col = 0;
      int row = 0;
      int k = -1;

      try {
         this.mapBuffer = null;
         this.mapBuffer = Image.createImage(this.game.cellGap * this.mapWidth, this.game.cellGap * this.mapHeight);
      } catch (Exception e) {
      }

      this.game.fillRectOn(0, 0, this.mapWidth * this.game.cellGap, this.mapHeight * this.game.cellGap, 3223601, this.mapBuffer.getGraphics());

      for(row = 0; row < this.mapHeight; ++row) {
         for(col = 0; col < this.mapWidth; ++col) {
            byte cell = this.cellCodes[row * this.mapWidth + col];
            if (cell != -1 && (cell < 40 || cell >= 110)) {
               if (cell <= -7 && cell >= -27) {
                  if (this.game.checksum != 90) {
                     this.game.drawImageRegionOn(this.baseImages[1], col * this.game.cellGap, row * this.game.cellGap, 0 * this.game.cellGap, 0, this.game.cellGap, this.game.cellGap, this.mapBuffer.getGraphics());
                  }
               } else {
                  this.game.drawImageRegionOn(this.baseImages[1], col * this.game.cellGap, row * this.game.cellGap, 5 * this.game.cellGap, 0, this.game.cellGap, this.game.cellGap, this.mapBuffer.getGraphics());
               }
            }
         }
      }

      // enemy cells are drawn over the base layer
      for(row = 0; row < this.mapHeight; ++row) {
         for(col = 0; col < this.mapWidth; ++col) {
            byte cell = this.cellCodes[row * this.mapWidth + col];
            if (cell >= 30 && cell < 40) {
               if ((k = this.getTileImageIndex(cell)) < 0) {
                  this.game.drawImageRegionOn(this.baseImages[1], col * this.game.cellGap, row * this.game.cellGap, 2 * this.game.cellGap, 0, this.game.cellGap, this.game.cellGap, this.mapBuffer.getGraphics());
               } else {
                  this.game.drawImageOn(this.images[k], (col - 1) * this.game.cellGap, (row - 1) * this.game.cellGap + 1, this.mapBuffer.getGraphics());
               }
            }
         }
      }

   }

   public boolean containsVoid(int vc) {
      for(int i = 0; i < 3; ++i) {
         if (this.itemTotals[i] == vc) {
            return true;
         }
      }

      return false;
   }
}
