package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas
  extends Canvas
  implements Listener, Runnable
{
  Image[] exchImages;
  int counter;
  int animFrame;
  boolean busy;
  byte state;
  Game game;
  byte[] colorBuffer;
  byte mapWidth;
  byte mapHeight;
  byte[] backBuffer;
  byte[] cellCodes;
  byte[] overlayTiles;
  int scrollStep;
  int cameraX;
  int cameraY;
  static final byte DEFAULT_MODE = 2;
  GameData gameData;
  int unitCount;
  Enemy[] units;
  int activeUnit;
  int enemyCount2;
  Enemy[] enemies;
  int activeEnemy;
  MapItem[] mapItems;
  Menu menu;
  World world;
  int[] routeCols;
  int[] routeRows;
  byte lastAction;
  byte lastAction2;
  boolean autoPlay;
  boolean gameOver;
  int pauseTimer;
  boolean waiting;
  Image[] icons;

  public void stepUnit(Actor u) 
  {
    switch(u.phase) 
    {
      case 1://上
      {
        if (moveUnit(u, (byte)0)){
            return;}
        break;
      }
      case 2://右
      {
        if (moveUnit(u, (byte)1)){
            return;   }
        break;
      }
      case 3://下
      {
        if (moveUnit(u, (byte)2)){
            return;}
        break;
      }
      case 4://左
      {
        if (moveUnit(u, (byte)3)){
            return;    }
        break;
      }
      case 5:
      {
        if(u.mode !=2){
            u.mode =2;}
        if (this.state == 1 && !handleSelection())break;
      }
    }
    u.phase = 0;
  }
  public void setTargetNpc(Actor t, byte dir){
    int index =neighborIndexOf(t, dir, 1);
    if( index == -1 || cellCodes[index] < 30 || cellCodes[index] >= 40)
          return;
      t.next =enemies[cellCodes[index]-30];
  }
  private boolean moveUnit(Actor a, byte dir) 
  {
    int nIdx=-1;
    byte nCode = -1;
    int nIdx2=-1;
    
    if (a.code < 30){ 
        if(gameData.unitStats[a.typeId][5] > 0){ 
            nIdx=findTargetTile(a, dir); 
            if (nIdx <0){
                nIdx=neighborIndexOf(a, dir, 1);}
          }
        else{ 
            nIdx=neighborIndexOf(a, dir, 1);}   }  
    else{
        nIdx=neighborIndexOf(a, dir, 1);}

    if (nIdx > -1){
          nCode=this.cellCodes[nIdx];
          nIdx2=nIdx;
        }else  { 
            nCode = -1;
        } 
    if (nCode <= -6){
        boolean proceed=true;
        if (a.code == 120)
        {   
            if (nCode <= -27){
                this.lastAction2=nCode;
            }
            else if(nCode <= -7)
            {
                proceed = false;
                triggerEvent(nCode); 
            }
        }
        if (proceed) {
            switch (dir)
            {
              case 0: moveUp(a); break;
              case 1: moveRight(a);break;
              case 2: moveDown(a); break;
              case 3: moveLeft(a); break;
            }
        }
      }
    else if (nCode <= -1 && nCode > -7 || nCode >= 40 && nCode < 110)
    {
      if ( nIdx2 < 0){
            a.pendingDir =dir;
      }else if (a.code == 120) {
                switch(dir)  
                {
                    case 0://北
                    {
                      if ((tileAt( nIdx2 + mapWidth + 1) == -6) && (
                        tileAt( nIdx2 + 1) == -6)) {
                        moveRight(a);
                          break;
                        }
                      if ((tileAt( nIdx2 + mapWidth - 1) == -6) && (
                        tileAt( nIdx2 - 1) == -6)) {
                          moveLeft(a);
                        } else{
                          a.pendingDir = dir;
                        }
                      break;
                    }
                    case 1: //东  
                    {
                      if ((tileAt( nIdx2 - 1 + mapWidth) == -6) && (
                        tileAt( nIdx2 + mapWidth) == -6)) {
                          moveDown(a); 
                            break;
                        }
                        
                      if ((tileAt( nIdx2 - 1 - mapWidth) == -6) && (
                        tileAt( nIdx2 - mapWidth) == -6)) {
                          moveUp(a);
                              
                        } else{
                          a.pendingDir = dir;
                        }
                      
                      break;
                    }
                     case 2: //南 
                    {
                      if ((tileAt( nIdx2 - mapWidth - 1) == -6) && (
                        tileAt( nIdx2 - 1) == -6)) {
                         moveLeft(a);
                            break;
                      }
                      if ((tileAt( nIdx2 - mapWidth + 1) == -6) && (
                        tileAt( nIdx2 + 1) == -6)) {
                          moveRight(a);
                        } else{
                          a.pendingDir = dir;
                        }

                      break;
                    }
                    case 3: //西
                    {
                      if ((tileAt( nIdx2 + 1 - mapWidth) == -6) && (
                        tileAt( nIdx2 - mapWidth) == -6)) {
                          moveUp(a);
                            break;
                      }
                      if ((tileAt( nIdx2 + 1 + mapWidth) == -6) && (
                        tileAt( nIdx2 + mapWidth) == -6)) {
                          moveDown(a);
                        } else{
                          a.pendingDir = dir;
                        }
                    }
                }
      }else {
            a.pendingDir = dir;
        }
    }else
    {
      if ((a.code < 30) && (nCode >= 120) && (
        (a.animStep < 0) && (!((Enemy)a).dead)))
      {
        tryCastSkill(nCode, a);
      }
      else if(applyStatus(nCode, a,dir) ){
          return true;}
      a.pendingDir = dir;
    }

    return false;

  }
    public void chainNeighbors(Actor a)   {
        int k =0;
        int dir =0;
        while (dir < 4){
            Enemy n =null;
            int index =neighborIndexOf(a, (byte)dir, 1);
            if(index > -1 && this.cellCodes[index] < 30 && this.cellCodes[index] > -1)
                n= units[cellCodes[index]];
            else if ((index > -1) && (this.cellCodes[index] >= 30) && (this.cellCodes[index] < 40)) 
                n= enemies[cellCodes[index] - 30]; 
            
            if(n!= null)
            {
                 if (k == 0) 
                     a.next =n;
              else if (k == 1)
                 a.next.next=n;
              else if (k == 2)
                 a.next.next.next=n;
              else if (k == 3) 
                     a.next.next.next.next=n;
              k++;
            }
            dir++;
        }
  }
  
    // The first matching unit is not linked; the chain starts with the second match.
    public void chainSameTypeUnits(Actor a){
    int k=0;
    if (a.code < 30)
    {
        byte one =this.gameData.unitStats[a.typeId][0];
        for (int i = 0; i < this.unitCount; i++)
        {
            Enemy n =null;
            if(this.gameData.unitStats[this.units[i].typeId][0] == one)
                n =this.units[i];
            if( n!=null)
            {
              if (k == 1)
                a.next =n;
              else if (k == 2)
                a.next.next =n;
              else if (k == 3)
                a.next.next.next =n;
              else if ((k == 4))
                a.next.next.next.next =n;
              k++;
            }
        }
    }else
    {
        byte one = this.gameData.enemyStats[a.typeId][0];
        for (int i = 0; i < this.enemyCount2; i++)
        {
            Enemy n =null;
            if(this.gameData.enemyStats[this.enemies[i].typeId][0] == one)
                n= this.enemies[i];
            if(n!=null)
            {
              if (k == 1)
                a.next =n;
              else if (k == 2)
                a.next.next =n;
              else if (k == 3)
                a.next.next.next =n;
              else if (k == 4)
                a.next.next.next.next =n;
              k++;
            }
        }
    }
  }
  public int neighborIndex(int row, int col, int dir, int dist){
      int k=-1;
        switch(dir)
        {
          case 0: 
           {
              int i2 = col - dist;
              if(i2 < 0) 
                  return -1;
              k=i2 * this.mapWidth + row;
           }break;
          case 1: 
            {
              int i3 = row + dist;
              if(i3 > this.mapWidth - 1) 
                  return -1;
              k= col * this.mapWidth + i3;
            }break;
          case 2: 
            {
              int i4 = col + dist;
              if(i4 > this.mapHeight - 1)
                  return -1;
              k= i4 * this.mapWidth + row;
            }break;
          case 3: 
            {
              int i5 = row - dist;
              if(i5 < 0) 
                  return -1;
              k= col * this.mapWidth + i5; 
            }break;
      }
       return k;
    }

  public int neighborIndexOf(Actor a, byte dir, int dist){
    int k =-1;
    switch(dir)
    {
      case 0: 
      {
        int i2 = a.row - dist;
        if(i2 < 0) 
            return -1;
        k =i2 * this.mapWidth + a.col;
      }break;
      case 1: 
      {
        int i3 = a.col + dist;
        if(i3 > this.mapWidth - 1) 
            return -1;
        k =a.row * this.mapWidth + i3;
      }break;
      case 2: 
      {
        int i4 = a.row + dist;
        if(i4 > this.mapHeight - 1)
            return -1;
        k =i4 * this.mapWidth + a.col;
      }break;
      case 3: 
      {
        int i5 = a.col - dist;
        if(i5 < 0) 
            return -1;
        k =a.row * this.mapWidth + i5; 
      }break;
    }
      return k;
  }

    // Cells coded 20-29 redirect to their neighbour in direction (code % 4).
    public int probeTileIndex(int row, int col, byte dir, int dist)
    {
      int idx = -1;
      switch(dir){
      
          case 0: 
            {
              int row2 = col - dist;
              if(row2 < 0) 
                  return -1;

              idx= row2 * this.mapWidth + row;
              if ((this.cellCodes[idx] >= 20) && (this.cellCodes[idx] < 30))
              {
                idx = neighborIndex(row, row2, this.cellCodes[idx] % 4, 1);
                return idx;
              }
            }break;
          case 1: 
            {
              int col2 = row + dist;
              if(col2 > this.mapWidth - 1) 
                  return -1;
              idx= col * this.mapWidth + col2;
              if ((this.cellCodes[idx] >= 20) && (this.cellCodes[idx] < 30))
              {
                 idx= neighborIndex(col2, col, this.cellCodes[idx] % 4, 1);
                return idx;
              }
            }break;
          case 2: 
            {
              int row3 = col + dist;
              if(row3 > this.mapHeight - 1) 
                  return -1;

              idx= row3 * this.mapWidth + row;
              if ((this.cellCodes[idx] >= 20) && (this.cellCodes[idx] < 30))
              {
              idx= neighborIndex(row, row3, this.cellCodes[idx] % 4, 1);
                      return idx;
              }
            }break;
          case 3: 
            {
              int col3 = row - dist;
              if(col3 < 0) 
                  return -1;
              idx= col * this.mapWidth + col3;
              if ((this.cellCodes[idx] >= 20) && (this.cellCodes[idx] < 30))
                return neighborIndex(col3, col, this.cellCodes[idx] % 4, 1);
            }break;
          }
      return idx;
    
    }
  public void stepPixelMove(Actor u) {
    switch (u.animStep) {
      		case 0:
	u.posY -= 4;
	break;
      		case 1:
	u.posX += 4;
	break;
      		case 2:
	u.posY += 4;
	break;
      		case 3:
	u.posX -= 4;
	break;
      		case 4:
	u.posY += 4;
	break;
      		case 5:
	u.posX -= 4;
	break;
      		case 6:
	u.posY -= 4;
	break;
      		case 7:
	u.posX += 4;
	break; }
      if (u.animStep < 4) u.animStep += 4; else
        u.animStep = -1;
  }
  


  public void stepPixelMoveSlow(Actor u)  {
    if (u.stepCount < u.stepTotal) {
    switch (u.pendingDir) {
      case 0: 
        u.posY -= 16 / u.stepTotal;
        break;
      case 1: 
        u.posX += 16 / u.stepTotal;
        break;
      case 2: 
        u.posY += 16 / u.stepTotal;
        break;
      case 3: 
        u.posX -= 16 / u.stepTotal;
        break;
      } u.stepCount++; } }
  public void onConfirm()
  {
    if (this.busy) {
      this.game.drawMessageBox(6);
      return;
    }
    
    if (this.pauseTimer > 0) {
      this.game.drawMessageBox(7);
      if (this.pauseTimer == 1) {
        this.pauseTimer += 1;
      } else if (this.pauseTimer == 2) {
        this.game.saveGame();
        
        calcEscape();
        this.game.saveSlot(0);
        this.pauseTimer += 1;
      } else if (this.pauseTimer == 3) {
        this.pauseTimer = 0;
        this.game.showMessage(0,0);
      }
      return;
    }
    
    if (this.game.redrawFlag) {
      this.game.redrawFlag = false;
      renderFrame();
    }
    switch (this.state)
    {
      case 0: 
        this.game.storePosition(2, 2);
        this.world.drawState();
        break;
      case 1: 
       if(!this.game.paused2 && !this.busy && this.game.dialogIndex < 0){
    if(this.game.lastMenu == -1){
          if (this.game.difficulty == 0)
          { 
            if (this.gameOver){
           this.game.storePosition(1, 1);
            } else{
           this.game.storePosition(1, 1);
            }
          }
          else if (this.gameOver){
             this.game.storePosition(1, 1);
          } else{
            this.game.storePosition(1, 1);
          }
    }
    else if(this.game.lastMenu == 0) this.game.storePosition(0,0); 
    else if (this.game.lastMenu == 1 || this.game.lastMenu== 2) this.game.storePosition(2,2); 
        }
        else{ if( this.game.dialogIndex >= 0)
            this.game.storePosition(2, 2);
        }
           this.renderFrame();
          if(this.game.actionCount %5 != 0)
          if(this.game.difficulty == 0)
          if(this.game.bonusFlag ==1)
            this.game.graphics.drawImage(this.exchImages[0], 3,270,0);
          else if(this.game.bonusFlag == 0)
            this.game.graphics.drawImage(this.exchImages[1],3,270,0);
         this.game.clearText(0);
        break;
      case 2: 
      case 8: 
      case 9: 
      case 10: 
      case 11: 
        if(!this.world.active && this.world.mode == 6 && this.world.selected > -1 && (this.world.tab == 2 || this.world.tab == 3)) this.game.storePosition(0, 2);
        else this.game.storePosition(2, 2);
        this.world.drawScreen();
        break;
      case 3: 
        if (this.menu.done)drawPanel(4);
          else  this.renderFrame();
        break;
      case 4: 
        if(this.autoPlay)
        {
           this.game.storePosition(0, 2);
           this.drawDialog();
           this.world.drawMapScreen();
        }else{
        this.game.storePosition(2, 2);
        this.drawDialog();
        }
        break;
      case 5: 
        this.game.storePosition(0, 0);
        this.renderFrame();
        break;
      case 12: 
        this.renderFrame();
        drawMapSelect(this.animFrame, false);
        break;
    }
  }
  

 



  private void drawMapSelect(int sel, boolean fade)
  {
    String title = "Map Change";
        
    int bx = (this.game.boxWidth - 112) / 2;
    int by = (this.game.boxHeight - 142) / 2;
    int f = 0;
    
            game.fillRoundRectAt( 0 + bx, 0 + by, 112, 140, 4, 4, 0x181400);

    game.fillRoundRectAt(0 + bx, 20 + by, 110, 117, 4, 4, 0x294D4A);
    game.drawRoundRectAt(0 + bx, 20 + by, 110, 117, 4, 4, 0xCEBA8C);
    game.drawTextCentered( title, 0, 4 + by, 0xF8BC1F);
    
    String label = "Map ";
    
    // Five entries per page, starting with the page that holds the selection.
    int vs = 5;
    int vc = sel / 5;
    int st = vc * vs;
    int color;
    int colorFrame;
    for (int i = st; i < st + vs; i++) { 
      colorFrame = 0x297B42;
      if(i == sel) color = 0xCF511E;
      else  color = 0x297B42;
      game.drawRectAt( 6 + bx, 30 + by + (i - st) * 20, 98, 17, 0x24210A);
      game.fillCellRect( 8 + bx, 32 + by + (i - st) * 20, 95, 14, colorFrame);
      game.fillCellRect(8 + bx, 32 + by + (i - st) * 20, 95, 14, color);

      game.drawTextCentered(label +  validateIndex(i), 0, 33 + by + (i - st) * 20, 0xFFFFFF);
    }
    
   
  }
  public void drawTileEffects(int col, int row)
  {
    if (this.icons == null) { return;
    }if (this.colorBuffer[0] == 4 && this.colorBuffer[1] == 6) {
      byte tile = this.backBuffer[row * this.mapWidth + col];
      int px; 
      int py;
      if (tile == 67) {
         px = col * 16 - this.cameraX;
         py = row * 16 - this.cameraY;
        if (this.game.actionCount % 4 < 2) {
          this.game.drawImageAt(this.icons[3], px, py);
        }
      }
      if (tile == 59) {
        px = col * 16 - this.cameraX;
        py = row * 16 - this.cameraY;
        if (this.game.actionCount % 4 < 2) {
          this.game.drawImageAt(this.icons[2], px + 10, py - 5);
        }
      }
    } else if (this.colorBuffer[0] == 2 && this.colorBuffer[1] == 6) {
      byte tile = this.backBuffer[row * this.mapWidth + col];
      int px; 
      int py;
      if (tile == 66) {
        px = col * 16 - this.cameraX;
        py = row * 16 - this.cameraY;
        if (this.game.actionCount % 4 < 2) {
          this.game.drawImageAt(this.icons[4], px, py);
        }
      }
      if (tile == 59) {
        px = col * 16 - this.cameraX;
        py = row * 16 - this.cameraY;
        if (this.game.actionCount % 4 < 2) {
          this.game.drawImageAt(this.icons[5], px + 10, py - 1);
        }
      }
    } else if (this.colorBuffer[0] == 3 && this.colorBuffer[1] == 6) {
      byte tile = this.backBuffer[row * this.mapWidth + col];
      int px;
    int py;
      if (tile == 67) {
        px = col * 16 - this.cameraX;
        py = row * 16 - this.cameraY;
        if (this.game.actionCount % 4 < 2) {
          this.game.drawImageAt(this.icons[7], px, py);
        }
      }
      if (tile == 59) {
        px = col * 16 - this.cameraX;
        py = row * 16 - this.cameraY;
        if (this.game.actionCount % 4 < 2) {
          this.game.drawImageAt(this.icons[6], px + 10, py - 2);
        }
      }
    }
    int px;
    int py;
    if ((this.colorBuffer[0] != 0) || ((this.colorBuffer[1] != 5) && (this.colorBuffer[1] != 6))) {
      if (((this.colorBuffer[0] == 0) && (this.colorBuffer[1] == 4)) || ((this.colorBuffer[0] == 4) && (this.colorBuffer[1] == 0))) {
        int idx = row * this.mapWidth + col;
        if (this.cellCodes[idx] == 46) {
          px = col * 16 - this.cameraX;
          py = row * 16 - this.cameraY;
          if (this.game.actionCount % 4 < 2) {
            this.game.drawImageAt(this.icons[8], px, py - 49);
          }
        }
      }
    } else {
      int idx = row * this.mapWidth + col;
      if (this.cellCodes[idx] == 106) {
        px = col * 16 - this.cameraX;
        py = row * 16 - this.cameraY;
        if (this.game.actionCount % 4 < 2) {
          this.game.drawImageAt(this.icons[1], px, py - 2);
        }
      }
    }
  }
}
