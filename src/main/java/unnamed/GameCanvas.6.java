package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {
    byte[] objectImageIndex;
    byte[] objectFrames;
    Game game;
    Image[] tileImages;
    Image[] objectImages;
    Image[] groundImages;
    byte[][] effectHeaders;
    byte[][] effectData;
    Image[] altGroundImages;
    boolean actionPending;
    int frame;
    byte[] gameFlags;
    byte mapWidth;
    byte mapHeight;
    byte cycleLength;
    byte[] groundLayer;
    byte[] objectLayer;
    byte[] spawnPoints;
    int scrollOffsetX;
    int scrollOffsetY;
    int firstTileX;
    int firstTileY;
    int lastTileX;
    int lastTileY;
    int offsetX;
    int offsetY;
    byte[] tilesPerRow;
    byte[] tileIndexLimits;
    int spawnPointCount;
    int cameraX;
    int cameraY;
    int lastKey3;
    Image[] layerImages;
    Graphics[] layerGraphics;
    byte activeLayer;
    static final byte ACT_WAIT = 2;
    Equipment gameData;
    int unitCount;
    Enemy[] enemies;
    int unitStep;
    int unitTimer;
    int propCount;
    Enemy[] props;
    byte[][] frameHeaders;
    byte[][] frameData;
    int activeIndex;
    Hero[] heroes;
    boolean[] heroFlags;
    int focusX;
    int focusY;
    static final byte ACT_STEP = 1;
    Actor cursor;
    int taskIndex;
    static final byte ACT_TURN = 9;
    static final byte ACT_NONE = 0;
    byte progressLevel;
    byte subLevel;
    int markX;
    int markY;
    boolean hardMode;
    int modeValue;
    boolean busy;
    private int loadCounter;

    public void loadMap(int n) {
    	int n2 = 0;
    	InputStream is = null;
    	try {
	    	gameData.clearLists();
	    	
	    	byte[] tmp = new byte[4];
    		is = getResourceStream(getClass(), "/dat/m/m"+n/1000+".tmn");
    		
    		is.read(tmp, n2, 4);
    		int n3 = SaveData.readInt(tmp, n2);
    		
    		is.read(tmp, n2, 4);
    		int n4 = SaveData.readInt(tmp, n2);
    		
    		byte[] tmp2 = new byte[4 * n4];
    		is.read(tmp2, n2, 4 * n4);
    		int n5 = n - n3 - 1;
    		if (n5 > -1) {
    			is.skip((long)SaveData.readInt(tmp2, 4*n5));
    		}
    		
    		tmp2 = null;
    		byte by2 = 2;
    		
    		is.read(tmp, n2, 1);
    		gameData.count = tmp[n2];
    		
    		if (gameData.count > 0) {
    			byte tmp3[] = new byte[by2*tmp[n2]];
    			
    			is.read(tmp3, n2, by2*tmp[n2]);

    			gameData.names = new String[tmp[n2]];
    			gameData.itemSizes = new byte[tmp[n2]][10];
    			gameData.costs = new int[tmp[n2]];
    			gameData.rarities = new int[tmp[n2]];
    			gameData.prices = new int[tmp[n2]];
    			
    			for(int i=n2; i<tmp[n2]; ++i) {
    				this.game.loadData(0, SaveData.readUnsignedShort(tmp3, by2*i), i, n2);
    			}
    		}
    			
    		is.read(tmp, n2, 1);
    		unitCount = tmp[n2];
    		
    		if (unitCount > 0) {
    			enemies = new Enemy[unitCount];
    		}
    		for (int i = n2; i < unitCount; ++i) {
    			enemies[i] = new Enemy();
    			is.read(tmp, n2, 3);
    			initUnit(enemies[i], (byte)i, tmp[0], tmp[1], tmp[2]);
    		}
    		
    		is.read(tmp, n2, 1);
    		gameData.index = tmp[n2];
    		
    		if (gameData.index > 0) {
    			byte tmp3[] = new byte[by2*tmp[n2]];
    			
    			is.read(tmp3, n2, by2*tmp[n2]);
    			gameData.itemLevels = new byte[tmp[n2]][6];
    			gameData.thresholds = new int[tmp[n2]];
    			gameData.requirements = new int[tmp[n2]];
    			gameData.flags = new byte[tmp[n2]];
    			gameData.tiers = new byte[tmp[n2]];

    			for(int i = n2; i < tmp[n2]; ++i) {
    				gameData.flags[i] = -1;
    				gameData.tiers[i] = -1;
    				
    				gameData.requirements[i] = SaveData.readUnsignedShort(tmp3, by2*i);
    				this.game.loadData(1, gameData.requirements[i], i, n2);
    			}
    		}
    		is.read(tmp, n2, 1);
    		propCount = tmp[n2];
    		
    		if (propCount > 0) {
    			props = new Enemy[propCount];
    		}
    		for (int i = n2; i < propCount; ++i) {
    			props[i] = new Enemy();
    			is.read(tmp, n2, 3);
                initUnit(props[i], (byte)(i + 30), tmp[n2], tmp[1], tmp[2]);
    		}
            tmp = null;
            is.close();
    	}catch (IOException iOException) {
            iOException.printStackTrace();
        }
        finally {
	        try {
	            if (is != null) {
	                is.close();
	            }
	        }
	        catch (Exception exception) {
	        }
	    }
    }

    public int loadFrames(int n, int i1) {
    	int n2 = 0;
        int n3 = 0;
        InputStream inputStream = null;
        try {
        	if(n == -1) {
	        	inputStream = getResourceStream(getClass(), "/dat/c/ef.ada");
        	} else {
            	inputStream = getResourceStream(getClass(), "/dat/c/"+n+".ada");
        	}
        	
        	byte[] tmp = new byte[4];
        	inputStream.read(tmp, n2, 4);
        	n3 = SaveData.readInt(tmp, n2);
        	
        	int[] tmp2 = new int[n3];
        	for (int i2 = 0; i2 < n3; ++i2) {
        		inputStream.read(tmp, n2, 4);
        		tmp2[i2] = SaveData.readInt(tmp, n2);
        	}
        	
        	if(n == -1) {
        		int n4 = 0;
        		for(int i = 0; i < i1; i++) {
        			n4 += tmp2[i];
        		}
        		
        		inputStream.skip(n4);
        		effectHeaders[i1] = new byte[3];
        		effectData[i1] = new byte[tmp2[i1]-3];
        		inputStream.read(effectHeaders[i1], n2, 3);
        		inputStream.read(effectData[i1], n2, tmp2[i1]-3);
        	
        	} else {
	        	for (int i3 = n2; i3 < n3; i3++) {
	        		frameHeaders[i3 + i1] = null;
	        		frameData[i3 + i1] = null;
	        		frameHeaders[i3 + i1] = new byte[3];
	        		frameData[i3 + i1] = new byte[tmp2[i3]-3];
	        		inputStream.read(frameHeaders[i3 + i1], 0, 3);
	        		inputStream.read(frameData[i3 + i1], 0, tmp2[i3]-3);
	        	}
        	}

			inputStream.close();
			inputStream = null;
        }catch (IOException e) {
			e.printStackTrace();
		}
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (Exception exception) {
            }
        }

        System.gc();
        return n3;
    }

    public void loadFrameData(int mode, String fileName, int n2, int n3) {
        InputStream inputStream = null;
        try {
        	if(mode == -2) {
	        	inputStream = getResourceStream(getClass(), "/dat/" + fileName);
	            frameHeaders[n2] = null;
	            frameData[n2] = null;
	            System.gc();
	            
	            frameHeaders[n2] = new byte[3];
	            frameData[n2] = new byte[inputStream.available()-3];
	            inputStream.read(frameHeaders[n2], 0, 3);
	            inputStream.read(frameData[n2], 0, inputStream.available());
	            inputStream.close();
	            inputStream = null;
        	} else if(mode == -1) {
        		inputStream = getResourceStream(getClass(), "/dat/" + fileName);
        		effectHeaders[n2] = new byte[3];
        		effectData[n2] = new byte[inputStream.available()-3];
        		inputStream.read(effectHeaders[n2], 0, 3);
        		inputStream.read(effectData[n2], 0, inputStream.available());
	            inputStream.close();
	            inputStream = null;
        	}
        }catch (IOException e) {
			e.printStackTrace();
		}
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (Exception exception) {
            }
        }

        System.gc();
    }

    public void clearFrames() {
        frameHeaders = (byte[][]) null;
        frameData = (byte[][]) null;
    }

    public void initUnit(Enemy enemy, byte index, byte b2, byte b3, byte b4) {
        int n5 = 0;
        enemy.kind = b2;
        enemy.tileX = b3;
        enemy.width = b3;
        enemy.tileY = b4;
        enemy.height = b4;
        enemy.cellCode = index;
        
        if (index < 30) {
            enemy.state = enemy.prevState = gameData.itemSizes[enemy.kind][7];
            
            enemy.level = SaveData.toUnsigned(gameData.itemSizes[enemy.kind][3]);
            if (enemy.level <= 0) {
                enemy.level = 1;
            }
            if (game.difficulty2 >= 1) {
                enemy.level += 60;
            }
            int n6 = 10;
            if (enemy.level / 4 > n6) {
                n6 = 10;
            }
            b2 = gameData.itemSizes[enemy.kind][9];
            if (b2 >= 10 && b2 < 50) {
                enemy.maxHp = 3 * (5 + enemy.level*6*5) * 5;
                enemy.power = 2 * (2 + enemy.level*5 - enemy.level / 2 + game.randomInt(0, 10));
                enemy.alive = false;
                if(b2 == 11){
                	objectLayer[
                      enemy.tileY * mapWidth
                          + enemy.tileX - 1 ] = 21;
                      objectLayer[
                         enemy.tileY * mapWidth
                             + enemy.tileX + 1 ] = 23;
                } else if(b2 == 13){
                	objectLayer[
                       enemy.tileY * mapWidth
                           + enemy.tileX - 1 ] = 21;
                       objectLayer[
                          enemy.tileY * mapWidth
                              + enemy.tileX + 1 ] = 23;
                } else if(b2 == 15){
                	objectLayer[
                       enemy.tileY * mapWidth
                           + enemy.tileX - 1 ] = 21;
                       objectLayer[
                          enemy.tileY * mapWidth
                              + enemy.tileX + 1 ] = 23;
                } else if(b2 == 16){
                	objectLayer[
                       enemy.tileY * mapWidth
                           + enemy.tileX - 1 ] = 21;
                       objectLayer[
                          enemy.tileY * mapWidth
                              + enemy.tileX + 1 ] = 23;
                }
                if (gameFlags[0] == 1) {
                    setPilotAction(b2, true);
                }
            } else {
                enemy.maxHp = 5 + enemy.level*6*5;
                enemy.power = 2 + enemy.level * 5 - enemy.level / 2;
                enemy.power += game.randomInt(0, enemy.power % 10);
                if (gameData.itemSizes[enemy.kind][5] == 1) {
                    enemy.maxHp = enemy.maxHp;
                    enemy.power = enemy.power * 4 / 3 + game.randomInt(0, enemy.level + 1) % 10;
                }
                if (b2 == 1) {
                    enemy.maxHp += 2 * enemy.maxHp ;
                } else if (b2 == 2) {
                    enemy.maxHp = 9 * enemy.maxHp / 10;
                    enemy.power *= 2;
                } else if (b2 == 4) {
                    enemy.dead = true;
                }
            }
            if (enemy.maxHp <= 0) {
                enemy.maxHp = 1;
            }
            if(gameFlags[2] == 1) {
                enemy.visible = false;
                enemy.alive = false;
            } else {
            	if(b2 == 6){
            		objectLayer[
                   enemy.tileY * mapWidth
                       + enemy.tileX - 1 ] = 41;
                   objectLayer[
                      enemy.tileY * mapWidth
                          + enemy.tileX + 1 ] = 43;
                }
            	
                boolean bl = true;
                if (enemy.alive) {
                    enemy.score = index;
                    enemy.visible = false;
                    bl = false;
                }
                if(bl) {
                	enterTile(enemy);
                }
            }
        } else {
	        if(gameData.itemLevels[enemy.kind][3] == 9 && gameFlags[2] < 3){
	        	enemy.visible = false;
	            enemy.alive = false;
	        } else {
	        	enterTile(enemy);
	        }
        }
        
        enemy.actionMode = ACT_WAIT;
    }

    public void movePlayer(int n) {
        if (this.game.canExit) {
            if (spawnPointCount > 0) {
                this.cursor.tileX = this.spawnPoints[n * 3];
                this.cursor.tileY = this.spawnPoints[n * 3 + 1];
            }
        } else {
            this.game.canExit = true;
        }
        if (progressLevel > 26) {
            hardMode = true;
        }
        this.cursor.prevState = this.cursor.state;
        this.cursor.stepCount = 0;
        this.cursor.turn = 0;
        this.cursor.wait = 0;
        this.taskIndex = 0;
        this.cursor.dirIndex = -1;
        int n2 = 0;
        int x = this.cursor.tileX;
        int y = this.cursor.tileY;
        // Try random cells around the start point until one with a value of -6 or lower is hit
        while (true) {
            int n5 = this.cursor.tileY * this.mapWidth + this.cursor.tileX;
            if (this.objectLayer[n5] <= -6) {
                this.cursor.savedCell = this.objectLayer[n5];
                this.objectLayer[n5] = 120;
                this.updatePixelPosition(this.cursor);
                return;
            }
            this.cursor.tileX = x + game.randomInt(1, 6) - 3;
            this.cursor.tileY = y + game.randomInt(1, 6) - 3;
            if (this.cursor.tileX < 1) {
                this.cursor.tileX = 1;
            } else if (this.cursor.tileX > this.mapWidth - 2) {
                this.cursor.tileX = this.mapWidth - 2;
            }
            if (this.cursor.tileY < 1) {
                this.cursor.tileY = 1;
            } else if (this.cursor.tileY > this.mapHeight - 2) {
                this.cursor.tileY = this.mapHeight - 2;
            }
        }
    }

    public void updatePixelPosition(Actor actor) {
        actor.pixelX = actor.tileX * 16 + 8;
        actor.pixelY = actor.tileY * 16 + 8 + 4;
    }

    public void centerCamera(int centerTileX, int centerTileY) {
        this.focusX = centerTileX;
        this.focusY = centerTileY;
        this.cameraX = (this.focusX - this.game.boxWidth / 16 / 2) * 16;
        this.cameraY = (this.focusY - this.game.boxHeight / 16 / 2) * 16;
        if (this.cameraX > this.mapWidth * 16 - this.game.boxWidth) {
            this.cameraX = this.mapWidth * 16 - this.game.boxWidth;
        }
        if (this.cameraY > this.mapHeight * 16 - this.game.boxHeight) {
            this.cameraY = this.mapHeight * 16 - this.game.boxHeight;
        }
        if (this.cameraX < 0) {
            this.cameraX = 0;
        }
        if (this.cameraY < 0) {
            this.cameraY = 0;
        }
        this.updateViewport();
    }

    public void selectIndex(int n) {
        this.actionPending = true;
        this.frame = n;
        this.game.actionCount = 0;
    }

    public void swapObject(Actor cursor, int n2, int n3) {
        this.objectLayer[n2] = cursor.savedCell;
        cursor.savedCell = this.objectLayer[n3];
        this.objectLayer[n3] = cursor.cellCode;
    }

    public void updateViewport() {
        int n = this.firstTileX;
        int n2 = this.firstTileY;
        this.scrollOffsetX = this.cameraX % 16;
        this.scrollOffsetY = this.cameraY % 16;
        this.firstTileX = this.cameraX / 16;
        this.firstTileY = this.cameraY / 16;
        if (this.firstTileX < 0) {
            this.firstTileX = 0;
        }
        if (this.firstTileY < 0) {
            this.firstTileY = 0;
        }
        this.lastTileX = this.firstTileX + this.game.boxWidth / 16 + this.game.cellOffset;
        this.lastTileY = this.firstTileY + this.game.boxHeight / 16 + this.game.cellStep;
        byte by2 = this.mapWidth;
        byte by3 = this.mapHeight;
        if (this.lastTileX >= by2) {
            this.lastTileX = by2 - 1;
        }
        if (this.lastTileY >= by3) {
            this.lastTileY = by3 - 1;
        }
        if (this.lastKey3 == -1) {
            this.lastKey3 = 1;
        } else if (n2 != this.firstTileY) {
            if (n2 < this.firstTileY) {
                this.lastKey3 = 2;
            } else if (n2 == this.firstTileY) {
                this.lastKey3 = 0;
            } else {
                this.lastKey3 = 3;
            }
        } else if (n != this.firstTileX) {
            if (n < this.firstTileX) {
                this.lastKey3 = 4;
            } else if (n == this.firstTileX) {
                this.lastKey3 = 0;
            } else {
                this.lastKey3 = 5;
            }
        }
    }

    public void drawLayer(int n, int n2, int n3, int n4, int n5, int n6) {
    	int n7 = -1;
    	int imageIndex = 0;
    	int n9 = 0;
    	int n10 = 0;
    	int n11 = 0;
    	int n12 = 0;
    	int n13 = 0;
    	int n14 = 0;
    	for(int i = n2; i <= n4; i++) {
    		for(int j = n; j <= n3; j++) {
    			byte tmp = groundLayer[i*this.mapWidth + j];
				byte n17;
    			if(tmp > -1) {
    				n17 = 0;
    				for (int i2 = 0; i2 < cycleLength; i2++) {
    					if (tmp < tileIndexLimits[i2]) {
    						imageIndex = i2;
    						n11 = (tmp - n17) % tilesPerRow[i2] * 16;
    						n12 = (tmp - n17) / tilesPerRow[i2] * 16;
    						break;
    					}
    					n17 = tileIndexLimits[i2];
    				}
    				game.drawImageRegionOn(tileImages[imageIndex], n5 + offsetX + 16 * (j - n), n6 + offsetY + 16 * (i - n2), n11, n12, 16, 16, layerGraphics[activeLayer]);
    			} else if(game.checksum >= 42 && game.checksum <= 52 || game.checksum >= 96 && game.checksum <= 99) {
    				game.drawImageOn(altGroundImages[0], n5 + offsetX + 16 * (j - n), n6 + offsetY + 16 * (i - n2), layerGraphics[activeLayer]);
    			} else {
    				game.drawImageOn(groundImages[3], n5 + offsetX + 16 * (j - n), n6 + offsetY + 16 * (i - n2), layerGraphics[activeLayer]);
    			}
    			
    			n17 = objectLayer[
    			            i * this.mapWidth
    			                + j ];
				if (n17 >= 50 && n17 < 110) {
					game.drawImageRegionOn(objectImages[
					               objectImageIndex[ n17 - 50 ] ], n5
										+ offsetX
										+ 16
										* (j - n), n6
										+ offsetY
										+ 16
										* (i - n2), objectFrames[ n17 - 50 ] * 16,
						0, 16, 16, layerGraphics[activeLayer]);
				}

    		}
    	}
    }

    public void scrollLayer(int n, int n2, int n3) {
        int n4 = 0;
        int n5 = 0;
        int n6 = 0;
        int n7 = 0;
        int n8 = 0;
        int n9 = 0;
        int n10 = 0;
        int n11 = 0;
        int n12 = 0;
        int n13 = 0;
        int n14 = 0;
        int n15 = 0;
        switch (n3) {
            case 0: {
                n7 = 16;
                n12 = this.firstTileX;
                n13 = this.lastTileX;
                n14 = this.lastTileY;
                n15 = this.lastTileY;
                n9 = 0;
                n10 = this.game.tileH - 1;
                n8 = 16 * this.game.cursor;
                n11 = 16 * this.game.tileH - 16;
                break;
            }
            case 1: {
                n12 = this.firstTileX;
                n13 = this.lastTileX;
                n14 = this.firstTileY;
                n15 = this.firstTileY;
                n9 = 0;
                n10 = 0;
                n8 = 16 * this.game.cursor;
                n11 = 16 * this.game.tileH - 16;
                n5 = 16;
                break;
            }
            case 2: {
                n6 = 16;
                n12 = this.lastTileX;
                n13 = this.lastTileX;
                n14 = this.firstTileY;
                n15 = this.lastTileY;
                n9 = this.game.cursor - 1;
                n10 = 0;
                n8 = 16 * this.game.cursor - 16;
                n11 = 16 * this.game.tileH;
                break;
            }
            case 3: {
                n12 = this.firstTileX;
                n13 = this.firstTileX;
                n14 = this.firstTileY;
                n15 = this.lastTileY;
                n9 = 0;
                n10 = 0;
                n8 = 16 * this.game.cursor - 16;
                n11 = 16 * this.game.tileH;
                n4 = 16;
                break;
            }
            default:
                break;
        }
        this.game.drawImageRegionOn(this.layerImages[n], n4, n5, n6, n7, n8, n11, this.layerGraphics[n2]);
        this.activeLayer = (byte)n2;
        this.drawLayer(n12, n14, n13, n15, n9 * 16, n10 * 16);
    }
}
