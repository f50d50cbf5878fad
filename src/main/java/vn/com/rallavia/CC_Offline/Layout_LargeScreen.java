/*
 * Fills the inherited layout fields with the pixel sizes and positions used on large screens. Some
 * values are fixed and others are computed from Game.s_iSCREEN_W and Game.s_iSCREEN_H. The
 * constructor runs init once, so the screen size must already be set when this object is built.
 */
package vn.com.rallavia.CC_Offline;

import android.graphics.Rect;

import vn.com.welvorio.framework.Game;

public class Layout_LargeScreen extends Layout{
	public Layout_LargeScreen()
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
		// Centres the menu column: with an 800-pixel width, left is 400 - 150 = 250 and right is
		// 400 + 150 = 550.
		s_iBTN_MENU_POS_LEFT = 		(Game.s_iSCREEN_W / 2 - s_iBTN_MENU_W / 2);
		s_iBTN_MENU_POS_TOP = 		(Game.s_iSCREEN_H / 2 );
		s_iBTN_MENU_POS_RIGHT =		(Game.s_iSCREEN_W / 2 + s_iBTN_MENU_W / 2 );
		s_iBTN_MENU_POS_BOTTOM = 	0 ;
		s_iLOADING_FRAME_POS_X =	Game.s_iSCREEN_W - 150 ;
		s_iLOADING_FRAME_POS_Y =	Game.s_iSCREEN_H - 150 ;
		s_iLOADING_LINE_POS_X = 	Game.s_iSCREEN_W - 84;
		s_iLOADING_LINE_POS_Y = 	Game.s_iSCREEN_H - 82;
		s_iPIECE_SIZE = 			58 ;
		s_iSQUARE_W =				62 ;
		s_iSQUARE_H =				64 ;
		s_iBOARD_LEFT =				54 ;
		s_iBOARD_TOP =				73 ;
		s_iCLOCK_LEFT =				104;
		s_iCLOCK_TOP =				52;		
		// Both mode rectangles sit 40 pixels in from each side, with a 20-pixel gap around the
		// vertical centre; a 480 height gives 190–230 here and 250–290 below.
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
		s_iSELECT_FRAME_W = 80;
		s_iSELECT_FRAME_H = 80;
		s_iSELECT_OFFSET_X = 0;
		s_iSELECT_OFFSET_Y = -5;
		s_iCURR_POS_OFFSET_X = 0;
		s_iCURR_POS_OFFSET_Y = -5;
		s_iPRE_POS_OFFSET_X = 2;
		s_iPRE_POS_OFFSET_Y = 3;	
	}
}
