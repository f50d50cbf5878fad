/*
 * Assigns the small-screen values to the inherited layout fields: menu sizes, loading indicator,
 * board and clock geometry, title size and selection offsets. The screen-relative entries read
 * Game.s_iSCREEN_W and Game.s_iSCREEN_H at construction time. The order of assignments only
 * matters where one value uses another, as the menu bounds use s_iBTN_MENU_W.
 */
package vn.com.rallavia.CC_Offline;

import android.graphics.Rect;

import vn.com.welvorio.framework.Game;

public class Layout_SmallScreen  extends Layout{
	public Layout_SmallScreen()
	{
		init() ;
	}
	
	@Override
	protected void init()
	{
		s_iBTN_LINE_SPACE =			10 ;									
		s_iBTN_MENU_W =				170 ;
		s_iBTN_MENU_H =				25 ;
		s_iCLIP_MENU_SPEED =		15 ;	
		s_iMENU_BORDER_FRAME_W =	40 ;
		s_iMENU_BORDER_FRAME_H =	20 ;
		// Integer division halves the 170-pixel button to 85, so a 320 width gives a left of 75
		// and a right of 245.
		s_iBTN_MENU_POS_LEFT = 		(Game.s_iSCREEN_W / 2 - s_iBTN_MENU_W / 2);
		s_iBTN_MENU_POS_TOP = 		(Game.s_iSCREEN_H / 2 );
		s_iBTN_MENU_POS_RIGHT =		(Game.s_iSCREEN_W / 2 + s_iBTN_MENU_W / 2 );
		s_iBTN_MENU_POS_BOTTOM = 	0 ;
		s_iLOADING_FRAME_POS_X =	Game.s_iSCREEN_W - 100 ;
		s_iLOADING_FRAME_POS_Y =	Game.s_iSCREEN_H - 100 ;
		s_iLOADING_LINE_POS_X = 	Game.s_iSCREEN_W - 39;
		s_iLOADING_LINE_POS_Y = 	Game.s_iSCREEN_H - 40;	
		s_iPIECE_SIZE = 			29 ;
		s_iSQUARE_W =				31 ;
		s_iSQUARE_H =				32 ;
		s_iBOARD_LEFT =				27 ;
		s_iBOARD_TOP =				36 ;
		s_iCLOCK_LEFT =				56;
		s_iCLOCK_TOP =				26;	
		// For a 320 by 240 screen, this rectangle spans x 40–280 and y 70–110, and the next spans
		// y 130–170.
		s_rctVSCOM = new Rect(
				40, 
				Game.s_iSCREEN_H/2 - 50, 
				Game.s_iSCREEN_W-40, 
				Game.s_iSCREEN_H/2 - 10);
		
		s_rctVSHUMAN = new Rect(
				40, 
				Game.s_iSCREEN_H/2 + 10, 
				Game.s_iSCREEN_W-40, 
				Game.s_iSCREEN_H/2 + 50);
		
		s_iTITLE_W = 320;
		s_iTITLE_H = 240;
		s_iTITLE_OFFSET_Y = -20;
		s_iBOARD_OFFSET_Y = -56;
		s_iSELECT_FRAME_W = 37;
		s_iSELECT_FRAME_H = 37;
		s_iSELECT_OFFSET_X = 0;
		s_iSELECT_OFFSET_Y = -3;
		s_iCURR_POS_OFFSET_X = 0;
		s_iCURR_POS_OFFSET_Y = -3;
		s_iPRE_POS_OFFSET_X = 0;
		s_iPRE_POS_OFFSET_Y = 0;	
	}
}
