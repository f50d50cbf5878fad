/*
 * Loads the layout fields for full-HD screens. Its menu, loading-indicator and title values are
 * the same as the large-screen layout, while the board, clock and selection-frame measurements are
 * roughly doubled. Screen-relative positions are taken from Game.s_iSCREEN_W and Game.s_iSCREEN_H
 * at construction, so the screen size must be known first.
 */
package vn.com.rallavia.CC_Offline;

import android.graphics.Rect;

import vn.com.welvorio.framework.Game;

public class Layout_fullHDScreen extends Layout{
	public Layout_fullHDScreen()
	{
		init() ;
	}
	
	@Override
	protected void init()
	{
		s_iBTN_MENU_W =				300 ;
		s_iBTN_MENU_H =				50 ;
		s_iBTN_LINE_SPACE =			20 ;									
		s_iCLIP_MENU_SPEED =		40 ;	
		s_iMENU_BORDER_FRAME_W =	100 ;
		s_iMENU_BORDER_FRAME_H =	70 ;
		// With a 1080-pixel width, left is 540 - 150 = 390 and right is 690.
		s_iBTN_MENU_POS_LEFT = 		(Game.s_iSCREEN_W / 2 - s_iBTN_MENU_W / 2);
		s_iBTN_MENU_POS_TOP = 		(Game.s_iSCREEN_H / 2 );
		s_iBTN_MENU_POS_RIGHT =		(Game.s_iSCREEN_W / 2 + s_iBTN_MENU_W / 2 );
		s_iBTN_MENU_POS_BOTTOM = 	0 ;
		s_iLOADING_FRAME_POS_X =	Game.s_iSCREEN_W - 150 ;
		s_iLOADING_FRAME_POS_Y =	Game.s_iSCREEN_H - 150 ;
		s_iLOADING_LINE_POS_X = 	Game.s_iSCREEN_W - 84;
		s_iLOADING_LINE_POS_Y = 	Game.s_iSCREEN_H - 82;
		s_iPIECE_SIZE = 			108 ;
		s_iSQUARE_W =				112 ;
		s_iSQUARE_H =				115 ;
		s_iBOARD_LEFT =				97 ;
		s_iBOARD_TOP =				132 ;
		s_iCLOCK_LEFT =				187;
		s_iCLOCK_TOP =				91;	
		// A 1920 height puts this rectangle at y 910–950 and the next at y 970–1010.
		s_rctVSCOM = new Rect(
				40, 
				Game.s_iSCREEN_H/2 -50, 
				Game.s_iSCREEN_W-40, 
				Game.s_iSCREEN_H/2 - 10);
		
		s_rctVSHUMAN = new Rect(
				40, 
				Game.s_iSCREEN_H/2 + 10, 
				Game.s_iSCREEN_W-40, 
				Game.s_iSCREEN_H/2 + 50);
		s_iTITLE_W = 600;
		s_iTITLE_H = 450;
		s_iTITLE_OFFSET_Y = 0;
		s_iBOARD_OFFSET_Y = -80;
		// The 147-pixel selection frame is larger than the 112 by 115 square, and the negative
		// offsets shift it up and to the left.
		s_iSELECT_FRAME_W = 147;
		s_iSELECT_FRAME_H = 147;
		s_iSELECT_OFFSET_X = -1;
		s_iSELECT_OFFSET_Y = -10;
		s_iCURR_POS_OFFSET_X = 0;
		s_iCURR_POS_OFFSET_Y = -10;
		s_iPRE_POS_OFFSET_X = 2;
		s_iPRE_POS_OFFSET_Y = 3;	
	}
}
