/*
 * Sets the inherited layout fields to the menu, loading, board, title and selection-frame values
 * for normal screens. Positions that depend on Game.s_iSCREEN_W or Game.s_iSCREEN_H are computed
 * once, when the constructor calls init. Any later change to the screen size is not reflected
 * unless init runs again.
 */
package vn.com.rallavia.CC_Offline;

import android.graphics.Rect;

import vn.com.welvorio.framework.Game;

public class Layout_NormalScreen  extends Layout{
	public Layout_NormalScreen()
	{
		init() ;
	}
	
	@Override
	protected void init()
	{
		s_iBTN_MENU_W =				260 ;
		s_iBTN_MENU_H =				40 ;
		s_iBTN_LINE_SPACE =			20 ;									
		s_iCLIP_MENU_SPEED =		20 ;	
		s_iMENU_BORDER_FRAME_W =	70 ;
		s_iMENU_BORDER_FRAME_H =	40 ;
		// With an 800-pixel width and a 260-pixel button, left is 400 - 130 = 270 and right is
		// 530.
		s_iBTN_MENU_POS_LEFT = 		(Game.s_iSCREEN_W / 2 - s_iBTN_MENU_W / 2);
		s_iBTN_MENU_POS_TOP = 		(Game.s_iSCREEN_H / 2 );
		s_iBTN_MENU_POS_RIGHT =		(Game.s_iSCREEN_W / 2 + s_iBTN_MENU_W / 2 );
		s_iBTN_MENU_POS_BOTTOM = 	0 ;
		s_iLOADING_FRAME_POS_X =	Game.s_iSCREEN_W - 120 ;
		s_iLOADING_FRAME_POS_Y =	Game.s_iSCREEN_H - 120 ;
		// Unlike the other layouts, the loading line is placed relative to the loading frame, so
		// these two assignments must come after the frame's. A 480 height gives a frame Y of 360
		// and a line Y of 367.
		s_iLOADING_LINE_POS_X = 	s_iLOADING_FRAME_POS_X + 1;
		s_iLOADING_LINE_POS_Y = 	s_iLOADING_FRAME_POS_Y + 7;
		s_iPIECE_SIZE = 			48 ;
		s_iSQUARE_W =				49 ;
		s_iSQUARE_H =				51 ;
		s_iBOARD_LEFT =				45 ;
		s_iBOARD_TOP =				60 ;
		s_iCLOCK_LEFT =				104;
		s_iCLOCK_TOP =				52;	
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

		s_iTITLE_W = 480;
		s_iTITLE_H = 360;
		s_iTITLE_OFFSET_Y = 0;
		s_iBOARD_OFFSET_Y = -64;
		s_iSELECT_FRAME_W = 64;
		s_iSELECT_FRAME_H = 64;
		s_iSELECT_OFFSET_X = 0;
		s_iSELECT_OFFSET_Y = -4;
		s_iCURR_POS_OFFSET_X = 0;
		s_iCURR_POS_OFFSET_Y = -4;
		s_iPRE_POS_OFFSET_X = 2;
		s_iPRE_POS_OFFSET_Y = 0;	
	}
}
