package unnamed;

import javax.microedition.lcdui.Image;

public class BattleMenu 
{
	int cursor = 1;
	
	//*****[ Battle Menu ]********************************************************************************************************************************************************************\\
	// Task labels shown on the task page
	String[] labels;

	int originX;
	int originY;
	int tab;
	int selected;
	Game game;
	GameCanvas2 canvas2;
	int active3 = 1;
	Image[][] sprites;
	boolean changed=false;
	int activeIndex=-1;
	boolean busy2=false;
	int capacity = 1;
	boolean actionPending = false;
	boolean hasMoved = false;
	boolean toggled = false;
	// Task page index (0: main page, otherwise side task page)
	int count = 0;

	///////////////////////////////
	
	public void paintSkills2() 
	{
		/*****************************************************************************/
		/**	[ Draw 'SkillBar' Sprite ] [Top Slot Panel] **/		
		/*****************************************************************************/		

		canvas2.fillCellRect(originX+29+5,
		originY+20-15-6,
		50,17,
		475197);
		
		canvas2.drawRectAt(originX+29+5,
		originY+20-15-6,
		50,17,
		14605212);
		
		// [Draw 'player_stats' Icon] 
		canvas2.drawImageAt(sprites[0][9], 
		originX+33+5, 
		originY+21-15-5);

		// [Draw 'experience' Icon]
		canvas2.drawImageAt(sprites[2][5], 
		originX+65-5-3+3, 
		originY+22-15-3);		

		// [Draw 'playerpoints' Number]
		canvas2.drawNumber(sprites[1][2], 
		originX+81-5-3+3, 
		originY+21-15-3,
		5,9, 
		game.stats[canvas2.bonusFlag][1], 
		-1,0);
		
		/*****************************************************************************/
		/*****************************************************************************/		
		/**	[ Draw 'SkillGrids' Panels ] [Middle Panels] **/		
		/*****************************************************************************/
		/*****************************************************************************/
		
		// Draw 'Basic Skills' Bar 
		canvas2.fillCellRect(originX-5,
		originY+55+4-3+2-12,
		128,14,475197);		
		
		// Draw 'Sky Sword Skills' Bar 
		canvas2.fillCellRect(originX-5,
		originY+85+2+1+2-14,
		128,14,475197);		

		// Draw 'Hell Sword Skills' Bar 
		canvas2.fillCellRect(originX-5,
		originY+115+5+2+2,
		128,14,475197);

		// Draw 'Basic Skills' Text	
		canvas2.drawTextCentered("Общие навыки ", 0,
		originY+55-13+5-3-1-11,13367197);

		// Draw 'Sky Sword Skills' Text	
		canvas2.drawTextCentered("Навыки меча Неба ", 0,
		originY+85-13+3+1-4+2-13,13367197);

		// Draw 'Hell Sword Skills' Text	
		canvas2.drawTextCentered("Навыки меча Ада ", 0,
		originY+115-13+1+5+2,13367197);
		
		// Draw Performance Slots
		canvas2.fillCellRect(originX+34-2, originY+32-15,54,14, 8838625);
		if(changed!=false) 
		{
			canvas2.fillCellRect(originX+34+19*activeIndex-1,
			originY+33-1-15,14,14,16711680);
		}
		
		canvas2.fillCellRect(originX+34, originY+33-15,12,12,0);
		canvas2.fillCellRect(originX+34+19, originY+33-15,12,12,0);
		canvas2.fillCellRect(originX+34+38, originY+33-15,12,12,0);
		
		for(int i = 0; i < 3; i++ )
		{
			if(game.itemTotals[i]>-1)
			canvas2.drawImageRegion(game.baseImages[4+canvas2.bonusFlag], 
			originX+34+19*i,
			originY+33-15,
			game.adjustX(game.itemTotals[i])*12,
			0,12,12);		
		}	

		/*****************************************************************************/
		/*****************************************************************************/		
		/**	[ SkillGrids + Highlight Selected ! ] [Middle Panels] **/		
		/*****************************************************************************/
		/*****************************************************************************/
		
		// [Highlight Selected Skill] 
		if(selected>-1)
		{
			if(selected<2)	
			{
				// Draw 'Basic Skill' Grid
				canvas2.drawRectAt(originX+34+selected*40-1,
				originY+56-1+4-3+2-12,14,14,changed!=false?16044294:16711680);
			}else if(selected<7)
			{
				// Draw 'Sky Sword Skill' Grid
				canvas2.drawRectAt(originX+13+(selected-2)*20-1,
				originY+56+32+2-14,14,14,changed!=false?16044294:16711680);
			}else if(selected<12)
			{
				// Draw 'Hell Sword Skill' Grid
				canvas2.drawRectAt(originX+13+(selected-7)*20-1,
				originY+56+32+32+2+2,14,14,changed!=false?16044294:16711680);
			}
		}

		// [Basic Skill Grids] 	
		for(int i = 0; i < 2; i++ )
		{	
			canvas2.fillCellRect(originX+34+i*40,
			originY+56+4-3+2-12, 12,12,0);
			if(game.gameOver==false)
			{	
				if(selected>-1&&game.skillLevels[i+canvas2.bonusFlag*12]>0)
				{	
					// [Show Empty/Filled Skill Grid
					canvas2.drawImageRegion
					(game.baseImages[4+canvas2.bonusFlag], 
					originX+34+i*40,
					originY+56+4-3+2-12,
					i*12,0, 12,12);
					
					// [Show Skill Level ] 	
					if(canvas2.bonusFlag==0)
					{
						canvas2.drawNumber(canvas2.iconImages[1], 
						originX+34+i*40+8,
						originY+56+6+4-3+2-12,
						5,7,
						game.skillLevels[i],
						-1,-1);
					}else 
					{
						canvas2.drawNumber(canvas2.iconImages[1], 
						originX+34+i*40+8,
						originY+56+6+4-3+2-12,
						5,7,
						game.skillLevels[12+i],
						-1,-1);										
					}		
				}else if(selected>-1&&game.skillLevels[i+canvas2.bonusFlag*12]<1)
				{
					canvas2.drawImageRegion
					(game.baseImages[2+canvas2.bonusFlag], 
					originX+34+i*40,
					originY+56+4-3+2-12,
					i*12,0, 12,12);								
				}
			}				
		}

		// [Equip Skill Grids] 
		for(int i = 0; i < 5; i++ )
		{
			canvas2.fillCellRect(originX+13+20*i,
			originY+56+32+2+2-15, 12,12,0);

			canvas2.fillCellRect(originX+13+20*i,
			originY+56+32+32+4+1, 12,12,0);
			
			if(selected>-1&&canvas2.flags[canvas2.bonusFlag]>0)
			{
				if((canvas2.bonusFlag==0&&game.cursor.mana>=20)
				||canvas2.bonusFlag==1&&game.cursor.energy>=20)
				{					
					if(game.skillLevels[i+2+(canvas2.flags[canvas2.bonusFlag]-1)*5+canvas2.bonusFlag*12]>0)
					{
						if(canvas2.bonusFlag==0)
						{
							// [Show Empty/Filled Skill Grid
							canvas2.drawImageRegion(game.baseImages[4+canvas2.bonusFlag], 
							originX+13+20*i,
							originY+56+32+2+2-15,
							i*12+24+12*(canvas2.flags[canvas2.bonusFlag]-1)*5,0, 12,12);	
																										
							// [Show Skill Level ] 	
							canvas2.drawNumber(canvas2.iconImages[1], 
							originX+13+20*i+8,
							originY+56+32+6+2+2-15,
							5,7,
							game.skillLevels[i+2+(canvas2.flags[canvas2.bonusFlag]-1)*5+canvas2.bonusFlag*12],
							-1,-1);																							
						}else
						{
							// [Show Empty/Filled Skill Grid
							canvas2.drawImageRegion(game.baseImages[4+canvas2.bonusFlag], 
							originX+13+20*i,
							originY+56+32+2+32+3,
							i*12+24+12*(canvas2.flags[canvas2.bonusFlag]-1)*5,0, 12,12);	
														
							// [Show Skill Level ]						
							canvas2.drawNumber(canvas2.iconImages[1], 
							originX+13+20*i+8,
							originY+56+32+6+2+32+3,
							5,7,
							game.skillLevels[i+2+(canvas2.flags[canvas2.bonusFlag]-1)*5+canvas2.bonusFlag*12],
							-1,-1);												
						}
					}else 
					{
						// [Show Unlearned Skill Grid]
						if(canvas2.bonusFlag==0){
						canvas2.drawImageRegion(game.baseImages[2+canvas2.bonusFlag], 
						originX+13+20*i,
						originY+56+32+2+2-15,
						i*12+24+12*(canvas2.flags[canvas2.bonusFlag]-1)*5,0, 12,12);}
						else 
						{
						canvas2.drawImageRegion(game.baseImages[2+canvas2.bonusFlag], 
						originX+13+20*i,
						originY+56+32+2+32+3,
						i*12+24+12*(canvas2.flags[canvas2.bonusFlag]-1)*5,0, 12,12);							
						}
					}
					
					// [Inactive Skill Grids]
					if(game.skillLevels[i+2+12+((canvas2.flags[canvas2.bonusFlag]-1)*5)-canvas2.bonusFlag*12]>0)
					{
						if(canvas2.bonusFlag==0)
						{
							canvas2.drawImageRegion(game.baseImages[3-canvas2.bonusFlag],
							originX+13+20*i,
							originY+56+32+2+32+3,
							i*12+24+12*(canvas2.flags[1-canvas2.bonusFlag]-1)*5,0, 12,12);							
						}else 
						{
							canvas2.drawImageRegion(game.baseImages[3-canvas2.bonusFlag], 
							originX+13+20*i,
							originY+56+32+2+2-15,
							i*12+24+12*(canvas2.flags[1-canvas2.bonusFlag]-1)*5,0, 12,12);							
						}
					}	
				}
			}
		}

		/*****************************************************************************/
		/*****************************************************************************/		
		/**	[ Draw 'Description' Panels ] [Middle Panels] **/		
		/*****************************************************************************/
		/*****************************************************************************/
		
		if(game.gameOver!=false)
		{
			if(selected>-1)
			{
				if(selected<7)
				{
					// Draw 'Bottom Panel'
					canvas2.drawBorderedBox(
						originX+2-5,
						originY+69+39-7-10,
						124,48, 0x00010101,0xDBD89D, 0x871E1E);						
						
					// Draw 'Basic Skills' Text	
					 canvas2.drawTextCentered("Общие навыки ", 0,
					 originY+69+39-10, 0xFFFFFF);

					 canvas2.drawTextCentered("ЗлойДанте навыки ", 0,
					 originY+69+39+18-10, 0xFFFFFF);				
				}else 
				{
					// Draw 'Top Panel'
					canvas2.drawBorderedBox(
						originX+2-5,
						originY+69+0-7-10,
						124,48, 0x00010101,0xDBD89D, 0x871E1E);						
						
					// Draw 'Basic Skills' Text	
					 canvas2.drawTextCentered("Общие навыки ", 0,
					 originY+69+0, 0xFFFFFF);

					 canvas2.drawTextCentered("ЗлойДанте навыки ", 0,
					 originY+69+0+18, 0xFFFFFF);
				}
			}
		}else
		{
			if(selected>-1)
			{
				if(selected<7)
				{
					paintPanel(2,69,39-10);
				}else paintPanel(2,69,18-20);	
			}
		}

		/*****************************************************************************/
		/*****************************************************************************/		
		/**	[ Draw Bottom Buttons ] **/		
		/*****************************************************************************/
		/*****************************************************************************/
					
		canvas2.drawFrameSprite(5,106,238);

		canvas2.drawImageAt(canvas2.iconImages[6],113,238);		

		// Draw SkillMenu Button [Icon]
		canvas2.drawImageAt(sprites[0][14], 116,
		234);		
		
		/*****************************************************************************/
		/*****************************************************************************/		
		/**	[ Draw Skill Info Panels - Skill Info ] **/
		/*****************************************************************************/	
		/*****************************************************************************/			
		if(selected>-1&&actionPending==false&&changed==false
		&&game.gameOver==false&&busy2!=false)
		{
			if(canvas2.bonusFlag==0) 
			{
				drawCostPanel( true);
			}else if(canvas2.bonusFlag==1) drawCostPanel(true );
		}
	}
		
	/*******************************************************************************/	
	private void paintTaskList() 
	{	
		int textColor = 0xFFFFFF;
		int bw = 23;
		int bh = 105;
		int itemY = 25;
		int listX = originX + 26;
					
		// Four menu entries, the one matching 'tab' is highlighted
		for(int j = 0; j < 4; j++ )
		{ 
			canvas2.drawBorderedBox
			(listX-2-18, originY+23+j*26-4-4-10, bh,  bw,
			0x00010101,0xDBD89D,
			tab-1==j?0xB0000C:0x008D8E);

			if(j==tab-1)
			{
				canvas2.drawTextCentered(menuLabels[j], 0,
				originY+itemY+j*26-2-4-10, textColor);
			}else canvas2.drawTextCentered(menuLabels[j], 0,
			originY+itemY-2+j*26-2-2-10, textColor);
		}
	}
			
	public void paintTaskPage() 
	{
		int textColor = 0;
		int shiftX = 9;
		int extraWidth = 18;
		
		// Task backgrounds
		if(count==0)
		{
			// Main task BG
			canvas2.drawBorderedBox
			(originX+10-shiftX, originY+24-6-10, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0xFFB549);

			// Sub task BG
			canvas2.drawBorderedBox
			(originX+10-shiftX, originY+67-4-7, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Sub task BG
			canvas2.drawBorderedBox
			(originX+10-shiftX, originY+97-2-5, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Separator between main and side tasks
			canvas2.drawLineAt(
			originX+3-13,
			originY+49-10,
			originX+3+111+13,
			originY+49-10,
			0x1C1500);	

			canvas2.drawLineAt(
			originX+3-13,
			originY+50-10,
			originX+3+111+13,
			originY+50-10,
			0xDBD89D);			

			canvas2.drawLineAt(
			originX+3-13,
			originY+51-10,
			originX+3+111+13,
			originY+51-10,
			0x0C2016);				

			// Following Arrow
			canvas2.drawImageAt(sprites[0][12], originX+55, 
			originY+118+2);	
		}else
		{	
			// Sub task BG
			canvas2.drawBorderedBox
			(originX+10-shiftX, originY+30-4-8, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Sub task BG
			canvas2.drawBorderedBox
			(originX+10-shiftX, originY+60-2-3, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Sub task BG
			canvas2.drawBorderedBox
			(originX+10-shiftX, originY+90+2, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Previous page Arrow
			canvas2.drawImageAt(sprites[0][13], originX+55, 
			originY+22-10-5);
		}
		
		for(int j = 0; j < 3; j++ )
		{	
			if(count==0)
			{
				if(j==0)
				{
					if(labels[0]==null)
					{
						if(tab==1)
						{
							canvas2.drawBorderedBox
							(originX+10-shiftX, originY+24-6-10, 99+extraWidth, 23,
							0x00010101,0xDBD89D,0xB0000C);
							// Main task
							canvas2.drawTextCentered
							("Основная задача ", 1, 
							originY+24+3+2-7-10, 0xFFFFFF);
						}
						else
						{
							canvas2.drawTextCentered
							("Основная задача ", 1, 
							originY+24+3+2-7-10, 0xFFFFFF);
						}
					}else
					{			
						if(game.phase2!=0)
						{
							hasMoved = game.queueAction(0, game.stage2);
							if(hasMoved) textColor=0xFF;
							else textColor=0xEC0000;
						}
																				
						if(tab==1)
						{ 
							canvas2.drawBorderedBox
							(originX+10-shiftX, originY+24-6-10, 99+extraWidth, 23,
							0x00010101,0xDBD89D,0xB0000C);
													
							canvas2.drawTextCentered(labels[0], 1, 
							originY+24+3+2-7-10, hasMoved?0xFF:0xFFFFFF);
						}
						else
						{	
							canvas2.drawTextCentered(labels[0], 1, 
							originY+24+3+2-7-10, textColor);
						}
					}										
				}else if(labels[j+count*3]==null)
				{
					// Sub Tasks
					canvas2.drawTextCentered
					("Побочные задачи ", 1, 
					originY+37+3+34*j+2-7-9, 0xFFFFFF);
					
					if(tab==j+1+count*3) 
					{
						canvas2.drawBorderedBox
						(originX+10-shiftX,
						originY+37+34*j-6-9,
						99+extraWidth,23,0x00010101,
						0xDBD89D,0xB0000C);
					  	
						// Sub Tasks
						canvas2.drawTextCentered("Побочные задачи ", 1,
						originY+37+3+34*j+2-7-9, 0xFFFFFF);
					}
				}else											
				{					
					hasMoved = game.queueAction(game.cursorY[j+count*3-1],
					game.cursorX2[j+count*3-1]);
					if(hasMoved) textColor=0x00BFE1;
					else textColor=0xFFFFFF;
					
					if(tab==j+1+count*3)
					{
						canvas2.drawBorderedBox
						(originX+10-shiftX,
						originY+37+34*j-6-9,
						99+extraWidth,23,0x00010101,
						0xDBD89D,0xB0000C);
																	
						// Sub Tasks	
						canvas2.drawTextCentered(labels[j+count*3], 1,
						originY+37+3+34*j+2-7-9, textColor);
					}
					else
					{											
						canvas2.drawTextCentered
						(labels[j+count*3], 1,
						originY+37+3+34*j+2-7-9, textColor);
					}					
				}
			}else if(labels[j+count*3]==null)
			{	
				// Sub Tasks
				canvas2.drawTextCentered
				("Побочные задачи ", 1, 
				originY+30+3+37*j+2-5-8, 0xFFFFFF);
			 
				if(tab==j+1+count*3) 
				{
					canvas2.drawBorderedBox
					(originX+10-shiftX, originY+30+37*j-12, 99+extraWidth, 23,
					0x00010101,0xDBD89D,0xB0000C);
					// Sub Tasks
					canvas2.drawTextCentered
					("Побочные задачи ", 1, 
					originY+30+3+37*j+2-13, 0xFFFFFF);
				}		
			}else
			{	
				hasMoved = game.queueAction(game.cursorY[j+count*3-1],
				game.cursorX2[j+count*3-1]);
				if(hasMoved) textColor=0x00BFE1;
				else textColor=0xFFFFFF;
													
				if(tab==j+1+count*3)
				{
					canvas2.drawBorderedBox
					(originX+10-shiftX, originY+30+37*j-12, 99+extraWidth, 23,
					0x00010101,0xDBD89D,0xB0000C);
									
					// Sub Tasks	
					canvas2.drawTextCentered(labels[j+count*3], 1,
					originY+30+3+37*j+2-13, textColor);
				}
				else
				{																		
					// Sub Tasks	
					canvas2.drawTextCentered(labels[j+count*3], 1,
					originY+30+3+37*j+2-8-3, textColor);
				}								
			}
		}
		// Bottom Button
		canvas2.drawFrameSprite(4, originX-7, originY+121+10);

		canvas2.drawImageAt(canvas2.iconImages[6],originX+8-7,originY+121+10);		

		// Draw Button [Icon]
		canvas2.drawImageAt(sprites[2][11], 
		originX+12-7,
		originY+121+10-5);		
		drawButtonBar();	
	}
	
	// Draw one page of 12 icons (3 rows of 4) with a scroll bar
	private void drawIconGrid(int originX_i,int originY_i, int[] iconList, int selMax, int selIndex) 
	{
		if (Game.checkEmulator()) 
		{
			return;
		}
		int cellSize = 13;

		int currentPageIdx = selIndex > -1 ? selIndex : 0;
		int pageNumber = currentPageIdx / 12;
		
		// Draw 12 slots
		for (int row = 0; row < 3; row++) 
		{
			for (int col = pageNumber * 12 + row * 4; col < pageNumber * 12 + row * 4 + 4; col++) 
			{
				if (iconList[col] > -1) 
				{
				canvas2.drawCell(originX_i + (col % 4) * cellSize,
				originY_i + row * cellSize + row * 3 + 1,canvas2.cardIds[iconList[col]]);
				}
			}
		}

		// [ Draw "Scroll Bar" ]
		canvas2.drawSlider(originX_i-32-9,  originY_i - 50 - 5,
		pageNumber + 1, selMax / 12);
	}

public void paintSlotPanel(int mode) 
{	
	int row = 0;

		canvas2.drawBorderedBox
		(originX, originY-1,118, 128+11,0x00010101,
		0xDBD89D,0x426EB5);
		
		if(mode<3)
		{
			int[] stats=new int[canvas2.slotCount];

			// Highlight of the chosen option
			canvas2.fillCellRect(originX+10+25-2-20, 
			originY+27+29+(capacity-1)*30-20,
			94,22,0xF3081F);

			int[] ids;
			if(mode==1)
			{
				ids = canvas2.cardIds;
			}else
			{
				ids = canvas2.bagItemIds;
			}
			
			if(ids[selected]>-1) 
			{								
				// Draw 'Item/Card Background Elements'
				canvas2.fillCellRect(originX+53, originY+27+10-20, 14, 
				14,0x10391C);
				canvas2.fillCellRect(originX+53+1, originY+27+10+1-20, 12, 
				12,0x10458D);
				
				// Draw 'Item/Card Texture' In Box
				canvas2.drawCell(originX+53+1, 
				originY+27+10+1-20,ids[selected]);
				
				// Draw 'Item Option Text Panels'
				if(ids[selected]>=2&&ids[selected]<=19||ids[selected]>=215)
				{
					for(int i = 0; i < 3; i++ )
					{
					canvas2.fillCellRect(originX+10+25-1-20, originY+27+29+i*30+1-20, 
					92, 20,0x10391C);
					
					canvas2.fillCellRect(originX+10+25-20, originY+28+29+i*30+1-20, 
					90, 18,0x10458D);
					
					// Draw 'Option Button Text'
					canvas2.drawTextCentered(itemActionLabels[i], 
					2, 
					originY+28+29+i*30+2+2-21,
					0xFFFFFF);
					}				
				}else if(ids[selected]>=22&&ids[selected]<=181)
				{
					canvas2.fillCellRect(originX+10+25-1-20, originY+27+29+1-20, 
					92, 20,0x10391C);
					
					canvas2.fillCellRect(originX+10+25-20, originY+28+29+1-20, 
					90, 18,0x10458D);
					
					// Draw 'Option Button Text'
					canvas2.drawTextCentered(itemActionLabels[4], 
					2, 
					originY+28+29+2-20,
					0xFFFFFF);
					
					canvas2.fillCellRect(originX+10+25-1-20, originY+27+29+30+1-20, 
					92, 20,0x10391C);
					
					canvas2.fillCellRect(originX+10+25-20, originY+28+29+30+1-20, 
					90, 18,0x10458D);
					
					// Draw 'Option Button Text'
					canvas2.drawTextCentered(itemActionLabels[2], 
					2, 
					originY+28+29+30+2-20,
					0xFFFFFF);
				}else	
				{
					canvas2.fillCellRect(originX+10+25-1-20, originY+27+29+1-20, 
					92, 20,0x10391C);
					
					canvas2.fillCellRect(originX+10+25-20, originY+28+29+1-20, 
					90, 18,0x10458D);
					
					// Draw 'Option Button Text'
					canvas2.drawTextCentered(itemActionLabels[2], 
					2,originY+28+29+2-20,
					0xFFFFFF);								
				}	
			}		
		}else if(tab==1)
		{	
			canvas2.fillCellRect(originX+10+25-2-20, 
			originY+27+29-2,94,21,0xF3081F);

			canvas2.fillCellRect(originX+10+25-1-20, 
			originY+27+29+row*20+1-2,
			92,19,0x10391C);
			
			canvas2.fillCellRect(originX+10+25-20, 
			originY+28+29+row*20+1-2,
			90,17,0x10458D);
			
			canvas2.drawTextCentered(itemActionLabels[3],2, 
			originY+28+29+row*20+1,0xFFFFFF);
		}else
		{											
			canvas2.fillCellRect(originX+10+25-2-20, 
			originY+27+29+((capacity-1)*30-5),94,21,0xF3081F);
			
			for(int i = 0; i < 2; i++)
			{
				canvas2.fillCellRect(originX+10+25-1-20, 
				originY+27+29+i*30+1-5,
				92,19,0x10391C);
				
				canvas2.fillCellRect(originX+10+25-20, 
				originY+28+29+i*30+1-5,
				90,17,0x10458D);
				
				canvas2.drawTextCentered(itemActionLabels[3-3*i],2, 
				originY+28+29+i*30+2-5,0xFFFFFF);	
			}			
		}
}
	
}
