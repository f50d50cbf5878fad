/*
 * Fills the shared Layout fields with HD values as soon as it is constructed, deriving menu,
 * loading-indicator and button-rect positions from Game.s_iSCREEN_W and s_iSCREEN_H, which must
 * therefore be set first.
 */
package vn.com.rallavia.CC_Offline;

import android.graphics.Rect;

import vn.com.welvorio.framework.Game;

public class Layout_HDScreen extends Layout {

	public Layout_HDScreen() {
		init();
	}

	@Override
	protected void init() {		
		s_iBTN_MENU_W = 300;
		s_iBTN_MENU_H = 50;
		s_iBTN_LINE_SPACE = 20;
		s_iCLIP_MENU_SPEED = 40;
		s_iMENU_BORDER_FRAME_W = 100;
		s_iMENU_BORDER_FRAME_H = 70;

		// For a 720-wide screen: left = 360 - 150 = 210 and right = 360 + 150 = 510.
		s_iBTN_MENU_POS_LEFT = Game.s_iSCREEN_W / 2 - (s_iBTN_MENU_W / 2);
		s_iBTN_MENU_POS_TOP = Game.s_iSCREEN_H / 2;
		s_iBTN_MENU_POS_RIGHT = Game.s_iSCREEN_W / 2 + (s_iBTN_MENU_W / 2);
		s_iBTN_MENU_POS_BOTTOM = 0;

		s_iLOADING_FRAME_POS_X = Game.s_iSCREEN_W - 150;
		s_iLOADING_FRAME_POS_Y = Game.s_iSCREEN_H - 150;
		s_iLOADING_LINE_POS_X = Game.s_iSCREEN_W - 84;
		s_iLOADING_LINE_POS_Y = Game.s_iSCREEN_H - 82;

		// Matches the 72-pixel width Assets scales pieces.png to on HD.
		s_iPIECE_SIZE = 72;
		s_iSQUARE_W = 75;
		s_iSQUARE_H = 77;		
		s_iBOARD_LEFT =65;
		s_iBOARD_TOP = 88;

		s_iCLOCK_LEFT = 125;
		s_iCLOCK_TOP = 61;
		
		// Both rects run 40 pixels in from each side; VSCOM is 40 tall ending 10 above centre, and
		// VSHUMAN mirrors it 10 below.
		s_rctVSCOM=new Rect(40, Game.s_iSCREEN_H / 2 - 50, Game.s_iSCREEN_W -40, Game.s_iSCREEN_H / 2 - 10);
		s_rctVSHUMAN=new Rect(40, Game.s_iSCREEN_H / 2 + 10, Game.s_iSCREEN_W -40, Game.s_iSCREEN_H / 2 + 50);
		
		s_iTITLE_W = 600;
		s_iTITLE_H = 450;
		s_iTITLE_OFFSET_Y = 0;
		
		s_iBOARD_OFFSET_Y = -80;
		
		s_iSELECT_FRAME_W = 98;
		s_iSELECT_FRAME_H = 98;
		s_iSELECT_OFFSET_X = -1;
		s_iSELECT_OFFSET_Y = -7;
		
		s_iCURR_POS_OFFSET_X = 0;
		s_iCURR_POS_OFFSET_Y = -7;
		s_iPRE_POS_OFFSET_X = 2;
		s_iPRE_POS_OFFSET_Y = 3;
		
	}

}
