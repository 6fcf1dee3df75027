package unnamed;

import javax.microedition.lcdui.Image;

public class BattleMenu {
   GameCanvas2 canvas2;
   GameCanvas game;
   
   int tick;
   int originX;
   int originY;
   int selected;
   int panelValue;
   
   Image[][] sprites;
   Image[] icons;

   Equipment info;

   boolean busy2 = false;
   boolean active2 = false;

   // Skills panel
   public void paintSkills() {

        int _loopIndex = 0;
      
      canvas2.fillCellRect(originX + 29 + 5, originY + 25 - 10 - 6 - 5, 50, 20, 475197);
      canvas2.drawRectAt(originX + 29 + 5, originY + 25 - 10 - 6 - 5, 50, 20, 0xDEDB9C);
      
      canvas2.drawImageAt(sprites[0][9], originX + 33 + 5, originY + 28 - 10 - 5 - 5);
      
      canvas2.drawImageAt(sprites[2][5], originX + 65 - 8, originY + 29 - 10 - 3 - 5);
      canvas2.drawNumber(sprites[1][2], originX + 81 - 5, originY + 28 - 10 - 3 - 5, 5, 9, game.stats[canvas2.bonusFlag][1], -1, 0);
      
      canvas2.fillCellRect(originX - 3, originY + 55 - 10 - 3, 124, 14, 475197);
      
      canvas2.fillCellRect(originX - 3, originY + 85 - 6 - 3, 124, 14, 475197);
      
      canvas2.fillCellRect(originX - 3, originY + 115 - 2 + 10, 124, 14, 475197);
      
      canvas2.drawTextCentered("Общие навыки ", 0, originY + 55 - 13 - 10 - 2 - 3, 0xCBF79D);
      canvas2.drawTextCentered("Навыки меча Неба ", 0, originY + 85 - 13 - 6 - 2 - 3, 0xCBF79D);
      canvas2.drawTextCentered("Навыки меча Ада ", 0, originY + 115 - 13 - 2 - 2 + 10, 0xCBF79D);
      
      // offset into the skill levels for the second sword
      int skillOffset = 0;
       if (canvas2.bonusFlag == 1){
            skillOffset = 12;
        }
      
      while (_loopIndex < 4) {
        canvas2.fillCellRect(originX + 15 + _loopIndex * 26, originY + 56 - 10 - 3, 12, 12, 0);
        canvas2.fillCellRect(originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 - 3, 12, 12, 0);
        canvas2.fillCellRect(originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 + 34 + 10, 12, 12, 0);
        
          if (game.gameOver == true) {
              canvas2.drawImageRegion(icons[0], originX + 15 + _loopIndex * 26, originY + 56 - 10 - 3, (int)(_loopIndex * 12), 0, 12, 12);
              canvas2.drawImageRegion(icons[0], originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 - 3, (int)((_loopIndex + 4) * 12), 0, 12, 12);
              canvas2.drawImageRegion(icons[0], originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 + 34 + 10, (int)((_loopIndex + 8) * 12), 0, 12, 12);
          } else {
              canvas2.drawImageRegion(icons[1], originX + 15 + _loopIndex * 26, originY + 56 - 10 - 3, (int)(_loopIndex * 12), 0, 12, 12);
              canvas2.drawImageRegion(icons[1], originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 - 3, (int)((_loopIndex + 4) * 12), 0, 12, 12);
              canvas2.drawImageRegion(icons[1], originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 + 34 + 10, (int)((_loopIndex + 8) * 12), 0, 12, 12);
          
          if (game.skillLevels[(int)(_loopIndex + 24 + skillOffset)] > 0) {
              canvas2.drawImageRegion(icons[0], originX + 15 + _loopIndex * 26, originY + 56 - 10 - 3, (int)(_loopIndex * 12), 0, 12, 12);
              canvas2.drawNumber(canvas2.iconImages[1], originX + 15 + _loopIndex * 26 + 8, originY + 56 + 6 - 10 - 3, 5, 7, game.skillLevels[(int)(_loopIndex + 24 + skillOffset)], -1, -1);
          } 
          
           switch(canvas2.bonusFlag) {
               case 0:
                   if (game.skillLevels[(int)(_loopIndex + 24 + 4)] > 0) {
                     canvas2.drawImageRegion(icons[0], originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 - 3, (int)((_loopIndex + 4) * 12), 0, 12, 12);
                     canvas2.drawNumber(canvas2.iconImages[1], originX + 15 + _loopIndex * 26 + 8, originY + 56 - 10 + 34 + 6 - 3, 5, 7, game.skillLevels[(int)(_loopIndex + 4 + 24)], -1, -1);
                 }
                   break;
               default:
                   if (game.skillLevels[(int)(_loopIndex + 24 + 8)] > 0) {
                     canvas2.drawImageRegion(icons[0], originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 + 34 + 10, (int)((_loopIndex + 8) * 12), 0, 12, 12);
                     canvas2.drawNumber(canvas2.iconImages[1], originX + 15 + _loopIndex * 26 + 8, originY + 56 - 10 + 34 + 34 + 6 + 10, 5, 7, game.skillLevels[(int)(_loopIndex + 8 + 24)], -1, -1);
                 }
                   break;
            }
          }

        _loopIndex++;
      }
      
       if (game.gameOver == true) {
           if (selected > -1) {
               if (selected < 8) {
                   
                 canvas2.drawBorderedBox(originX + 2 - 5, originY + 68 + 39 - 7 - 5, 124, 48, 65793, 0xDBD89D, 0x871E1E);
                 canvas2.drawTextCentered("Общие навыки ", 0, originY + 68 + 39 - 5 , 0xFFFFFF);
                 canvas2.drawTextCentered("и особые навыки ", 0, originY + 68 + 18 + 39 - 5, 0xFFFFFF);

               } else {
                 canvas2.drawBorderedBox(originX + 2 - 5, originY + 68 - 7 - 3, 124, 48, 65793, 0xDBD89D, 0x871E1E);
                 canvas2.drawTextCentered("Общие навыки ", 0, originY + 0 + 68 - 3 , 0xFFFFFF);
                 canvas2.drawTextCentered("и особые навыки ", 0, originY + 0 + 68 + 18 - 3, 0xFFFFFF);
               }
           }
       }else{
           
           if (selected > -1) {
       
            if (selected < 8) {
                 paintPanel(3, 68, 30); 	            
            }else{
                paintPanel(3, 68, -5);
            }
	}
        
            
       }
       
      canvas2.drawFrameSprite(5, 106, 238);
      canvas2.drawImageAt(canvas2.iconImages[6], 113, 238);
      canvas2.drawImageAt(sprites[0][14], 116, 234);
        
       if (selected > -1) {        
           if (selected < 8) {
          canvas2.drawRectAt(originX + 15 + 26 * (selected % 4), originY + 56 - 10 + selected / 4 * 34 - 3, 14, 14, 0xff0000);
          } else {
              canvas2.drawRectAt(originX + 15 + 26 * (selected % 4), originY + 56 - 10 + selected / 4 * 34 + 10, 14, 14, 0xff0000);
          }
          if (game.gameOver == false && busy2 == true) {
              drawCostPanel(false);
          }
      }
  }
  
  private void paintPanel(int kind, int baseY, int shiftY) {
    if(kind < 2) {
        canvas2.drawBorderedBox(originX + 2-7, originY + 40 + baseY + shiftY-7, 128, 50, 65793, 0xDBD89D, 0x871E1E);
        int length = info.label.length();
        // long labels scroll inside a clipped area
        if (length > 9) {
            if (canvas2.actionCount % 4 == 0) 
                tick++;
            
            canvas2.graphics.setClip(originX + 2 + 2, originY + 40 + baseY + shiftY - 7, 110, 40);
            canvas2.drawTextRight(info.label, originX + 114 - 18*tick, originY + 40 + baseY + shiftY, canvas2.getLevelColor(canvas2.cardIds[selected]));
            canvas2.graphics.setClip(0, 0, canvas2.viewWidth, canvas2.height);
            if (tick > length + (length/2))
                tick = 0;
        }else{
            canvas2.drawTextCentered(info.label, 0, originY + 40 + baseY + shiftY, canvas2.getLevelColor(canvas2.cardIds[selected]));
        }
        if(kind == 0) {
            info.decodeItem(canvas2.cardIds[selected]);
            switch(info.digits[0]) {
                case 0:
                    if(info.digits[1] == 7) {
                        canvas2.drawTextCentered("Рунная книга ", 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF);
                        return;
                    }
                    canvas2.drawTextCentered(info.labels[0], 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF);
                    return;
                case 1:
                 if(info.digits[2] != 6) {
                      canvas2.drawTextCentered(info.labels[1], 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF);
                        return;
                    }
                   if(canvas2.itemCounts[selected] > 0) {
                        canvas2.drawImageAt(sprites[3][canvas2.itemCounts[selected] / 100], originX + 30 + 9, originY + 40 + baseY + shiftY + 20 - 1 + 3);
                        canvas2.drawImageAt(sprites[2][10], originX + 52 + 9, originY + 40 + baseY + shiftY + 20 + 3);
                        canvas2.drawNumber(sprites[1][2], originX + 57 + 9, originY + 40 + baseY + shiftY + 20 - 1 + 3, 5, 9, canvas2.itemCounts[selected] % 100, 1, 1);
                        return;
                    }
                    canvas2.drawTextCentered("Укрепление +0", 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF);
                    return;
                default:
                    break;
           }
        }else{
            for(int line = 0; line < 1; line++) {
            if(info.lastIndex > 0) 
                canvas2.drawTextCentered(info.labels[line], 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF); 
         }
        }
    }else if(kind < 4){
        
         canvas2.drawBorderedBox(originX + 2-10, originY +  baseY + shiftY - 7, 134, 50, 65793, 0xDBD89D, 0x871E1E);
         
         int length = info.label.length();
         if (length > 9) {
            if (canvas2.actionCount % 4 == 0) 
                tick++;
            
            canvas2.graphics.setClip(originX +2+2, originY + baseY + shiftY - 7, 110, 40);
            canvas2.drawTextRight(info.label, originX + 114 - 14*tick, originY + baseY + shiftY - 1, 0xF7FF66);
            canvas2.graphics.setClip(0, 0, canvas2.viewWidth, canvas2.height);
            if (tick > length + (length/2))
                tick = 0;
         }else{
             canvas2.drawTextCentered(info.label, 0, originY + baseY + shiftY - 7 + 6, 0xF7FF66);
         }
         
        if(kind == 2) {        
            if(canvas2.bonusFlag == 0) {
                if(game.skillLevels[selected] > 0) {
                  if(canvas2.flags[0] == 1 && selected == 6) {
                      canvas2.drawTextCentered("Мин.расход маны:100 ", 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
                      return;
                  }
                  canvas2.drawTextCentered("Расход маны: " + game.skillCost(selected), 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
                  return;
                }
                if(selected < 2) {
                    canvas2.drawTextCentered("Особые навыки: " +  (selected + 1)* 5, 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
                    return;
                }
                
                    if(selected < 7) {
                        canvas2.drawTextCentered("Трюк уровень: " + 10*selected, 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
                        return;
                    }else{  
                      return;
                    }
            }else{
                
               if(game.skillLevels[selected + 12] > 0) {
                  canvas2.drawTextCentered("Расход маны: " + game.skillCost(selected), 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
               }else if(selected < 2) {
                  canvas2.drawTextCentered("Особые навыки: " + 5*(selected + 1), 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
               }else if(selected > 6 && selected < 12) {
                  canvas2.drawTextCentered("Особые навыки: " + 10*(selected - 5), 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
               }
            if(selected < 7) {
              canvas2.drawImageAt(sprites[0][12], canvas2.centerX - (sprites[0][12]).getWidth() / 2, originY + baseY + shiftY - 7 + 14 + 6 + 13 + 6);
              return;
            }else{
               canvas2.drawImageAt(sprites[0][13], canvas2.centerX - (sprites[0][13]).getWidth() / 2, originY + baseY + shiftY - 7 + 14 + 6 + 13 + 6);
               return;
            }
         }
      }else{    
            int skill = selected;
            if(game.game.bonusFlag == 0) {
             canvas2.drawTextCentered("Трюк уровень: " + game.skillLevels[24 + skill], 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
            }else{
                if(skill < 4)  {
                    skill += 12;
                }
             canvas2.drawTextCentered("Трюк уровень: " + game.skillLevels[24 +  skill], 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
       }
        
       if(selected < 8) {
         canvas2.drawImageAt(sprites[0][12], canvas2.centerX - (sprites[0][12]).getWidth() / 2, originY + baseY + shiftY - 7 + 14 + 6 + 13 + 6);
       }else{
         canvas2.drawImageAt(sprites[0][13], canvas2.centerX - (sprites[0][13]).getWidth() / 2, originY + baseY + shiftY - 7 + 14 + 6 + 13 + 6);
       }
      }
    }
  }
    
 
}
