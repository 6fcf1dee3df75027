package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends Canvas implements Runnable {

        private static String saveName = "twosword";

        boolean flagA = false;
        boolean flagI = false;
        byte difficulty = 0;
        boolean dirty3 = false;
        int slotCount = 20 + 20;
        int bagCount = 10 + 0;
        int selectCount;
        int []cardIds;
        int []itemKinds;
        int []itemCounts;
        int []cellIds;
        int []bagItemIds;
        int []bagItemCounts;
        int []itemIds;
        int []menuCounts;
        int []menuFlags;
        int[] stepValues = null;
        int []partyKinds;
        int []levelCodes;
        int menuSize;
        String[] hintLines;
        int hintIndex = 0;
        boolean fresh = false;

        String[] archiveNames = {"Архив 1 ", "Архив 2 ", "Архив 3 "};

        String[] continueLabels = {"Продолжение:"};

        byte mode = 0;
        Image[] iconImages;

        int x;
        int y;
        int boxWidth;
        int boxHeight;
        int screenState = -1;
        byte []choices = new byte[14];

        public Thread gameThread;
        TitleAnim dialog;

        GameCanvas gameData;
        Equipment itemTable;
        byte []cachedData;
        boolean incorrect = true;

        int checksum;

        byte[]chunkA;
        byte[]chunkB;
        byte[]chunkC;
        byte[]chunkD;

        private boolean extraFlag = false;

    public void loadSaveData()
    {
        int offset = 0;
        String file = (new StringBuffer()).append(saveName).append(".s").toString();
        byte type;
        if(choices[8 + selectCount * 2] == 1)
            type = 1;
        else
            type = 2;

        byte[] data = SaveData.decrypt(SaveData.loadRecords(file, selectCount, type));
        checksum=SaveData.readInt(data,offset);
        offset+=4;
        gameData.cursor.focusIndex=SaveData.readInt(data,offset);
        offset+=4;
        gameData.cursor.shopCategoryLabels = SaveData.readInt(data,offset);
        offset+=4;
        gameData.cursor.icons=SaveData.readInt(data,offset);
        offset+=4;
        gameData.cursor.tick=SaveData.readInt(data,offset);
        offset+=4;
        gameData.cursor.capacity=SaveData.readInt(data,offset);
        offset+=4;
        gameData.cursor.hasMoved=SaveData.readInt(data,offset);
        offset+=4;
        gameData.barLimit[0]=SaveData.readInt(data,offset);
        offset+=4;
        gameData.barLimit[1]=SaveData.readInt(data,offset);
        offset+=4;
        gameData.actionThreshold[0]=SaveData.readInt(data,offset);
        offset+=4;
        gameData.actionThreshold[1]=SaveData.readInt(data,offset);
        offset+=4;
        gameData.turnCount=SaveData.readInt(data,offset);
        offset+=4;
        gameData.score=SaveData.readInt(data,offset);
        offset+=4;
        for(int i = 0; i < 3; i++)
        {
            gameData.itemTotals[i]=SaveData.readInt(data,offset);
            offset+=4;
        }

        for(int i = 0; i < 3; i++)
        {
            gameData.buffActive[i]=SaveData.readInt(data,offset);
            offset+=4;
            gameData.buffDurations[i]=data[offset++];
        }

        clearSecondBuffers();

        bagItemIds = new int[bagCount];
        bagItemCounts = new int[bagCount];
        for(int i = 0; i < bagCount; i++)
        {
           bagItemIds[i]=SaveData.readInt(data,offset);
           offset+=4;
           bagItemCounts[i]=data[offset++];
        }

        for(int i = 0; i < 2; i++)
        {
            for(int k = 0; k < 15 ;k++)
            {
                gameData.stats[i][k]=SaveData.readInt(data,offset);
                offset+=4;
            }
        }

        for(int i = 0; i < 40; i++)
        {
            gameData.itemCounts[i]=SaveData.readInt(data,offset);
            offset+=4;
            gameData.skillLevels[i]=SaveData.readInt(data,offset);
            offset+=4;
        }

        for(int i = 5; i < 8; i++)
        {
          stepValues[i]=SaveData.readInt(data,offset);
          offset+=4;
          partyKinds[i]=data[offset++];
          levelCodes[i]=SaveData.readUnsignedShort(data,offset);
          offset+=2;
        }
        gameData.curStep = 0;
        for(int i = 0; i < 5; i++)
        {
           gameData.cursorY[i]=data[offset];
           gameData.cursorX2[i]=data[offset+1];
           if(gameData.cursorX2[i] > -1) gameData.curStep++;
           gameData.entryCount[i]=data[offset+2];
           gameData.dropBuffer[i]=data[offset+3];
           offset+=4;
        }

        System.arraycopy( data, offset, gameData.flags2, 0, gameData.count );
        offset+=gameData.count;

        for(int i = 0; i < 5; i++)
        {
            gameData.attackCounts[i]=data[offset++];
        }

        gameData.lastAction=SaveData.readInt(data,offset);
        offset+=4;

        gameData.lastTile=data[offset++];

        gameData.tickY=data[offset++];

        gameData.lastKey2=SaveData.readInt(data,offset);
        offset+=4;

        gameData.toggleA=data[offset++];

        gameData.toggleB=data[offset++];

        gameData.phase2=data[offset++];

        gameData.stage=data[offset++];

        gameData.rank=data[offset++];

        gameData.frameCount2=data[offset++];

        gameData.actionParam=data[offset++];

        gameData.bossType=SaveData.readInt(data,offset);
        offset+=4;

        difficulty=data[offset++];

        data=null;

        int stateOffset = 0;
        file = "state.s";
        // the state file is optional; missing values are marked with -1
        if(SaveData.loadRecords(file, selectCount, -1) == null) {
        	gameData.cooldowns[0] = -1;
        	gameData.cooldowns[1] = -1;
        	gameData.cooldowns[2] = -1;
        	gameData.cooldowns[3] = -1;
        	gameData.cooldowns[5] = -1;
        	gameData.cooldowns[7] = -1;
        }
        else {
        	data = SaveData.decrypt(SaveData.loadRecords(file, selectCount, -1));
        	gameData.cooldowns[1]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameData.cooldowns[7]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameData.cooldowns[0]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameData.cooldowns[5]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameData.cooldowns[3]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameData.cooldowns[2]=data[stateOffset++];
        	gameData.dirty4 = true;
        	data=null;
        }
    }

    public LevelData loadLevelData()
   	{
   		 LevelData level = new LevelData();
   		 int offset = 0;
         String file = (new StringBuffer()).append(saveName).append(".s").toString();
         byte type;
         if(choices[8 + selectCount * 2] == 1)
         	type = 1;
         else
         	type = 2;
         byte[] data = SaveData.decrypt(SaveData.loadRecords(file, selectCount, type));

         // a zero at index 1 of the slot marks an angel save
         boolean angel = false;
         if(cellIds[1 + selectCount * 8] == 0)
         {
         	angel = true;
         	level.variant = 0;
         }
         else
         {
         	level.variant = 1;
         }
         if(angel)
         {
         	level.startValue = cellIds[4 + selectCount * 8];
         	offset += 20;
         	level.goalValue = SaveData.readInt(data,offset);
         	offset += 8;
         }
         else
         {
         	level.startValue = cellIds[5 + selectCount * 8];
         	offset += 24;
         	level.goalValue = SaveData.readInt(data,offset);
         	offset += 4;
         }
         offset += 16;
         offset += 20;
         offset += 15;
         offset += 5*bagCount;
         int bagVar;
         if(angel)
         {
         	offset += 16;
         	level.extraA = SaveData.readInt(data,offset);
         	offset += 4;
         	level.extraB = SaveData.readInt(data,offset);
         	offset += 16;
         	bagVar = SaveData.readInt(data,offset);
         	offset += 16;
         	level.extraC = SaveData.readInt(data,offset);
         	offset += 68;
         }
         else
         {
         	offset += 60;
         	offset += 16;
         	level.extraA = SaveData.readInt(data,offset);
         	offset += 4;
         	level.extraB = SaveData.readInt(data,offset);
         	offset += 16;
         	bagVar = SaveData.readInt(data,offset);
         	offset += 16;
         	level.extraC = SaveData.readInt(data,offset);
         	offset += 8;
         }
         int []count = new int [40];
         for(int i = 0; i < 40; i++)
         {
         	offset+=4;
         	count[i]=SaveData.readInt(data,offset);
         	offset+=4;
         }
         int bonusValue = 0;
         int bonusExtra = 0;
         for(int i = 5; i < 8; i++)
         {
         	stepValues[i]=SaveData.readInt(data,offset);
         	offset+=4;
         	partyKinds[i]=data[offset++];
         	levelCodes[i]=SaveData.readUnsignedShort(data,offset);
         	offset+=2;

         	if(levelCodes[i]/100 == 0) bonusValue += levelCodes[i] % 100;
         	else if(levelCodes[i]/100 == 4) bonusExtra += levelCodes[i] % 100;
         }
         if(angel)
         {
         	for(int f = 0; f < 12; f++) {if(count[f]>0) level.bonusCount++;}
         }
         else
         {
         	for(int f = 12; f < 24; f++) {if(count[f]>0) level.bonusCount++;}
         }
         if(angel){
         	for(int i = 0; i < 7; i++)
         	{
         		level.dmgs[i] = computeDamage(cellIds[1 + selectCount * 8], cellIds[2 + selectCount * 8], i, bagVar + bonusValue, level.extraC + bonusExtra, count, level.extraA);
         	}
         }
         else{
         	level.dmgs[0] = computeDamage(cellIds[1 + selectCount * 8], cellIds[3 + selectCount * 8], 0, bagVar + bonusValue, level.extraC + bonusExtra, count, level.extraA);
         	level.dmgs[1] = computeDamage(cellIds[1 + selectCount * 8], cellIds[3 + selectCount * 8], 1, bagVar + bonusValue, level.extraC + bonusExtra, count, level.extraA);
         	for(int i = 7; i < 12; i++) level.dmgs[i-5] = computeDamage(cellIds[1 + selectCount * 8], cellIds[3 + selectCount * 8], i, bagVar + bonusValue, level.extraC + bonusExtra, count, level.extraA);
         }
         data = null;
         return level;
	}

    public void allocArrays() { freeArrays(); clearSecondBuffers(); cardIds = new int[slotCount]; itemKinds = new int[slotCount]; itemCounts = new int[slotCount]; bagItemIds = new int[bagCount]; bagItemCounts = new int[bagCount];  }
    public void freeArrays() {
    	if(GameCanvas.checkChecksum1()) return; cardIds = null; itemKinds = null; itemCounts = null; }
    public void clearSecondBuffers() { bagItemIds = null; bagItemCounts = null; }

    public void allocStepTables() {

        if(stepValues == null) {
          stepValues = new int[8];
          partyKinds = new int[8];
          levelCodes = new int[8];
        }
    }

    public void freeStepTables() {
	    stepValues = null;
	    partyKinds = null;
	    levelCodes = null;
    }

    public void activateMenuItem(int idx)
    {
    	if(itemIds[idx] > -1)
        	loadData(10, itemIds[idx], 0, 0);
    }

    public void buildMenu(int j, boolean var81, boolean var82)
    {
        itemIds = null;
        menuCounts = null;
        switch(j)
        {
        	default:

        		break;
                case 0:
                        menuSize = 20;
                        itemIds = new int[menuSize];
                        menuCounts = new int[menuSize];
                        menuFlags = new int[menuSize];
                        for(int i = 0; i < menuSize; i++)
                        {
                            if(i < 20)
                            {
                            	itemIds[i] = 2+i;
                            	byte var92 = itemTable.temp[itemIds[i]];
                            	if(!var81 && (var92 ==1 || var92 == 3)) itemIds[i] = -1;
                                if(!var82 && var92 == 2) itemIds[i] = -1;
                            }
                            else itemIds[i] = -1;

                            menuCounts[i] = 0;
                            menuFlags[i] = 0; }
                break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    if(var81 && !var82) menuSize = 30; else menuSize = 20;
                    itemIds = new int[menuSize];
                    menuCounts = new int[menuSize];
                    menuFlags = new int[menuSize];
                    for(int i = 0; i < menuSize; i++)
                    {
                        if(i < 28)
                        {
                           if(j == 1) itemIds[i] = 22+i;
                           else if(j == 2) itemIds[i] = 54+i;
                           else if(j == 3) itemIds[i] = 86+i;
                           else if(j == 4) itemIds[i] = 118+i;
                           else if(j == 5) itemIds[i] = 150+i;
                           byte var92 = itemTable.temp[itemIds[i]];
                           if(!var81 && (var92 ==1 || var92 == 3)) itemIds[i] = -1;
                           if(!var82 && var92 == 2) itemIds[i] = -1;
                        }
                        else itemIds[i] = -1;
                        menuCounts[i] = 0;
                        menuFlags[i] = 0; }
                break;
        }
    }

    public void drawLoadingScreen(int percent)
    {
        fillBackground(0);
        storePosition(0, 0);
        int left = 22;
        int top = y / 2;

        fillCellRect(left, top, 69, 45, 0xFFFFFF);
        fillCellRect(left, top, 69 * percent / 100, 45, 0xC0504D);
        fillCellRect(left, 21 + top, 70, 3, 0x000000);
        fillCellRect(46 + left, top, 25, 21, 0x000000);
        drawImageAt(iconImages[0], left, top);
        drawImageAt(iconImages[20], left, 24 + top);
        drawTextRight((new StringBuffer()).append(percent).append(" %").toString(), left + 3, top + 58 + 13, 0xFFFF00);
        if(hintIndex >= 0 && hintIndex < 60 && screenState == 9)
            for(int idx = 0; idx < 3; idx++)
                drawTextRight(hintLines[hintIndex + idx], left, y + y / 2 - 13 + 20 * idx, 0xFFFFFF);
    }

    public void drawIcon(int index, int px, int py)
    {
        if(GameCanvas.checkChecksum0()) return;
        int sheet = 0;

        if(index > 2) sheet = 1;
        drawImageRegion(iconImages[sheet], px, py, chunkA[index], chunkB[index], chunkC[index], chunkD[index]);
    }

    public void drawArchiveSlot(int slot)
    {
        int left = (boxWidth - 116) / 2;
        int top = (boxHeight - 138) / 2;
        int total = 26;

        if(slot > -1)
        {
            drawTextCentered(archiveNames[slot], 1, top + 105+10+5, 0xF8C616);
            if(cellIds[0 + slot * 8] == 1)
            {
                drawTextRight((new StringBuffer()).append("Ангел уровень ").append(cellIds[4 + slot * 8]).toString(), left + 14, top + 38, 0x82EEF6);
                drawTextRight((new StringBuffer()).append("Демон уровень ").append(cellIds[5 + slot * 8]).toString(), left + 14, top + 56, 0x82EEF6);
                int progress = cellIds[7 + slot * 8];
                if(progress > 26) progress -= 8;
                drawTextRight((new StringBuffer()).append(continueLabels[0]).append(progress * 100 / total < 0 ? 0 : progress * 100 / total).append("% ").toString(), left + 14+5, top + 76 + 4, 0xF58B83);
                if(cellIds[6 + slot * 8] == 0)
                    drawImageAt(dialog.frames[0][14], x - dialog.frames[0][14].getWidth() / 2, top + 91 + 7);
                else
                    drawImageAt(dialog.frames[0][15], x - dialog.frames[0][15].getWidth() / 2, top + 91 + 7);
            } else {
                drawTextCentered("Пусто ", 0, top + 55, 0xFF0000);
            }
            drawImageAt(iconImages[2], left + 32 - 2 - 16, top+108+10+5);
            drawImageAt(iconImages[3], left + 82 + 16, top+108+10+5);
        }
    }

    public void drawCounter(int px, int py, int current, int total) {
        if(total < 1) total = 1;
        drawNumber(iconImages[1], 74+px, 48+py, 5, 7, current, -1, -1);
        drawImageRegion(iconImages[1], 81+px, 48+py, 50, 0, 5, 7);
        drawNumber(iconImages[1], 88+px, 48+py, 5, 7, total, 1, -1);
    }

    public void drawDialogBox(int extra) { drawBorderedBox(x - 66-5, y - 30 - extra / 2, 142, 70 + extra, 0x181400, 0xCEBA8C, 0x2937); }

    // frame with an outer and inner border, a fill and corner images
    public void drawBorderedBox(int left, int top, int width, int height, int outerColor, int innerColor, int fillColor)
    {
        fillCellRect(left+1, top+1, width-2, height-2, fillColor);
        drawRectAt(left+2, top, width-4, height, outerColor);
        drawRectAt(left+1, top+1, width-2, height-2, innerColor);
        drawRectAt(left, top+2, width, height-4, outerColor);
        drawImageAt(iconImages[16], left, top);
        drawImageAt(iconImages[17], left + width - 6 - 1, top);
        drawImageAt(iconImages[18], left, top + height - 6 - 1);
        drawImageAt(iconImages[19], left + width - 6 - 1, top + height - 6 - 1);
    }
}
